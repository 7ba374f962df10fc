/*
 * Robolectric tests of ExportUtils media helpers and MiscUtils geometry helpers. setUp writes a
 * 64-byte placeholder and registers shadow metadata so the retriever reports it as a 4 s, 640x480
 * clip with audio and video. Exports run against that clip, and the tests read the outputs as
 * UTF-8 text, looking for markers such as a millisecond time range, a bitrate or a watermark path.
 * The End listener serves both the export and compress callbacks, recording the result or error
 * type and the completed path, and can cancel compression from inside its progress callback.
 */
package com.rd.vecore.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;

import com.rd.vecore.RdVECore;
import com.rd.vecore.VirtualVideo;
import com.rd.vecore.listener.ExportListener;
import com.rd.vecore.models.MediaObject;
import com.rd.vecore.models.VideoConfig;
import com.rd.vecore.utils.timeline.EffectUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Context context;
    private String clip;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        RdVECore.init(context, null);
        // The bytes are all zero; the clip's properties come only from the metadata registered
        // below.
        File f = tmp.newFile("a.mp4");
        try (FileOutputStream os = new FileOutputStream(f)) {
            os.write(new byte[64]);
        }
        clip = f.getPath();
        // Metadata is keyed by this data source, so any retriever opened on the same path sees
        // these values.
        DataSource ds = DataSource.toDataSource(clip);
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
    }

    private static class End implements ExportListener, ExportUtils.CompressVideoListener {
        /**
         * Stays 1 unless onExportEnd or onCompressError overwrites it.
         */
        int result = 1;
        boolean cancel;
        String completed;

        public void onExportStart() {
        }

        public boolean onExporting(int progress, int max) {
            return true;
        }

        public void onExportEnd(int result) {
            this.result = result;
        }

        public void onProgress(int progress, int max) {
            if (cancel) {
                // Cancelling from inside the progress callback is what the cancel test relies on.
                ExportUtils.cancelCompress();
            }
        }

        public void onCompressStart() {
        }

        public void onCompressComplete(String path) {
            completed = path;
        }

        public void onCompressError(int errorType) {
            result = errorType;
        }
    }

    private static String text(File f) throws Exception {
        // Outputs are read whole and decoded as UTF-8 for substring checks.
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void fastReverseKeepsTheTrimAndAnEmptyConcatIsRefused() throws Exception {
        File out = new File(tmp.getRoot(), "r.mp4");
        End end = new End();
        MediaObject mo = new MediaObject(context, clip);
        mo.setTimeRange(1, 3);
        ExportUtils.fastReverseSave(context, mo, out.getPath(), end);
        // The 1..3 s trim appears in the output as 1000-3000 ms.
        assertTrue(text(out).contains("time:1000-3000"));

        // An empty list ends at once with RESULT_EDITOR_NO_MEDIA.
        ExportUtils.fastSave(context, new ArrayList<MediaObject>(), out.getPath(), end);
        assertEquals(VirtualVideo.RESULT_EDITOR_NO_MEDIA, end.result);

        // no video among the media: the save cannot start, and the listener hears so
        File png = tmp.newFile("p.png");
        try (FileOutputStream os = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        end = new End();
        // The varargs overload is given a single picture.
        ExportUtils.fastSave(context, out.getPath(), end, new MediaObject(context, png.getPath()));
        assertEquals(VirtualVideo.RESULT_EDITOR_NO_MEDIA, end.result);

        // a picture cannot be reversed: the listener hears so
        end = new End();
        ExportUtils.fastReverseSave(context, new MediaObject(context, png.getPath()), out.getPath(), end);
        assertEquals(-4, end.result);
    }

    @Test
    public void audioCompressWatermarkAndCancel() throws Exception {
        File out = new File(tmp.getRoot(), "m.m4a");
        End end = new End();
        // Arguments 1 and 2 yield 1000-3000 ms, so the second number acts as a length.
        ExportUtils.getBackgroundMusicWithVideo(context, clip, 1, 2, out.getPath(), null, end);
        assertEquals(out.getPath(), end.completed);
        assertTrue(text(out).contains("mode: audio"));
        assertTrue(text(out).contains("time:1000-3000"));

        File mark = tmp.newFile("w.png");
        Files.copy(getClass().getResourceAsStream("/vecore/blue.png"), mark.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // A first argument of 2 shows up below as bitrate 2000000.
        ExportUtils.CompressConfig config = new ExportUtils.CompressConfig(2, true, false,
                ExportUtils.CompressConfig.WATERMARK_RIGHT_BOTTOM, 0, 0, null);
        // The watermark path is set on the field after construction, which the StillImageObject
        // line below confirms.
        config.watermarkPath = mark.getPath();
        File compressed = new File(tmp.getRoot(), "c.mp4");
        end = new End();
        ExportUtils.compressVideo(context, clip, compressed.getPath(), config, end);
        assertEquals(compressed.getPath(), end.completed);
        assertTrue(text(compressed).contains("StillImageObject " + mark.getPath()));
        assertTrue(text(compressed).contains("bitrate:2000000"));

        end = new End();
        end.cancel = true;
        // The same config with the cancel flag set: compression stops from its own progress
        // callback.
        ExportUtils.compressVideo(context, clip, compressed.getPath(), config, end);
        assertEquals(null, end.completed);
        assertEquals(1, end.result);
        // Once cancelled, the output file is gone and no completed path is reported.
        assertFalse(compressed.exists());

        end = new End();
        // Here 1 and 3 yield 1000-3000 ms, so these two numbers act as start and end.
        ExportUtils.compressVideoWebp(context, clip, compressed.getPath(), new VideoConfig(), 1, 3, end);
        assertTrue(text(compressed).contains("time:1000-3000"));
    }

    @Test
    public void miscHelpers() {
        Rect clipRect = new Rect(0, 0, 641, 481);
        // A 641x481 crop at 4:3 inside a 1280x720 frame comes back as exactly 640x480.
        MiscUtils.fixClipAlignValue(clipRect, 4 / 3f, 1280, 720);
        assertEquals(new Rect(0, 0, 640, 480), clipRect);
        Rect zoom = new Rect(100, 100, 1101, 601);
        // The 1001x501 target centred near x 600 is resized to multiples of 16, with the centre
        // allowed to move by up to 8.
        MiscUtils.fixZoomTarget(1920, 1080, zoom, 16);
        assertEquals(0, zoom.width() % 16);
        assertEquals(0, zoom.height() % 16);
        assertEquals(600, zoom.centerX(), 8);
        // 4000x3000 down to 1000x800 gives a sample size of 4.
        assertEquals(4, MiscUtils.getInSampleSize(4000, 3000, 1000, 800));
        // 1001 rounds up to the next multiple of 16, 63 x 16 = 1008.
        assertEquals(1008, MiscUtils.alignValue(1001, 16));
    }

    @Test
    public void cropPastAnEdgeComesBackInsideAndAEHasItsOwnFolder() {
        Rect right = new Rect(4, 0, 1284, 720);
        // A full-size crop shifted 4 px past the right edge is moved back to start at x 0.
        MiscUtils.fixClipAlignValue(right, 16 / 9f, 1280, 720);
        assertEquals(new Rect(0, 0, 1280, 720), right);
        Rect left = new Rect(-4, 0, 1276, 720);
        MiscUtils.fixClipAlignValue(left, 16 / 9f, 1280, 720);
        assertEquals(new Rect(0, 0, 1280, 720), left);

        // The AE folder differs from the effect log folder and exists as a directory once its path
        // is asked for.
        assertNotEquals(EffectUtils.getLogDir(), MiscUtils.getAEPath());
        assertTrue(new File(MiscUtils.getAEPath()).isDirectory());
    }
}
