package com.ls2021.locaitonpeople.util;

import android.content.Context;

public class ScreenUtil {
    private static int screenWidth;

    /**
     * Call this before getDialogWidth; until then the width is 0. A 1080-pixel-wide screen gives a
     * dialog 864 pixels wide.
     */
    public static void init(Context context) {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Dialogs take four fifths of the screen's width. */
    public static int getDialogWidth() {
        return screenWidth * 4 / 5;
    }
}
