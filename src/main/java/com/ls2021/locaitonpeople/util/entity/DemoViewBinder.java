/*
 * Binds a DemoEntity into an item_size row of the multitype list. onCreateViewHolder inflates the
 * layout, and the ViewHolder looks up its views once; onBindViewHolder then fills them for each
 * item. The row shows a masked phone number and a Glide-loaded avatar, and hides the second image.
 * Two click targets each start LocalTraceActivity with the item's code and phone, and with isTest
 * set to true.
 */
package com.ls2021.locaitonpeople.util.entity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ls2021.locaitonpeople.R;
import com.ls2021.locaitonpeople.activity.LocalTraceActivity;
import com.ls2021.locaitonpeople.adapter.multitype.ItemViewBinder;
import com.ls2021.locaitonpeople.util.CommonUtil;
import com.ls2021.locaitonpeople.widgets.CircleImageView;

public class DemoViewBinder extends ItemViewBinder<DemoEntity, DemoViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself while the
        // parent's layout params still apply.
        View root = inflater.inflate(R.layout.item_size, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final DemoEntity item) {
        // The context comes from the row view and is shared by Glide and both intents; it is final
        // so the anonymous listeners below can capture it.
        final Context context = holder.itemView.getContext();

        holder.tv_phone.setText(CommonUtil.phoneMobileMask(item.getUserPhone()));

        // Any exception thrown while building or starting the Glide request is only logged, so the
        // click handlers below are still wired.
        try {
            // centerCrop fills the avatar view, the default avatar is shown when the load fails,
            // and DiskCacheStrategy.ALL keeps both the source and the transformed image on disk.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .error(R.mipmap.ic_default_avatar)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            Glide.with(context)
                    .load(item.getUserUrl())
                    .apply(options)
                    .into(holder.iv_image);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This is set on every bind, so a recycled row never shows the second image.
        holder.iv_image2.setVisibility(View.GONE);

        // Listeners are replaced on every bind, so a recycled holder always opens the screen for
        // the item it currently shows.
        holder.tv_watch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, LocalTraceActivity.class);
                it.putExtra("id", item.getUserCode());
                it.putExtra("userPhone", item.getUserPhone());
                it.putExtra("isTest", true);

                context.startActivity(it);
            }
        });

        holder.btn_free_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, LocalTraceActivity.class);
                it.putExtra("id", item.getUserCode());
                it.putExtra("userPhone", item.getUserPhone());
                it.putExtra("isTest", true);

                context.startActivity(it);
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_phone, tv_watch;
        private CircleImageView iv_image;
        private ImageView iv_image2;
        private Button btn_free_use;

        ViewHolder(View itemView) {
            super(itemView);

            tv_phone = itemView.findViewById(R.id.tv_phone);
            iv_image = itemView.findViewById(R.id.iv_image);
            tv_watch = itemView.findViewById(R.id.tv_watch);
            btn_free_use = itemView.findViewById(R.id.btn_free_use);
            iv_image2 = itemView.findViewById(R.id.iv_image2);
        }
    }
}
