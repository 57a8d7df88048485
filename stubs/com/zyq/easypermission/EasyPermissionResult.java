// Stand-in for the EasyPermission library (com.zyq.easypermission), which no registry serves:
// the outcome of one permission request.
package com.zyq.easypermission;

import java.util.List;

public abstract class EasyPermissionResult {
    public void onPermissionsAccess(int requestCode) {
    }

    public void onPermissionsDismiss(int requestCode, List<String> permissions) {
    }
}
