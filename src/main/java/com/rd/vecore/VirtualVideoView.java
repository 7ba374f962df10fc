/*
 * Keeps an ordered list of media sources, rebuilds the EnhanceVideoEditor from them on each
 * commit, and draws the editor's picture at a playhead it moves itself. A main-thread handler runs
 * a tick every 40 ms that adds the real elapsed time to positionMs and invalidates the view.
 * onDraw then takes a snapshot of the editor at that position into a cached bitmap of output size
 * and scales it to fit. Sources given to the wrapper from getEditor are kept apart and always
 * added after the others. Until preparePreview sets a positive output size, getCurrentFrame
 * returns null and nothing is drawn.
 */
package com.rd.vecore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.rd.xpk.editor.BaseVideoEditor;
import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.AudioObject;
import com.rd.xpk.editor.modal.CustomDrawM;
import com.rd.xpk.editor.modal.M;
import com.rd.xpk.editor.modal.MGroup;
import com.rd.xpk.editor.modal.VisualM;

import java.util.ArrayList;
import java.util.List;

/**
 * 虚拟视频预览播放器：{@link VirtualVideo#build(VirtualVideoView)} 把数据源交给它，
 * 它通过编辑引擎按时间画出每一帧
 */
public class VirtualVideoView extends FrameLayout {
    private static final String TAG = "VirtualVideoView";
    /**
     * Delay between ticks, about 25 redraws a second. The playhead moves by the time actually
     * measured, so a late tick does not slow playback.
     */
    private static final int FRAME_INTERVAL_MS = 40;

