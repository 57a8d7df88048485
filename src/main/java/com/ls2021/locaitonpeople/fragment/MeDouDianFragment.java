/*
 * Shows the signed-in user's profile tab and sends each menu tap to another screen, a dialog, a
 * web page or the share sheet. Login state is kept only in SharedPreferencesSettings under keys
 * such as tokenid and userPhone. doCheckLoginOrNot reads those keys and, when both are set, calls
 * request(REQUEST_CODE_USER_INFO). doInBackground picks the server call by that code, and
 * onSuccess parses the JSON string it returns, then either rewrites the keys and fills the views
 * or clears the keys and falls back to the logged-out look. The logout dialog clears the same keys
 * locally and then runs the same check again.
 */
package com.ls2021.locaitonpeople.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ls2021.locaitonpeople.R;
import com.ls2021.locaitonpeople.ZZApplication;
import com.ls2021.locaitonpeople.activity.LoginMainActivity;
import com.ls2021.locaitonpeople.activity.MessageActivity;
import com.ls2021.locaitonpeople.activity.PasswordChangeActivity;
import com.ls2021.locaitonpeople.activity.ProgressWebActivity;
import com.ls2021.locaitonpeople.activity.ReviseInfoActivity;
import com.ls2021.locaitonpeople.activity.SettingActivity;
import com.ls2021.locaitonpeople.activity.VipPayActivity;
import com.ls2021.locaitonpeople.util.SharedPreferencesSettings;
import com.ls2021.locaitonpeople.util.StatusBarCompat;
import com.ls2021.locaitonpeople.util.entity.UserEntity;
import com.ls2021.locaitonpeople.util.network.SealHttpAction;
import com.ls2021.locaitonpeople.util.network.http.HttpException;
import com.ls2021.locaitonpeople.widgets.CircleImageView;
import com.ls2021.locaitonpeople.widgets.DialogMaker;

import org.json.JSONObject;

/**
 * Profile tab. Every time it becomes visible it reads the saved login keys and either shows the
 * logged-out state or asks for the profile with REQUEST_CODE_USER_INFO, whose reply rewrites all
 * saved user keys, so this screen keeps the login state in sync.
 */
public class MeDouDianFragment extends BaseAsyncLazyFragment implements View.OnClickListener{
    private BroadcastReceiver mBroadcastReceiver;

    private View ll_share;//分享
    private View ll_reminder;//我的提醒 消息
    private View ll_setting;//设置
    private View ll_customer_service;//客服中心
    private View ll_doc;//使用教程
    private View ll_location_setting;//定位优化设置
    private View rl_logout; // 退出登录
    private CircleImageView circleImageView_my_img;
    private TextView textView_my_name;
    private TextView textView_phone;
    private TextView tv_version; //版本显示

    /**
     * Holds the login keys that every login check and click handler reads. It is created in
     * initView, so those methods depend on initView having run first.
     */
    private SharedPreferencesSettings sps;
    /**
     * Sent as the "obj" extra to ReviseInfoActivity from the ll_edit case of onClick.
     */
    private UserEntity userEntity = new UserEntity(); //用户资料

    private TextView tv_vip_hint;

    /**
     * updateVipShow keeps exactly one of cs_vip and cs_opened_vip visible at a time.
     */
    private View cs_vip; //没有开通vip
    private View cs_opened_vip; // 已经开通vip
    /**
     * Its visibility is decided once in initView from ZZApplication.isShowAd.
     */
    private View fl_vip; //vip付费

