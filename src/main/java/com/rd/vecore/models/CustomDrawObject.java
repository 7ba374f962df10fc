package com.rd.vecore.models;

import com.rd.vecore.VirtualVideo;
import com.rd.vecore.utils.timeline.MediaGroupBuilder;
import com.rd.vecore.utils.timeline.PlaybackSourceHolder;
import com.rd.xpk.editor.modal.AudioObject;
import com.rd.xpk.editor.modal.MGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间线上的自定义绘制：在 timelineFrom~timelineTo（秒）之间每帧调用 {@link #draw(CanvasObject, float)}；
 * 加入的媒体可用 {@link CanvasObject#drawMediaObject} 画出
 */
public abstract class CustomDrawObject {
    private final float timelineFrom;
    private final float timelineTo;
    /**
     * Duplicates are allowed; the same media added twice gets two groups.
     */
    private final List<MediaObject> mediaList = new ArrayList<>();
    private final List<MGroup> groups = new ArrayList<>();
    private final List<AudioObject> originalAudios = new ArrayList<>();
    private CanvasObject canvasObject;
    private PlaybackSourceHolder holder;

    public CustomDrawObject(float timelineFrom, float timelineTo) {
        this.timelineFrom = timelineFrom;
        this.timelineTo = timelineTo;
    }

    /**
     * 绘制
     *
     * @param canvas   画布
     * @param progress 进度 0~1
     */
    public abstract void draw(CanvasObject canvas, float progress);

    /**
     * 加入要绘制的媒体（其原声会混入）
     */
    public CustomDrawObject addMediaObject(MediaObject mediaObject) {
        if (mediaObject != null) {
            mediaList.add(mediaObject);
        }
        return this;
    }

    public List<MediaObject> getMediaList() {
        // The live list, not a copy.
        return mediaList;
    }

    public float getTimelineFrom() {
        return timelineFrom;
    }

    public float getTimelineTo() {
        return timelineTo;
    }

    public float getDuration() {
        // For example, 2 to 6.5 gives 4.5.
        return timelineTo - timelineFrom;
    }

    /**
     * 为每个媒体建立播放分组与原声（按输出尺寸）
     */
    public void fixMediaList(VirtualVideo.Size size) {
        // Cleared so repeated calls, for example after a size change, do not pile up groups or
        // audio.
        groups.clear();
        originalAudios.clear();
        for (MediaObject mo : mediaList) {
            // Every group starts at timelineFrom and lasts the whole drawing; originalAudios is
            // handed to the builder to collect sound.
            MGroup group = MediaGroupBuilder.build(timelineFrom, getDuration(), mo, size, originalAudios);
            // A media that yields no group is skipped, so there can be fewer groups than media.
            if (group != null) {
                groups.add(group);
            }
        }
    }

    public List<MGroup> getMGroupList() {
        return groups;
    }

    public List<AudioObject> getOriginalAudios() {
        return originalAudios;
    }

    public CanvasObject getCanvasObject() {
        return canvasObject;
    }

    /**
     * 绑定画布与播放源；首次绑定到播放源时把媒体分组交给播放器
     */
    public void bindCanvasObjectInternal(CanvasObject canvasObject, PlaybackSourceHolder holder) {
        this.canvasObject = canvasObject;
        // Groups are handed over only when the holder changes, so rebinding the same holder does
        // not add them twice. Groups rebuilt after binding reach it only through a different
        // holder.
        if (holder != null && holder != this.holder) {
            for (MGroup group : groups) {
                holder.addSource(group);
            }
        }
        // A null holder clears the binding, and the next non-null holder gets the groups again.
        this.holder = holder;
    }

    /**
     * 克隆；默认不可克隆，返回 null
     */
    @Override
    public CustomDrawObject clone() {
        return null;
    }
}
