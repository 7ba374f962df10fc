package com.pridano.jianyi.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings. The export bit rate is kept in Mbps, as the "Mbps" list of the my page
 * shows it. init(Context) runs once at the app's start, before getInstance().
 */
public class PreferencesUtil {
    private static final String NAME = "preferences_util";
    private static final String KEY_VIDEO_BIT_RATE = "video_bit_rate";
    private static final int DEFAULT_VIDEO_BIT_RATE = 4;

    private static PreferencesUtil sInstance;
    private final SharedPreferences mPreferences;

    private PreferencesUtil(Context context) {
        // The application context is used, so the singleton does not keep the activity that called
        // init.
        mPreferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Each call replaces the instance, and both instances read the same preference file.
        sInstance = new PreferencesUtil(context);
    }

    public static PreferencesUtil getInstance() {
        // This is null until init has run.
        return sInstance;
    }

    /**
     * 导出视频的码率(Mbps)
     */
    public int getVideoBitRate() {
        // The rate is 4 Mbps until a value is stored.
        return mPreferences.getInt(KEY_VIDEO_BIT_RATE, DEFAULT_VIDEO_BIT_RATE);
    }

    public void setVideoBitRate(int bitRate) {
        // apply writes to disk in the background, and getVideoBitRate sees the new value at once.
        mPreferences.edit().putInt(KEY_VIDEO_BIT_RATE, bitRate).apply();
    }
}
