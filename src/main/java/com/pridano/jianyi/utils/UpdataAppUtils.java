package com.pridano.jianyi.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pridano.jianyi.R;
import com.vector.update_app.utils.AppUpdateUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * The update check: asks the update server for the latest version and compares it with the
 * installed one. A newer version calls onNew and is offered in a dialog, whose close button calls
 * onFinishClose; otherwise noNew is called. A failed request calls nothing.
 */
public class UpdataAppUtils {
    private static final String TAG = "UpdataAppUtils";
    private static final String UPDATE_URL = "http://media-api.example/app/update.json";

    private final Activity mActivity;
    private final Callback mCallback;
    /** A forced update: the dialog can only be left through its buttons. */
    private final boolean mConstraint;

    public UpdataAppUtils(Activity activity, Callback callback, boolean constraint) {
        mActivity = activity;
        mCallback = callback;
        mConstraint = constraint;
    }

    public void initManager() {
        // The handler is bound to the main looper, so onAnswer and the dialog run on the UI thread
        // whichever thread calls initManager.
        final Handler handler = new Handler(Looper.getMainLooper());
        // The request runs off the main thread, where network access is not allowed.
        new Thread(() -> {
            try {
                JSONObject answer = new JSONObject(HttpUtils.read(UPDATE_URL));
                // new_version is required, and without it the JSONException is only logged.
                // apk_file_url is optional and becomes an empty string when absent.
                final String version = answer.getString("new_version");
                final String url = answer.optString("apk_file_url");
                handler.post(() -> onAnswer(version, url));
            } catch (IOException | JSONException e) {
                // Failures end here, and neither noNew nor onNew is called.
                Log.w(TAG, "update check failed", e);
            }
        }).start();
    }

    private void onAnswer(String version, final String url) {
        // An equal or older server version counts as no update.
        if (compareVersion(version, AppUpdateUtils.getVersionName(mActivity)) <= 0) {
            mCallback.noNew();
            return;
        }
        // onNew runs before the dialog is shown.
        mCallback.onNew(url);
        // When cancelable, back or a touch outside closes the dialog without any callback, and
        // only the close button calls onFinishClose.
        new AlertDialog.Builder(mActivity)
                .setTitle(mActivity.getString(R.string.update_title, version))
                .setPositiveButton(R.string.update_now, (dialog, which) ->
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))))
                .setNegativeButton(R.string.update_close, (dialog, which) -> mCallback.onFinishClose())
                .setCancelable(!mConstraint)
                .show();
    }

    /** Compares dotted versions part by part as numbers ("1.10" is above "1.9"). */
    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        // The shorter version counts as padded with zeros, so "1.2" equals "1.2.0".
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        // A part that is not all digits, such as "3-beta", counts as 0.
        return i < parts.length && parts[i].matches("\\d+") ? Integer.parseInt(parts[i]) : 0;
    }

    public interface Callback {
        void onFinishClose();

        void onNew(String mUrl);

        void noNew();
    }
}
