/*
 * Draws the care-list header from item_care_head, whose membership panel is shown only when
 * ZZApplication.isShowAd is true. The stored vipState picks the panel's message and whether a
 * recharge button appears. That button checks the stored login token and phone when clicked, then
 * opens VipPayActivity or, failing the check, LoginMainActivity.
 */
package com.ls2021.locaitonpeople.util.entity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ls2021.locaitonpeople.R;
import com.ls2021.locaitonpeople.ZZApplication;
import com.ls2021.locaitonpeople.activity.LoginMainActivity;
import com.ls2021.locaitonpeople.activity.VipPayActivity;
import com.ls2021.locaitonpeople.adapter.multitype.ItemViewBinder;
import com.ls2021.locaitonpeople.util.SharedPreferencesSettings;

public class CareHeadViewBinder extends ItemViewBinder<CareHeadEntity, CareHeadViewBinder.ViewHolder> {


    class ViewHolder extends RecyclerView.ViewHolder {

        //成为会员
        private TextView tv_vip_tips;
        private Button btn_recharge;
        private RelativeLayout rl_vip;

        ViewHolder(View itemView) {
            super(itemView);

            tv_vip_tips = itemView.findViewById(R.id.tv_vip_tips);
            btn_recharge = itemView.findViewById(R.id.btn_recharge);
            rl_vip = itemView.findViewById(R.id.rl_vip);

        }
    }

    /**
     * Recreated on each bind and read again by the click handler.
     */
    private SharedPreferencesSettings sps;


    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_care_head, parent, false);

        ViewHolder holder = new ViewHolder(root);

        return holder;
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull CareHeadEntity item) {
        final Context context = holder.itemView.getContext();

        // The panel is hidden as a whole when isShowAd is false, yet the text and button below are
        // still set up.
        if (ZZApplication.isShowAd) {
            holder.rl_vip.setVisibility(View.VISIBLE);
        } else {
            holder.rl_vip.setVisibility(View.GONE);
        }


        sps = new SharedPreferencesSettings(context);


        String vipState = sps.getPreferenceValue("vipState", "0");

        // Covers a stored empty string as well as a missing key, so both count as "0".
        vipState = TextUtils.isEmpty(vipState) ? "0" : vipState;
//              vipState;   0:未成为会员   1:已成为会员


        if ("0".equals(vipState)) {
            // Only exactly "0" shows the recharge button; "1" or any other non-empty value is
            // treated as a member and hides it.
            holder.btn_recharge.setVisibility(View.VISIBLE);
            holder.tv_vip_tips.setText("成为会员,查实时位置和历史轨迹");
        } else {

            holder.btn_recharge.setVisibility(View.GONE);
            holder.tv_vip_tips.setText("已解锁全部功能，可查实时位置和历史轨迹");
        }






        // Login is checked here rather than at bind, using the sps field from the latest bind.
        // Both tokenid and userPhone must be non-empty to reach the payment screen.
        holder.btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                String tokenid = sps.getPreferenceValue("tokenid", "");
                String userPhone = sps.getPreferenceValue("userPhone", "");

                if (!TextUtils.isEmpty(tokenid) && !TextUtils.isEmpty(userPhone)) {
                    Intent intent = new Intent(context, VipPayActivity.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, LoginMainActivity.class);
                    context.startActivity(intent);

                }


            }
        });
    }
}
