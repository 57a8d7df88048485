/*
 * Edits the user's name, gender and birthday. The fields are filled from the "obj" extra when it
 * carries a name, otherwise from the stored keys. Save sends them with the stored userUrl; once
 * the server answers "200", the same three values are written back to the stored keys and the
 * screen closes.
 */
package com.ls2021.locaitonpeople.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ls2021.locaitonpeople.R;
import com.ls2021.locaitonpeople.util.SharedPreferencesSettings;
import com.ls2021.locaitonpeople.util.entity.UserEntity;
import com.ls2021.locaitonpeople.util.network.SealHttpAction;
import com.ls2021.locaitonpeople.util.network.http.HttpException;

import org.json.JSONObject;

/**
 * Shows and edits the user's name, gender and birthday (from the optional extra "obj", else the
 * stored keys) and saves them with updateUserData.
 */
public class ReviseInfoActivity extends BaseActivity {
    private SharedPreferencesSettings sps;
    private EditText et_name, et_birthday;
    private RadioGroup rg_gender;
    private String name, gender, birthDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revise_info);
        setTitleBar("个人资料");
        sps = new SharedPreferencesSettings(this);
        et_name = findViewById(R.id.et_name);
        et_birthday = findViewById(R.id.et_birthday);
        rg_gender = findViewById(R.id.rg_gender);
        UserEntity user = (UserEntity) getIntent().getSerializableExtra("obj");
        // The extra counts only if it has a user name; an extra whose name is null falls back to
        // the stored keys for both name and gender.
        boolean fromExtra = user != null && user.getUserName() != null;
        et_name.setText(fromExtra ? user.getUserName() : sps.getPreferenceValue("userName", ""));
        String storedGender = fromExtra ? user.getGender() : sps.getPreferenceValue("gender", "");
        // Only "女" and "男" select a button; any other value, including an empty one, passes -1,
        // which clears the selection.
        rg_gender.check("女".equals(storedGender) ? R.id.rb_female : "男".equals(storedGender) ? R.id.rb_male : -1);
        // The birthday always comes from the stored key, even when the extra is used.
        et_birthday.setText(sps.getPreferenceValue("birthDay", ""));
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name = et_name.getText().toString().trim();
                // Maps the checked button back to the same strings; with no button checked, gender
                // is sent as an empty string.
                gender = rg_gender.getCheckedRadioButtonId() == R.id.rb_female ? "女"
                        : rg_gender.getCheckedRadioButtonId() == R.id.rb_male ? "男" : "";
                birthDay = et_birthday.getText().toString().trim();
                request(SealHttpAction.REQUEST_CODE_USER_CHANGE_INFO);
            }
        });
    }

    @Override
    public Object doInBackground(int requestCode, String parameter) throws HttpException {
        // userUrl is sent again unchanged from the stored value.
        return action.updateUserData(name, gender, birthDay, sps.getPreferenceValue("userUrl", ""));
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        try {
            JSONObject json = okReply(result);
            if (json != null) {
                Toast.makeText(this, json.optString("message"), Toast.LENGTH_SHORT).show();
                // The stored keys change only after the server has accepted the update, so other
                // screens that read them see the saved values.
                sps.setPreferenceValue("userName", name);
                sps.setPreferenceValue("gender", gender);
                sps.setPreferenceValue("birthDay", birthDay);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
