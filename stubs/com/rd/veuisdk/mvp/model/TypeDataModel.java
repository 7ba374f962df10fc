// Stand-in for the SDK UI's type-list model (outside code that no registry serves): it asks the
// resource server for the types of one kind (GET url?type=<kind>), a JSON array of
// {"id": ..., "name": ...}, and reports the list, or the failure, on the main thread.
package com.rd.veuisdk.mvp.model;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.rd.veuisdk.model.bean.TypeBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class TypeDataModel {
    private static final String TAG = "TypeDataModel";
    private final ICallBack<TypeBean> mCallBack;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public TypeDataModel(ICallBack<TypeBean> callBack) {
        mCallBack = callBack;
    }

    public void getTypeList(final String url, final String type) {
        new Thread(() -> {
            try {
                JSONArray array = new JSONArray(new String(get(Uri.parse(url).buildUpon()
                        .appendQueryParameter("type", type).build().toString()), "UTF-8"));
                final List<TypeBean> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    list.add(new TypeBean(item.getString("id"), item.getString("name")));
                }
                mHandler.post(() -> mCallBack.onSuccess(list));
            } catch (IOException | JSONException e) {
                Log.w(TAG, "type list failed", e);
                mHandler.post(mCallBack::onFailed);
            }
        }).start();
    }

    /** The body of a GET that answers 200. */
    public static byte[] get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
