package com.ls2021.locaitonpeople.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class StatusBarUtil {
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the system dimension is not found, and setMargin then adds nothing.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Moves a view down by the status bar's height, for screens drawn under a translucent bar. */
    public static void setMargin(Context context, View view) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // This adds to the current margin instead of setting it, so a second call on the same view
        // shifts it down again.
        params.topMargin += getStatusBarHeight(context);
        view.setLayoutParams(params);
    }
}
