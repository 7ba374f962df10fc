/*
 * Checks how the editing core turns MV themes and AE templates into preview sources and frames.
 * Each test builds a VirtualVideo into a VirtualVideoView, then counts the kinds of source objects
 * the view holds or reads pixels of rendered frames. Seeking and playing run on the Robolectric
 * main looper. Templates come from the ae_tpl.json test resource, copied into a temporary folder,
 * and pictures and fake videos come from TestMedia; TestMedia.init prepares the core before each
 * test.
 */
package com.rd.vecore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.rd.vecore.models.AECustomTextInfo;
import com.rd.vecore.models.AEFragmentInfo;
import com.rd.vecore.models.BlendEffectObject;
import com.rd.vecore.models.MediaObject;
import com.rd.vecore.models.Scene;
import com.rd.vecore.models.layer.AEFragmentInfoImpl;
import com.rd.vecore.models.layer.AEFragmentTimeLine;
import com.rd.vecore.utils.AEFragmentUtils;
import com.rd.vecore.utils.timeline.ApplyAEFragmentHandler;
import com.rd.xpk.editor.modal.AudioObject;
import com.rd.xpk.editor.modal.BlendVisualM;
import com.rd.xpk.editor.modal.CustomDrawM;
import com.rd.xpk.editor.modal.M;
import com.rd.xpk.editor.modal.MGroup;
import com.rd.xpk.editor.modal.SEO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeAndAETest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Context context;
    private File dir;

    @Before
    public void setUp() throws Exception {
        context = TestMedia.init();
        // Each test gets a fresh temporary folder from the rule, deleted after it.
        dir = tmp.getRoot();
    }

    /**
     * Counts only top-level sources of the given kind; children inside groups are not examined.
     */
    private static int count(List<M> sources, Class<?> type) {
        int n = 0;
        for (M m : sources) {
            n += type.isInstance(m) ? 1 : 0;
        }
        return n;
    }

    /**
     * A fresh view on each call, so two builds of the same video can be compared without sharing a
     * view.
     */
    private List<M> preview(VirtualVideo vv) throws Exception {
        VirtualVideoView view = new VirtualVideoView(context);
        vv.build(view);
        return view.getDataSources();
    }

    private AEFragmentInfo template() throws Exception {
        File tpl = new File(dir, "ae.json");
        // Files.copy fails if the target already exists, so template can be called only once per
        // test.
        Files.copy(getClass().getResourceAsStream("/vecore/ae_tpl.json"), tpl.toPath());
        return AEFragmentUtils.loadSync(tpl.getPath());
    }

    @Test
    public void mvThemeMusicAndEffects() throws Exception {
        File mv = tmp.newFolder("mv");
        TestMedia.video(mv, "fx.mp4", 1000, 320, 240, false);
        TestMedia.song(mv, "m.mp3", 6000);
        Files.copy(getClass().getResourceAsStream("/vecore/mv_config.json"), new File(mv, "config.json").toPath());
        int id = RdVECore.registerMV(mv.getPath());
        String clip = TestMedia.video(dir, "a.mp4", 3000, 640, 480, false);

        VirtualVideo vv = new VirtualVideo();
        vv.addScene(new Scene(clip));
        vv.setMV(id);
        List<M> sources = preview(vv);
        // The clip was made without audio, so the only audio source is the MV's music.
        assertEquals(1, count(sources, AudioObject.class));
        assertEquals(1, count(sources, BlendVisualM.class));

        vv = new VirtualVideo();
        vv.addScene(new Scene(clip));
        vv.setMV(id);
        vv.removeMVMusic(true);
        assertEquals(0, count(preview(vv), AudioObject.class));

        // without an MV the effects added by the caller make the theme
        vv = new VirtualVideo();
        vv.addScene(new Scene(clip));
        vv.addMVEffect(new BlendEffectObject(BlendEffectObject.FILTER_ACV, null,
                new File(mv, "curve.acv").getPath()).setTimeRange(0, 1));
        // a picture sequence decodes its first frame for its size
        File frames = tmp.newFolder("frames");
        TestMedia.picture(frames, "red.png");
        // Renamed to s00000.png, the first frame of the sequence that setImages("s", 2) names. It
        // is the only frame file present.
        Files.move(new File(frames, "red.png").toPath(), new File(frames, "s00000.png").toPath());
        vv.addMVEffect(new BlendEffectObject(BlendEffectObject.FILTER_PNG, BlendEffectObject.TYPE_IMAGE,
                frames.getPath()).setImages("s", 2).setTimeRange(1, 2));
        sources = preview(vv);
        assertEquals(1, count(sources, BlendVisualM.class));
        assertEquals(1, count(sources, SEO.class));
    }

    @Test
    public void aeTemplateLoadsAndDrawsItsLayerMedia() throws Exception {
        File tpl = new File(dir, "ae.json");
        Files.copy(getClass().getResourceAsStream("/vecore/ae_tpl.json"), tpl.toPath());
        AEFragmentInfo info = AEFragmentUtils.loadSync(tpl.getPath());
        assertEquals(320, info.getWidth());
        assertEquals(2f, info.getDuration(), 0.01f);
        AEFragmentInfo.LayerInfo editable = null;
        for (AEFragmentInfo.LayerInfo layer : info.getLayers()) {
            // Keeps the last EDIT layer found.
            if (layer.getLayerType() == AEFragmentInfo.LayerType.EDIT) {
                editable = layer;
            }
        }
        assertEquals("image_1", editable.getRefId());
        assertEquals(1f, editable.getEndTime(), 0.01f);
        editable.setMediaObject(new MediaObject(context, TestMedia.picture(dir, "red.png")));
        // a 2 s text in the placeholder stretches its layer from 1 s to 2 s
        AEFragmentInfo retimed = AEFragmentUtils.loadSync(tpl.getPath(), Collections.singletonList(new AECustomTextInfo(2)), 0);
        for (AEFragmentInfo.LayerInfo layer : retimed.getLayers()) {
            if (layer.getLayerType() == AEFragmentInfo.LayerType.EDIT) {
                assertEquals(2f, layer.getEndTime(), 0.01f);
            }
        }

        final VirtualVideo vv = new VirtualVideo();
        // Added at 0 s for 2 s, the template's whole length.
        vv.addAEFragment(info, 0, 2);
        VirtualVideoView view = new VirtualVideoView(context);
        view.setPreviewAspectRatio(4 / 3f);
        vv.build(view);
        assertEquals(1, count(view.getDataSources(), CustomDrawM.class));
        // 0.5 s lies inside the editable layer's 0 to 1 s span, so its picture is drawn.
        view.seekTo(0.5f);
        Bitmap frame = view.getCurrentFrame();
        // the layer's 160x120 picture sits at 80,60 of the 320x240 composition, which is fitted
        // to the output: the picture covers its middle half
        assertEquals(Color.RED, frame.getPixel(frame.getWidth() * 3 / 10, frame.getHeight() * 3 / 10));
        assertEquals(Color.RED, frame.getPixel(frame.getWidth() * 7 / 10, frame.getHeight() * 7 / 10));
        assertEquals(Color.BLACK, frame.getPixel(frame.getWidth() / 6, frame.getHeight() / 6));

        final AEFragmentInfo[] loaded = new AEFragmentInfo[1];
        final int[] failed = {0};
        AEFragmentUtils.load(tpl.getPath(), new AEFragmentUtils.AEFragmentListener() {
            public void onLoadComplete(AEFragmentInfo i) {
                loaded[0] = i;
            }

            public void onLoadFailed(int code, String msg) {
                failed[0] = code;
            }
        });
        // A missing file is reported through onLoadFailed with the core's unknown-error code. The
        // assertion runs right after the call, so this happens before load returns.
        AEFragmentUtils.load(new File(dir, "none.json").getPath(), new AEFragmentUtils.AEFragmentListener() {
            public void onLoadComplete(AEFragmentInfo i) {
            }

            public void onLoadFailed(int code, String msg) {
                failed[0] = code;
            }
        });
        assertEquals(VirtualVideo.RESULT_CORE_ERROR_UNKNOWN, failed[0]);
        // The good load finishes later. The loop waits at most 100 × 20 ms = 2 s, draining the
        // main looper each round so a result posted there can run.
        for (int i = 0; i < 100 && loaded[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(loaded[0]);
        assertEquals(2, loaded[0].getLayers().size());
    }

    @Test
    public void aeTemplateAlonePlaysToItsEnd() throws Exception {
        AEFragmentInfo info = template();
        // the background made editable too, with a picture of its own
        for (AEFragmentInfo.LayerInfo layer : info.getLayers()) {
            String picture = layer.getLayerType() == AEFragmentInfo.LayerType.EDIT ? "red.png" : "blue.png";
            layer.setLayerType(AEFragmentInfo.LayerType.EDIT).setMediaObject(new MediaObject(context, TestMedia.picture(dir, picture)));
        }
        VirtualVideo vv = new VirtualVideo();
        vv.addAEFragment(info);
        VirtualVideoView view = new VirtualVideoView(context);
        vv.build(view);
        assertEquals(2f, view.getDuration(), 0.05f);
        view.start();
        // Moves the looper clock on by 0.5 s; the view must still be playing and be past 0.3 s.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(view.isPlaying());
        assertTrue(view.getCurrentPosition() > 0.3f);
        // the top layer shows until 1 s, the background alone after it
        Bitmap frame = view.getCurrentFrame();
        assertEquals(Color.RED, frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
        view.seekTo(1.5f);
        frame = view.getCurrentFrame();
        assertEquals(Color.BLUE, frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
        // From the 1.5 s seek, another second would reach 2.5 s, which is past the 2 s end, so the
        // position stays at the end.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(2f, view.getCurrentPosition(), 0.05f);
    }

    @Test
    public void aeLayerNamedTwiceMovesWholeWithACustomText() throws Exception {
        String tpl = new String(getClass().getResourceAsStream("/vecore/ae_tpl.json").readAllBytes(), "UTF-8");
        String deco = ",{\"ty\":2,\"nm\":\"deco\",\"refId\":\"image_0\",\"ks\":{},\"ip\":30,\"op\":40,\"st\":0}";
        // Everything from the last ']' on is replaced by "]}", so this splice needs a template
        // text whose layer array is closed last, followed by one brace.
        tpl = tpl.substring(0, tpl.lastIndexOf(']')) + deco + deco + "]}";
        AEFragmentInfo info = AEFragmentUtils.loadSync(new java.io.ByteArrayInputStream(tpl.getBytes("UTF-8")),
                Collections.singletonList(new AECustomTextInfo(2)), 0);
        // the second "deco" takes the first one's moved span whole: no span ends before it starts
        for (AEFragmentInfo.LayerInfo layer : info.getLayers()) {
            for (AEFragmentInfo.TimeLine line : layer.getTimeLine()) {
                assertTrue(layer.getRefId() + " " + line, line.getStartTime() <= line.getEndTime());
            }
        }
    }

    @Test
    public void aeLayersStartingTogetherKeepTheirOrderAndDrawAfterARelease() throws Exception {
        AEFragmentInfo info = template();
        // both layers start at 0: the template's order stays
        assertEquals("image_1", info.getLayers().get(0).getRefId());
        for (AEFragmentInfo.LayerInfo layer : info.getLayers()) {
            String picture = "image_1".equals(layer.getRefId()) ? "red.png" : "blue.png";
            layer.setLayerType(AEFragmentInfo.LayerType.EDIT).setMediaObject(new MediaObject(context, TestMedia.picture(dir, picture)));
        }
        AEFragmentTimeLine timeLine = new AEFragmentTimeLine((AEFragmentInfoImpl) info, 0, 0, false);
        ApplyAEFragmentHandler handler = new ApplyAEFragmentHandler();
        handler.prepare(context, timeLine);
        // Release followed by a second prepare on the same handler and timeline checks that a
        // released timeline can be rebuilt and drawn.
        timeLine.release();
        handler.prepare(context, timeLine);
        // at 1.5 s of 2 s the background alone shows
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        // The draw position is a fraction of the length: 0.75 of 2 s is 1.5 s, after the top
        // layer's 1 s end. On the 320 by 240 bitmap, 160, 120 is the middle.
        timeLine.draw(new com.rd.vecore.graphics.Canvas(frame), 0.75f);
        assertEquals(Color.BLUE, frame.getPixel(160, 120));
    }

    @Test
    public void sceneFragmentStartsAfterTheScenesBeforeItOnce() throws Exception {
        AEFragmentInfo info = template();
        // a half-transparent red picture in the editable layer shows when it is drawn twice
        File half = new File(dir, "half.png");
        Bitmap picture = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        // An alpha of 0x80 is about half opaque, so one draw and two draws over blue give
        // different colours.
        picture.eraseColor(0x80FF0000);
        try (FileOutputStream os = new FileOutputStream(half)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        for (AEFragmentInfo.LayerInfo layer : info.getLayers()) {
            if (layer.getLayerType() == AEFragmentInfo.LayerType.EDIT) {
                layer.setMediaObject(new MediaObject(context, half.getPath()));
            }
        }
        final VirtualVideo vv = new VirtualVideo();
        vv.addScene(VirtualVideo.createScene().addMedia(new MediaObject(context, TestMedia.picture(dir, "blue.png")).setIntrinsicDuration(2.5f)));
        Scene scene = VirtualVideo.createScene().addMedia(new MediaObject(context, TestMedia.picture(dir, "blue.png")));
        scene.addAEFragment(info);
        vv.addScene(scene);
        final Bitmap before = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        final Bitmap in = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        Thread t = new Thread(() -> {
            vv.getSnapshot(context, 2.2f, before);
            vv.getSnapshot(context, 2.8f, in);
        });
        t.start();
        t.join();
        // the fragment starts at 2.5 s, where the second scene does
        assertEquals(Color.BLUE, before.getPixel(32, 24));
        // At 2.8 s the fragment is 0.3 s in, inside the editable layer's span, so the tinted
        // picture covers the blue.
        assertNotEquals(Color.BLUE, in.getPixel(32, 24));
        // a preview built after the snapshot draws it once, as the snapshot did
        VirtualVideoView view = new VirtualVideoView(context);
        vv.build(view);
        view.seekTo(2.8f);
        Bitmap frame = view.getCurrentFrame();
        // Compared as hex strings so a mismatch shows both colours. Equal colours mean the
        // preview, like the snapshot, drew the layer only once.
        assertEquals(Integer.toHexString(in.getPixel(32, 24)), Integer.toHexString(frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2)));
    }

    @Test
    public void aeFragmentAddedWithAnEndKeepsItsSpanAndItsGroupsOverTwoBuilds() throws Exception {
        AEFragmentInfo info = template();
        for (AEFragmentInfo.LayerInfo layer : info.getLayers()) {
            if (layer.getLayerType() == AEFragmentInfo.LayerType.EDIT) {
                layer.setMediaObject(new MediaObject(context, TestMedia.video(dir, "v.mp4", 2000, 320, 240, false)));
            }
        }
        VirtualVideo vv = new VirtualVideo();
        vv.addScene(VirtualVideo.createScene().addMedia(new MediaObject(context, TestMedia.picture(dir, "blue.png")).setIntrinsicDuration(3)));
        vv.addAEFragment(info, 0.5f, 1.5f);
        List<M> first = preview(vv);
        List<M> second = preview(vv);
        // the video layer's group is given once to each build, and the fragment runs 0.5..1.5 s
        assertEquals(count(first, MGroup.class), count(second, MGroup.class));
        for (M m : second) {
            if (m instanceof CustomDrawM) {
                // 1.5 s − 0.5 s = 1 s, which reads as 1000 ms.
                assertEquals(1000, m.getDuration());
            }
        }
    }
}
