/*
 * Runs as a foreground service that tracks the device with the AMap location client and uploads
 * the position. onCreate posts an ongoing notification and registers a connectivity receiver.
 * onStartCommand and each connectivity broadcast call startLocation, which builds a new client
 * that asks for a fix every 10 seconds. The listener rounds each good fix and saves the address to
 * preferences. Once a phone and a token are known and enough time has passed since the saved
 * upload time, it requests REQUEST_CODE_UPLOAD. doInBackground then sends address, currentLat and
 * currentLon, the fields the listener last wrote.
 */
package com.ls2021.locaitonpeople.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ls2021.locaitonpeople.R;
import com.ls2021.locaitonpeople.activity.LocaitonMainActivity;
import com.ls2021.locaitonpeople.util.SharedPreferencesSettings;
import com.ls2021.locaitonpeople.util.TimeUtils;
import com.ls2021.locaitonpeople.util.log.Logger;
import com.ls2021.locaitonpeople.util.network.SealHttpAction;
import com.ls2021.locaitonpeople.util.network.http.HttpException;
import com.ls2021.locaitonpeople.widgets.DialogMaker;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONObject;

public class LocationService extends BaseService {
    private static final int NOTIFY_ID = 1000;
    private static final int HANDLER_WHAT_BEAT = 100;
    private  static int CURRENT_UNREAD_COUNT;
    private static  int HEART_TIME=2000;
    private NotificationApiCompat mNotificationApiCompat;
    private SharedPreferencesSettings sps;
    public static final String BROADCAST_LOCALTION_UPDATE = "com.ls2021.locaitonpeople.BROADCAST_LOCALTION_UPDATE";
    private final static String CHAT_CHANNEL_ID = "ChatChannelId";
    private NotificationManager nm;
    private String phone;
    private String tokenid;
    private String nickname;
    //Broadcast request code
    private static final int BROADCAST_REQUEST_CODE = 100;
    /**
     * Last good fix, rounded to six decimals; currentLat and currentLon start at 0 and address at
     * an empty string until the first fix arrives.
     */
    public double currentLat;
    public double currentLon;
    public String address="";
    /**
     * CONNECTIVITY_ACTION is added to this filter in onCreate before startWatch registers
     * mReceiver with it.
     */
    private IntentFilter mNetIntentFilter = new IntentFilter();
    /**
     * Null until startLocation first builds a client; each later call destroys the current client
     * before building the next.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Prefers the phone saved under "userPhone" and falls back to the phone field only when that
     * value is empty or missing; each call rebuilds sps from the application context.
     */
    public String getPhone(){
        sps = new SharedPreferencesSettings(getApplicationContext());

        String savedPhone = sps.getPreferenceValue("userPhone", "");
        if (!TextUtils.isEmpty(savedPhone)){
            return savedPhone;
        }
        else {
            return phone;
        }
    }

    /**
     * Same lookup as getPhone, for the "tokenid" key; an empty saved token counts as none.
     */
    public String getTokenid() {
        sps = new SharedPreferencesSettings(getApplicationContext());
        String savedTokenid = sps.getPreferenceValue("tokenid", "");
        if (!TextUtils.isEmpty(savedTokenid)){
            return savedTokenid;
        }
        else {
            return tokenid;
        }
    }

