/*
 * Binds one care-authorization record per row, showing the other party's phone and the record's
 * creation time, then either a grant or a revoke action chosen by the record's state. Both actions
 * end in the host-supplied onItemClickListener. Revoke passes through a confirmation dialog every
 * time, while grant does so only when ZZApplication.isShowAd is false. The listener must be set
 * before rows bind, because its presence decides whether the action area is visible.
 */
package com.ls2021.locaitonpeople.util.entity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ls2021.locaitonpeople.R;
import com.ls2021.locaitonpeople.ZZApplication;
import com.ls2021.locaitonpeople.adapter.multitype.ItemViewBinder;
import com.ls2021.locaitonpeople.util.SharedPreferencesSettings;
import com.ls2021.locaitonpeople.util.TimeUtils;

public class CareApplyViewBinder extends ItemViewBinder<CareApplyEntity, CareApplyViewBinder.ViewHolder> {

    /**
     * Callbacks for the two row actions; each receives the bound record so the host can tell which
     * authorization to change.
     */
    public interface onItemClickListener {

        void onAccpet(CareApplyEntity entity);

        void onUnAccpet(CareApplyEntity entity);
    }

    /**
     * Handles grant and revoke; without one the rows show no action.
     */
    private onItemClickListener itemClickListener;


    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_name;
        private TextView tv_content;
        private TextView tv_accept;
        private TextView tv_unaccept;
        private TextView tv_notice;
        private LinearLayout ll_accpet;

        ViewHolder(View itemView) {
            super(itemView);

            tv_name = itemView.findViewById(R.id.tv_name);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_accept = itemView.findViewById(R.id.tv_accept);
            tv_unaccept = itemView.findViewById(R.id.tv_unaccept);

            tv_notice = itemView.findViewById(R.id.tv_notice);
            ll_accpet = itemView.findViewById(R.id.ll_accpet);

        }
    }

    /**
     * Replaced on every bind; used here only to read the stored userPhone.
     */
    private SharedPreferencesSettings sps;


    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_message_center, parent, false);

        ViewHolder holder = new ViewHolder(root);

        return holder;
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final CareApplyEntity item) {
        final Context context = holder.itemView.getContext();

        sps = new SharedPreferencesSettings(context);


        // With no stored phone the default is empty, so unless relationUserPhone is also empty the
        // else branch shows relationUserPhone.
        String userPhone = sps.getPreferenceValue("userPhone", "");
        String showName = "";

        // show the other party's phone number
        if (userPhone.equals(item.getRelationUserPhone())) {
            // Example: logged in as the record's relation user, the row shows the creator's phone;
            // logged in as the creator, it shows the relation user's phone instead.
            showName = item.getCreateUserPhone();
        } else {
            showName = item.getRelationUserPhone();
        }


        holder.tv_name.setText(showName);

        // createTime must be a decimal number string; Long.parseLong throws NumberFormatException
        // for null or non-numeric text, which aborts the bind.
        holder.tv_content.setText(TimeUtils.timeStamp2Date(Long.parseLong(item.getCreateTime()), null));


        //默认隐藏
        holder.tv_notice.setVisibility(View.GONE);

        // Without a listener the whole action area is hidden, so neither grant nor revoke can be
        // tapped.
        holder.ll_accpet.setVisibility(itemClickListener == null ? View.GONE : View.VISIBLE);

        // userState "2" shows only the revoke action. Any other value shows only grant, including
        // null, since the literal is the receiver of equals.
        if ("2".equals(item.getUserState())) {

            holder.tv_unaccept.setVisibility(View.VISIBLE);
            holder.tv_accept.setVisibility(View.GONE);
        } else {
            holder.tv_unaccept.setVisibility(View.GONE);
            holder.tv_accept.setVisibility(View.VISIBLE);


        }


        // Listeners are set on every bind, replacing those of a recycled holder, and capture this
        // bind's item.
        holder.tv_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When isShowAd is true the grant goes straight to the listener; otherwise the
                // user confirms first.
                if (ZZApplication.isShowAd) {
                    itemClickListener.onAccpet(item);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("提示");
                    builder.setIcon(R.drawable.ic_logo_round);
                    builder.setMessage("授权同意对方查看您的位置？");

                    // The confirming action sits on the negative button and the positive button
                    // only closes the dialog, so swapping them changes which side grants.
                    builder.setNegativeButton("同意查看", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            itemClickListener.onAccpet(item);

                        }
                    });
                    builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {


                        }
                    });

                    builder.show();
                }


            }
        });
        holder.tv_unaccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Revoking asks for confirmation regardless of isShowAd; only the negative button
                // forwards to onUnAccpet.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("提示");
                builder.setIcon(R.drawable.ic_logo_round);
                builder.setMessage("取消授权，对方将无法在查看您的位置，是否继续？");

                builder.setNegativeButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        itemClickListener.onUnAccpet(item);

                    }
                });
                builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                    }
                });

                builder.show();


            }
        });


    }

    public onItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    /**
     * Read during each bind, so setting or clearing it affects rows only once they are bound
     * again.
     */
    public void setItemClickListener(onItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
