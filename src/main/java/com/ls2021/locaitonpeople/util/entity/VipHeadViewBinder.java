/*
 * Renders the VipHeadEntity marker as the layout_vip_pay_header view, filling it from stored
 * preferences rather than from the item, which carries no data. The holder caches the avatar,
 * nickname and hint views once, and each bind reads the saved values again.
 */
package com.ls2021.locaitonpeople.util.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ls2021.locaitonpeople.R;
import com.ls2021.locaitonpeople.adapter.multitype.ItemViewBinder;
import com.ls2021.locaitonpeople.util.SharedPreferencesSettings;

public class VipHeadViewBinder extends ItemViewBinder<VipHeadEntity, VipHeadViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.layout_vip_pay_header, parent, false);
        return new ViewHolder(root);
    }

    /**
     * Reassigned on every bind from the row's context and used only inside onBindViewHolder.
     */
    SharedPreferencesSettings sps;

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull VipHeadEntity item) {
        final Context context = holder.itemView.getContext();

        sps = new SharedPreferencesSettings(context);
        // The nickname slot shows the stored "userName" and the hint slot shows the stored
        // "userPhone". Each falls back to an empty string when nothing is saved, so the view is
        // cleared rather than left with old text.
        holder.tv_nick.setText(sps.getPreferenceValue("userName", ""));
        holder.tv_vip_hint.setText(sps.getPreferenceValue("userPhone", ""));
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_avatar;
        private TextView tv_nick, tv_vip_hint;

        ViewHolder(View itemView) {
            super(itemView);

            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            tv_nick = itemView.findViewById(R.id.tv_nick);
            tv_vip_hint = itemView.findViewById(R.id.tv_vip_hint);
        }
    }
}
