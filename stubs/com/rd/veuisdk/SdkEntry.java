// Stand-in for the SDK UI's entry point (outside code that no registry serves): it initialises
// the SDK core with its paths and keeps the service the screens read. No app key is made, so the
// key check stays in force: appKeyIsInvalid always answers true.
package com.rd.veuisdk;

import android.content.Context;

import com.rd.vecore.RdVECore;
import com.rd.veuisdk.utils.SysAlertDialog;

public class SdkEntry {
    private static SdkService sSdkService;

    public static void initialize(Context context, String assetsPath) throws IllegalAccessException {
        RdVECore.init(context, assetsPath);
        sSdkService = new SdkService();
    }

    public static SdkService getSdkService() {
        return sSdkService;
    }

    public static boolean appKeyIsInvalid(Context context) {
        return true;
    }

    public static void onExitApp(Context context) {
        SysAlertDialog.cancelLoadingDialog();
    }
}
