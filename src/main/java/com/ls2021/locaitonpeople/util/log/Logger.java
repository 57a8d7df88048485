/*
 * Writes error-level lines to logcat; String.valueOf turns a null msg into the text "null".
 */
package com.ls2021.locaitonpeople.util.log;

import android.util.Log;

public class Logger {
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
