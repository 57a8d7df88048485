// Stand-in for the EasyPermission library (com.zyq.easypermission), which no registry serves:
// a builder for one runtime permission request. Permissions already held are granted at once;
// otherwise the alert's title and text are shown, then the system prompt.
package com.zyq.easypermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.util.ArrayList;
import java.util.List;

public class EasyPermission {
    Activity activity;
    int requestCode;
    String[] perms = new String[0];
    boolean autoOpenAppDetails;
    PermissionAlertInfo alertInfo;
    EasyPermissionResult result = new EasyPermissionResult() {
    };

    public static EasyPermission build() {
        return new EasyPermission();
    }

    public EasyPermission setContext(Activity activity) {
        this.activity = activity;
        return this;
    }

    public EasyPermission mRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public EasyPermission mPerms(String... perms) {
        this.perms = perms;
        return this;
    }

    public EasyPermission setAutoOpenAppDetails(boolean autoOpenAppDetails) {
        this.autoOpenAppDetails = autoOpenAppDetails;
        return this;
    }

    public EasyPermission mAlertInfo(PermissionAlertInfo alertInfo) {
        this.alertInfo = alertInfo;
        return this;
    }

    public EasyPermission mResult(EasyPermissionResult result) {
        this.result = result;
        return this;
    }

    List<String> deniedPerms() {
        List<String> denied = new ArrayList<>();
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                denied.add(perm);
            }
        }
        return denied;
    }

    public void requestPermission() {
        if (deniedPerms().isEmpty()) {
            result.onPermissionsAccess(requestCode);
            return;
        }
        EasyPermissionHelper.getInstance().pending = this;
        if (alertInfo == null) {
            ActivityCompat.requestPermissions(activity, perms, requestCode);
            return;
        }
        new AlertDialog.Builder(activity).setTitle(alertInfo.title).setMessage(alertInfo.message)
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> ActivityCompat.requestPermissions(activity, perms, requestCode))
                .show();
    }
}
