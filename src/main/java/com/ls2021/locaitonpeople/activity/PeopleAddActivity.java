/*
 * Sends a request to add another person, identified by a phone number, as someone the user cares
 * about. onCreate reads the cached vipState and ZZApplication.isShowAd to choose between a
 * membership card and a tips panel. Tapping confirm validates the number, then either shows a
 * membership prompt or shows a progress dialog and calls request with REQUEST_CODE_ADD_CARE_USER.
 * That code is handled by doInBackground, which calls the add API with the stored phone, and by
 * onSuccess and onFailure, which close the dialog. On a "200" reply a dialog offers to text the
 * invited number a share link.
 */
package com.ls2021.locaitonpeople.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ls2021.locaitonpeople.R;
import com.ls2021.locaitonpeople.ZZApplication;
import com.ls2021.locaitonpeople.util.CommonUtil;
import com.ls2021.locaitonpeople.util.SharedPreferencesSettings;
import com.ls2021.locaitonpeople.util.StatusBarCompat;
import com.ls2021.locaitonpeople.util.StatusBarUtil;
import com.ls2021.locaitonpeople.util.network.SealHttpAction;
import com.ls2021.locaitonpeople.util.network.http.HttpException;
import com.ls2021.locaitonpeople.widgets.DialogMaker;

import org.json.JSONObject;

public class PeopleAddActivity extends BaseActivity implements View.OnClickListener {

    public static void start(Context context) {
        Intent intent = new Intent(context, PeopleAddActivity.class);
        // If an instance is already on the back stack, the activities above it are cleared and
        // that instance is reused instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    private EditText et_phone;
    private TextView tv_add, tv_vip_desc, tv_vip_hint;
    private ImageView iv_back;
    /**
     * Set when confirm is tapped and read later by doInBackground and the SMS intent, so it holds
     * the number of the request in progress.
     */
    private String phone;
    private View cs_vip;
    private SharedPreferencesSettings sps;
    private ConstraintLayout cs_wechat;
    private RelativeLayout rl_tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_add);
        ZZApplication.getInstance().addActivity(this);
        sps = new SharedPreferencesSettings(this);
        cs_wechat = findViewById(R.id.cs_wechat);
        cs_wechat.setOnClickListener(this);
        et_phone = findViewById(R.id.et_phone);
        tv_add = findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
        cs_vip = findViewById(R.id.cs_vip);
        rl_tips = findViewById(R.id.rl_tips);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_vip_desc = findViewById(R.id.tv_vip_desc);
        tv_vip_hint = findViewById(R.id.tv_vip_hint);
        // A missing or empty vipState counts as "0", meaning not a member; any other value counts
        // as a member.
        String vipState = sps.getPreferenceValue("vipState", "0" + "");
        if (TextUtils.isEmpty(vipState)) {
            vipState = "0";
        }