    @Override
    protected int getLayoutId() {
        return R.layout.user_fragment_duodian_mine;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // Created before any view lookup, because the clicks and login checks wired up below all
        // read from it.
        sps = new SharedPreferencesSettings(getActivity());
        //tv_vip_hint
        tv_vip_hint = findView(R.id.tv_vip_hint);
        tv_vip_hint.setOnClickListener(this);
        //分享
        ll_share = findView(R.id.ll_share);
        ll_share.setOnClickListener(this);
        cs_vip = findView(R.id.cs_vip);
        cs_opened_vip = findView(R.id.cs_opened_vip);
        fl_vip = findView(R.id.fl_vip);

        // isShowAd is read only here, so a later change to it does not affect fl_vip until
        // initView runs again.
        if(ZZApplication.isShowAd) {
            fl_vip.setVisibility(View.VISIBLE);
        }else{
            fl_vip.setVisibility(View.GONE);
        }
        //我的提醒 消息
        ll_reminder = findView(R.id.ll_reminder);
        ll_reminder.setOnClickListener(this);
        //设置
        ll_setting = findView(R.id.ll_setting);
        ll_setting.setOnClickListener(this);
        //客服中心
        ll_customer_service = findView(R.id.ll_customer_service);
        ll_customer_service.setOnClickListener(this);
        //使用教程
        ll_doc = findView(R.id.ll_doc);
        ll_doc.setOnClickListener(this);
        //定位优化设置
        ll_location_setting = findView(R.id.ll_location_setting);
        ll_location_setting.setOnClickListener(this);
        // 退出登录
        rl_logout = findView(R.id.rl_logout);
        rl_logout.setOnClickListener(this);

        textView_my_name = findView(R.id.textView_my_name);
        //版本
        tv_version = findView(R.id.tv_version);
        //设置版本号
        tv_version.setText("- V"+getAppVersionName(getActivity())+" -");

        textView_phone = findView(R.id.textView_phone);

        // The avatar and the name share one onClick case, so tapping either opens login or the
        // profile editor depending on the saved keys.
        circleImageView_my_img = findView(R.id.circleImageView_my_img);
        circleImageView_my_img.setOnClickListener(this);
        textView_my_name.setOnClickListener(this);
    }


