/*
 * Shows the user's own entry in the care list: the address stored under myCurrAddress, a time from
 * TimeUtils.getCurrTime, and the avatar loaded through Glide from the item's userUrl. Its watch
 * button decides when clicked where to go, from the stored vipState, ZZApplication.isShowAd and
 * the login token and phone. It opens LocalTraceActivity for this user, the payment screen, or the
 * login screen. Address and membership come from SharedPreferencesSettings, not from the item.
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
import com.ls2021.locaitonpeople.activity.LoginMainActivity;
import com.ls2021.locaitonpeople.activity.VipPayActivity;
import com.ls2021.locaitonpeople.adapter.multitype.ItemViewBinder;
import com.ls2021.locaitonpeople.util.SharedPreferencesSettings;
import com.ls2021.locaitonpeople.util.TimeUtils;
import com.ls2021.locaitonpeople.widgets.CircleImageView;

public class CareMyViewBinder extends ItemViewBinder<CareMyEntity, CareMyViewBinder.ViewHolder> {


    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_location;
        private TextView tv_time;
        private Button btn_watch;
        private CircleImageView iv_image;//头像

        ViewHolder(View itemView) {
            super(itemView);

            tv_location = itemView.findViewById(R.id.tv_location);
            tv_time = itemView.findViewById(R.id.tv_time);
            btn_watch = itemView.findViewById(R.id.btn_watch);
            iv_image = itemView.findViewById(R.id.iv_image);

        }
    }

    /**
     * Recreated on every bind; the click handler reads it when tapped.
     */
    private SharedPreferencesSettings sps;


    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_care_my, parent, false);

        ViewHolder holder = new ViewHolder(root);

        return holder;
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final CareMyEntity item) {
        final Context context = holder.itemView.getContext();

        sps = new SharedPreferencesSettings(context);



        String myCurrAddress = sps.getPreferenceValue("myCurrAddress", "");
        // Trimming treats a whitespace-only address as absent. In that case the TextView is not
        // cleared and keeps whatever text it already had.
        if (!TextUtils.isEmpty(myCurrAddress.trim())) {
            holder.tv_location.setText(myCurrAddress);
        }

        // Evaluated at each bind from TimeUtils, not from any field of the item.
        holder.tv_time.setText(TimeUtils.getCurrTime());


        //头像
        try {


            // Crops to fill the round view, falls back to ic_default_avatar when loading fails,
            // and keeps both source and resized images in the disk cache.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .error(R.mipmap.ic_default_avatar)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);


            Glide.with(context)
                    .load(item.getUserUrl())
                    .apply(options)
                    .into(holder.iv_image);

        } catch (Exception e) {
            // Glide.with can throw for a destroyed Activity context; the catch only logs, leaving
            // the image as it was.
            e.printStackTrace();
        }


        holder.btn_watch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Read when clicked, with "0" as the default, so a missing or empty value counts
                // as non-member. Outcomes: "0" with isShowAd true goes to payment after the login
                // check. "0" with isShowAd false goes to the trace after the login check. Any
                // other value opens the trace with no login check.
                String vipState = sps.getPreferenceValue("vipState", "0");
                vipState = TextUtils.isEmpty(vipState) ? "0" : vipState;


//              vipState;   0:未成为会员   1:已成为会员
                if ("0".equals(vipState)) {
                    if (ZZApplication.isShowAd) {
                        String tokenid = sps.getPreferenceValue("tokenid", "");
                        String userPhone = sps.getPreferenceValue("userPhone", "");

                        if (!TextUtils.isEmpty(tokenid) && !TextUtils.isEmpty(userPhone)) {
                            Intent intent = new Intent(context, VipPayActivity.class);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, LoginMainActivity.class);
                            context.startActivity(intent);

                        }
                    } else {
                        String tokenid = sps.getPreferenceValue("tokenid", "");
                        String userPhone = sps.getPreferenceValue("userPhone", "");

                        if (!TextUtils.isEmpty(tokenid) && !TextUtils.isEmpty(userPhone)) {
                            Intent intent = new Intent(context, LocalTraceActivity.class);
                            // LocalTraceActivity receives the user code as id, the user's phone,
                            // and isTest false.
                            intent.putExtra("id", item.getUserCode());
                            intent.putExtra("userPhone",item.getUserPhone());
                            intent.putExtra("isTest",false);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, LoginMainActivity.class);
                            context.startActivity(intent);
                        }
                    }


                } else {//已成为会员


                    // Members skip the tokenid and userPhone check entirely.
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
