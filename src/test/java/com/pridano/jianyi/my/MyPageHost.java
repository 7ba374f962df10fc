package com.pridano.jianyi.my;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.pridano.jianyi.utils.PreferencesUtil;

import org.robolectric.Robolectric;

/**
 * The my page in a plain FragmentActivity, after what the app's start sets up (the preferences).
 */
public class MyPageHost {
    public final FragmentActivity activity;
    public final MyFragment fragment = MyFragment.newInstance();

    public MyPageHost() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PreferencesUtil.init(activity.getApplication());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    public void click(int id) {
        fragment.requireView().findViewById(id).performClick();
        idle();
    }

    public Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
