/*
 * Drives MainActivity under Robolectric against the local server. Tests either store 1.0 as the
 * checked version up front, so that no update check runs, or set the installed version name
 * through the shadow package manager to provoke an update offer. Work that answers later is
 * awaited with HomePageHost.waitFor, or with a sleep followed by idling the main looper. Dialogs
 * are found in ShadowDialog's record of shown dialogs.
 */
package com.pridano.jianyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pridano.jianyi.home.HomeFragment;
import com.pridano.jianyi.home.HomePageHost;
import com.pridano.jianyi.prefrences.PreferencesRepository;
import com.pridano.jianyi.works.WorksFragment;
import com.rd.veuisdk.VideoPreviewActivity;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        // The update server answers 1.0 (stubs/localserver/files/media-api.example/app/update.json).
        LocalServer.start();
    }

    @Test
    public void startsOnHomeWithFourTabsAndATabSwitchesThePage() {
        MainActivity activity = startCheckedUp();
        List<TextView> tabs = new ArrayList<>();
        collectTexts(activity.mBnve, tabs);
        // Expects one TextView per tab in the bottom bar, so index 0 is the first tab and index 3
        // the last.
        assertEquals(4, tabs.size());
        assertEquals("首页", tabs.get(0).getText().toString());
        assertEquals("我的", tabs.get(3).getText().toString());
        assertEquals(0, activity.mViewPager.getCurrentItem());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof HomeFragment);

        ((View) tabs.get(2).getParent()).performClick();
        // The click only posts the page change; idling runs it before the pager is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.mViewPager.getCurrentItem());
        Fragment works = activity.getSupportFragmentManager().getFragments().get(2);
        assertTrue(works instanceof WorksFragment);
        // Checks that the switch also brought the works page's fragment to resumed, not just the
        // pager index.
        assertTrue(works.isResumed());
    }

    @Test
    public void aNewerVersionIsOfferedAndClosingFinishes() throws Exception {
        // Must run before the activity is built, so that the start sees 0.9, which is below the
        // server's 1.0.
        setInstalledVersion("0.9");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog appears only after the server answers, so the test waits for it instead of
        // checking at once.
        HomePageHost.waitFor(() -> updateDialog() != null);
        AlertDialog dialog = updateDialog();
        assertTrue(shadowOf(dialog).getTitle().toString().contains("1.0"));
        // Not cancelable, so the user can only leave through its buttons.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Closing must store no version, so a later start checks again.
        assertEquals("", storedVersion());
    }

    @Test
    public void theSameVersionIsStoredAndLaterStartsSkipTheCheck() throws Exception {
        // With the installed version left unchanged, the server's 1.0 counts as the same version,
        // so it gets stored and no dialog shows.
        Robolectric.buildActivity(MainActivity.class).setup();
        HomePageHost.waitFor(() -> "1.0".equals(storedVersion()));
        assertNull(updateDialog());

        // Stored as the installed version, a newer answer is not even asked for.
        setInstalledVersion("0.9");
        // The stored value now equals the installed 0.9, so the check is skipped even though the
        // server offers 1.0.
        PreferencesRepository.getDefaultInstance().setString(Constants.PREFERENCE_OLD_VERSION, "0.9");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Gives any request the activity might have sent time to answer before the looper runs, so
        // a dialog would have shown if the check had run.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(updateDialog());
    }

    @Test
    public void result700ScansTheVideoAndOpensThePreview() throws Exception {
        MainActivity activity = startCheckedUp();
        File video = new File(activity.getFilesDir(), "edit.mp4");
        // Creates an empty file so that the path handed over exists.
        new FileOutputStream(video).close();
        // Request code 700 carries the edited video's path in the "edit_result" extra.
        activity.onActivityResult(700, Activity.RESULT_OK, new Intent().putExtra("edit_result", video.getPath()));

        // The media scanner must receive exactly that one path, typed as video/mp4.
        assertEquals(Collections.singletonList(video.getPath()), new ArrayList<>(ShadowMediaScannerConnection.getSavedPaths()));
        assertEquals(Collections.singletonList("video/mp4"), new ArrayList<>(ShadowMediaScannerConnection.getSavedMimeTypes()));
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview activity gets the same path under "action_path".
        assertEquals(video.getPath(), preview.getStringExtra("action_path"));
    }

    @Test
    public void anotherOkResultReachesChildFragmentsAndOthersDoNot() {
        MainActivity activity = startCheckedUp();
        // Index 2 is the works page, as the first test shows.
        Fragment works = activity.getSupportFragmentManager().getFragments().get(2);
        ResultFragment child = new ResultFragment();
        // commitNow attaches the child at once, so it is in place before any result is sent.
        works.getChildFragmentManager().beginTransaction().add(child, "child").commitNow();

        // A cancelled result must not be forwarded, so the child's result stays null.
        activity.onActivityResult(MainActivity.ALBUM_REQUEST_CODE, Activity.RESULT_CANCELED, new Intent());
        assertNull(child.result);
        Intent data = new Intent();
        activity.onActivityResult(MainActivity.ALBUM_REQUEST_CODE, Activity.RESULT_OK, data);
        // assertSame requires the very Intent passed in, not a copy.
        assertSame(data, child.result);
    }

    /**
     * Keeps the last Intent it was handed; it stays null if it is never called.
     */
    public static class ResultFragment extends Fragment {
        Intent result;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            result = data;
        }
    }

    /** Starts with the installed version stored as checked, so no update check runs on. */
    private static MainActivity startCheckedUp() {
        // 1.0 also matches the server's answer.
        PreferencesRepository.getDefaultInstance().setString(Constants.PREFERENCE_OLD_VERSION, "1.0");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void setInstalledVersion(String version) {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Edits the package info that Robolectric serves for this app, so the activity reads this
        // versionName at its next start.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = version;
    }

    /** The latest dialog shown other than the home page's loading dialog. */
    private static AlertDialog updateDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the newest dialog backwards. ProgressDialog is a subclass of AlertDialog, so
        // it is excluded explicitly.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog)) {
                return (AlertDialog) shown.get(i);
            }
        }
        return null;
    }

    private static String storedVersion() {
        // An empty string means that no version has been stored.
        return PreferencesRepository.getDefaultInstance().getString(Constants.PREFERENCE_OLD_VERSION, "");
    }

    private static void collectTexts(View view, List<TextView> texts) {
        // A TextView is collected and not descended into; other groups are walked depth first in
        // child order.
        if (view instanceof TextView) {
            texts.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
