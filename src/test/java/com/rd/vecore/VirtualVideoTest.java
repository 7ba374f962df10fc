/*
 * Robolectric tests that build VirtualVideo timelines from pictures and clips that TestMedia
 * writes into a per-test temporary folder. They check scene durations, preview frames in a
 * VirtualVideoView, snapshots, MV handling and how export ends. Each test gets its Context and
 * folder from setUp and shares no other state. Snapshots have to run off the test's main thread,
 * so those tests start a worker thread and join it before reading pixels. Export tests wait on the
 * Result listener, whose latch and recorded progress maxima show how and when an export finished.
 */
package com.rd.vecore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.rd.vecore.exception.SnapshotOnMainThreadException;
import com.rd.vecore.graphics.Paint;
import com.rd.vecore.listener.ExportListener;
import com.rd.vecore.models.CanvasObject;
import com.rd.vecore.models.CustomDrawObject;
import com.rd.vecore.models.EffectType;
import com.rd.vecore.models.MediaObject;
import com.rd.vecore.models.MediaType;
import com.rd.vecore.models.MusicFilterType;
import com.rd.vecore.models.PermutationMode;
import com.rd.vecore.models.Scene;
import com.rd.vecore.models.TransitionType;
import com.rd.vecore.models.VideoConfig;
import com.rd.vecore.models.Watermark;
import com.rd.xpk.editor.modal.AnimationEffects;
import com.rd.xpk.editor.modal.M;
import com.rd.xpk.editor.modal.T;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Native graphics mode makes Bitmap hold real pixels, which the getPixel colour checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VirtualVideoTest {
    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so generated media never
     * leaks between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Context context;
    private File dir;

    @Before
    public void setUp() throws Exception {
        // The context every MediaObject and view in these tests is built with comes from this
        // call.
        context = TestMedia.init();
        dir = tmp.getRoot();
    }

    @Test
    public void buildsScenesFromMedia() throws Exception {
        MediaObject image = new MediaObject(context, TestMedia.picture(dir, "red.png"));
        // The generated clip is asserted below to last 5 s and to carry audio.
        MediaObject video = new MediaObject(context, TestMedia.video(dir, "a.mp4", 5000, 640, 360, true));
        assertEquals(MediaType.MEDIA_IMAGE_TYPE, image.getMediaType());
        assertEquals(16, image.getWidth());
        assertEquals(MediaType.MEDIA_VIDEO_TYPE, video.getMediaType());
        assertEquals(5f, video.getIntrinsicDuration(), 0.001f);
        assertTrue(video.isHasAudio());
        image.setIntrinsicDuration(2);
        // Trimming to 1..4 s leaves 3 s, and speed 2 plays that in 1.5 s, the figure used in the
        // duration sum below.
        video.setTimeRange(1, 4).setSpeed(2);
        // A custom filter with one reverb option whose delay is 0.1 s, which the clone check below
        // reads back.
        video.setMusicFilterType(MusicFilterType.MUSIC_FILTER_CUSTOM, 0.5f,
                new MusicFilterType.MusicReverbOption[]{new MusicFilterType.MusicReverbOption(0.1f, 0.5f)}, null);
        // a copy goes through a parcel and keeps the echo taps
        assertEquals(0.1f, video.clone().getEchoParam()[0].getDelaySecond(), 0f);

        Scene s1 = VirtualVideo.createScene();
        s1.addMedia(image);
        // With a null second argument the transition counts as 1 s of overlap in the duration sum
        // below.
        s1.setTransition(TransitionType.TRANSITION_UP, null);
        Scene s2 = VirtualVideo.createScene();
        s2.addMedia(video);
        Scene s3 = VirtualVideo.createScene();
        // Clones keep the 2 s duration and the 1.5 s trimmed speed-up, so this scene's longer
        // member is the 2 s picture.
        s3.addMedia(image.clone()).addMedia(video.clone());
        s3.setPermutationMode(PermutationMode.COMBINATION_MODE);
        VirtualVideo vv = new VirtualVideo();
        vv.addScene(s1).addScene(s2).addScene(s3);
        // (2 s image less the 1 s transition) + 3 s of video at double speed + the longer of s3
        assertEquals(1f + 1.5f + 2f, vv.getDuration(), 0.001f);
    }

    @Test
    public void previewsInAView() throws Exception {
        VirtualVideo vv = new VirtualVideo();
        Scene scene = VirtualVideo.createScene();
        scene.addMedia(new MediaObject(context, TestMedia.picture(dir, "red.png")).setIntrinsicDuration(2));
        scene.setTransition(TransitionType.TRANSITION_UP, null);
        vv.addScene(scene);
        vv.addScene(VirtualVideo.createScene().addMedia(new MediaObject(context, TestMedia.picture(dir, "blue.png"))));
        VirtualVideoView view = new VirtualVideoView(context);
        // Binding to the view is what later makes export refuse this VirtualVideo.
        vv.build(view);
        assertEquals(vv, view.getVirtualVideo());
        int transitions = 0;
        // Counts the view's data sources of type T; one is expected for the one transition set.
        for (M m : view.getDataSources()) {
            transitions += m instanceof T ? 1 : 0;
        }
        assertEquals(1, transitions);
        // 2 s red picture plus 3 s blue picture, less the 1 s overlap, gives 4 s.
        assertEquals(2f + 3f - 1f, view.getDuration(), 0.001f);
        // 0.5 s falls before the overlap, so the red picture fills the centre.
        view.seekTo(0.5f);
        Bitmap frame = view.getCurrentFrame();
        assertEquals(Color.RED, frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
        // the transition overlaps the two pictures: the second is on screen from 1 s
        view.seekTo(1.5f);
        frame = view.getCurrentFrame();
        assertEquals(Color.BLUE, frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
        view.start();
        // Playback resumes from the 1.5 s seek, so half a second of looper time puts the position
        // past 1 s.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(view.isPlaying());
        assertTrue(view.getCurrentPosition() > 1f);
        // a video bound for playback refuses export until reset
        try {
            // Export must throw here; returning normally reaches fail().
            vv.export(context, new File(dir, "o.mp4").getPath(), new VideoConfig(), null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void snapshotsOffTheMainThread() throws Exception {
        final VirtualVideo vv = new VirtualVideo();
        Scene scene = VirtualVideo.createScene();
        scene.addMedia(new MediaObject(context, TestMedia.picture(dir, "red.png")));
        vv.addScene(scene);
        final Bitmap out = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try {
            // Robolectric runs the test body on the main thread, so this call must throw.
            vv.getSnapshot(context, 0.5f, out);
            fail();
        } catch (SnapshotOnMainThreadException expected) {
        }
        // A one-element array lets the lambda hand its boolean result back to the test thread.
        final boolean[] ok = new boolean[1];
        Thread t = new Thread(() -> ok[0] = vv.getSnapshot(context, 0.5f, out));
        t.start();
        // Joining waits for the snapshot and makes the worker's writes to ok and out visible here.
        t.join();
        assertTrue(ok[0]);
        assertEquals(Color.RED, out.getPixel(4, 4));

        String png = TestMedia.picture(dir, "blue.png");
        File asPng = new File(dir, "s.png"), asJpg = new File(dir, "s.jpg");
        // Both calls take the same source; only the output extension differs, and the first bytes
        // below show the format chosen.
        assertTrue(VirtualVideo.getSnapShot(png, asPng.getPath(), 0, 8, 8));
        assertTrue(VirtualVideo.getSnapShot(png, asJpg.getPath(), 0, 8, 8));
        // 0x89 opens the PNG signature and 0xFF the JPEG start-of-image marker.
        assertEquals((byte) 0x89, Files.readAllBytes(asPng.toPath())[0]);
        assertEquals((byte) 0xFF, Files.readAllBytes(asJpg.toPath())[0]);
    }

    @Test
    public void snapshotDrawsTheCustomDrawingAsThePreview() throws Exception {
        final VirtualVideo vv = new VirtualVideo();
        vv.addScene(VirtualVideo.createScene().addMedia(new MediaObject(context, TestMedia.picture(dir, "red.png")).setIntrinsicDuration(4)));
        // The snapshot time 1.5 s lies between the two numbers passed to this CustomDrawObject, so
        // the drawing is on screen.
        vv.addCustomDraw(new CustomDrawObject(1, 3) {
            @Override
            public void draw(CanvasObject canvas, float progress) {
                Paint paint = new Paint();
                paint.setColor(Color.GREEN);
                // Green fills the left quarter of the canvas at full height.
                canvas.drawRect(0, 0, canvas.getWidth() / 4f, canvas.getHeight(), paint);
            }
        });
        final Bitmap out = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        Thread t = new Thread(() -> vv.getSnapshot(context, 1.5f, out));
        t.start();
        t.join();
        // the output's left quarter, scaled into the bitmap
        assertEquals(Color.GREEN, out.getPixel(20, 150));
        // In a 320-wide bitmap the quarter ends at x 80, so x 20 is green and x 200 still shows
        // the red picture.
        assertEquals(Color.RED, out.getPixel(200, 150));
    }

    @Test
    public void snapshotOfAnMvWhoseTemplateFailsAtOnceEnds() throws Exception {
        // the AE entry names a folder, so its load fails before the snapshot starts waiting
        File mv = tmp.newFolder("mv");
        new File(mv, "tpl").mkdir();
        // The config's ae entry points at the tpl folder made just above.
        Files.write(new File(mv, "config.json").toPath(), "{\"name\":\"ae\",\"ae\":\"tpl\"}".getBytes());
        final VirtualVideo vv = new VirtualVideo();
        vv.addScene(VirtualVideo.createScene().addMedia(new MediaObject(context, TestMedia.picture(dir, "red.png"))));
        vv.setMV(RdVECore.registerMV(mv.getPath()));
        final Bitmap out = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // Passing true as the last argument is the overload under test; without it the MV template
        // load is not exercised the same way.
        Thread t = new Thread(() -> vv.getSnapshot(context, 0.5f, out, true));
        // A daemon thread cannot keep the JVM alive if the snapshot hangs, and the 10 s join
        // bounds the wait.
        t.setDaemon(true);
        t.start();
        t.join(10000);
        assertFalse("the snapshot still waits", t.isAlive());
        // Even with the template failing, the picture itself is still drawn into the bitmap.
        assertEquals(Color.RED, out.getPixel(4, 4));
    }

    @Test
    public void effectsUpdateUnderAnMvThatIsNotThere() throws Exception {
        VirtualVideo vv = new VirtualVideo();
        vv.addScene(VirtualVideo.createScene().addMedia(new MediaObject(context, TestMedia.picture(dir, "red.png"))));
        // 999 is an id never returned by registerMV, so no MV matches it.
        vv.setMV(999);
        VirtualVideoView view = new VirtualVideoView(context);
        vv.build(view);
        vv.addEffect(EffectType.TREMBLE, 0, 1);
        // The effect is pushed to a view that is already bound, after build has run.
        vv.updateEffects(view);
        int effects = 0;
        for (M m : view.getDataSources()) {
            effects += m instanceof AnimationEffects ? 1 : 0;
        }
        assertTrue(effects > 0);
    }

    /**
     * Records how an export ended: result starts at 1 until onExportEnd overwrites it, the latch
     * releases waiters at that moment, and totals keeps each progress maximum in order.
     */
    private static class Result implements ExportListener {
        final CountDownLatch done = new CountDownLatch(1);
        final List<Integer> totals = new ArrayList<>();
        int result = 1;

        @Override
        public void onExportStart() {
        }

        @Override
        public boolean onExporting(int progress, int max) {
            totals.add(max);
            // Returning true from each progress callback is the only answer this listener gives.
            return true;
        }

        @Override
        public void onExportEnd(int result) {
            this.result = result;
            done.countDown();
        }
    }

    @Test
    public void exportEndsAtTheLicenceGate() throws Exception {
        String path = TestMedia.video(dir, "a.mp4", 3000, 640, 480, true);
        File out = new File(dir, "new/out.mp4");

        // With the editor marked uninitialized the end result is checked without waiting, so it
        // arrives before export returns.
        TestMedia.setInitialized(false);
        Result r = new Result();
        new VirtualVideo().export(context, out.getPath(), new VideoConfig(), r);
        assertEquals(VirtualVideo.WHAT_EDITOR_NO_INITIALIZED, r.result);
        // Restores the flag so the later exports get past initialization.
        TestMedia.setInitialized(true);

        // one unchanged clip without filters is copied; the copy stops at the gate
        VirtualVideo vv = new VirtualVideo();
        vv.addScene(new Scene(path));
        vv.changeFilter(0);
        r = new Result();
        vv.export(context, out.getPath(), new VideoConfig().setVideoSize(640, 480), r);
        // This export ends asynchronously, so the test waits up to 5 s on the latch.
        assertTrue(r.done.await(5, TimeUnit.SECONDS));
        assertEquals(VirtualVideo.RESULT_APPVERIFY_ERROR, r.result);
        // The missing new folder is created before the copy stops.
        assertTrue(out.getParentFile().isDirectory());
        // The first progress maximum equals the source's byte length, which shows the file-copy
        // path was taken.
        assertEquals(Integer.valueOf((int) new File(path).length()), r.totals.get(0));

        // a watermark has to be drawn, so the engine encodes; it ends at the gate too
        vv = new VirtualVideo();
        vv.addScene(new Scene(path));
        vv.changeFilter(0);
        vv.setWatermark(new Watermark(TestMedia.picture(dir, "blue.png")));
        r = new Result();
        vv.export(context, out.getPath(), new VideoConfig().setVideoSize(640, 480), r);
        assertEquals(VirtualVideo.RESULT_APPVERIFY_ERROR, r.result);
        // No progress maximum equals the byte length, so the copy path was not used.
        assertFalse(r.totals.contains((int) new File(path).length()));
    }
}
