/*
 * Builds the real app screen for the works tests and gives them helpers to make fake videos and
 * act on the list. The constructor marks the update check as done, sets the activity up through
 * resume, and switches the pager to index 2. It drains the looper before digging the list fragment
 * out of the works page's child fragments. Files come from the static dir and work helpers, which
 * put them where the app looks and register their facts with the shadow media retriever. Clicks
 * and lifecycle steps end with idle, so posted work has run before a test asserts.
 */
package com.pridano.jianyi.works;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pridano.jianyi.Constants;
import com.pridano.jianyi.MainActivity;
import com.pridano.jianyi.R;
import com.pridano.jianyi.prefrences.PreferencesRepository;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The works page as the app's start shows it: MainActivity (its update check already done) on its
 * third tab, with the works list inside.
 */
public class WorksPageHost {
    /**
     * Kept so later lifecycle steps can be driven, as restart does.
     */
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final WorksListFragment fragment;

    public WorksPageHost() {
        // Written before setup so the activity already finds a previous version stored when it is
        // created.
        PreferencesRepository.getDefaultInstance().setString(Constants.PREFERENCE_OLD_VERSION, "1.0");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(2);
        idle();
        // Assumes the fragment manager lists the pager's pages in tab order, so index 2 is the
        // works page.
        WorksFragment page = (WorksFragment) activity.getSupportFragmentManager().getFragments().get(2);
        fragment = (WorksListFragment) page.getChildFragmentManager().findFragmentById(R.id.works_container);
    }

    /** The works folder, DCIM/rdve (with the storage root DCIM is in, as on a device). */
    public static File dir() {
        // The storage root is made DCIM's parent, so paths built from the root and from the public
        // DCIM folder lead into the same tree.
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        ShadowEnvironment.setExternalStorageDirectory(dcim.getParentFile().toPath());
        File dir = new File(dcim, "rdve");
        // mkdirs returns false when the folder already exists, which is fine here, so the result
        // is not checked.
        dir.mkdirs();
        return dir;
    }

    /** A video file in the works folder whose facts the media retriever reports. */
    public static File work(String name) throws Exception {
        File f = new File(dir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // 256 zero bytes make the file non-empty. The content is never parsed, since the
            // shadow retriever answers from the facts registered below.
            out.write(new byte[256]);
        }
        // Facts are keyed by the absolute path, the same path the app hands to the retriever: 2000
        // ms long, with video, 640 by 360.
        DataSource ds = DataSource.toDataSource(f.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        return f;
    }

    /** Leaves the page and comes back, as the list reloads on start. */
    public void restart() {
        // A full leave-and-return cycle, so the fragment's start hook runs again and rereads the
        // folder.
        controller.pause().stop().restart().start().resume();
        idle();
    }

    public RecyclerView list() {
        return fragment.requireView().findViewById(R.id.recyclerView);
    }

    public void clickRow(int position, int id) {
        RecyclerView list = list();
        // Rows exist only after a layout pass, so the list is measured and laid out at a fixed 480
        // by 800 first. Without this, findViewHolderForAdapterPosition returns null for every
        // position.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        idle();
    }

    public void click(int id) {
        fragment.requireView().findViewById(id).performClick();
        idle();
    }

    public Intent nextStarted() {
        // Pops the oldest recorded start, so each call moves on to the next one; returns null when
        // nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    public static void idle() {
        // Runs the tasks queued on the main looper, so clicks and lifecycle calls have taken
        // effect before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

}
