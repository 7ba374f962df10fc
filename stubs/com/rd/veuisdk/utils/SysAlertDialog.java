// Stand-in for the SDK UI's dialog helper (outside code that no registry serves): one loading
// dialog at a time, shown and cancelled by the screens.
package com.rd.veuisdk.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class SysAlertDialog {
    private static ProgressDialog sLoading;

    public static ProgressDialog showLoadingDialog(Context context, int resId) {
        return showLoadingDialog(context, context.getString(resId));
    }

    public static ProgressDialog showLoadingDialog(Context context, String message) {
        cancelLoadingDialog();
        sLoading = new ProgressDialog(context);
        sLoading.setMessage(message);
        sLoading.setCancelable(false);
        sLoading.show();
        return sLoading;
    }

    public static void cancelLoadingDialog() {
        if (sLoading != null) {
            sLoading.dismiss();
            sLoading = null;
        }
    }
}
