/*
 * Renders each VipSpecsEntity as a payment option card in item_vip_payment. The card shows the
 * price, a second amount of twice the price, a per-day or fixed description, the plan name, and a
 * selected or normal background. Amounts are formatted by AmountUtil.changeF2Y. Taps are not
 * handled here; they go to the onItemClickListener registered through setItemClickListener, which
 * receives the tapped spec.
 */
package com.ls2021.locaitonpeople.util.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ls2021.locaitonpeople.R;
import com.ls2021.locaitonpeople.adapter.multitype.ItemViewBinder;
import com.ls2021.locaitonpeople.util.AmountUtil;

public class VipSpecViewBinder extends ItemViewBinder<VipSpecsEntity, VipSpecViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_vip_payment, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final VipSpecsEntity item) {
        final Context context = holder.itemView.getContext();

        holder.tv_pay_value.setText(AmountUtil.changeF2Y(context, String.valueOf(item.getSpecsMoney())));
        // The second amount is twice specsMoney; for example, 3000 is passed on as 6000 before
        // formatting.
        holder.tv_value_desc2.setText(AmountUtil.changeF2Y(context, String.valueOf(item.getSpecsMoney() * 2)));
        // A name that, after trimming, equals either of the two fixed plan names gets a fixed text
        // instead of a per-day price. The title below still shows the untrimmed name.
        if ("永久会员".equals(item.getSpecsName().trim()) || "终身会员".equals(item.getSpecsName().trim())) {
            holder.tv_value_desc1.setText("终身永久使用");
        } else {
            // The per-day figure is specsMoney divided by specsDay before formatting; for example,
            // 3000 over 30 days passes 100.
            holder.tv_value_desc1.setText("仅需" + AmountUtil.changeF2Y(context, String.valueOf(item.getSpecsMoney() / item.getSpecsDay())) + "元/天");
        }
        holder.tv_pay_title.setText(item.getSpecsName());
        // Both branches set the background, so a recycled card never keeps another item's
        // highlight. This binder never changes isSelected, so moving the highlight needs the flag
        // updated on the items and the rows bound again.
        if (item.isSelected) {
            holder.cs_pay.setBackgroundResource(R.drawable.shape_vip_payment_selected);
        } else {
            holder.cs_pay.setBackgroundResource(R.drawable.shape_vip_payment);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onupdate(item);
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_pay_value, tv_value_desc1, tv_pay_title, tv_value_desc2;
        private ConstraintLayout cs_pay;

        ViewHolder(View itemView) {
            super(itemView);

            tv_pay_value = itemView.findViewById(R.id.tv_pay_value);
            tv_value_desc1 = itemView.findViewById(R.id.tv_value_desc1);
            tv_pay_title = itemView.findViewById(R.id.tv_pay_title);
            tv_value_desc2 = itemView.findViewById(R.id.tv_value_desc2);
            cs_pay = itemView.findViewById(R.id.cs_pay);
        }
    }

    public interface onItemClickListener {
        void onupdate(VipSpecsEntity item);
    }

    /**
     * Set through setItemClickListener; the click handler in onBindViewHolder calls it with the
     * bound item on each tap.
     */
    private VipSpecViewBinder.onItemClickListener itemClickListener;

    public VipSpecViewBinder.onItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(VipSpecViewBinder.onItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
