package com.pridano.jianyi.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pridano.jianyi.Constants;
import com.pridano.jianyi.MainActivity;
import com.pridano.jianyi.prefrences.PreferencesRepository;

import localserver.LocalServer;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/**
 * The home page as the app's start shows it: MainActivity (its update check already done) on its
 * first tab, with the local server answering the data requests.
 */
public class HomePageHost {
    public final MainActivity activity;
    public final HomeFragment fragment;

    /**
     * The server must run before the activity is built, since the home page requests its data
     * while starting. Storing PREFERENCE_OLD_VERSION first leaves the update check done.
     */
    public HomePageHost() throws Exception {
        LocalServer.start();
        PreferencesRepository.getDefaultInstance().setString(Constants.PREFERENCE_OLD_VERSION, "1.0");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The cast expects fragment 0 of the activity's manager to be the home tab.
        fragment = (HomeFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /** Clicks, then lets the main looper run, which also re-arms ButterKnife's click debouncing. */
    public void click(int id) {
        fragment.requireView().findViewById(id).performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background work (the server's answers) reach the main thread until done holds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds, before the final assert fails the test.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
