/*
 * Sends a new password after checking that it is not empty and that both fields match exactly. The
 * server's message is toasted on either outcome, and the screen closes only on a "200" reply.
 */
package com.ls2021.locaitonpeople.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ls2021.locaitonpeople.R;
import com.ls2021.locaitonpeople.util.network.http.HttpException;

import org.json.JSONObject;

/**
 * New password, typed twice, sent with updatePwd.
 */
public class PasswordChangeActivity extends BaseActivity {
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_change);
        setTitleBar("修改密码");
        final EditText et_pwd = findViewById(R.id.et_pwd);
        final EditText et_pwd_again = findViewById(R.id.et_pwd_again);
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not trimmed, so leading or trailing spaces are part of the password and must
                // match in the second field.
                password = et_pwd.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(PasswordChangeActivity.this, "请输入新密码", Toast.LENGTH_SHORT).show();
                } else if (!password.equals(et_pwd_again.getText().toString())) {
                    Toast.makeText(PasswordChangeActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                } else {
                    // The code 1 is not checked anywhere, since this screen makes only one kind of
                    // request.
                    request(1);
                }
            }
        });
    }

    @Override
    public Object doInBackground(int requestCode, String parameter) throws HttpException {
        return action.updatePwd(password);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        try {
            JSONObject json = okReply(result);
            // A reply other than "200" was already toasted by okReply and leaves the fields as
            // typed.
            if (json != null) {
                Toast.makeText(this, json.optString("message"), Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
