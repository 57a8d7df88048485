/*
 * Gives simple dialogs and phone number checks to the screens. The VIP dialog reads the login keys
 * from SharedPreferencesSettings only when its button is tapped, and opens either the purchase
 * screen or the login screen.
 */
package com.ls2021.locaitonpeople.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.ls2021.locaitonpeople.activity.LoginMainActivity;
import com.ls2021.locaitonpeople.activity.VipPayActivity;

public class CommonUtil {
    public void showNormalDialog(String message, Context context) {
        // A null listener on the button just closes the dialog.
        new AlertDialog.Builder(context).setTitle("提示").setMessage(message)
                .setPositiveButton("确定", null).show();
    }

    /** A mainland mobile number: 11 digits starting with 13 to 19. */
    public static boolean isMobile(String phone) {
        // matches needs the whole string to fit, so "8613812345678" or a number with spaces fails.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /** 13812345678 becomes 138****5678; anything shorter than 11 characters is left as it is. */
    public static String phoneMobileMask(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        // Keeps the first three and the last four characters, so a 12-character string keeps its
        // first three and last four as well, and the middle five become four stars.
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** Tells what VIP unlocks and offers it: the purchase screen, or login first. */
    public void showVipTipsDialog(final Context context) {
        new AlertDialog.Builder(context).setTitle("开通会员")
                .setMessage("成为会员后可查看家人的实时位置和历史轨迹")
                .setNegativeButton("取消", null)
                .setPositiveButton("立即开通", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferencesSettings sps = new SharedPreferencesSettings(context);
                        // Logged in means both tokenid and userPhone are non-empty; the check runs
                        // at tap time, so a login made while the dialog was open counts.
                        boolean loggedIn = !TextUtils.isEmpty(sps.getPreferenceValue("tokenid", ""))
                                && !TextUtils.isEmpty(sps.getPreferenceValue("userPhone", ""));
                        context.startActivity(new Intent(context, loggedIn ? VipPayActivity.class : LoginMainActivity.class));
                    }
                }).show();
    }
}
