/*
 * Shows one watched person in the care list: a masked phone number, a fixed caption, and the
 * avatar from the item's userUrl loaded through Glide. Two controls, the watch text and the
 * free-use button, each decide when clicked where to go, from the stored vipState and
 * ZZApplication.isShowAd. For non-members with isShowAd true, the watch text opens VipPayActivity
 * and the button shows CommonUtil's VIP tips dialog. In every other case both open
 * LocalTraceActivity for this person. Neither control checks the stored login token.
 */
package com.ls2021.locaitonpeople.util.entity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ls2021.locaitonpeople.R;
import com.ls2021.locaitonpeople.ZZApplication;
import com.ls2021.locaitonpeople.activity.LocalTraceActivity;
import com.ls2021.locaitonpeople.activity.VipPayActivity;
import com.ls2021.locaitonpeople.adapter.multitype.ItemViewBinder;
import com.ls2021.locaitonpeople.util.CommonUtil;
import com.ls2021.locaitonpeople.util.SharedPreferencesSettings;
import com.ls2021.locaitonpeople.widgets.CircleImageView;

public class CareNormalViewBinder extends ItemViewBinder<CareNormalEntity, CareNormalViewBinder.ViewHolder> {


    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_phone;
        private TextView tv_time;
        private CircleImageView iv_image;

        private TextView tv_watch;

        //免费使用
        private Button btn_free_use;

        ViewHolder(View itemView) {
            super(itemView);

            tv_phone = itemView.findViewById(R.id.tv_phone);
            tv_time = itemView.findViewById(R.id.tv_time);
            iv_image = itemView.findViewById(R.id.iv_image);

            tv_watch = itemView.findViewById(R.id.tv_watch);
            btn_free_use = itemView.findViewById(R.id.btn_free_use);

        }
    }

    /**
     * Rebuilt on every bind and read by both click handlers when tapped.
     */
    private SharedPreferencesSettings sps;


    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_care_normal, parent, false);

        ViewHolder holder = new ViewHolder(root);

        return holder;
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final CareNormalEntity item) {
        final Context context = holder.itemView.getContext();

        sps = new SharedPreferencesSettings(context);

        // The phone is shown masked through CommonUtil.phoneMobileMask; the unmasked number still
        // travels in the trace intent.
        holder.tv_phone.setText(CommonUtil.phoneMobileMask(item.getUserPhone()));

        // A fixed caption, independent of the item.
        holder.tv_time.setText("可查看实时定位和轨迹");


        try {

            // Same avatar options as the own-entry row: centre crop, default avatar on failure,
            // full disk caching.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .error(R.mipmap.ic_default_avatar)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);


            Glide.with(context)
                    .load(item.getUserUrl())
                    .apply(options)
                    .into(holder.iv_image);

        } catch (Exception e) {
            // Load failures that throw, such as a destroyed Activity context, are only logged.
            e.printStackTrace();
        }

        holder.tv_watch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // A missing or empty vipState counts as "0", a non-member; only exactly "0" takes
                // the non-member branch.
                String vipState = sps.getPreferenceValue("vipState", "0");
                vipState = TextUtils.isEmpty(vipState) ? "0" : vipState;


//              vipState;   0:未成为会员   1:已成为会员
                if ("0".equals(vipState)) {

                    if (ZZApplication.isShowAd) {
                        // No login check here: a non-member goes to payment even without a stored
                        // token.
                        Intent intent = new Intent(context, VipPayActivity.class);
                        context.startActivity(intent);

                    } else {
                        Intent intent = new Intent(context, LocalTraceActivity.class);
                        // Extras: id carries the user code, userPhone the unmasked phone, and
                        // isTest is false.
                        intent.putExtra("id", item.getUserCode());
                        intent.putExtra("userPhone",item.getUserPhone());
                        intent.putExtra("isTest", false);
                        context.startActivity(intent);
                    }
                } else {//已成为会员



                    Intent intent = new Intent(context, LocalTraceActivity.class);
                    intent.putExtra("id", item.getUserCode());
                    intent.putExtra("userPhone",item.getUserPhone());
                    intent.putExtra("isTest",false);
                    context.startActivity(intent);


                }

            }
        });
        holder.btn_free_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String vipState = sps.getPreferenceValue("vipState", "0");
                vipState = TextUtils.isEmpty(vipState) ? "0" : vipState;

//              vipState;   0:未成为会员   1:已成为会员
                if ("0".equals(vipState)) {

                    if (ZZApplication.isShowAd) {
                        // A fresh CommonUtil per click; it receives the row's context for the
                        // dialog.
                        CommonUtil commonUtil = new CommonUtil();
                        commonUtil.showVipTipsDialog(context);
                    } else {
                        // With isShowAd false even non-members reach the trace directly, the same
                        // outcome as members below.
                        Intent intent = new Intent(context, LocalTraceActivity.class);
                        intent.putExtra("id", item.getUserCode());
                        intent.putExtra("userPhone",item.getUserPhone());
                        intent.putExtra("isTest", false);
                        context.startActivity(intent);
                    }


                } else {//已成为会员


                    Intent intent = new Intent(context, LocalTraceActivity.class);
                    intent.putExtra("id", item.getUserCode());
                    intent.putExtra("userPhone",item.getUserPhone());
                    intent.putExtra("isTest",false);
                    context.startActivity(intent);


                }


            }
        });


    }
}
