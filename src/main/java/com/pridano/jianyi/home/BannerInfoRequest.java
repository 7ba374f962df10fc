package com.pridano.jianyi.home;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pridano.jianyi.model.BannerInfo;
import com.pridano.jianyi.utils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches a list of banners or courses from the media server: a JSON array of
 * {"showImg", "title", "url"}, where showImg is a path on the media host. The list reaches the
 * callback on the main thread; a failed fetch gives an empty list.
 */
final class BannerInfoRequest {
    /**
     * A banner image is loaded from this host followed by its showImg path.
     */
    static final String MEDIA_HOST = "http://media-api.example";
    private static final String TAG = "BannerInfoRequest";

    interface Callback {
        void onResult(List<BannerInfo> list);
    }

    private BannerInfoRequest() {
    }

    static void get(final String url, final Callback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // A new thread for each call, because network I/O is not allowed on the main thread.
        new Thread(() -> {
            final List<BannerInfo> list = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(HttpUtils.read(url));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    // getString throws on a missing key, and that fails the whole list.
                    list.add(new BannerInfo(item.getString("showImg"), item.getString("title"), item.getString("url")));
                }
            } catch (IOException | JSONException e) {
                Log.w(TAG, "fetch failed: " + url, e);
                // Items parsed before the failure are dropped, so the callback gets all the items
                // or none.
                list.clear();
            }
            // Posted to the main looper so the callback may touch views. It runs even if the
            // caller's views are gone by then.
            handler.post(() -> callback.onResult(list));
        }).start();
    }
}
