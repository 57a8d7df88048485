package com.ls2021.locaitonpeople.adapter.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Makes and fills the row views of one item class in a MultiTypeAdapter.
 */
public abstract class ItemViewBinder<T, VH extends RecyclerView.ViewHolder> {
    /**
     * Called only when the list needs a new row view; the returned holder is then reused for later
     * items of the same class.
     */
    protected abstract VH onCreateViewHolder(LayoutInflater inflater, ViewGroup parent);

    /**
     * The holder may have shown another item of this class before, so every view in it should be
     * set here.
     */
    protected abstract void onBindViewHolder(VH holder, T item);
}
