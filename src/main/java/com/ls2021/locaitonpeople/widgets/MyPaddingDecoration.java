/*
 * Reserves a fixed gap above every RecyclerView item, worked out once from the screen density.
 */
package com.ls2021.locaitonpeople.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves an 8dp gap above every row of a list.
 */
public class MyPaddingDecoration extends RecyclerView.ItemDecoration {
    private final int gap;

    public MyPaddingDecoration(Context context) {
        // The cast truncates: at density 2.75 the gap is 22 pixels, at 1.5 it is 12.
        gap = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the top is offset, so the first row also gets the gap and the last row gets none
        // below it.
        outRect.set(0, gap, 0, 0);
    }
}
