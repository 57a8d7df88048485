package com.ls2021.locaitonpeople;

import android.app.Activity;
import android.app.Application;

import com.amap.api.location.AMapLocationClient;
import com.ls2021.locaitonpeople.util.network.SealHttpAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the app-wide settings (channel, share texts, help pages) and the list of open activities
 * that the main screen's double back closes.
 */
public class ZZApplication extends Application {
    private static ZZApplication instance;
    private final List<Activity> activities = new ArrayList<>();

    /** Distribution channel; never null. */
    public static String qudao = "official";
    /** Gates the VIP features behind the purchase. */
    public static boolean isShowAd = true;
    public static String platSign = "20210127";
    public static String shareUrl = "我在用定位找人，守护家人位置安全，快来下载：";
    public static String careShareUrl = "我在定位找人里添加你为关心的人，下载后同意即可互相守护：";
    public static String myCurrAddress = "";
    public static String shiyongjiaochengUrl = SealHttpAction.BXC_PRE_BASE_URL + "/h5/tutorial.html";
    public static String shiyongjiaochengVipUrl = SealHttpAction.BXC_PRE_BASE_URL + "/h5/tutorialVip.html";
    public static String dingweishezhiUrl = SealHttpAction.BXC_PRE_BASE_URL + "/h5/locationSetting.html";
    public static String zaixiankefuUrl = SealHttpAction.BXC_PRE_BASE_URL + "/h5/faq.html";

    public static ZZApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance returns this application from here on and null before onCreate
        // has run.
        instance = this;
        // The location SDK refuses to build a client until the privacy notice has been shown and
        // agreed to.
        AMapLocationClient.updatePrivacyShow(this, true, true);
        AMapLocationClient.updatePrivacyAgree(this, true);
    }

    public void addActivity(Activity activity) {
        // An activity added twice is kept once, so finishAll calls finish on it at most once.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void finishAll() {
        for (Activity activity : activities) {
            // Activities that are already finishing are skipped. The list is emptied afterwards,
            // so a second call finishes nothing.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
