/*
 * Renders the VipFootEntity marker as the layout_vip_pay_footer view. On each bind it shows or
 * hides the agreement text according to the global ZZApplication.isShowAd flag.
 */
package com.ls2021.locaitonpeople.util.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ls2021.locaitonpeople.R;
import com.ls2021.locaitonpeople.ZZApplication;
import com.ls2021.locaitonpeople.adapter.multitype.ItemViewBinder;

public class VipFootViewBinder extends ItemViewBinder<VipFootEntity, VipFootViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.layout_vip_pay_footer, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull VipFootEntity item) {
        final Context context = holder.itemView.getContext();

        // Both branches set visibility explicitly, so a recycled footer never keeps the previous
        // state. The static flag is read at bind time, so a change takes effect only when the
        // footer is bound again; for example, isShowAd set to true hides tv_agreement.
        if (ZZApplication.isShowAd) {
            holder.tv_agreement.setVisibility(View.GONE);
        } else {
            holder.tv_agreement.setVisibility(View.VISIBLE);
        }
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_agreement;

        ViewHolder(View itemView) {
            super(itemView);

            tv_agreement = itemView.findViewById(R.id.tv_agreement);
        }
    }
}