    /**
     * Same lookup again, for the "nickname" key.
     */
    public String getNickname() {
        sps = new SharedPreferencesSettings(getApplicationContext());

        String savedNickname = sps.getPreferenceValue("nickname", "");
        if (!TextUtils.isEmpty(savedNickname)){
            return savedNickname;
        }
        else {
            return nickname;
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // The notification is posted and the service put in the foreground before any location
        // work starts.
        setNotification();
        mNetIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // 开始监听网络连接的设置改变
        startWatch();


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command rebuilds the client, and START_STICKY asks the system to recreate
        // the service if it is killed.
        startLocation();
            return START_STICKY;
    }



    /**
     * 开启监听网络连接的设置的广播
     */
    public void startWatch() {
        try {
            // A failure to register is swallowed, so the service still runs, only without
            // connectivity updates.
            registerReceiver(mReceiver, mNetIntentFilter);
        } catch (Exception e) {

        }
    }
    /**
     * 取消监听广播
     */
    public void stopWatch() {
        try {
            // unregisterReceiver throws if the receiver was never registered, and the catch makes
            // stopWatch harmless in that case.
            unregisterReceiver(mReceiver);
        } catch (Exception e) {

        }
    }

    //显示通知栏通知
    private void setNotification() {
        nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent noIntent = new Intent(this, LocaitonMainActivity.class);
        //利用PendingIntent执行打开程序的意图
        noIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // Tapping the notification opens LocaitonMainActivity; FLAG_UPDATE_CURRENT updates an
        // existing PendingIntent with request code 0 instead of making a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, noIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification;
        // Before Android O no channel is needed. From O on, a notification needs an existing
        // channel, so the channel is created before the builder uses its id.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            notification = new Notification.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.app_name)+"\u6b63\u5728\u4fdd\u62a4\u60a8\u7684\u4f4d\u7f6e\u5b89\u5168")
                    .setContentText("\u5173\u95ed\u540e\u5bb6\u4eba\u670b\u53cb\u5c06\u4e22\u5931\u60a8\u7684\u4f4d\u7f6e\uff0c\u8bf7\u8c28\u614e\u64cd\u4f5c")
                    .setContentIntent(pendingIntent)
                    .build();
        } else {
            Uri sound = Settings.System.DEFAULT_NOTIFICATION_URI;//得到系统默认通知提示音
            // The channel is created on every onCreate; creating a channel with an id that already
            // exists is accepted by NotificationManager.
            NotificationChannel notificationChannel = new NotificationChannel(CHAT_CHANNEL_ID, "driver", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription("description");
            notificationChannel.setSound(sound,Notification.AUDIO_ATTRIBUTES_DEFAULT);
            nm.createNotificationChannel(notificationChannel);
            notification = new Notification.Builder(this, CHAT_CHANNEL_ID)
                    .setChannelId(CHAT_CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.app_name)+"\u6b63\u5728\u4fdd\u62a4\u60a8\u7684\u4f4d\u7f6e\u5b89\u5168")
                    .setContentText("\u5173\u95ed\u540e\u5bb6\u4eba\u670b\u53cb\u5c06\u4e22\u5931\u60a8\u7684\u4f4d\u7f6e\uff0c\u8bf7\u8c28\u614e\u64cd\u4f5c")
                    .setContentIntent(pendingIntent)
                    .build();
        }
        // The ongoing and no-clear flags keep the user from swiping the notification away while
        // the service runs.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
        // startForeground needs a non-zero id, and this notification is posted under 10000.
        startForeground(10000, notification);
    }

