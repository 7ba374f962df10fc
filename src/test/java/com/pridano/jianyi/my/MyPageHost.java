/*
 * Builds the my page for tests. It first stores an old-version preference so MainActivity starts
 * with its update check treated as done. It then moves the main ViewPager to index 3 and idles, so
 * the fourth fragment is created before it is fetched from the fragment manager. click and
 * nextStarted give tests a one-line click that idles afterwards and a one-line read of the next
 * started intent.
 */
package com.pridano.jianyi.my;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pridano.jianyi.Constants;
import com.pridano.jianyi.MainActivity;
import com.pridano.jianyi.prefrences.PreferencesRepository;

import org.robolectric.Robolectric;

/**
 * The my page as the app's start shows it: MainActivity (its update check already done) on its
 * fourth tab.
 */
public class MyPageHost {
    public final MainActivity activity;
    public final MyFragment fragment;

    public MyPageHost() {
        PreferencesRepository.getDefaultInstance().setString(Constants.PREFERENCE_OLD_VERSION, "1.0");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((androidx.viewpager.widget.ViewPager) activity.findViewById(com.pridano.jianyi.R.id.viewPager)).setCurrentItem(3);
        idle();
        fragment = (MyFragment) activity.getSupportFragmentManager().getFragments().get(3);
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
