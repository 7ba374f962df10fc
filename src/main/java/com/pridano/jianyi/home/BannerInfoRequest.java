package com.pridano.jianyi.home;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pridano.jianyi.model.BannerInfo;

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

/**
 * Fetches a list of banners or courses from the media server: a JSON array of
 * {"showImg", "title", "url"}, where showImg is a path on the media host. The list reaches the
 * callback on the main thread; a failed fetch gives an empty list.
 */
final class BannerInfoRequest {
    static final String MEDIA_HOST = "http://media-api.example";
    private static final String TAG = "BannerInfoRequest";

    interface Callback {
        void onResult(List<BannerInfo> list);
    }

    private BannerInfoRequest() {
    }

    static void get(final String url, final Callback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final List<BannerInfo> list = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(read(url));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    list.add(new BannerInfo(item.getString("showImg"), item.getString("title"), item.getString("url")));
                }
            } catch (IOException | JSONException e) {
                Log.w(TAG, "fetch failed: " + url, e);
                list.clear();
            }
            handler.post(() -> callback.onResult(list));
        }).start();
    }

    private static String read(String url) throws IOException {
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
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
