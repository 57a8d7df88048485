package com.ls2021.locaitonpeople.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ls2021.locaitonpeople.R;
import com.ls2021.locaitonpeople.util.SharedPreferencesSettings;

import com.ls2021.locaitonpeople.util.network.SealHttpAction;
import com.ls2021.locaitonpeople.util.network.async.AsyncTaskManager;
import com.ls2021.locaitonpeople.util.network.async.OnDataListener;
import com.ls2021.locaitonpeople.util.network.http.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An activity that sends numbered requests through AsyncTaskManager, like BaseAsyncLazyFragment
 * and BaseService: doInBackground maps a code to a SealHttpAction call, onSuccess and onFailure
 * get its answer on the main thread.
 */
public class BaseActivity extends AppCompatActivity implements OnDataListener {
    /** The user's keys that login and REQUEST_CODE_USER_INFO store besides tokenid. */
    protected static final String[] USER_KEYS = {"userCode", "userPhone", "userName", "userUrl", "vipState", "vipTime", "vipDay", "gender", "birthDay"};
    protected SealHttpAction action;
    protected AsyncTaskManager mAsyncTaskManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared manager is fetched with the application context, not with this activity.
        mAsyncTaskManager = AsyncTaskManager.getInstance(getApplicationContext());
        action = new SealHttpAction(this);
    }

    /** Title bar of layout_title: the title, and back closes the screen. */
    protected void setTitleBar(String title) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** Stores the login keys from a login or getUserData reply's data (token and userInfo). */
    protected void storeUser(JSONObject data) throws JSONException {
        SharedPreferencesSettings sps = new SharedPreferencesSettings(this);
        // Read before anything is written. If there is no userInfo or no token, this throws and
        // nothing is stored.
        JSONObject userInfo = data.getJSONObject("userInfo");
        sps.setPreferenceValue("tokenid", data.getString("token"));
        // Every key is written each time. A key missing from userInfo (optString gives "") or
        // holding JSON null (optString gives "null") replaces the older value with "".
        for (String key : USER_KEYS) {
            String value = userInfo.optString(key);
            sps.setPreferenceValue(key, "null".equals(value) ? "" : value);
        }
    }

    /** The server's reply when its code is "200"; any other reply's message is toasted and null returned. */
    protected JSONObject okReply(Object result) throws JSONException {
        // doInBackground must return the reply text, because it is cast to String here. A reply
        // with no code counts as a failure, like any code other than "200".
        JSONObject json = new JSONObject((String) result);
        if ("200".equals(json.optString("code"))) {
            return json;
        }
        // The caller only checks for null. The toast has already told the user why.
        Toast.makeText(this, json.optString("message"), Toast.LENGTH_SHORT).show();
        return null;
    }

    public void request(int requestCode) {
        // The code reaches doInBackground on the worker, and then onSuccess or onFailure on the
        // main thread.
        mAsyncTaskManager.request(requestCode, this);
    }

    @Override
    public Object doInBackground(int requestCode, String parameter) throws HttpException {
        // Subclasses override this. A subclass that doesn't sends nothing and gets null back.
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) throws HttpException {
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
    }
}
