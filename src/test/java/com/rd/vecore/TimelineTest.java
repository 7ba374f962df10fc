/*
 * Checks how VirtualVideo turns music, captions, effects, keyframes, watermarks, custom drawing
 * and fit modes into the preview's source objects, along with a few drawing helpers. Most tests
 * add a 4 s, 640 by 480 fake clip with audio, build it into a view laid out at that size, and
 * search the sources by type with find. Others seek and read frame pixels, or call a helper
 * directly. Several tests change a video after the build and call an update method on the view,
 * checking that the existing sources follow without a rebuild.
 */
package com.rd.vecore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.rd.vecore.graphics.Canvas;
import com.rd.vecore.graphics.Paint;
import com.rd.vecore.listener.ExportListener;
import com.rd.vecore.models.AEFragmentInfo;
import com.rd.vecore.models.AnimationObject;
import com.rd.vecore.models.AspectRatioFitMode;
import com.rd.vecore.models.CanvasObject;
import com.rd.vecore.models.CustomDrawObject;
import com.rd.vecore.models.DewatermarkObject;
import com.rd.vecore.models.EffectInfo;
import com.rd.vecore.models.EffectType;
import com.rd.vecore.models.MediaObject;
import com.rd.vecore.models.MusicFilterType;
import com.rd.vecore.models.Scene;
import com.rd.vecore.models.TextLayout;
import com.rd.vecore.models.Trailer;
import com.rd.vecore.models.VideoConfig;
import com.rd.vecore.models.VisualFilterConfig;
import com.rd.vecore.models.WatermarkBuilder;
import com.rd.vecore.models.caption.CaptionLiteObject;
import com.rd.vecore.models.caption.CaptionObject;
import com.rd.vecore.models.layer.EffectResource;
import com.rd.vecore.utils.AEFragmentUtils;
import com.rd.vecore.utils.timeline.CanvasWrapper;
import com.rd.vecore.utils.timeline.EffectAnimations;
import com.rd.vecore.utils.timeline.EffectUtils;
import com.rd.vecore.utils.timeline.MediaGroupBuilder;
import com.rd.xpk.editor.modal.AnimationEffects;
import com.rd.xpk.editor.modal.AudioObject;
import com.rd.xpk.editor.modal.BlendVisualM;
import com.rd.xpk.editor.modal.M;
import com.rd.xpk.editor.modal.MGroup;
import com.rd.xpk.editor.modal.SEO;
import com.rd.xpk.editor.modal.VideoObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimelineTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Context context;
    private File dir;
    /**
     * Path of the fake clip made in setUp: 4000 ms, 640 by 480, with audio.
     */
    private String clip;

    @Before
    public void setUp() throws Exception {
        context = TestMedia.init();
        dir = tmp.getRoot();
        clip = TestMedia.video(dir, "a.mp4", 4000, 640, 480, true);
    }

    /**
     * The view gets a fixed size before build, so rectangles in the sources are worked out against
     * 640 by 480.
     */
    private VirtualVideoView view(VirtualVideo vv) throws Exception {
        VirtualVideoView view = new VirtualVideoView(context);
        view.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 640, 480);
        vv.build(view);
        return view;
    }

    /**
     * Looks one level deep. A source of the type inside an MGroup is found, but not one inside a
     * group nested in another group. A group that itself matches is added, and its children are
     * searched as well.
     */
    private static <T> List<T> find(List<M> sources, Class<T> type) {
        List<T> list = new ArrayList<>();
        for (M m : sources) {
            if (type.isInstance(m)) {
                list.add(type.cast(m));
            }
            if (m instanceof MGroup) {
                for (int i = 0; i < ((MGroup) m).getChildCount(); i++) {
                    M child = ((MGroup) m).getChildAt(i);
                    if (type.isInstance(child)) {
                        list.add(type.cast(child));
                    }
                }
            }
        }
        return list;
    }

    @Test
    public void musicReachesTheAudioSources() throws Exception {
        String song = TestMedia.song(dir, "m.mp3", 8000);
        VirtualVideo vv = new VirtualVideo();
        vv.addScene(new Scene(clip));
        Music music = vv.addMusic(song, 1, 5, 60);
        // an inverted timeline is refused
        vv.addMusic(song, 0, 0, 3, 1, 40, 1, false);
        vv.setMusicFilter(MusicFilterType.MUSIC_FILTER_CUSTOM, 1.7f,
                new MusicFilterType.MusicReverbOption[]{new MusicFilterType.MusicReverbOption(0.2f, 0.5f)}, null);
        // The strength was asked as 1.7 but reads back from the music as 1.
        assertEquals(1f, music.getFilterStrength(), 0f);
        VirtualVideoView view = view(vv);
        List<AudioObject> audios = find(view.getDataSources(), AudioObject.class);
        assertEquals(1, audios.size());
        // Music placed at 1 to 5 s gives 1000 and 5000 ms.
        assertEquals(1000, audios.get(0).getTimeStart());
        assertEquals(5000, audios.get(0).getTimeEnd());
        assertEquals(60, audios.get(0).getMixFactor());
        VideoObject video = find(view.getDataSources(), VideoObject.class).get(0);
        assertEquals(MusicFilterType.MUSIC_FILTER_CUSTOM.ordinal(), video.getAudioFilterType());

        vv.setMusicMixFactor(30);
        vv.setOriginalMixFactor(clip, 20);
        // Updates the sources in place. video is the same object found before, so its new mix
        // factor shows without another search.
        vv.updateMusic(view);
        assertEquals(30, find(view.getDataSources(), AudioObject.class).get(0).getMixFactor());
        assertEquals(20, video.getMixFactor());
    }

    @Test
    public void captionsAndSubtitlesBecomeImageSources() throws Exception {
        String png = TestMedia.picture(dir, "blue.png");
        VirtualVideo vv = new VirtualVideo();
        vv.addScene(new Scene(clip));
        CaptionLiteObject sub = new CaptionLiteObject(png, 8, 8).setTimelineRange(0, 1).setShowRectF(new RectF(0.5f, 0.5f, 1, 1));
        vv.addSubtitle(sub);
        vv.addSubtitle(new CaptionLiteObject(png, 8, 8, true, 65554).setTimelineRange(0, 1));
        vv.addCaption(new CaptionObject().addCaption(new CaptionLiteObject(png, 8, 8).setTimelineRange(1, 2)));
        VirtualVideoView view = view(vv);
        List<SEO> seos = find(view.getDataSources(), SEO.class);
        assertEquals(2, seos.size());
        // the lower right quarter of the preview
        Rect shown = seos.get(0).getShowRectangleStart();
        // A lower-right quarter starts halfway, so left is half of right and top is half of
        // bottom, within 1 pixel.
        assertEquals(shown.right / 2f, shown.left, 1);
        assertEquals(shown.bottom / 2f, shown.top, 1);
        assertEquals(1, find(view.getDataSources(), BlendVisualM.class).size());

        vv.deleteSubtitleObject(view, sub);
        assertEquals(1, find(view.getDataSources(), SEO.class).size());
        // The replacement caption runs 2 to 3 s in the upper-left quarter, and the image source
        // count returns to two.
        vv.updateCaption(view, new CaptionObject().addCaption(new CaptionLiteObject(png, 8, 8).setTimelineRange(2, 3)
                .setShowRectF(new RectF(0, 0, 0.5f, 0.5f))));
        assertEquals(2, find(view.getDataSources(), SEO.class).size());
        // a live update shows in the next frame
        view.seekTo(2.5f);
        Bitmap frame = view.getCurrentFrame();
        // The point at a quarter of the width and height lies inside the upper-left quarter, where
        // the new caption shows at 2.5 s.
        assertEquals(Color.BLUE, frame.getPixel(frame.getWidth() / 4, frame.getHeight() / 4));

        // A 64 by 32 centred layout; the check only needs some pixel with nonzero alpha after
        // drawing.
        TextLayout layout = new TextLayout(64, 32, "字幕", new Rect(2, 2, 2, 2), TextLayout.Alignment.center);
        Bitmap text = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColor(Color.RED);
        paint.setTextSize(24);
        layout.draw(new Canvas(text), 0, 0, paint);
        int drawn = 0;
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 32; y++) {
                drawn += Color.alpha(text.getPixel(x, y)) > 0 ? 1 : 0;
            }
        }
        assertTrue(drawn > 0);
    }

    @Test
    public void keyframeSegmentsStayBoundToTheirMedia() throws Exception {
        MediaObject mo = new MediaObject(context, clip);
        mo.setAnimationList(java.util.Arrays.asList(
                new AnimationObject(0).setRectPosition(new RectF(0, 0, 0.5f, 0.5f)),
                new AnimationObject(1).setRectPosition(new RectF(0.5f, 0.5f, 1, 1)),
                new AnimationObject(2).setRectPosition(new RectF(0, 0, 1, 1))));
        VirtualVideo vv = new VirtualVideo();
        vv.addScene(VirtualVideo.createScene().addMedia(mo));
        VirtualVideoView view = view(vv);
        List<VideoObject> parts = find(view.getDataSources(), VideoObject.class);
        assertTrue(parts.size() > 1);
        // a later change of the media reaches every keyframe segment
        mo.setMixFactor(30);
        for (VideoObject part : parts) {
            assertEquals(30, part.getMixFactor());
        }
    }

    @Test
    public void timeEffectsSplitTheVideoAndAnimationEffectsAreAdded() throws Exception {
        MediaObject mo = new MediaObject(context, clip);
        ArrayList<EffectInfo> infos = new ArrayList<>();
        infos.add(new EffectInfo(EffectType.SLOW).setTimeRange(1, 3));
        mo.setEffectInfos(infos);
        VirtualVideo vv = new VirtualVideo();
        vv.addScene(VirtualVideo.createScene().addMedia(mo));
        vv.addEffect(EffectType.TREMBLE, 0, 1);
        vv.addEffect(EffectType.SPOTLIGHT, 1, 2);
        vv.changeFilter(5);
        VirtualVideoView view = view(vv);
        List<VideoObject> parts = find(view.getDataSources(), VideoObject.class);
        assertEquals(3, parts.size());
        // 1 s of source is slowed over 2 s of the timeline
        assertEquals(0.5f, parts.get(1).getSpeed(), 0.01f);
        int effects = find(view.getDataSources(), AnimationEffects.class).size();
        assertTrue(effects > 10);
        vv.clearEffect(EffectType.TREMBLE);
        vv.updateEffects(view);
        assertTrue(find(view.getDataSources(), AnimationEffects.class).size() < effects);
        // changeFilter(5) became the media's first filter.
        assertEquals(5, mo.getFilterList().get(0).getId());

        String reversed = TestMedia.video(dir, "r.mp4", 4000, 640, 480, true);
        vv = new VirtualVideo();
        vv.addScene(new Scene(clip));
        vv.addEffect(EffectType.REVERSE, 1, 2, reversed);
        parts = find(view(vv).getDataSources(), VideoObject.class);
        assertEquals(3, parts.size());
        assertEquals(reversed, parts.get(1).getMediaFilePath());
        // Timeline 1 to 2 s of a 4 s clip maps to 4 − 2 = 2 s through 4 − 1 = 3 s of the reversed
        // copy, which reads as 2000 and 3000 ms.
        assertEquals(2000, parts.get(1).getTimeStart());
        assertEquals(3000, parts.get(1).getTimeEnd());
    }

    @Test
    public void filterEffectsBuildAsFilters() throws Exception {
        MediaObject mo = new MediaObject(context, clip);
        ArrayList<EffectInfo> infos = new ArrayList<>();
        infos.add(new EffectInfo(7).setTimeRange(0, 1));
        infos.add(new EffectInfo(EffectType.SLOW).setTimeRange(2, 3));
        mo.setEffectInfos(infos);
        VirtualVideo vv = new VirtualVideo();
        vv.addScene(VirtualVideo.createScene().addMedia(mo));
        vv.addEffect(new EffectInfo(12).setTimeRange(1, 2));
        assertTrue(find(view(vv).getDataSources(), AnimationEffects.class).size() > 0);
    }

    @Test
    public void watermarkViewAndTrailer() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        VirtualVideo vv = new VirtualVideo();
        vv.addScene(new Scene(clip));
        vv.setTrailer(new Trailer(TestMedia.picture(dir, "red.png"), 2, 0.5f));
        List<SEO> trailer = find(view(vv).getDataSources(), SEO.class);
        // The trailer is the first image source found; its start of −2000 ms is minus its 2 s
        // length.
        assertEquals(-2000, trailer.get(0).getTimelineFrom());

        vv = new VirtualVideo();
        vv.addScene(new Scene(clip));
        TextView mark = new TextView(context);
        mark.setText("简易");
        File png = new File(dir, "mark.png");
        vv.setWatermark(new WatermarkBuilder(mark, png.getPath()).setShowRect(new RectF(0.8f, 0.8f, 1, 1)));
        final int[] end = new int[1];
        vv.export(context, new File(dir, "o.mp4").getPath(), new VideoConfig(), new ExportListener() {
            public void onExportStart() {
            }

            public boolean onExporting(int progress, int max) {
                return true;
            }

            public void onExportEnd(int result) {
                end[0] = result;
            }
        });
        // Read right after export returns, so the end result was delivered before the call
        // returned.
        assertEquals(VirtualVideo.RESULT_APPVERIFY_ERROR, end[0]);
        // The watermark file has content although the export failed, so the view's picture was
        // written to it.
        assertTrue(png.length() > 0);
    }

    @Test
    public void dewatermarkMosaicAndRemoval() throws Exception {
        VirtualVideo vv = new VirtualVideo();
        vv.addScene(new Scene(clip));
        VirtualVideoView view = view(vv);
        DewatermarkObject mosaic = new DewatermarkObject();
        mosaic.setVirtualVideo(vv, view);
        mosaic.setMORectF(DewatermarkObject.Type.mosaic, new RectF(0.1f, 0.1f, 0.5f, 0.5f));
        mosaic.setTimelineRange(0, 1, false);
        mosaic.apply();
        assertEquals(1, find(view.getDataSources(), BlendVisualM.class).size());

        DewatermarkObject removal = new DewatermarkObject();
        removal.setVirtualVideo(vv, view);
        removal.setMORectF(DewatermarkObject.Type.watermark, new RectF(0.6f, 0.6f, 0.9f, 0.9f));
        removal.setTimelineRange(1, 2, false);
        removal.apply();
        assertEquals(1, find(view.getDataSources(), AnimationEffects.class).size());

        mosaic.remove();
        assertEquals(0, find(view.getDataSources(), BlendVisualM.class).size());

        // a mosaic switched to removal leaves no mosaic behind
        DewatermarkObject switched = new DewatermarkObject();
        switched.setVirtualVideo(vv, view);
        switched.setMORectF(DewatermarkObject.Type.mosaic, new RectF(0.1f, 0.1f, 0.5f, 0.5f));
        switched.setTimelineRange(0, 1, false);
        switched.apply();
        switched.setMOType(DewatermarkObject.Type.watermark);
        switched.apply();
        assertEquals(0, find(view.getDataSources(), BlendVisualM.class).size());
    }

    @Test
    public void customDrawingOnTheTimeline() throws Exception {
        final float[] progress = {-1};
        VirtualVideo vv = new VirtualVideo();
        vv.addScene(VirtualVideo.createScene().addMedia(new MediaObject(context, TestMedia.picture(dir, "red.png")).setIntrinsicDuration(2)));
        vv.addCustomDraw(new CustomDrawObject(0, 2) {
            @Override
            public void draw(CanvasObject canvas, float p) {
                progress[0] = p;
                Paint paint = new Paint();
                paint.setColor(Color.GREEN);
                canvas.drawRect(0, 0, canvas.getWidth() / 2f, canvas.getHeight(), paint);
            }
        });
        VirtualVideoView view = view(vv);
        view.seekTo(1);
        Bitmap frame = view.getCurrentFrame();
        // At 1 s of a 0 to 2 s span the progress is (1 − 0) ÷ 2 = 0.5. The green left edge and the
        // red right edge show that both the drawing and the picture were drawn.
        assertEquals(0.5f, progress[0], 0.01f);
        assertEquals(Color.GREEN, frame.getPixel(1, frame.getHeight() / 2));
        assertEquals(Color.RED, frame.getPixel(frame.getWidth() - 2, frame.getHeight() / 2));

        // a drawing that starts later is drawn at its own time
        vv = new VirtualVideo();
        vv.addScene(VirtualVideo.createScene().addMedia(new MediaObject(context, TestMedia.picture(dir, "red.png")).setIntrinsicDuration(4)));
        // and its own media stay in the rectangle it draws them in
        final MediaObject inset = new MediaObject(context, TestMedia.picture(dir, "blue.png"));
        inset.setShowRectF(new RectF(0, 0, 0.5f, 1));
        vv.addCustomDraw(new CustomDrawObject(1, 3) {
            @Override
            public void draw(CanvasObject canvas, float p) {
                progress[0] = p;
                canvas.drawMediaObject(inset, new Paint());
            }
        }.addMediaObject(inset));
        progress[0] = -1;
        view = view(vv);
        view.seekTo(2.5f);
        frame = view.getCurrentFrame();
        // (2.5 − 1) ÷ (3 − 1) = 0.75.
        assertEquals(0.75f, progress[0], 0.01f);
        // The left edge is blue from the inset in its left half, and the right edge is still the
        // red picture.
        assertEquals(Color.BLUE, frame.getPixel(1, frame.getHeight() / 2));
        assertEquals(Color.RED, frame.getPixel(frame.getWidth() - 2, frame.getHeight() / 2));
    }

    @Test
    public void aeBackgroundLayerDrawsThePictureAtItsPath() throws Exception {
        File tpl = new File(dir, "ae.json");
        Files.copy(getClass().getResourceAsStream("/vecore/ae_tpl.json"), tpl.toPath());
        AEFragmentInfo info = AEFragmentUtils.loadSync(tpl.getPath());
        for (AEFragmentInfo.LayerInfo layer : info.getLayers()) {
            if (layer.getLayerType() != AEFragmentInfo.LayerType.EDIT) {
                layer.setPath(TestMedia.picture(dir, "blue.png"));
            }
        }
        VirtualVideoView view = view(new VirtualVideo().addAEFragment(info));
        // after 1 s the background shows alone
        view.seekTo(1.5f);
        Bitmap frame = view.getCurrentFrame();
        assertEquals(Color.BLUE, frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
    }

    @Test
    public void mediaArePlacedByTheirFitMode() throws Exception {
        Rect fit = new Rect();
        EffectUtils.calcFitRect(1920, 800, fit, 1280, 720);
        // Width decides the fit: the scale is 1280 ÷ 1920 = 2/3, so 800 becomes 533.3, stored as
        // 533. The rectangle starts at 0, 0 and is not centred in the 720 height.
        assertEquals(new Rect(0, 0, 1280, 533), fit);

        // placed by points, kept in its aspect ratio
        MediaObject points = new MediaObject(context, clip).setShowPointFs(new PointF(0, 0), new PointF(1, 0),
                new PointF(0, 1), new PointF(1, 1));
        // The four points sit at the corners of the unit square, and the builder returns a group
        // with one child for the 0 to 1 s span.
        assertEquals(1, MediaGroupBuilder.build(0, 1, points, new VirtualVideo.Size(640, 480), null).getChildCount());

        // cropped and expanded, with no show rectangle: the whole output
        MediaObject cropped = new MediaObject(context, clip).setClipRectF(new RectF(0, 0, 320, 240));
        // Expanding fit with a 320 by 240 crop and no show rectangle: the result starts at the
        // top-left corner and keeps 4:3.
        cropped.setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING);
        VirtualVideo vv = new VirtualVideo();
        vv.addScene(VirtualVideo.createScene().addMedia(cropped));
        Rect shown = find(view(vv).getDataSources(), VideoObject.class).get(0).getShowRectangleStart();
        assertEquals(0, shown.left + shown.top);
        assertEquals(4 / 3f, shown.width() / (float) shown.height(), 0.01f);
    }

    @Test
    public void lockedTextStaysWhereItIsDrawn() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The clip covers 100 to 200 on both axes.
        canvas.clipRect(100, 100, 200, 200);
        CanvasWrapper wrapper = new CanvasWrapper(canvas);
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setTextSize(60);
        wrapper.lockDrawText();
        wrapper.drawText("字", 120, 180, paint);
        wrapper.unLockDrawText();
        int[] pixels = new int[200 * 200];
        bitmap.getPixels(pixels, 0, 200, 0, 0, 200, 200);
        int drawn = 0;
        for (int pixel : pixels) {
            drawn += Color.alpha(pixel) > 0 ? 1 : 0;
        }
        assertTrue(drawn > 0);
    }

    @Test
    public void effectsOfTypeAndFilterWithTheSameNumberAreBothKept() {
        List<EffectResource> merged = new ArrayList<>();
        EffectAnimations.mergeResources(merged, Arrays.asList(new EffectResource(-1, EffectType.TREMBLE, 0, 1),
                new EffectResource(EffectType.TREMBLE.ordinal(), null, 2, 3)));
        assertEquals(2, merged.size());
    }

    @Test
    public void timeEffectsOnATrimmedClipStartAtTheTrim() throws Exception {
        for (EffectType type : new EffectType[]{EffectType.SLOW, EffectType.REPEAT}) {
            MediaObject mo = new MediaObject(context, clip).setTimeRange(1, 4);
            ArrayList<EffectInfo> infos = new ArrayList<>();
            infos.add(new EffectInfo(type).setTimeRange(0, 1));
            mo.setEffectInfos(infos);
            VirtualVideo vv = new VirtualVideo();
            vv.addScene(VirtualVideo.createScene().addMedia(mo));
            List<VideoObject> parts = find(view(vv).getDataSources(), VideoObject.class);
            // The type name is the failure message, so a failure shows which effect broke.
            assertEquals(type.name(), 1000, parts.get(0).getTimeStart());
        }
    }

    @Test
    public void captionFilterListEditedInPlaceIsKept() throws Exception {
        CaptionLiteObject sub = new CaptionLiteObject(TestMedia.picture(dir, "blue.png"), 8, 8);
        sub.changeFilter(new VisualFilterConfig(VisualFilterConfig.FILTER_ID_DARK));
        List<VisualFilterConfig> filters = sub.getFilterList();
        filters.add(new VisualFilterConfig(VisualFilterConfig.FILTER_ID_GAUSSIAN_BLUR));
        sub.changeFilterList(filters);
        assertEquals(2, sub.getFilterList().size());
    }
}
