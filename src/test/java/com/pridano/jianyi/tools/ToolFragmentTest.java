/*
 * Tests of the tools tab, which lists five tools. Each tool starts SelectMediaActivity for a
 * result with its own request code. When media paths come back, the tool processes them and opens
 * VideoPreviewActivity on the output file. The constructor builds MainActivity on the tools page.
 * click gets past the app-key check by calling pickMedia directly, and pick feeds the picker's
 * answer back through receiveResult.
 */
package com.pridano.jianyi.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pridano.jianyi.Constants;
import com.pridano.jianyi.MainActivity;
import com.pridano.jianyi.R;
import com.pridano.jianyi.prefrences.PreferencesRepository;
import com.rd.veuisdk.SelectMediaActivity;
import com.rd.veuisdk.VideoPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes pictures as Android does: a video is no picture
public class ToolFragmentTest {
    /**
     * Both fields are set in the constructor, which JUnit runs for every test method, so each test
     * gets its own activity.
     */
    private final MainActivity activity;
    private final RecyclerView list;

    public ToolFragmentTest() {
        // The app's start, its update check already done, on the tools tab.
        PreferencesRepository.getDefaultInstance().setString(Constants.PREFERENCE_OLD_VERSION, "1.0");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Idling lets the page switch create the tools fragment's view before its RecyclerView is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        list = activity.getSupportFragmentManager().getFragments().get(1).requireView().findViewById(R.id.recyclerView);
    }

    @Test
    public void eachToolsClickStartsThePickerWithItsCode() {
        // Expected request codes for the five tools, in adapter order; the first assertion ties
        // their count to the adapter's item count.
        int[] codes = {1013, 1050, 1022, 1016, 114};
        assertEquals(codes.length, list.getAdapter().getItemCount());
        assertEquals("视频倒放", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        // the app key is not valid here: a click stops at that check
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Each tool, reached through pickMedia, must start the picker for a result with the code
        // at its own position.
        for (int i = 0; i < codes.length; i++) {
            ShadowActivity.IntentForResult started = click(i);
            assertEquals(SelectMediaActivity.class.getName(), started.intent.getComponent().getClassName());
            assertEquals(codes[i], started.requestCode);
        }
    }

    @Test
    public void aPickedFileRunsEachToolIntoTheWorksFolder() throws Exception {
        // Metadata for the fake clip is registered with the shadow retriever: 4000 ms long, with
        // video and audio, at 640 by 360. This lets the tools accept the small text file as a
        // video.
        String clip = file("clip.mp4", "video");
        DataSource source = DataSource.toDataSource(clip);
        addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        // Every output is expected directly in the rdve folder under the public DCIM directory.
        File works = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "rdve");
        // Expected mode names for the five tools, in adapter order, each of which must open the
        // first line of that tool's output file.
        String[] modes = {"reverse", "fast reverse", "fast", "audio", "save"};
        for (int i = 0; i < modes.length; i++) {
            // The tool at index 2 gets the same clip twice, and its output must list source 2. The
            // other tools get a single clip and list source 1.
            pick(i, i == 2 ? Arrays.asList(clip, clip) : Arrays.asList(clip));
            Intent preview = shadowOf(activity).getNextStartedActivity();
            // The latest toast is used as the assertion message, so a missing preview shows the
            // failure text.
            assertNotNull(ShadowToast.getTextOfLatestToast(), preview);
            assertEquals(VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
            // The output file's path comes back in the preview intent's action_path extra.
            File out = new File(preview.getStringExtra("action_path"));
            assertEquals(works, out.getParentFile());
            String text = new String(Files.readAllBytes(out.toPath()), "UTF-8");
            assertTrue(text, text.startsWith("mode: " + modes[i] + "\n"));
            assertTrue(text, text.contains("source " + (i == 2 ? 2 : 1) + ": "));
            assertTrue(text.contains(clip));
        }
        // After all five runs, the progress dialog must be dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailureShowsItsCode() throws Exception {
        // A text file with no registered metadata makes the first tool fail. The toast then
        // carries error code -4, no preview opens, and the dialog is closed.
        pick(0, Arrays.asList(file("notes.txt", "no media")));
        assertEquals("处理失败，错误码：-4", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A click on the tool, behind the app-key check. */
    private ShadowActivity.IntentForResult click(int position) {
        ((ToolFragment) activity.getSupportFragmentManager().getFragments().get(1)).pickMedia(position);
        shadowOf(Looper.getMainLooper()).idle();
        // The start from pickMedia is recorded in both the plain and the for-result queues.
        // Draining the plain one here keeps later reads of that queue from seeing it as a new
        // start.
        shadowOf(activity).getNextStartedActivity(); // the same start, in the plain list
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Picks the paths for the tool at that position, as the picker answers. */
    private void pick(int position, List<String> paths) {
        // receiveResult answers the intent just started with RESULT_OK and the paths under
        // ALBUM_RESULT, as the picker would return them.
        shadowOf(activity).receiveResult(click(position).intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(SelectMediaActivity.ALBUM_RESULT, new ArrayList<>(paths)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes the text to a file under the app's files directory and returns the file's path.
     */
    private String file(String name, String text) throws Exception {
        File f = new File(activity.getFilesDir(), name);
        try (FileWriter w = new FileWriter(f)) {
            w.write(text);
        }
        return f.getPath();
    }
}
