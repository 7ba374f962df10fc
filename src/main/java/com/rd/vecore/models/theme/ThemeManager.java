/*
 * Builds MV theme descriptions in two ways: load reads a folder's config.json into a ThemeInfo,
 * and applyBlendEffects appends effects built from BlendEffectObject items to a theme. JSON times
 * are in seconds and are stored as whole milliseconds; every relative path is resolved against the
 * folder into an absolute path. One shared instance is reached through getInstance. Any read or
 * JSON error makes load return null rather than a partly filled theme.
 */
package com.rd.vecore.models.theme;

import android.util.Log;

import com.rd.vecore.models.BlendEffectObject;
import com.rd.vecore.utils.MiscUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * MV主题：从MV目录的 config.json 读取，或由MV特效组成
 */
public class ThemeManager {
    private static final String TAG = "ThemeManager";
    private static final ThemeManager INSTANCE = new ThemeManager();

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    private ThemeManager() {
    }

    /**
     * 把MV特效加入主题（时间由秒换算为毫秒）
     */
    public void applyBlendEffects(ThemeInfo theme, List<BlendEffectObject> effects) {
        // Null theme or null list does nothing, so callers need no null check.
        if (theme == null || effects == null) {
            return;
        }
        // Each effect is appended after any effects the theme already has, keeping the list order.
        for (BlendEffectObject obj : effects) {
            ThemeEffectInfo info = new ThemeEffectInfo();
            info.setFilter(obj.getFilter());
            info.setFilterType(obj.getFilterType());
            info.setPath(obj.getPath());
            info.setMaskPath(obj.getMaskPath());
            info.setBeginTime(MiscUtils.s2ms(obj.getBeginTime()));
            info.setDuration(MiscUtils.s2ms(obj.getDuration()));
            info.setRepeat(obj.isRepeat());
            info.setImages(obj.getImages());
            info.setImageName(obj.getImageName());
            theme.getEffects().add(info);
        }
    }

    /**
     * 读取MV目录中的 config.json；时间单位为秒，路径相对MV目录
     *
     * @return 主题；文件缺失或格式错误时为 null
     */
    public ThemeInfo load(String folder) {
        // The config file must sit directly inside folder and be named config.json.
        File config = new File(folder, "config.json");
        try {
            // A missing or unreadable file throws IOException, and bad JSON throws JSONException;
            // both end in the catch below.
            JSONObject json = new JSONObject(readText(config));
            ThemeInfo theme = new ThemeInfo();
            theme.setFolder(folder);
            theme.setName(json.optString("name"));
            // Only a present "ae" key sets the theme path; otherwise it is left unset.
            if (json.has("ae")) {
                theme.setThemePath(new File(folder, json.getString("ae")).getAbsolutePath());
            }
            // Missing time keys count as 0 seconds.
            theme.setStartTime(ms(json.optDouble("begintime", 0)));
            theme.setEndTime(ms(json.optDouble("endtime", 0)));
            theme.setLength(ms(json.optDouble("duration", 0)));
            ArrayList<String> resources = new ArrayList<>();
            JSONArray res = json.optJSONArray("resources");
            // Each array section is optional: a missing key gives null and the loop runs zero
            // times.
            for (int i = 0; res != null && i < res.length(); i++) {
                resources.add(new File(folder, res.getString(i)).getAbsolutePath());
            }
            theme.setResourcePaths(resources);
            JSONArray arr = json.optJSONArray("videos");
            for (int i = 0; arr != null && i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                ThemeVideoInfo v = new ThemeVideoInfo();
                // getString makes "src" required; an entry without it aborts the whole load
                // through JSONException.
                v.setSrc(new File(folder, o.getString("src")).getAbsolutePath());
                v.setBeginTime(ms(o.optDouble("begintime", 0)));
                v.setDuration(ms(o.optDouble("duration", 0)));
                v.setClipMode(o.optInt("clip", 0));
                v.setTimelineEnabled(o.optBoolean("timeline", false));
                v.setOnTop(o.optBoolean("top", false));
                theme.getVideos().add(v);
            }
            arr = json.optJSONArray("effects");
            for (int i = 0; arr != null && i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                ThemeEffectInfo e = new ThemeEffectInfo();
                e.setFilter(o.optString("filter"));
                e.setFilterType(o.optString("type"));
                // optString does not throw on a missing key, so an effect without "path" still
                // loads; "mask" is set only when present.
                e.setPath(new File(folder, o.optString("path")).getAbsolutePath());
                if (o.has("mask")) {
                    e.setMaskPath(new File(folder, o.getString("mask")).getAbsolutePath());
                }
                e.setBeginTime(ms(o.optDouble("begintime", 0)));
                e.setDuration(ms(o.optDouble("duration", 0)));
                e.setRepeat(o.optBoolean("repeat", false));
                e.setImages(o.optInt("images", 0));
                e.setImageName(o.optString("name"));
                theme.getEffects().add(e);
            }
            arr = json.optJSONArray("titles");
            for (int i = 0; arr != null && i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                ThemeTitleInfo t = new ThemeTitleInfo();
                t.setPath(new File(folder, o.getString("path")).getAbsolutePath());
                t.setBeginTime(ms(o.optDouble("begintime", 0)));
                t.setDuration(ms(o.optDouble("duration", 0)));
                // A title without "layer" gets layer 1.
                t.setLayer(o.optInt("layer", 1));
                theme.getTitles().add(t);
            }
            arr = json.optJSONArray("animations");
            for (int i = 0; arr != null && i < arr.length(); i++) {
                // Entries that parse returns null for are dropped, and the rest keep their order.
                ThemeAnimationInfo a = ThemeAnimationInfo.parse(arr.getJSONObject(i));
                if (a != null) {
                    theme.getAnimations().add(a);
                }
            }
            arr = json.optJSONArray("music");
            for (int i = 0; arr != null && i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                ThemeMusicInfo m = new ThemeMusicInfo();
                m.setPath(new File(folder, o.getString("path")).getAbsolutePath());
                m.setBeginTime(ms(o.optDouble("begintime", 0)));
                // A missing or negative duration becomes -1 and is kept as that marker instead of
                // being converted, e.g. -5 gives -1 while 2.5 gives 2500.
                m.setDuration(o.optDouble("duration", -1) < 0 ? -1 : ms(o.getDouble("duration")));
                theme.getMusic().add(m);
            }
            return theme;
        } catch (IOException | JSONException e) {
            Log.e(TAG, "load MV failed: " + folder + " " + e);
            return null;
        }
    }

    /**
     * The cast truncates toward zero, e.g. 1.2345 s gives 1234 ms.
     */
    private static int ms(double seconds) {
        return (int) (seconds * 1000);
    }

    /**
     * Reads the whole file into memory, then decodes it once as UTF-8, so multi-byte characters
     * split across reads still decode correctly.
     */
    private static String readText(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // Stops at end of stream, where read returns -1; the buffer is never empty, so a
            // positive count is returned until then.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // Closed in finally so the file handle is released even when reading throws.
            in.close();
        }
    }
}
