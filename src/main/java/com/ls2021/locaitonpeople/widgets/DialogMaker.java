package com.ls2021.locaitonpeople.widgets;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One progress dialog at a time, shown while a request runs.
 */
public class DialogMaker {
    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context, String message) {
        showProgressDialog(context, message, true);
    }

    public static void showProgressDialog(Context context, String message, boolean cancelable) {
        // Dismissing first keeps only one dialog open, so a second call replaces the first instead
        // of stacking.
        dismissProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                // The dialog's window is gone with its activity.
            }
            // Cleared even when dismiss threw, so the next call never retries a dead dialog.
            progressDialog = null;
        }
    }
}
