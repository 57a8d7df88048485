/*
 * Renders a LoadingEndBean as the fixed item_loading_end layout. All of the content comes from the
 * layout, so the holder keeps no view references and binding does nothing.
 */
package com.ls2021.locaitonpeople.util.entity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ls2021.locaitonpeople.R;
import com.ls2021.locaitonpeople.adapter.multitype.ItemViewBinder;

public class LoadingEndViewBinder extends ItemViewBinder<LoadingEndBean, LoadingEndViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_loading_end, parent, false);
        return new ViewHolder(root);
    }

    /**
     * Left empty because the bean has no data to show, so the inflated layout is displayed as it
     * is.
     */
    @Override
    protected void onBindViewHolder(@NonNull LoadingEndViewBinder.ViewHolder holder, @NonNull final LoadingEndBean item) {
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
