/*
 * Wraps one SharedPreferences file in a process-wide instance that init creates.
 * getDefaultInstance returns null until init has run, and a second init replaces the instance.
 */
package com.pridano.jianyi.prefrences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's default SharedPreferences. The Application calls init once, so that the screens can
 * use getDefaultInstance without a context.
 */
public class PreferencesRepository {
    private static PreferencesRepository sDefaultInstance;
    private final SharedPreferences mPreferences;

    private PreferencesRepository(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    public static void init(Context context) {
        sDefaultInstance = new PreferencesRepository(
                context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE));
    }

    public static PreferencesRepository getDefaultInstance() {
        return sDefaultInstance;
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void setString(String key, String value) {
        // apply() saves to disk in the background, while later reads already see the new value.
        mPreferences.edit().putString(key, value).apply();
    }
}
