// Stand-in for the EasyPermission library (com.zyq.easypermission), which no registry serves:
// takes the activity's permission result for the pending request and reports it; with
// setAutoOpenAppDetails(true), a permission denied for good opens the app's details screen, and
// the return from there reports the permissions as they then stand.
package com.zyq.easypermission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class EasyPermissionHelper {
    private static final EasyPermissionHelper INSTANCE = new EasyPermissionHelper();
    EasyPermission pending;

    public static EasyPermissionHelper getInstance() {
        return INSTANCE;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        EasyPermission request = pending;
        if (request == null || request.requestCode != requestCode) {
            return;
        }
        List<String> denied = new ArrayList<>();
        boolean deniedForGood = false;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                deniedForGood |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            pending = null;
            request.result.onPermissionsAccess(requestCode);
            return;
        }
        if (request.autoOpenAppDetails && deniedForGood) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivityForResult(intent, requestCode);
        } else {
            pending = null;
        }
        request.result.onPermissionsDismiss(requestCode, denied);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        EasyPermission request = pending;
        if (request == null || request.requestCode != requestCode) {
            return;
        }
        pending = null;
        List<String> denied = request.deniedPerms();
        if (denied.isEmpty()) {
            request.result.onPermissionsAccess(requestCode);
        } else {
            request.result.onPermissionsDismiss(requestCode, denied);
        }
    }
}
