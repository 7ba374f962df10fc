/*
 * Starts the local server first, so requests made while MainActivity starts get answers. It then
 * builds the activity under Robolectric with native graphics on a 360x640 dp xhdpi screen. The
 * main looper is run until the update check either shows a dialog or stores a version. Only then
 * are the visible texts of the window, and of any dialog still showing, printed, and the decor
 * view drawn into a PNG.
 */
package com.pridano.jianyi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridano.jianyi.prefrences.PreferencesRepository;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start (the README's start command), not part of the test run: launches MainActivity
 * with the local server, lets its update check answer, prints the texts on screen and writes
 * target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("local server: " + LocalServer.start());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // There are at most 500 rounds of a 10 ms sleep plus a looper idle, so about five seconds.
        // The sleep lets background work finish and the idle runs what it posted back to the main
        // thread. The loop stops early once a dialog exists or a version is stored.
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() == null
                && PreferencesRepository.getDefaultInstance().getString(Constants.PREFERENCE_OLD_VERSION, "").isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Empty quotes mean that no version was stored within the wait.
        System.out.println("update check, version stored as up to date: \""
                + PreferencesRepository.getDefaultInstance().getString(Constants.PREFERENCE_OLD_VERSION, "") + "\"");
        View screen = activity.getWindow().getDecorView();
        System.out.println("texts on screen:");
        printTexts(screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        // The bitmap takes the decor view's laid-out pixel size; at xhdpi (a factor of 2) the 360
        // dp width is 720 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/main-screen.png");
    }

    private static void printTexts(View view) {
        // getGlobalVisibleRect returns false for views that are not shown or are clipped away, so
        // hidden labels are skipped, and so are empty ones.
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                System.out.println("  " + text);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
