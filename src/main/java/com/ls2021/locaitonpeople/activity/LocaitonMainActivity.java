/*
 * Runs the app's main screen: three tabs whose fragments are swapped in a shared container, plus
 * location permission, user refresh and an in-app update flow. On every resume it starts
 * LocationService, asks the server for the latest version and, when a token and phone are stored,
 * refreshes the user profile. Request codes pass through request() to doInBackground, and their
 * JSON text comes back to onSuccess, which stores profile fields in preferences or fills the
 * update fields. The update then goes through UpdateHandler: message 1 shows the offer dialog, a
 * background thread downloads the APK while posting progress (5), and message 4 closes the
 * progress dialog and launches the installer.
 */
package com.ls2021.locaitonpeople.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ls2021.locaitonpeople.R;
import com.ls2021.locaitonpeople.ZZApplication;
import com.ls2021.locaitonpeople.fragment.CareFragment;
import com.ls2021.locaitonpeople.fragment.MapFragment;
import com.ls2021.locaitonpeople.fragment.MeDouDianFragment;
import com.ls2021.locaitonpeople.service.LocationService;
import com.ls2021.locaitonpeople.util.MD5;
import com.ls2021.locaitonpeople.util.ScreenUtil;
import com.ls2021.locaitonpeople.util.SharedPreferencesSettings;
import com.ls2021.locaitonpeople.util.network.SealHttpAction;
import com.ls2021.locaitonpeople.util.network.http.HttpException;
import com.ls2021.locaitonpeople.widgets.DialogMaker;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionHelper;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class LocaitonMainActivity extends BaseFramentActivity implements View.OnClickListener{
    /**
     * Tab indexes double as keys into the fragments map and as values of currentTab.
     */
    public static final int PAGE_TAB1 = 0;
    public static final int PAGE_TAB2 = 1;
    public static final int PAGE_TAB3 = 2;
    /**
     * Holds one fragment instance per tab for the life of the activity; changeTab adds each to the
     * container only the first time it is shown.
     */
    private HashMap<Integer, Fragment> fragments = new HashMap<Integer, Fragment>();
    private int fragmentContentId = R.id.fl_container;
    /**
     * Index of the visible tab, starting on the first tab; doTabImageViewShow reads it to colour
     * the tab bar.
     */
    private int currentTab = 0;
    private String category = "";
    /**
     * Time of the last back press that showed the exit toast; zero until the first press.
     */
    private long mExitTime;
    private View tab_1, tab_2, tab_3;
    private ImageView iv_icon1, iv_icon2, iv_icon3;
    private TextView tv_name1, tv_name2, tv_name3;

    /**
     * True when the server marks the update as forced, which hides the dialog's cancel button.
     */
    private boolean updateModel = false;
    private Dialog mProgress, mDialog;
    /**
     * Progress value and its ceiling for the download bar; showProgress resets them to 0 and 100.
     */
    private int percent, MAX;
    private ProgressBar pro;
    /**
     * Sub-folder under the app's files directory where downloaded APKs are written.
     */
    private static final String downloadPath = "/apks";
    /**
     * Set while a download runs and cleared when it fails or the installer starts.
     */
    public static boolean isLoading = false;
    private String notice,filePath,apkUrl,versionStr;
    /**
     * Version name and code of the offered update, copied from the server reply in onSuccess.
     */
    private String version,versionCode;
    /**
     * Created on the main thread in onCreate, so messages it queues are handled on that thread.
     */
    private UpdateHandler mHandler;
    private SharedPreferencesSettings sps;
    /**
     * Sets up the three tabs, shows the first one and asks for location permission depending on
     * the build channel.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of the saved state stops the fragment manager from restoring old
        // fragments, so the fresh instances in the map are the only ones placed in the container.
        super.onCreate(null);
        setContentView(R.layout.activity_location_main);
        ZZApplication.getInstance().addActivity(this);
        mHandler = new UpdateHandler();
        sps = new SharedPreferencesSettings(this);

        // The map is filled before any transaction, since both the first add and changeTab look
        // fragments up by tab index.
        fragments.put(PAGE_TAB1, CareFragment.newInstance());
        fragments.put(PAGE_TAB2, new MapFragment());
        fragments.put(PAGE_TAB3, new MeDouDianFragment());

        tab_1 = findViewById(R.id.tab_1);
        tab_1.setOnClickListener(this);
        iv_icon1 = tab_1.findViewById(R.id.iv_icon);
        tv_name1 = tab_1.findViewById(R.id.tv_name);
        tv_name1.setText(R.string.care);

        tab_2 = findViewById(R.id.tab_2);
        tab_2.setOnClickListener(this);
        iv_icon2 = tab_2.findViewById(R.id.iv_icon);
        tv_name2 = tab_2.findViewById(R.id.tv_name);

        tab_3 = findViewById(R.id.tab_3);
        tab_3.setOnClickListener(this);
        iv_icon3 = tab_3.findViewById(R.id.iv_icon);
        tv_name3 = tab_3.findViewById(R.id.tv_name);
        tv_name3.setText(R.string.mine);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Only the first tab's fragment is added here; changeTab returns at once because
        // currentTab already equals its argument, so this commit alone shows the first page.
        transaction.add(fragmentContentId, fragments.get(currentTab));
        changeTab(currentTab);
        transaction.commit(); // 提交事务
        doTabImageViewShow();
        // On the xiaomi channel the request is made only while isFirstAuth is true, and the flag
        // is cleared only on API 23 and above, so older devices keep asking on each creation;
        // other channels ask every time.
        if (ZZApplication.qudao.contains("xiaomi")) {
            boolean isFirstAuth = sps.getPreferenceValue("isFirstAuth", true);
            if (isFirstAuth) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    doRequestPermission();
                    sps.setPreferenceValue("isFirstAuth", false);
                }else {
                    doRequestPermission();
                }
            }
        }else{
            doRequestPermission();
        }
    }
    /**
     * Sends the update request; the reply is compared with the installed version code in
     * onSuccess.
     */
    public void doUpdateVersion() {
        request(SealHttpAction.REQUEST_CODE_UPDATE);
    }

    /**
     * Asks for coarse and fine location at runtime on API 23 and above, with request code 1001 and
     * an explanation dialog; older versions get them at install and skip straight to
     * doPassPermission.
     */
    public void doRequestPermission() {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            EasyPermission.build()
                    .setContext(LocaitonMainActivity.this)
                    .mRequestCode(1001)
                    .mPerms(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .setAutoOpenAppDetails(true)
                    .mAlertInfo(new PermissionAlertInfo("位置权限使用说明",
                            "1.使用定位权限，用于在列表当中展示您自己位置信息，便于您通过查看自己位置，了解产品功能；\n" +
                                    "2.定位功能也将使用到定位权限；\n" +
                                    "3.拒绝或关闭权限,功能将无法正常使用"))
                    .mResult(new EasyPermissionResult() {
                        // Runs once both location permissions are granted.
                        @Override
                        public void onPermissionsAccess(int requestCode) {
                            super.onPermissionsAccess(requestCode);
                            doPassPermission();
                        }
                        // A refusal is only passed to the library's default handling; the activity
                        // does nothing more.
                        @Override
                        public void onPermissionsDismiss(int requestCode, @NonNull List<String> permissions) {
                            super.onPermissionsDismiss(requestCode, permissions);

                        }
                    })
                    .requestPermission();
        }else{
            doPassPermission();
        }
    }
    public void doPassPermission() {

    }
    /**
     * Forwards the system's permission result so the EasyPermission helper can fire the callbacks
     * registered in doRequestPermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    /**
     * Forwards activity results to the EasyPermission helper as well, alongside the permission
     * results.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EasyPermissionHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Colours the first and third tab entries for the current tab; the second tab's icon and label
     * are not changed here, and on tab index 1 both of the others turn grey.
     */
    public void doTabImageViewShow() {
        if (0 == currentTab) {
            iv_icon1.setImageResource(R.mipmap.icon_tab_heart);
            tv_name1.setTextColor(getResources().getColor(R.color.color_tab_selected));
            iv_icon3.setImageResource(R.mipmap.icon_tab_mine_grey);
            tv_name3.setTextColor(getResources().getColor(R.color.color_CACACA));
        } else if (1 == currentTab) {
            iv_icon1.setImageResource(R.mipmap.icon_tab_heart_grey);
            tv_name1.setTextColor(getResources().getColor(R.color.color_CACACA));
            iv_icon3.setImageResource(R.mipmap.icon_tab_mine_grey);
            tv_name3.setTextColor(getResources().getColor(R.color.color_CACACA));
        } else if (2 == currentTab) {
            iv_icon1.setImageResource(R.mipmap.icon_tab_heart_grey);
            tv_name1.setTextColor(getResources().getColor(R.color.color_CACACA));
            iv_icon3.setImageResource(R.mipmap.icon_tab_mine);
            tv_name3.setTextColor(getResources().getColor(R.color.color_tab_selected));
        }
    }

    /**
     * Each tab switches the page and then recolours the tab bar, since changeTab only handles
     * fragments.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_1:
                changeTab(PAGE_TAB1);
                doTabImageViewShow();
                break;
            case R.id.tab_2:
                changeTab(PAGE_TAB2);
                doTabImageViewShow();
                break;
            case R.id.tab_3:
                changeTab(PAGE_TAB3);
                doTabImageViewShow();
                break;
            default:
                break;
        }
    }
    /**
     * 切换选项卡
     */
    private void changeTab(int pageIndex) {
        // Selecting the visible tab again does nothing, so no duplicate transaction is built.
        if (currentTab == pageIndex)
            return;

        Fragment toFragment = fragments.get(pageIndex);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A fragment is added on first use and afterwards only hidden and shown, so its view and
        // state survive tab switches.
        if (!toFragment.isAdded())
            transaction.add(fragmentContentId, toFragment);

        // The hide must use the old currentTab, which is why the index is updated only after these
        // two calls.
        transaction.hide(fragments.get(currentTab));
        transaction.show(fragments.get(pageIndex));

        currentTab = pageIndex;

        // While the activity finishes no commit is made; commitAllowingStateLoss lets a switch go
        // through even after the state has been saved.
        if (!isFinishing()) {
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Returns the installed versionCode as a decimal string, or "1.0" if the package lookup fails.
     */
    public String getVersionCode(Context mContext) {
        PackageManager manager = mContext.getPackageManager();
        // In the update check that fallback makes Integer.parseInt throw, and the catch there
        // skips the update offer.
        String versionCode = "1.0";
        try {
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            versionCode = info.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
    /**
     * 返回应用的版本名称（显示用）
     */
    private String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是当前应用的包名，0表示不附加额外标志
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
        String version = packInfo.versionName;
        return version;
    }

    /**
     * REQUEST_CODE_USER_INFO maps to getUserData in doInBackground.
     */
    public void doTokenLogin(){
        request(SealHttpAction.REQUEST_CODE_USER_INFO);
    }
    /**
     * Runs the network call that matches each request code; any other code returns null, which
     * onSuccess ignores.
     */
    @Override
    public Object doInBackground(int what, String id) throws HttpException {
        switch (what) {
            case SealHttpAction.REQUEST_CODE_RECHARGES:
                return action.getPaySpecs();
            case SealHttpAction.REQUEST_CODE_USER_INFO:
                return action.getUserData();
            case SealHttpAction.REQUEST_CODE_UPDATE:
                return action.updateAppVersion();
        }
        return null;
    }

    /**
     * The result is cast to String, so every action call here must return JSON text; recharge
     * results fall through both branches and are ignored.
     */
    @Override
    public void onSuccess(int what, Object result) {
        DialogMaker.dismissProgressDialog();
        if (result != null) {
            String resultString = (String) result;
            if (what == SealHttpAction.REQUEST_CODE_USER_INFO) {
                JSONObject jObject = null;
                try {
                    jObject = new JSONObject(resultString);
                    String code = jObject.optString("code");
                    // Only code "200" is handled; any other code leaves stored values as they are.
                    if ("200".equals(code)) {
                        JSONObject jsonObject = jObject.getJSONObject("data");
                        String tokenid = jsonObject.getString("token");
                        // token and userInfo are read with the throwing getters, so if either is
                        // missing the catch below skips the whole update, while the optString
                        // fields simply become empty strings.
                        JSONObject userInfo=jsonObject.getJSONObject("userInfo");
                        String userCode=userInfo.optString("userCode");
                        String userPhone=userInfo.optString("userPhone");
                        String userName=userInfo.optString("userName");
                        String userUrl=userInfo.optString("userUrl");
                        String vipState=userInfo.optString("vipState");
                        String vipTime=userInfo.optString("vipTime");
                        String vipDay=userInfo.optString("vipDay");
                        String gender=userInfo.optString("gender");
                        String birthDay=userInfo.optString("birthDay");
                        // The literal text "null" from the server becomes an empty name before it
                        // is stored.
                        if (userName.equals("null")||userName == null || TextUtils.isEmpty(userName)) {
                            userName = "";
                        }
                        // onResume reads tokenid and userPhone back to decide whether to refresh
                        // the profile on the next resume.
                        sps.setPreferenceValue("tokenid", tokenid);
                        sps.setPreferenceValue("userCode", userCode);
                        sps.setPreferenceValue("userPhone", userPhone);
                        sps.setPreferenceValue("userName", userName);
                        sps.setPreferenceValue("userUrl", userUrl);
                        sps.setPreferenceValue("vipState", vipState);
                        sps.setPreferenceValue("vipTime", vipTime);
                        sps.setPreferenceValue("vipDay", vipDay);
                        sps.setPreferenceValue("gender", gender);
                        sps.setPreferenceValue("birthDay", birthDay);
                        // The location service is started again once the profile is saved; API 26
                        // and above require startForegroundService.
                        Intent intent = new Intent(LocaitonMainActivity.this, LocationService.class);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(intent);
                        } else {
                            startService(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (what == SealHttpAction.REQUEST_CODE_UPDATE) {
                try {
                    // Only a version code above the installed one offers the update.
                    JSONObject data = new JSONObject(resultString).getJSONObject("data");
                    // For example, a server versionCode of "12" against an installed 11 offers the
                    // update, while "11" does nothing.
                    if (Integer.parseInt(data.getString("versionCode")) > Integer.parseInt(getVersionCode(this))) {
                        version = data.getString("versionName");
                        versionStr = version;
                        versionCode = data.getString("versionCode");
                        notice = data.getString("notice");
                        apkUrl = data.getString("apkUrl");
                        // Only the string "1" marks a forced update; a missing field yields "" and
                        // an optional one.
                        updateModel = "1".equals(data.optString("forceUpdate"));
                        // The handler posts showDialog to the UI thread, so the dialog is built
                        // there.
                        mHandler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    @Override
    public void onFailure(int what, int stateCode, Object result) {
        DialogMaker.dismissProgressDialog();
    }

    /**
     * Back needs two presses within two seconds to close every activity; the first only shows a
     * toast.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            // For example, a press at 10000 ms shows the toast, one at 11500 ms (1500 later)
            // exits, and one at 12500 ms (2500 later) shows the toast again.
            if ((currentTime - mExitTime) > 2000) {
                Toast.makeText(LocaitonMainActivity.this, getString(R.string.quit_again),
                        Toast.LENGTH_SHORT).show();
                mExitTime = currentTime;
            } else {
                ZZApplication.getInstance().finishAll();
            }
            // Returning true consumes back, so it never finishes just this activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Handles the update messages: 1 shows the offer, 2 records the APK path, 4 ends the download
     * and installs, 5 moves the progress bar.
     */
    private class UpdateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Message 1 comes through sendEmptyMessage, so it already arrives on the handler's
                // thread; runOnUiThread then runs showDialog there.
                runOnUiThread(new Runnable() {
                    public void run() {
                        showDialog();
                    }
                });
            }
            // Messages 2 and 4 come through dispatchMessage, which calls handleMessage straight
            // away on the download thread rather than queuing them.
            if (msg.what == 2) {
                filePath = (String) msg.obj;
            } else if (4 == msg.what) {
                if (null != mProgress) {
                    mProgress.dismiss();
                }
                filePath = (String) msg.obj;
                startInstall();
            } else if (5 == msg.what) {
                pro.setMax(msg.arg2);
                pro.setProgress(msg.arg1);
            }
        }
    }

    /**
     * Builds the update dialog only the first time and reuses it afterwards, so its title, notice
     * and forced mode stay as they were when first built.
     */
    private void showDialog() {
        if (null == mDialog) {

            mDialog = new Dialog(LocaitonMainActivity.this,R.style.dialog_default_style);
            View view = LayoutInflater.from(this).inflate(R.layout.customview_popconfirmview_uikit, null);
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
            mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(view);
            mDialog.getWindow().setWindowAnimations(R.style.AppBaseTheme);
            mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Back and outside taps cannot close it; it closes only through its buttons.
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            LinearLayout llLayout = mDialog.findViewById(R.id.ll_layout);
            ViewGroup.LayoutParams layoutParams = llLayout.getLayoutParams();
            ScreenUtil.init(this);
            layoutParams.width = ScreenUtil.getDialogWidth();
            llLayout.setLayoutParams(layoutParams);
            TextView title = mDialog.findViewById(R.id.title);
            // The title joins the update string with the server's version name.
            title.setText(getString(R.string.update_title) + version);
            TextView content = mDialog.findViewById(R.id.content);
            content.setText(notice);
            // A forced update shows only the confirm button; otherwise a cancel button also just
            // dismisses the dialog.
            if (updateModel) {
                TextView yes = mDialog.findViewById(R.id.yes);
                yes.setText(getString(R.string.update_ok));
                mDialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startUpdate();
                        mDialog.dismiss();
                    }
                });

                mDialog.findViewById(R.id.cancel).setVisibility(View.GONE);
            } else {
                TextView yes = mDialog.findViewById(R.id.yes);
                yes.setText(getString(R.string.update_ok));

                TextView cancel = mDialog.findViewById(R.id.cancel);
                cancel.setText(getString(R.string.update_cancel));
                mDialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startUpdate();
                        mDialog.dismiss();
                    }
                });

                mDialog.findViewById(R.id.cancel).setVisibility(View.VISIBLE);
                mDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
            }

        }

        // Shown on every call, including each later update reply that offers a newer version.
        mDialog.show();
    }
    /**
     * The progress dialog is shown first so the progress bar exists before the download thread
     * posts its first message 5.
     */
    private void startUpdate() {
        showProgress();
        downloadApk(LocaitonMainActivity.this, getString(R.string.app_name), versionStr, apkUrl);

    }
    /**
     * downloadFile only starts a thread, so this catch covers failures before the thread runs;
     * errors during the transfer are handled inside the thread.
     */
    private void downloadApk(Context mContext, String title, String version, String apkUrl) {
        try {
            downloadFile(title, version, apkUrl);
        } catch (Exception e) {
            isLoading = false;
        }
    }
    /**
     * Creates a new progress dialog on each call, starting at 0 of 100.
     */
    private void showProgress() {
        percent = 0;
        MAX = 100;
        View view = LayoutInflater.from(LocaitonMainActivity.this).inflate(R.layout.dialog_update_version, null);
        mProgress = new Dialog(LocaitonMainActivity.this,R.style.dialog_default_style);
        mProgress.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        mProgress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgress.setContentView(view);
        mProgress.getWindow().setWindowAnimations(R.style.AppBaseTheme);
        mProgress.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        LinearLayout llLayout = mProgress.findViewById(R.id.ll_layout);
        ViewGroup.LayoutParams layoutParams = llLayout.getLayoutParams();
        ScreenUtil.init(this);
        layoutParams.width = ScreenUtil.getDialogWidth();
        llLayout.setLayoutParams(layoutParams);
        // The progress dialog cannot be dismissed by the user; it closes when the download ends
        // or fails.
        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false);
        pro = mProgress.findViewById(R.id.progressBar_download);
        pro.setMax(MAX);
        pro.setProgress(percent);
        mProgress.show();
    }

    /**
     * Downloads the APK on a new thread, streaming it to a file named from the app name and
     * version and reporting progress to mHandler.
     */
    private void downloadFile(final String title, final String version, final String apkUrl) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    isLoading = true;

                    // Hashing app name plus version gives a fixed file name per version, so a
                    // second download of the same version overwrites the same file.
                    String name = title + version;
                    name = MD5.get(name) + ".apk";
                    File dir = null;
                    String pathroot = null;
                    // The app's external files folder is used when external storage is mounted;
                    // otherwise the folder goes under internal storage.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        pathroot = getExternalFilesDir(downloadPath).getAbsolutePath();
                    } else {
                        pathroot = getFilesDir() + File.separator + downloadPath;
                    }
                    dir = new File(pathroot);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    File myTempFile = new File(pathroot, name);

                    // createNewFile does nothing if the file already exists; the FileOutputStream
                    // below truncates it in either case.
                    myTempFile.createNewFile();
                    Message msg = mHandler.obtainMessage();
                    msg.obj = pathroot + File.separator + name;
                    msg.what = 2;
                    // The full path is recorded in filePath before any bytes arrive.
                    mHandler.dispatchMessage(msg);
                    URL url = new URL(apkUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    // The length is kept in bytes, the unit of the file size measured in the loop.
                    int contentLength = conn.getContentLength();
                    BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
                    FileOutputStream out = new FileOutputStream(myTempFile);
                    BufferedOutputStream bos = new BufferedOutputStream(out);
                    int len = 0;
                    // Data is copied in 2048-byte chunks until read returns -1 at the end of the
                    // stream.
                    byte[] b = new byte[1024 * 2];
                    while ((len = bis.read(b)) != -1) {
                        bos.write(b, 0, len);
                        // Flushing after each chunk makes myTempFile.length() count every byte
                        // written so far, which the percentage relies on.
                        bos.flush();
                        // The percentage is computed in bytes, so it reaches MAX only once the
                        // whole body is written: 512 KB written of 2048 KB gives 25.
                        percent = (int) (myTempFile.length() * 100 / contentLength);
                        // Progress goes through sendMessage, so the bar is updated on the main
                        // thread.
                        mHandler.sendMessage(mHandler.obtainMessage(5, percent, MAX, pathroot + "/" + name));
                        // Once the file length reaches the content length, message 4 runs the
                        // install from this thread.
                        if (percent >= MAX) {
                            msg = mHandler.obtainMessage();
                            msg.obj = pathroot + "/" + name;
                            msg.what = 4;
                            mHandler.dispatchMessage(msg);
                        }
                    }
                    bis.close();
                    bos.flush();
                    bos.close();
                    conn.disconnect();
                    // Without a length (-1) the percentage never reaches MAX; the whole body has
                    // been written once the stream ends, so the installer starts here.
                    if (contentLength < 0) {
                        mHandler.dispatchMessage(mHandler.obtainMessage(4, pathroot + "/" + name));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isLoading = false;
                    // A failed download closes the progress dialog, which the user cannot close.
                    if (null != mProgress) {
                        mProgress.dismiss();
                    }
                }
            }
        }).start();
    }
    /**
     * Opens the system installer for the downloaded APK at filePath.
     */
    private void startInstall() {
        isLoading = false;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = null;
        // From API 24 a file URI cannot be handed to another app, so the APK is shared through the
        // FileProvider authority with read access granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(LocaitonMainActivity.this, "com.ls2021.locaitonpeople.provider", new File(filePath));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Older versions use a plain file URI and launch the installer in a new task.
            uri = Uri.fromFile(new File(filePath));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The APK MIME type makes the system route the view intent to the package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }
    /**
     * Each time the screen comes back it restarts the location service, checks for updates and,
     * when logged in, refreshes the profile.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = new Intent(LocaitonMainActivity.this, LocationService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
        doUpdateVersion();
        String tokenId=sps.getPreferenceValue("tokenid","");
        String userPhone=sps.getPreferenceValue("userPhone","");
        // The profile refresh needs both a stored token and phone, which onSuccess saves after a
        // good login reply.
        if(!TextUtils.isEmpty(tokenId)&&!TextUtils.isEmpty(userPhone)){
            doTokenLogin();
        }
    }
}
