/*
 * Places one fragment on a timeline with a fixed start time, a duration that may be shorter than
 * the fragment's own, and the scale between the two. It also keeps the groups, audio objects and
 * layer time lists gathered for the fragment. Drawing goes through a try__2 renderer that exists
 * only between createRenderer and release. draw and pause do nothing without a renderer, while
 * bindLayers needs one. The getters return the live lists, so callers that add to them change this
 * timeline.
 */
package com.rd.vecore.models.layer;

import android.content.Context;

import com.rd.do_.try__2;
import com.rd.vecore.graphics.Canvas;
import com.rd.vecore.models.AEFragmentInfo;
import com.rd.vecore.utils.timeline.LayerTimeInfo;
import com.rd.xpk.editor.modal.AudioObject;
import com.rd.xpk.editor.modal.MGroup;

import java.util.ArrayList;
import java.util.List;

public class AEFragmentTimeLine implements TimeLineDrawable {
    private String tag = "AEFragTimeLineInfo";
    public final AEFragmentInfoImpl info;
    private final float startTime;
    private float duration;
    private float scale = 1;
    private List<MGroup> groups;
    private List<AudioObject> audios;
    private List<LayerTimeInfo> editLayers;
    private List<LayerTimeInfo> noneEditLayers;
    public final boolean mainFragment;
    private try__2 renderer;//绘制器

    public boolean isVisible() {
        return visible;
    }

    private boolean visible;//是否显示中
    /**
     * true: layers are classified by LayerComposition (digit-named slots) instead of the fragment
     */
    public boolean composeLayers;
    private boolean needsAudio;
    private float lastRatio = 1;

    /**
     * A positive duration is capped at the fragment's own length, and scale becomes their ratio.
     * For example, a fragment of 10 with a request of 4 gives duration 4 and scale 0.4, while a
     * request of 12 gives 10 and scale 1. Zero or a negative value keeps the full length and scale
     * 1.
     */
    public AEFragmentTimeLine(AEFragmentInfoImpl info, float startTime, float duration, boolean mainFragment) {
        this.mainFragment = mainFragment;
        this.info = info;
        this.startTime = startTime;
        groups = new ArrayList<>();
        editLayers = new ArrayList<>();
        noneEditLayers = new ArrayList<>();
        audios = new ArrayList<>();
        if (duration > 0) {
            this.duration = Math.min(duration, getInfoDuration());//取时长最小的一个
            scale = this.duration / getInfoDuration();
        } else {
            this.duration = getInfoDuration();
        }
    }

    public AEFragmentInfo getInfo() {
        return info;
    }

    @Override
    public float getStartTime() {
        return startTime;
    }

    @Override
    public float getEndTime() {
        // e.g. start 3 and duration 4 end at 7.
        return startTime + getDuration();
    }

    @Override
    public float getDuration() {
        return duration;
    }


    public List<MGroup> getGroups() {
        return groups;
    }

    public List<AudioObject> getAudios() {
        return audios;
    }

    public void addGroup(MGroup group) {
        groups.add(group);
    }

    public void addAudio(AudioObject audio) {
        audios.add(audio);
    }

    /**
     * Unlike release, this keeps the layer lists and the renderer but does empty the audio list.
     */
    public void clear() {
        groups.clear();
        audios.clear();
        visible = false;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Drops the layer breaks before they are rebuilt.
     */
    public void clearTimeLines() {
        editLayers.clear();
        noneEditLayers.clear();
    }

    /**
     * Marks that a video layer shows on overlapping timelines, so its sound is taken apart.
     */
    public void setNeedsAudio(boolean needsAudio) {
        this.needsAudio = needsAudio;
    }

    public boolean isNeedsAudio() {
        return needsAudio;
    }

    /**
     * Aspect ratio of the first editable layer left without media.
     */
    public void setLastRatio(float lastRatio) {
        this.lastRatio = lastRatio;
    }

    public float getLastRatio() {
        return lastRatio;
    }

    public List<LayerTimeInfo> getEditLayers() {
        return editLayers;
    }

    public List<LayerTimeInfo> getNoneEditLayers() {
        return noneEditLayers;
    }

    @Override
    public void draw(Canvas canvas, float time) {
        if (renderer != null) {
            // The timeline time is multiplied by scale before it goes to the renderer, e.g. time 2
            // with scale 0.4 passes 0.8.
            renderer.thing(time * scale);
            renderer.This(canvas);
        }
    }

    public float getInfoDuration() {
        return info.getDuration();
    }

    /**
     * After release, renderer is null, so draw and pause do nothing until createRenderer runs
     * again; scale is kept for the renderer made then.
     */
    public void release() {
        // Audio objects are not cleared here, unlike in clear.
        groups.clear();
        editLayers.clear();
        noneEditLayers.clear();
        if (renderer != null) {
            renderer.of();
            renderer = null;
        }
    }

    public try__2 getRenderer() {
        return renderer;
    }

    /**
     * Requires createRenderer to have run; with no renderer this call throws a
     * NullPointerException.
     */
    public void bindLayers() {
        renderer.This(editLayers, noneEditLayers, info);
    }

    public void createRenderer(Context context) {
        // Only the first call builds a renderer. The composition and images folder are read from
        // info at that moment, so a later folder change reaches the renderer only after release
        // and a new createRenderer.
        if (renderer == null) {
            renderer = new try__2(context);
            renderer.This(info.getComposition());
            renderer.This(info.getImagesFolder());
        }
    }

    public AEFragmentTimeLine setScale(float scale) {
        // Duration follows the fragment length, e.g. 10 with scale 0.5 gives 5. Unlike the
        // constructor, this can exceed the fragment length for a scale above 1.
        this.scale = scale;
        this.duration = info.getDuration() * scale;
        return this;
    }

    public void pause() {
        if (renderer != null) {
            renderer.This();
        }
    }
}