    private final EnhanceVideoEditor editor;
    /**
     * Layer order for the engine; null and duplicates (by equals) are kept out.
     */
    private final List<M> sources = new ArrayList<>();
    /**
     * Sources given straight to {@link #getEditor()} (the trailer); they stay after the others.
     */
    private final List<M> directSources = new ArrayList<>();
    /**
     * Its addDataSource only records into directSources; those sources reach the engine only when
     * commitSources runs.
     */
    private final BaseVideoEditor directEditor;
    private final FrameLayout wordLayout;
    private final PlaybackView playbackView = new PlaybackView();
    /**
     * Bound to the main looper, so tick runs on the same thread as invalidate and onDraw, and the
     * playback fields need no locking.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * When non-null the view counts as built: insert and remove then commit at once, and it
     * supplies the base duration.
     */
    private VirtualVideo virtualVideo;
    /**
     * Used by preparePreview when it is given a maxWH of zero or less.
     */
    private final int previewMaxWH = 960;
    /**
     * Read by commitSources only when videoHeight is 0.
     */
    private float previewAspectRatio = 0;
    private int videoWidth, videoHeight;
    private int audioNsLevel;
    private boolean playing;
    /**
     * Milliseconds, kept between 0 and the duration by tick and seekTo.
     */
    private int positionMs;
    private long lastTick;
    private Bitmap frame;
    /**
     * Set by tick, seek, commit and reset; getCurrentFrame takes a new snapshot only while it is
     * true.
     */
    private boolean frameDirty = true;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Ends the chain once playback is off.
            if (!playing) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            // For example, a tick that fires 55 ms after the last one moves the playhead 55 ms,
            // not 40.
            positionMs += (int) (now - lastTick);
            lastTick = now;
            int duration = getDurationMs();
            // At the end the position is clamped, for example 4980 + 45 becomes 5000 for a 5000 ms
            // video. The last frame is drawn and the tick is not posted again.
            if (positionMs >= duration) {
                positionMs = duration;
                playing = false;
                frameDirty = true;
                invalidate();
                return;
            }
            frameDirty = true;
            invalidate();
            // Posts itself again; this is the only thing that keeps playback going.
            handler.postDelayed(this, FRAME_INTERVAL_MS);
        }
    };

    public VirtualVideoView(Context context) {
        this(context, null);
    }

    public VirtualVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw unless this is cleared.
        setWillNotDraw(false);
        editor = new EnhanceVideoEditor(context);
        directEditor = new BaseVideoEditor(context) {
            @Override
            public boolean addDataSource(M source) {
                // Null or an already-recorded source returns false and leaves the list unchanged.
                if (source == null || directSources.contains(source)) {
                    return false;
                }
                return directSources.add(source);
            }
        };
        wordLayout = new FrameLayout(context);
        // A child filling the view; children draw after onDraw, so this layout sits over the video
        // frame.
        addView(wordLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // ---- sources, as VirtualVideo gives them ----

    public void addDataSource(M source) {
        // Does not commit: the engine sees the source only at the next commitSources.
        if (source != null && !sources.contains(source)) {
            sources.add(source);
        }
    }

    /**
     * Inserts before the anchor, or at the end when the anchor is null or not a source. On a
     * built view the change reaches the engine at once.
     */
    public void insertDataSource(M source, VisualM anchor, boolean b1, boolean b2) {
        if (source == null || sources.contains(source)) {
            return;
        }
        // For example, with sources [A, B, C] and anchor B the index is 1, giving [A, X, B, C].
        int index = anchor == null ? -1 : sources.indexOf(anchor);
        if (index < 0) {
            sources.add(source);
        } else {
            sources.add(index, source);
        }
        commitIfBuilt();
    }

    public void removeDataSource(M source, boolean b) {
        // The engine is rebuilt only when something was actually removed.
        if (sources.remove(source)) {
            commitIfBuilt();
        }
    }

    private void commitIfBuilt() {
        if (virtualVideo != null) {
            commitSources();
        }
    }

    /**
     * @param audio null with clear true removes every audio source
     */
    public void updateAudioSource(AudioObject audio, boolean clear) {
        if (clear) {
            // Walks backward so each removal does not shift an index still to be visited.
            for (int i = sources.size() - 1; i >= 0; i--) {
                if (sources.get(i) instanceof AudioObject) {
                    sources.remove(i);
                }
            }
        }
        if (audio != null) {
            // Goes through addDataSource, so a duplicate is skipped and nothing is committed.
            addDataSource(audio);
        }
    }

    /**
     * The sources in layer order, then those given straight to the editor.
     */
    public List<M> getDataSources() {
        // A new list each call; changing it does not touch the view's own lists.
        List<M> list = new ArrayList<>(sources);
        list.addAll(directSources);
        return list;
    }

    /**
     * The sources in layer order as the engine plays them.
     */
    public void commitSources() {
        // The engine is emptied first so the rebuild starts from scratch. The sources are added in
        // layer order, then the direct ones.
        editor.reset();
        for (M m : sources) {
            editor.addDataSource(m);
        }
        for (M m : directSources) {
            editor.addDataSource(m);
        }
        editor.setAudioNsLevel(audioNsLevel);
        // Output size is set before prepare; it stays 0x0 until preparePreview has run.
        editor.setOutputSize(videoWidth, videoHeight);
        // For example, 960x540 gives a ratio of 1.777. A height of 0 falls back to
        // previewAspectRatio.
        editor.prepare(true, videoHeight > 0 ? videoWidth / (float) videoHeight : previewAspectRatio, false, false, false, Color.BLACK);
        frameDirty = true;
        invalidate();
    }

    /**
     * Sets the output size: the visual sources fitted to the ratio, the longer side at most maxWH.
     */
    public void preparePreview(int maxWH, float aspectRatio, boolean b) {
        // Only VisualM sources count toward the size; audio and other sources are left out.
        List<VisualM> visuals = new ArrayList<>();
        for (M m : sources) {
            if (m instanceof VisualM) {
                visuals.add((VisualM) m);
            }
        }
        EnhanceVideoEditor.Dimension size = new EnhanceVideoEditor.Dimension(maxWH, 0);
        // The size the library writes into this object is read back as the output width and
        // height.
        EnhanceVideoEditor.getMediaObjectOutSize(visuals, size, aspectRatio, maxWH > 0 ? maxWH : previewMaxWH, false, false);
        videoWidth = size.width;
        videoHeight = size.height;
    }

    /**
     * After live changes: the sources go to the engine again and the frame is redrawn.
     */
    public void refresh() {
        if (virtualVideo != null) {
            // Called before the commit, so the AE handler is refreshed before the sources go to
            // the engine again.
            virtualVideo.refreshAeHandler();
        }
        // Runs even when no VirtualVideo is attached, unlike insert and remove.
        commitSources();
    }

    /**
     * Drops every source and stops.
     */
    public void reset() {
        // Stopping first cancels any pending tick before the lists are cleared. The output size is
        // kept.
        stop();
        sources.clear();
        directSources.clear();
        editor.reset();
        // Cleared so later inserts do not commit until the view is built again.
        virtualVideo = null;
        positionMs = 0;
        frameDirty = true;
    }

    public void notifyError(int what, int extra, String msg) {
        Log.e(TAG, "error " + what + "," + extra + ": " + msg);
    }

    // ---- playback ----

    public void start() {
        if (playing) {
            return;
        }
        // Starting at or past the end rewinds first; for example, 5000 of 5000 ms starts again
        // from 0.
        if (positionMs >= getDurationMs()) {
            positionMs = 0;
        }
        playing = true;
        // A fresh baseline, so the first tick counts only time since start and not time spent
        // paused.
        lastTick = SystemClock.uptimeMillis();
        handler.postDelayed(tick, FRAME_INTERVAL_MS);
    }

    public void pause() {
        playing = false;
        // Drops the pending tick; positionMs is kept so start resumes from the same point.
        handler.removeCallbacks(tick);
    }

    public void stop() {
        pause();
        positionMs = 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * @param position 秒
     */
    public void seekTo(float position) {
        // Seconds become truncated milliseconds, then are clamped: 2.3456 gives 2345, -1 gives 0,
        // and anything past the end gives the duration.
        positionMs = Math.max(0, Math.min(getDurationMs(), (int) (position * 1000)));
        frameDirty = true;
        invalidate();
    }

    /**
     * @return 当前位置（秒）
     */
    public float getCurrentPosition() {
        return positionMs / 1000f;
    }

    /**
     * @return 时长（秒）
     */
    public float getDuration() {
        return getDurationMs() / 1000f;
    }

    /**
     * The scenes' length, or the custom-drawing composite's where that runs past them (an AE template alone).
     */
    private int getDurationMs() {
        // Seconds from VirtualVideo, truncated to milliseconds; 0 when none is attached.
        int duration = virtualVideo == null ? 0 : (int) (virtualVideo.getDuration() * 1000);
        for (M m : sources) {
            if (m instanceof CustomDrawM) {
                // The longest CustomDrawM end wins; for example, 3000 ms of scenes and a drawing
                // ending at 8000 give 8000.
                duration = Math.max(duration, m.getTimelineTo());
            }
        }
        return duration;
    }

    /**
     * 当前帧（输出尺寸）
     */
    public Bitmap getCurrentFrame() {
        if (videoWidth <= 0 || videoHeight <= 0) {
            return null;
        }
        // A new bitmap is made when the output size changes, and it is marked dirty so it is
        // filled.
        if (frame == null || frame.getWidth() != videoWidth || frame.getHeight() != videoHeight) {
            frame = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
            frameDirty = true;
        }
        if (frameDirty) {
            // Fills the one cached bitmap, so every caller holds the same object and later
            // snapshots overwrite it.
            editor.getSnapshot(positionMs, frame, false);
            frameDirty = false;
        }
        return frame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap = getCurrentFrame();
        if (bitmap == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // Fitted into the view, keeping the video's ratio.
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        // For example, a 1080x1920 view and a 960x540 frame give scale min(1.125, 3.56) = 1.125.
        // That makes the frame 1080x607 at top (1920 - 607) / 2 = 656.
        int w = (int) (bitmap.getWidth() * scale), h = (int) (bitmap.getHeight() * scale);
        int left = (getWidth() - w) / 2, top = (getHeight() - h) / 2;
        // A null source rect draws the whole bitmap.
        canvas.drawBitmap(bitmap, null, new Rect(left, top, left + w, top + h), null);
    }

    // ---- settings ----

    public int getPreviewMaxWH() {
        return previewMaxWH;
    }

    public float getPreviewAspectRatio() {
        return previewAspectRatio;
    }

    public void setPreviewAspectRatio(float previewAspectRatio) {
        // Takes effect at the next commitSources, and only when videoHeight is 0.
        this.previewAspectRatio = previewAspectRatio;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setAudioNsLevel(int level) {
        audioNsLevel = level;
    }

    public VirtualVideo getVirtualVideo() {
        return virtualVideo;
    }

    /**
     * Attaching makes later inserts and removes reach the engine immediately.
     */
    void setVirtualVideo(VirtualVideo virtualVideo) {
        this.virtualVideo = virtualVideo;
    }

    public BaseVideoEditor getEditor() {
        // Returns the recording wrapper, not the engine editor itself.
        return directEditor;
    }

    /**
     * 字幕、马赛克编辑时叠加在画面上的布局
     */
    public FrameLayout getWordLayout() {
        return wordLayout;
    }

    public PlaybackView getPlaybackView() {
        return playbackView;
    }

    /**
     * Groups drawn by a custom drawing. They need no list of their own here: VirtualVideo gives
     * them to the view as data sources, which plays them with the rest.
     */
    public class PlaybackView {
        public void addOrUpdateSource(MGroup group, CustomDrawM owner, boolean b1, boolean b2) {
        }

        public void removePreparedSource(MGroup group, boolean b) {
        }
    }
}
