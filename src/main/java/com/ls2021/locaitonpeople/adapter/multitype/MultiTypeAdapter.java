/*
 * Shows rows of several kinds in one RecyclerView by mapping each item's runtime class to the
 * binder registered for it. register appends the class and its binder at the same index in two
 * parallel lists. getItemViewType turns an item's class into that index, and RecyclerView hands
 * the index back to onCreateViewHolder and, through the holder, to onBindViewHolder. Every class
 * in the list must be registered before the list is shown.
 */
package com.ls2021.locaitonpeople.adapter.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A RecyclerView adapter whose rows are drawn by the binder registered for each item's class.
 */
public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept in step with binders: the binder for classes.get(i) is binders.get(i), and i is the
     * view type.
     */
    private final List<Class<?>> classes = new ArrayList<>();
    private final List<ItemViewBinder<?, ?>> binders = new ArrayList<>();
    /**
     * Starts empty, so the count is 0 until setItems; setItems does not notify the RecyclerView
     * itself.
     */
    private List<?> items = Collections.emptyList();

    public <T> void register(Class<? extends T> clazz, ItemViewBinder<T, ?> binder) {
        classes.add(clazz);
        binders.add(binder);
    }

    public void setItems(List<?> items) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // indexOf compares classes with equals, so only the exact class matches and a subclass of
        // a registered class throws below; if a class is registered twice, the first index wins.
        int type = classes.indexOf(items.get(position).getClass());
        if (type < 0) {
            throw new IllegalStateException("No binder registered for " + items.get(position).getClass());
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return binders.get(viewType).onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewBinder<Object, RecyclerView.ViewHolder>) binders.get(holder.getItemViewType()))
                .onBindViewHolder(holder, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