    //网络连接变化时重新开始定位
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast builds another client; startLocation releases the earlier one.
            startLocation();
        }

    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is removed so that no later connectivity broadcast calls startLocation on
        // the destroyed service.
        stopWatch();
        try {
            // If no client was ever built, mLocationClient is null and the resulting exception is
            // caught here.
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);

    }
    /**
     * Builds a new client with the options below and starts it; because it also runs on
     * connectivity changes, fixes resume after the network changes.
     */
    public void startLocation() {
        // A client from an earlier start is released before the new one replaces it.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        // The SDK's constructor throws until its privacy terms are agreed (ZZApplication does so).
        try {
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
        //高精度定位
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //低功耗定位
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        // The last mode set wins: high accuracy gives the address that setNeedAddress asks for.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //间隔定位
        mLocationOption.setInterval(10000);
        //返回逆地址编码信息
        mLocationOption.setNeedAddress(true);
        //模拟定位
        mLocationOption.setMockEnable(true);
        //设置超时时间
        mLocationOption.setHttpTimeOut(20000);
        //关闭缓存
        mLocationOption.setLocationCacheEnable(false);
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);
        if (mLocationClient != null) {
            try {
                mLocationClient.setLocationOption(mLocationOption);
                // Stopping before starting restarts the client, so the option just set takes
                // effect.
                mLocationClient.stopLocation();
                mLocationClient.startLocation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    //声明定位回调监听器
    AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // Only a fix with error code 0 updates the fields; any other fix is logged and the
                // previous values stay.
                if (amapLocation.getErrorCode() == 0) {
//可在其中解析amapLocation获取相应内容。
                    currentLat = amapLocation.getLatitude();
                    currentLon = amapLocation.getLongitude();
                    address=amapLocation.getAddress();
                    // Rounds to 6 decimals, for example 39.9087654 becomes 39.908765. The
                    // format uses a dot in every locale, so parseDouble can read it back.
                    DecimalFormat sixDecimals = new DecimalFormat("#.000000", DecimalFormatSymbols.getInstance(Locale.US));
                    currentLat=Double.parseDouble(sixDecimals.format(currentLat));
                    currentLon=Double.parseDouble(sixDecimals.format(currentLon));
                    Logger.e("xxx","currentLat=>"+currentLat);
                    Logger.e("xxx","currentLon=>"+currentLon);
                    Logger.e("xxx","address=>"+address);
                    // A coordinate that rounds to exactly 0 counts as no fix, and nothing is saved
                    // or uploaded. For example, a latitude of 0.0000004 formats as .000000 and
                    // parses to 0.
                    if (currentLat == 0 || currentLon == 0) {
                        Logger.e("xxx","addres vvvvvv=>"+address);
                    } else{
                        sps = new SharedPreferencesSettings(getApplicationContext());
                        Logger.e("xxx","addres22s=>"+address);
                        // The address is saved on every good fix, even when no upload follows.
                        sps.setPreferenceValue("myCurrAddress",address);
                        Logger.e("xxx","addre33ss=>"+address);
                        String currentTime;
                        // These locals hide the fields of the same name. An upload needs both a
                        // phone and a token, so while either is empty nothing is sent.
                        String phone=getPhone();
                        String tokenid=getTokenid();
                    if (TextUtils.isEmpty(phone)|| TextUtils.isEmpty(tokenid)){
                    }else {
                        // When no upload time has been saved, a fixed past timestamp stands in for
                        // it.
                        String lastUploadTime = sps.getPreferenceValue("uploadTime", "2021-08-18 18:18:18");
                        currentTime = TimeUtils.getCurrTime();
                        Log.e("xxx", "lastUploadTime=" + lastUploadTime);
                        Log.e("xxx", "currentTime=" + currentTime);
                        Log.e("xxx", "TimeUtils.difference(lastUploadTime,currentTime)=" + TimeUtils.difference(lastUploadTime, currentTime));
                        // Only a gap of more than 60, as TimeUtils.difference measures it, sends
                        // an upload, so most of the 10-second fixes are saved but not sent.
                        if (TimeUtils.difference(lastUploadTime, currentTime)>60){
                            // The time is saved before the request goes out, so a failed upload is
                            // not retried until the next gap of more than 60 has passed.
                            sps.setPreferenceValue("uploadTime",currentTime);
                            request(SealHttpAction.REQUEST_CODE_UPLOAD);
                        }
                    }
                    }
                } else {
                    //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息
                    Log.e("xxx", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_UPLOAD:
                // Reads address, currentLat and currentLon when it runs, not when the request was
                // made, so it sends whatever fix the listener wrote last.
                return action.uploadPoints(address,currentLat,currentLon);
            default:
                return null;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // The dialog is dismissed before the null check, so it is closed even when there is no
        // result.
        DialogMaker.dismissProgressDialog();
        if (result == null) {
            return;
        }
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_UPLOAD:
                try {
                    String json= (String) result;
                    JSONObject j=new JSONObject(json);
                    // A reply that is not JSON or lacks "code" throws and is printed; the
                    // service's fields are not changed by the reply either way.
                    String code=j.getString("code");
                    if (code.equals("200")){

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {

    }
}
