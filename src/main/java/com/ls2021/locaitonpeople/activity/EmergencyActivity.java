/*
 * Manages the user's emergency contacts on one screen. A valid phone typed in the field is sent
 * with the add request, and each list row's delete button sends that row's id; after either
 * succeeds, the field is cleared and the whole list is fetched again. The fields phone and
 * deleteId carry the chosen value from the click handler to doInBackground, so each must be set
 * before its request is made. Any reply whose code is not "200" is toasted by okReply and changes
 * nothing.
 */
package com.ls2021.locaitonpeople.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ls2021.locaitonpeople.R;
import com.ls2021.locaitonpeople.util.CommonUtil;
import com.ls2021.locaitonpeople.util.network.SealHttpAction;
import com.ls2021.locaitonpeople.util.network.http.HttpException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's emergency contacts: the list (getUrgentUserList), add one by phone (addUrgentUser)
 * and delete one (deleteUrgentUser); the list reloads after each change.
 */
public class EmergencyActivity extends BaseActivity {
    private EditText et_phone;
    private LinearLayout ll_list;
    private View tv_empty;
    /**
     * Set on the main thread just before the matching request and read in doInBackground; a later
     * click overwrites them.
     */
    private String phone, deleteId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency);
        setTitleBar("紧急联系人");
        et_phone = findViewById(R.id.et_phone);
        ll_list = findViewById(R.id.ll_list);
        tv_empty = findViewById(R.id.tv_empty);
        findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone = et_phone.getText().toString().trim();
                // Checked before any request so an invalid number never reaches the server; the
                // field keeps its text.
                if (!CommonUtil.isMobile(phone)) {
                    Toast.makeText(EmergencyActivity.this, R.string.please_input_phone_limit_pwd, Toast.LENGTH_SHORT).show();
                    return;
                }
                request(SealHttpAction.REQUEST_CODE_ADD_EMERGENCY);
            }
        });
        // The first load; the empty hint's visibility is only set once this reply arrives.
        request(SealHttpAction.REQUEST_CODE_GET_ALL_EMERGENCY);
    }

    @Override
    public Object doInBackground(int requestCode, String parameter) throws HttpException {
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_ADD_EMERGENCY:
                return action.addUrgentUser(phone);
            case SealHttpAction.REQUEST_CODE_DETELE_EMERGENCY:
                return action.deleteUrgentUser(deleteId);
            // Any code other than add and delete, which here is only the list code, fetches the
            // list.
            default:
                return action.getUrgentUserList();
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        try {
            JSONObject json = okReply(result);
            if (json == null) {
                return;
            }
            if (requestCode == SealHttpAction.REQUEST_CODE_GET_ALL_EMERGENCY) {
                showList(json.getJSONArray("data"));
            } else {
                et_phone.setText("");
                request(SealHttpAction.REQUEST_CODE_GET_ALL_EMERGENCY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showList(JSONArray contacts) throws Exception {
        // Clears the old rows first so a reload after a change does not append duplicates.
        ll_list.removeAllViews();
        for (int i = 0; i < contacts.length(); i++) {
            // Final so each row's click listener keeps its own contact; tapping delete on the
            // third row sends the third entry's id.
            final JSONObject contact = contacts.getJSONObject(i);
            View row = LayoutInflater.from(this).inflate(R.layout.item_emergency, ll_list, false);
            ((TextView) row.findViewById(R.id.tv_phone)).setText(contact.getString("urgentPhone"));
            row.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteId = contact.optString("id");
                    request(SealHttpAction.REQUEST_CODE_DETELE_EMERGENCY);
                }
            });
            ll_list.addView(row);
        }
        // Example: an empty data array builds no rows and shows the empty hint; two entries build
        // two rows and hide it.
        tv_empty.setVisibility(contacts.length() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // The same message shows for every failed request, whichever of the three it was.
        Toast.makeText(this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
    }
}
