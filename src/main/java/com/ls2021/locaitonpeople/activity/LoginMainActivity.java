/*
 * Logs in with a phone number and an SMS code. Both buttons first validate the phone through
 * readPhone, show a progress dialog and send a request; the dialog is dismissed in onSuccess and
 * in onFailure. The send-code reply supplies smsLsh, which is kept and sent back with the login
 * request. A successful login stores the token and user keys through storeUser and closes the
 * screen.
 */
package com.ls2021.locaitonpeople.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ls2021.locaitonpeople.R;
import com.ls2021.locaitonpeople.util.CommonUtil;
import com.ls2021.locaitonpeople.util.network.SealHttpAction;
import com.ls2021.locaitonpeople.util.network.http.HttpException;
import com.ls2021.locaitonpeople.widgets.DialogMaker;

import org.json.JSONObject;

/**
 * Login by phone and SMS code: "get code" sends the SMS (sendSms), "login" checks the code and
 * stores the same keys as REQUEST_CODE_USER_INFO, then closes.
 */
public class LoginMainActivity extends BaseActivity {
    private EditText et_phone, et_code;
    /**
     * smsLsh starts empty, so a login tried before any code was sent carries an empty smsLsh.
     */
    private String phone, code, smsLsh = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_main);
        setTitleBar("登录");
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_get_code:
                        // readPhone also stores the trimmed number in phone, which doInBackground
                        // reads.
                        if (readPhone()) {
                            DialogMaker.showProgressDialog(LoginMainActivity.this, getString(R.string.text_load));
                            request(SealHttpAction.REQUEST_CODE_SENDSMS);
                        }
                        break;
                    case R.id.tv_login:
                        // The code is read before the phone check, but the empty-code message only
                        // shows once the phone is valid.
                        code = et_code.getText().toString().trim();
                        if (!readPhone()) {
                            return;
                        }
                        if (TextUtils.isEmpty(code)) {
                            Toast.makeText(LoginMainActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        DialogMaker.showProgressDialog(LoginMainActivity.this, getString(R.string.text_load));
                        request(SealHttpAction.REQUEST_CODE_LOGIN);
                        break;
                }
            }
        };
        findViewById(R.id.tv_get_code).setOnClickListener(click);
        findViewById(R.id.tv_login).setOnClickListener(click);
    }

    /**
     * Returns false and toasts the limit message when the number fails CommonUtil.isMobile; the
     * field keeps its text.
     */
    private boolean readPhone() {
        phone = et_phone.getText().toString().trim();
        if (!CommonUtil.isMobile(phone)) {
            Toast.makeText(this, R.string.please_input_phone_limit_pwd, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public Object doInBackground(int requestCode, String parameter) throws HttpException {
        if (requestCode == SealHttpAction.REQUEST_CODE_SENDSMS) {
            return action.sendSms(phone, 1);
        }
        // Every code other than SENDSMS is treated as the login request.
        return action.login(code, phone, smsLsh);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Dismissed first so the dialog also closes when the reply is not "200" or fails to parse.
        DialogMaker.dismissProgressDialog();
        try {
            JSONObject json = okReply(result);
            if (json == null) {
                return;
            }
            if (requestCode == SealHttpAction.REQUEST_CODE_SENDSMS) {
                // Kept for the next login; a second "get code" overwrites it with the newer value.
                smsLsh = json.getJSONObject("data").getString("smsLsh");
                Toast.makeText(this, "验证码已发送", Toast.LENGTH_SHORT).show();
            } else {
                storeUser(json.getJSONObject("data"));
                // The screen closes only after the keys are stored.
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        DialogMaker.dismissProgressDialog();
        Toast.makeText(this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
    }
}