    /**
     * 更新是不是vip显示
     * @param isVip
     */
    public void updateVipShow(boolean isVip){
        // Called with false from the logged-out branch of doCheckLoginOrNot, and with true or
        // false from onSuccess depending on whether vipState is "1".
        if(isVip){//vip显示
            cs_vip.setVisibility(View.GONE);
            cs_opened_vip.setVisibility(View.VISIBLE);
        }else{
            cs_vip.setVisibility(View.VISIBLE);
            cs_opened_vip.setVisibility(View.GONE);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * The login check runs here, in onHiddenChanged and in onResume. Show/hide switching and
     * coming back from another activity both refresh the screen. A single visit can therefore
     * start that request more than once.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setStatusBar();
        //检测登录
        doCheckLoginOrNot();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            //只有当fragment被显示的时候才需要去设置状态栏
            //不可见到可见 fragment 变回来了 设置状态栏
            setStatusBar();
            //检测登录
            doCheckLoginOrNot();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        doCheckLoginOrNot();
    }

    private void setStatusBar(){
        //透明状态
        StatusBarCompat.translucentStatusBar(getActivity(), true);
    }

    /**
     * 检测登录
     */
    private void doCheckLoginOrNot(){
        //获取登录信息
        String tokenId = sps.getPreferenceValue("tokenid", "");
        String userPhone = sps.getPreferenceValue("userPhone", "");
        // Both keys must be non-empty to count as logged in. For example, a saved token with an
        // empty userPhone is treated as logged out, and no request is sent.
        if(TextUtils.isEmpty(tokenId)||TextUtils.isEmpty(userPhone)){
            //未登录
            textView_my_name.setText(R.string.un_login);
            // The phone text is both hidden and emptied, so a stale number cannot reappear when
            // the logged-in branch makes the view visible again before the reply arrives.
            textView_phone.setVisibility(View.GONE);
            textView_phone.setText("");
            circleImageView_my_img.setImageResource(R.drawable.mine_image_defaul_n);
            // The logout row stays hidden until a successful profile reply makes it visible in
            // onSuccess.
            rl_logout.setVisibility(View.GONE);
            updateVipShow(false);
        }else{
            //已登录
            textView_phone.setVisibility(View.VISIBLE);
            //请求个人数据
            request(SealHttpAction.REQUEST_CODE_USER_INFO);
        }
    }


    @Override
    public void onClick(View v) {
        //获取登录信息
        String tokenId = sps.getPreferenceValue("tokenid", "");
        String userPhone = sps.getPreferenceValue("userPhone", "");
        switch (v.getId()){
            // The VIP hint opens the payment screen only when logged in. Otherwise it opens login,
            // using the same two-key test as doCheckLoginOrNot.
            case R.id.tv_vip_hint:
                if(TextUtils.isEmpty(tokenId)||TextUtils.isEmpty(userPhone)){
                    //未登录
                    Intent loginIntent = new Intent(getActivity(),LoginMainActivity.class);
                    startActivity(loginIntent);
                }else{
                    //开通vip
                    Intent intent = new Intent(getActivity(),VipPayActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_customer_service: //客服中心
                showKefuDialog();
                break;
            case R.id.ll_doc://使用教程
                // The tutorial URL depends on the channel string. Any channel containing "xiaomi",
                // or equal to one of the other listed values, always gets shiyongjiaochengVipUrl.
                // Every other channel goes by the saved flags below.
                if("oppo".equals(ZZApplication.qudao)
                        || "xiaomi".equals(ZZApplication.qudao)
                        || "xiaomi1".equals(ZZApplication.qudao)
                        || ZZApplication.qudao.contains("xiaomi")){
                    ProgressWebActivity.start(getActivity(),"使用教程", ZZApplication.shiyongjiaochengVipUrl);
                }else {
                    // switchJiami defaults to "0", which selects shiyongjiaochengUrl. Any other
                    // stored value selects shiyongjiaochengVipUrl.
                    String switchJiami = sps.getPreferenceValue("switchJiami", "0");
                    if("0".equals(switchJiami)) {
                        ProgressWebActivity.start(getActivity(), "使用教程", ZZApplication.shiyongjiaochengUrl);
                    }else{
                        ProgressWebActivity.start(getActivity(), "使用教程", ZZApplication.shiyongjiaochengVipUrl);
                    }

                    // An empty vipState, which logout leaves behind, is treated as "0".
                    String vipState = sps.getPreferenceValue("vipState","0");
                    if(TextUtils.isEmpty(vipState)){
                        vipState = "0";
                    }
                    // Any vipState other than "0" starts the VIP tutorial page in addition to the
                    // page already started above. For example, switchJiami "0" with vipState "1"
                    // starts both pages.
                    if(!"0".equals(vipState)){
                        ProgressWebActivity.start(getActivity(),"使用教程", ZZApplication.shiyongjiaochengVipUrl);
                    }
                }
                break;
            case R.id.ll_location_setting: //定位优化设置
                ProgressWebActivity.start(getActivity(), "定位优化设置",ZZApplication.dingweishezhiUrl);
                break;
            case R.id.ll_setting://设置
                Intent settingIntent = new Intent(getActivity(),SettingActivity.class);
                startActivity(settingIntent);
                break;
            case R.id.ll_reminder://我的提醒 消息
                if(TextUtils.isEmpty(tokenId)||TextUtils.isEmpty(userPhone)){
                    //未登录
                    Intent loginIntent = new Intent(getActivity(),LoginMainActivity.class);
                    startActivity(loginIntent);
                }else{
                    Intent messageIntent = new Intent(getActivity(),MessageActivity.class);
                    startActivity(messageIntent);
                }
                break;
            case R.id.ll_share://分享
                //设置分享
                String qudao = ZZApplication.qudao;
                // The share text is shareUrl followed by an app-store page for this package, for
                // example shareUrl + "...pkgname=" + the package name.
                String message = ZZApplication.shareUrl + "https://a.app.qq.com/o/simple.jsp?pkgname=" + getActivity().getPackageName();
                // The alternative store link is used only when ads are hidden and the channel
                // string equals that exact value.
                if(!ZZApplication.isShowAd && "vivo".equals(qudao)){
                    message = ZZApplication.shareUrl + "https://h5coml.vivo.com.cn/h5coml/appdetail_h5/browser_v2/index.html?appId=3315955&resource=301&source=1";
                }

                Intent textIntent = new Intent(Intent.ACTION_SEND);
                textIntent.setType("text/plain");
                textIntent.putExtra(Intent.EXTRA_TEXT, message);
                // Wrapping the intent in a chooser makes the system show its app picker with the
                // given title every time.
                startActivity(Intent.createChooser(textIntent,"分享到"));
                break;
            case R.id.rl_logout://退出登录
                // In this confirmation dialog the positive button only dismisses it, and the
                // negative button performs the logout.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("确定要退出账号吗？");
                builder.setMessage("退出后你的家人好友将无法获取你的位置，也无法再保护你的位置安全");
                builder.setPositiveButton("我再想想", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setNegativeButton("退出登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Logout is local only: the keys are emptied and no server call is made.
                        // Because tokenid is now empty, the following doCheckLoginOrNot takes the
                        // logged-out branch and sends no request.
                        sps.setPreferenceValue("tokenid", "");
                        sps.setPreferenceValue("userCode", "");
                        sps.setPreferenceValue("userPhone", "");
                        sps.setPreferenceValue("userName", "");
                        sps.setPreferenceValue("userUrl", "");
                        sps.setPreferenceValue("vipState", "");
                        sps.setPreferenceValue("vipTime", "");
                        sps.setPreferenceValue("gender", "");
                        sps.setPreferenceValue("birthDay", "");

                        doCheckLoginOrNot();
                    }
                });
                builder.show();
                break;
            case R.id.textView_my_name:
            // No login check runs before the tap; the same two-key test inside this case decides
            // between LoginMainActivity and ReviseInfoActivity.
            case R.id.circleImageView_my_img:
                //未登录
                if(TextUtils.isEmpty(tokenId)||TextUtils.isEmpty(userPhone)){
                    //未登录
                    Intent loginIntent = new Intent(getActivity(),LoginMainActivity.class);
                    startActivity(loginIntent);
                }else{
                    //查看个人资料/修改
                    Intent intent = new Intent(getActivity(),ReviseInfoActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_edit:
                if(TextUtils.isEmpty(tokenId)||TextUtils.isEmpty(userPhone)){
                    //未登录
                    Intent loginIntent = new Intent(getActivity(),LoginMainActivity.class);
                    startActivity(loginIntent);
                }else{
                    //个人资料
                    Intent intent = new Intent(getActivity(),ReviseInfoActivity.class);
                    intent.putExtra("obj", userEntity);
                    startActivity(intent);
                }
                break;
            case R.id.ll_changepassword:
                if(TextUtils.isEmpty(tokenId)||TextUtils.isEmpty(userPhone)){
                    //未登录
                    Intent loginIntent = new Intent(getActivity(),LoginMainActivity.class);
                    startActivity(loginIntent);
                }else{
                    Intent intent = new Intent(getActivity(),PasswordChangeActivity.class);
                    startActivity(intent);
                }
                break;

        }
    }

    private void showKefuDialog() {
        // Builds a dialog with three buttons: close does nothing beyond dismissing, the neutral
        // button copies fixed text, and the negative button opens the help web page.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("客服上班时间：周一至周五 09:00 - 18:00");
        builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setNeutralButton("复制客服QQ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // getActivity() is used at click time. It is non-null while the dialog is attached
                // to the fragment's activity.
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setPrimaryClip(ClipData.newPlainText("Label", "1234567890"));
                Toast.makeText(getActivity(), "复制成功！", Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton("查看常见问题", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //跳到网页
                ProgressWebActivity.start(getActivity(), "常见问题", ZZApplication.zaixiankefuUrl);
            }
        });
        builder.show();
    }

    private void showTipsDialog(String msg) {
        // Builds a one-button dialog that shows msg. Its only button just dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }


    /* 获取版本信息
     * @param ctx
     * @return
     */

    public static String getAppVersionName(Context ctx) {
        // Starts as "", so a failure inside getPackageInfo leaves "" as the result.
        String versionName = "";
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
            versionName = pi.versionName;
            // A null or empty versionName also yields "", which keeps callers such as the
            // tv_version text from showing "null".
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            // Any exception is only logged, and the method falls through to return whatever
            // versionName holds at that point.
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // Chooses the server call by request code. Any code not listed returns null, and onSuccess
        // ignores null results.
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_USER_INFO:
                return action.getUserData();
            case SealHttpAction.REQUEST_CODE_RECHARGES:
                return action.getPaySpecs();
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // The progress dialog is dismissed before parsing, and onFailure also dismisses it, so it
        // closes whether the call succeeds or fails.
        DialogMaker.dismissProgressDialog();
        if (result != null) {
            // The result is used as a JSON string. The cast assumes both action calls above return
            // a String.
            String json = (String) result;
            switch (requestCode) {
                case SealHttpAction.REQUEST_CODE_USER_INFO:
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String code = jsonObject.optString("code");
                        // Only code "200" counts as success. Any other code, including a missing
                        // one that optString turns into "", logs the user out locally.
                        if("200".equals(code)) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            // getString and getJSONObject throw when token or userInfo is missing.
                            // The catch below then leaves the saved keys and views exactly as they
                            // were.
                            String token = data.getString("token");
                            JSONObject userInfoJson = data.getJSONObject("userInfo");
                            String userCode = userInfoJson.optString("userCode"); // 唯一Id
                            String userPhone = userInfoJson.optString("userPhone"); // 手机号
                            String userName = userInfoJson.optString("userName"); // 用户名称
                            String userUrl = userInfoJson.optString("userUrl"); // 头像地址
                            String vipState = userInfoJson.optString("vipState"); // 是否vip 0=非vip 1=vip
                            String vipTime = userInfoJson.optString("vipTime"); // vip 到期时间
                            String vipDay = userInfoJson.optString("vipDay");

                            String gender = userInfoJson.optString("gender"); // 性别
                            String birthDay = userInfoJson.optString("birthDay"); // 生日
                            // optString gives the text "null" for a JSON null, so that text is
                            // treated the same as an empty name.
                            if (userName.equals("null") || userName == null || TextUtils.isEmpty(userName))
                                userName = "";

                            // Every key is overwritten with the server's values, including a
                            // possibly new token, so later checks and clicks read the fresh
                            // profile.
                            sps.setPreferenceValue("tokenid", token);
                            sps.setPreferenceValue("userCode", userCode);
                            sps.setPreferenceValue("userPhone", userPhone);
                            sps.setPreferenceValue("userName", userName);
                            sps.setPreferenceValue("userUrl", userUrl);
                            sps.setPreferenceValue("vipState", vipState);
                            sps.setPreferenceValue("vipTime", vipTime);
                            sps.setPreferenceValue("vipDay", vipDay);
                            sps.setPreferenceValue("gender", gender);
                            sps.setPreferenceValue("birthDay", birthDay);

                            // vipState is trimmed before the comparison, so " 1" also counts as
                            // VIP. Any other value, such as "0" or "", shows the non-VIP view.
                            if("1".equals(vipState.trim())){
                                updateVipShow(true);
                            }else{
                                updateVipShow(false);
                            }
                            if (TextUtils.isEmpty(userName)) {
                                // Without a name, the label becomes the app name followed by
                                // userCode, for example the app name plus "1001".
                                textView_my_name.setText(getString(R.string.app_name) + userCode);
                            } else {
                                textView_my_name.setText(userName);
                            }
                            textView_phone.setText(userPhone);
                            textView_phone.setVisibility(View.VISIBLE);
                            //加载头像，失败时显示默认头像
                            try {
                                // If the avatar URL fails to load, the error drawable shows the
                                // default avatar. DiskCacheStrategy.ALL caches both the downloaded
                                // image and the cropped result.
                                RequestOptions requestOptions = new RequestOptions().centerCrop().error(R.drawable.mine_image_defaul_n).diskCacheStrategy(DiskCacheStrategy.ALL);
                                Glide.with(getActivity()).load(userUrl).apply(requestOptions).into(circleImageView_my_img);
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            rl_logout.setVisibility(View.VISIBLE); // 显示 退出登录
                        }else{
                            // On a non-200 reply the saved keys are emptied, so the following
                            // doCheckLoginOrNot shows the logged-out state without sending another
                            // request. The server's message text is then toasted.
                            sps.setPreferenceValue("tokenid", "");
                            sps.setPreferenceValue("userCode", "");
                            sps.setPreferenceValue("userPhone", "");
                            sps.setPreferenceValue("userName", "");
                            sps.setPreferenceValue("userUrl", "");
                            sps.setPreferenceValue("vipState", "");
                            sps.setPreferenceValue("vipTime", "");
                            sps.setPreferenceValue("vipDay", "");
                            sps.setPreferenceValue("gender", "");
                            sps.setPreferenceValue("birthDay", "");
                            doCheckLoginOrNot();
                            Toast.makeText(getActivity(),jsonObject.optString("message"),Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Any JSON or parse error is only printed, so the screen keeps whatever
                        // state it showed before the reply.
                        e.printStackTrace();
                    }

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // A failed request only closes the progress dialog. The saved keys are not touched, and
        // the views stay as they were, for example with the phone row already made visible.
        DialogMaker.dismissProgressDialog();
    }
}
