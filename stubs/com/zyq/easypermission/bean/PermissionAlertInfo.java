// Stand-in for the EasyPermission library (com.zyq.easypermission), which no registry serves:
// the title and text shown before the system permission prompt.
package com.zyq.easypermission.bean;

public class PermissionAlertInfo {
    public final String title;
    public final String message;

    public PermissionAlertInfo(String title, String message) {
        this.title = title;
        this.message = message;
    }
}
