/*
 * Offers two account actions, each of which needs a login: changing the password opens its own
 * screen, and removing the account asks for confirmation before sending the request. Without a
 * stored token and phone, either row opens the login screen instead. On a "200" reply to the
 * removal, the token and every key in USER_KEYS are blanked, which makes the user count as logged
 * out, and the screen closes.
 */
package com.ls2021.locaitonpeople.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ls2021.locaitonpeople.R;
import com.ls2021.locaitonpeople.util.SharedPreferencesSettings;
import com.ls2021.locaitonpeople.util.network.SealHttpAction;
import com.ls2021.locaitonpeople.util.network.http.HttpException;

import org.json.JSONObject;

/**
 * Account settings: change the password, or remove the account (the server deletes the user and
 * the stored keys are cleared). Logged out, both rows lead to login.
 */
public class SettingActivity extends BaseActivity {
    private SharedPreferencesSettings sps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitleBar("设置");
        sps = new SharedPreferencesSettings(this);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked on each tap, so after logging in on the login screen and coming back,
                // both rows work without reopening this screen.
                if (!loggedIn()) {
                    startActivity(new Intent(SettingActivity.this, LoginMainActivity.class));
                    return;
                }
                switch (v.getId()) {
                    case R.id.tv_change_pwd:
                        startActivity(new Intent(SettingActivity.this, PasswordChangeActivity.class));
                        break;
                    case R.id.tv_remove_account:
                        // The request is only sent from the confirm button; cancel just closes the
                        // dialog.
                        new AlertDialog.Builder(SettingActivity.this).setTitle("注销账号")
                                .setMessage("注销后账号的全部数据将被删除，且无法恢复，是否继续？")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("确认注销", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        request(SealHttpAction.REQUEST_CODE_REMOVE_ACCOUNT);
                                    }
                                })
                                .show();
                        break;
                }
            }
        };
        findViewById(R.id.tv_change_pwd).setOnClickListener(click);
        findViewById(R.id.tv_remove_account).setOnClickListener(click);
    }

    /**
     * Both tokenid and userPhone must be non-empty; for example, a token with an empty phone still
     * counts as logged out.
     */
    private boolean loggedIn() {
        return !TextUtils.isEmpty(sps.getPreferenceValue("tokenid", ""))
                && !TextUtils.isEmpty(sps.getPreferenceValue("userPhone", ""));
    }

    @Override
    public Object doInBackground(int requestCode, String parameter) throws HttpException {
        // This is the only request the screen sends, so the code is not checked; the stored phone
        // names the account to remove.
        return action.removeAccount(sps.getPreferenceValue("userPhone", ""));
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        try {
            JSONObject json = okReply(result);
            if (json != null) {
                Toast.makeText(this, json.optString("message"), Toast.LENGTH_SHORT).show();
                // Blanks the same keys that storeUser writes, so loggedIn() returns false
                // afterwards.
                sps.setPreferenceValue("tokenid", "");
                for (String key : USER_KEYS) {
                    sps.setPreferenceValue(key, "");
                }
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
