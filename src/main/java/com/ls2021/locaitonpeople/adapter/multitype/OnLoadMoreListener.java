/*
 * Fires onLoadMore when a downward scroll leaves the adapter's last row visible; subclasses say
 * what loading more means.
 */
package com.ls2021.locaitonpeople.adapter.multitype;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore when the list is scrolled down to its last row.
 */
public abstract class OnLoadMoreListener extends RecyclerView.OnScrollListener {
    public abstract void onLoadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only downward scrolls with a LinearLayoutManager count: with 20 rows it fires once
        // position 19 is the last visible one, and again on each later downward scroll event while
        // that stays true.
        if (dy > 0 && manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).findLastVisibleItemPosition() == manager.getItemCount() - 1) {
            onLoadMore();
        }
    }
}
