/*
 * Renders a LoadingBean as the item_loading layout. The holder looks up the progress_footer bar
 * once, when it is created. Binding sets nothing, so the row always appears as the layout defines
 * it.
 */
package com.ls2021.locaitonpeople.util.entity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ls2021.locaitonpeople.R;
import com.ls2021.locaitonpeople.adapter.multitype.ItemViewBinder;

public class LoadingViewBinder extends ItemViewBinder<LoadingBean, LoadingViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_loading, parent, false);
        return new ViewHolder(root);
    }

    /**
     * There is no per-item state, so a recycled row needs no reset, and every instance looks the
     * same.
     */
    @Override
    protected void onBindViewHolder(@NonNull LoadingViewBinder.ViewHolder holder, @NonNull final LoadingBean item) {
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        ViewHolder(View itemView) {
            super(itemView);

            progressBar = itemView.findViewById(R.id.progress_footer);
        }
    }
}
