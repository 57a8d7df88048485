/*
 * Renders the add-person row from item_care_add, whose single button routes the user by login
 * state. With a stored token and phone it opens PeopleAddActivity, otherwise LoginMainActivity.
 * Login state is read from SharedPreferencesSettings when the button is clicked, not at bind time,
 * so a login that happens after the row is shown is honored.
 */
package com.ls2021.locaitonpeople.util.entity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ls2021.locaitonpeople.R;
import com.ls2021.locaitonpeople.activity.LoginMainActivity;
import com.ls2021.locaitonpeople.activity.PeopleAddActivity;
import com.ls2021.locaitonpeople.adapter.multitype.ItemViewBinder;
import com.ls2021.locaitonpeople.util.SharedPreferencesSettings;

public class CareAddViewBinder extends ItemViewBinder<CareAddEntity, CareAddViewBinder.ViewHolder> {


    class ViewHolder extends RecyclerView.ViewHolder {

        //添加按钮
        private Button btn_add;

        ViewHolder(View itemView) {
            super(itemView);

            btn_add = itemView.findViewById(R.id.btn_add);


        }
    }

    /**
     * Reassigned on every bind; click handlers read this field when clicked, so they use whichever
     * instance the latest bind created.
     */
    private SharedPreferencesSettings sps;


    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_care_add, parent, false);

        ViewHolder holder = new ViewHolder(root);

        return holder;
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final CareAddEntity item) {
        final Context context = holder.itemView.getContext();

        sps = new SharedPreferencesSettings(context);


        holder.btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                String tokenid = sps.getPreferenceValue("tokenid", "");
                String userPhone = sps.getPreferenceValue("userPhone", "");

                // Both values must be non-empty. The empty-string defaults mean a missing key
                // counts as logged out, so a stored tokenid with no userPhone still goes to login.
                if (!TextUtils.isEmpty(tokenid) && !TextUtils.isEmpty(userPhone)) {
                    Intent intent = new Intent(context, PeopleAddActivity.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, LoginMainActivity.class);
                    context.startActivity(intent);

                }
            }
        });


    }
}
