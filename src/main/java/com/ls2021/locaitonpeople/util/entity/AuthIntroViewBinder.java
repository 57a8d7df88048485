/*
 * Turns each AuthIntroEntity into a row built from the activity_auth_intro layout. The item
 * carries no data, so binding only attaches a click handler to the row's root, and that handler's
 * body performs no action.
 */
package com.ls2021.locaitonpeople.util.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ls2021.locaitonpeople.R;
import com.ls2021.locaitonpeople.adapter.multitype.ItemViewBinder;

public class AuthIntroViewBinder extends ItemViewBinder<AuthIntroEntity, AuthIntroViewBinder.ViewHolder> {


    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the layout's root params are resolved.
        View root = inflater.inflate(R.layout.activity_auth_intro, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(final ViewHolder holder, @NonNull final AuthIntroEntity item) {
        final Context context = holder.itemView.getContext();
        // The cast requires the root element of activity_auth_intro to be a RelativeLayout,
        // otherwise binding throws ClassCastException.
        RelativeLayout layout = (RelativeLayout) holder.itemView;
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }



    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