        if ("0".equals(vipState)) {
            tv_vip_hint.setVisibility(View.VISIBLE);
            tv_vip_desc.setText("成为会员,查实时位置和历史轨迹");
        } else {
            tv_vip_hint.setVisibility(View.GONE);
            tv_vip_desc.setText("已解锁全部功能，可查实时位置和历史轨迹");
        }
        tv_vip_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without both a stored token and a stored phone, the user is sent to login
                // instead of the membership payment screen.
                String tokenid = sps.getPreferenceValue("tokenid", "");
                String userPhone = sps.getPreferenceValue("userPhone", "");
                if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(userPhone)) {
                    Intent loginIntent = new Intent(PeopleAddActivity.this, LoginMainActivity.class);
                    startActivity(loginIntent);
                } else {
                    Intent intent = new Intent(PeopleAddActivity.this, VipPayActivity.class);
                    startActivity(intent);
                }
            }
        });

        StatusBarCompat.translucentStatusBar(this);
        StatusBarCompat.changeToLightStatusBar(this);
        StatusBarUtil.setMargin(this, findViewById(R.id.iv_back));
        // When true, the membership card is shown and the tips hidden; when false, the card and
        // its hint are hidden and the tips shown.
        if (ZZApplication.isShowAd) {
            cs_vip.setVisibility(View.VISIBLE);
            rl_tips.setVisibility(View.GONE);
        } else {
            cs_vip.setVisibility(View.GONE);
            tv_vip_hint.setVisibility(View.GONE);
            rl_tips.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add: //确认
                // With isShowAd true, a valid number passes through a membership check first; with
                // it false, a valid number is sent straight away.
                if (ZZApplication.isShowAd) {
                    phone = et_phone.getText().toString();
                    if (TextUtils.isEmpty(phone)) {
                        // An empty number and a malformed number get the same message.
                        new CommonUtil().showNormalDialog(getString(R.string.please_input_phone_limit_pwd), this);
                    } else if (!CommonUtil.isMobile(phone)) {
                        new CommonUtil().showNormalDialog(getString(R.string.please_input_phone_limit_pwd), this);
                    } else {
                        String vipState = sps.getPreferenceValue("vipState", "0" + "");

                        if (TextUtils.isEmpty(vipState)) {
                            vipState = "0";
                        }

                        // Non-members get only the membership prompt, and no add request is sent.
                        if ("0".equals(vipState)) {

                            if (ZZApplication.isShowAd) {
                                new CommonUtil().showVipTipsDialog(PeopleAddActivity.this);
                            } else {
                                DialogMaker.showProgressDialog(PeopleAddActivity.this
                                        , getString(R.string.text_load), false);
                                request(SealHttpAction.REQUEST_CODE_ADD_CARE_USER);
                            }
                        } else {
                            // Members see a progress dialog, which onSuccess or onFailure
                            // dismisses, and then the add request.
                            DialogMaker.showProgressDialog(PeopleAddActivity.this
                                    , getString(R.string.text_load), false);
                            request(SealHttpAction.REQUEST_CODE_ADD_CARE_USER);
                        }
                    }
                } else {
                    phone = et_phone.getText().toString();
                    if (TextUtils.isEmpty(phone)) {
                        new CommonUtil().showNormalDialog(getString(R.string.please_input_phone_limit_pwd), this);
                    } else if (!CommonUtil.isMobile(phone)) {
                        new CommonUtil().showNormalDialog(getString(R.string.please_input_phone_limit_pwd), this);
                    } else {
                        DialogMaker.showProgressDialog(PeopleAddActivity.this
                                , getString(R.string.text_load), false);
                        request(SealHttpAction.REQUEST_CODE_ADD_CARE_USER);
                    }
                }
                break;

            case R.id.iv_back:
                finish();
                break;
            case R.id.cs_wechat:

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The shared text is ZZApplication.shareUrl followed by an app-store page built
                // from this app's package name.
                intent.putExtra(Intent.EXTRA_TEXT, ZZApplication.shareUrl +  "https://a.app.qq.com/o/simple.jsp?pkgname=" + getPackageName());
                startActivity(Intent.createChooser(intent, "分享到"));
                break;
        }
    }


    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_ADD_CARE_USER:
                return action.addCareUserApply("", phone);
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Dismissed before parsing, so the dialog closes even when the reply cannot be parsed.
        DialogMaker.dismissProgressDialog();
        if (result != null) {
            switch (requestCode) {
                case SealHttpAction.REQUEST_CODE_ADD_CARE_USER:
                    try {
                        // The result must be a JSON string; a bad cast, bad JSON or a missing
                        // "code" or "message" is caught and printed, and the user sees nothing.
                        String json = (String) result;

                        JSONObject jsonObject = new JSONObject(json);
                        String code = jsonObject.getString("code");
                        // "code" is compared as a string: "200" opens the invite dialog, and any
                        // other value shows the server's "message" in a toast.
                        if (code.equals("200")) {

                            showNormalDialog("您已成功请求添加对方为关心的人，请等待对方同意！快去邀请ta加入我们吧！");
                        } else {
                            Toast.makeText(PeopleAddActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Only closes the progress dialog; the user gets no message about the failure.
        DialogMaker.dismissProgressDialog();

    }

    /**
     * The parameter is shown as the dialog's message, while the dialog's title is fixed.
     */
    private void showNormalDialog(String title) {
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(PeopleAddActivity.this);
        normalDialog.setTitle("提示");
        normalDialog.setMessage(title);
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Default invite link is careShareUrl followed by an app-store page for
                        // this package; when isShowAd is false and qudao names one particular
                        // channel, that channel's own app page is used instead.
                        String shareUrl = ZZApplication.careShareUrl + "https://a.app.qq.com/o/simple.jsp?pkgname=" + getPackageName();
                        if (!ZZApplication.isShowAd) {
                            if ("vivo".equals(ZZApplication.qudao)) {
                                shareUrl = ZZApplication.careShareUrl + "https://h5coml.vivo.com.cn/h5coml/appdetail_h5/browser_v2/index.html?appId=VIVO_APP_ID&resource=301&source=1";
                            }
                        }
                        // The SMS is addressed to the same number that was just requested, with
                        // the link prefilled as its body; both buttons then finish the activity.
                        Uri smsToUri = Uri.parse("smsto:" + phone);
                        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                        intent.putExtra("sms_body", shareUrl);
                        Log.e("xxx", "--->");
                        startActivity(intent);
                        finish();
                    }
                });
        normalDialog.setNegativeButton("关闭",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        // 显示
        normalDialog.show();

    }
}
