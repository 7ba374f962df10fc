/*
 * Wraps one MediaObject into an MGroup with a single ImageObject or VideoObject child. The group
 * is placed at timelineFrom plus the media's own offset, cut to the media's length and the export
 * aspect ratio. Each child is looped and its own sound muted. If the media isn't muted and a list
 * is given, its sound track is added to that list as a separate AudioObject. Seconds are turned
 * into milliseconds through s2ms at each engine call.
 */
package com.rd.vecore.utils.timeline;

import android.graphics.Rect;
import android.graphics.RectF;

import com.rd.vecore.VirtualVideo;
import com.rd.vecore.models.AspectRatioFitMode;
import com.rd.vecore.models.MediaObject;
import com.rd.vecore.models.MediaType;
import com.rd.vecore.utils.MiscUtils;
import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.AudioObject;
import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.M;
import com.rd.xpk.editor.modal.MGroup;
import com.rd.xpk.editor.modal.VideoObject;

import java.util.List;

public class MediaGroupBuilder {
    /**
     * 返回一个视频/图片
     *
     * @param timelineFrom     渲染的起始时间
     * @param duration         渲染总时长
     * @param mediaObject      被渲染的序列
     * @param extractedAudios 不为null且素材未静音时，提取出的音频会加入此列表
     *                         @return 返回MGroup 有且只有一个child。 child为提取后的视频/图片
     */
    public static MGroup build(float timelineFrom, float duration, MediaObject mediaObject, VirtualVideo.Size exportSize,
                               List<AudioObject> extractedAudios) {
        // A null media gives a null group and no audio is extracted.
        if (mediaObject == null) {
            return null;
        }
        MGroup group = new MGroup();
        group.enableRepeat(true);
        group.enableNoneDefaultOutput(true);
        // The +0f forces float division; for example, 1280x720 gives about 1.78.
        group.setDisAspectRatio(exportSize.width / (exportSize.height + 0f));
        ImageObject v = null;
        // The end is capped by the line duration when it is positive, and otherwise by
        // getDuration. For example, timelineFrom 2, media offset 1, duration 10 and line duration
        // 4 give start 3 and end min(12, 7) = 7.
        float start = timelineFrom + mediaObject.getTimelineFrom();
        float end = timelineFrom + duration;
        float timelineTo = mediaObject.getLineDuration();
        if (timelineTo > 0) {
            end = Math.min(end, timelineTo + start);
        } else {
            end = Math.min(end, mediaObject.getDuration() + start);
        }
        group.setTimelineRange(MiscUtils.s2ms(start), MiscUtils.s2ms(end));
        // Every non-video type, including motion images, becomes an ImageObject with a static
        // animation.
        if (mediaObject.getMediaType() != MediaType.MEDIA_VIDEO_TYPE) {
            v = new ImageObject(mediaObject.getMediaPath(), MiscUtils.s2ms(mediaObject.getIntrinsicDuration()), mediaObject.getWidthInternal(), mediaObject.getHeightInternal());
            v.setAnimationType(M.AnimationType.MO_ANIMATION_TYPE_STATIC);
        } else {
            v = new VideoObject(mediaObject.getMediaPath(), MiscUtils.s2ms(mediaObject.getIntrinsicDuration()), mediaObject.getWidthInternal(), mediaObject.getHeightInternal(), false);

        }
        boolean isVideo = v instanceof VideoObject;
        if (isVideo || mediaObject.isMotionImage()) {

            // A trim is applied only when trimStart < trimEnd; equal or reversed values keep the
            // whole source.
            if (mediaObject.getTrimStart() < mediaObject.getTrimEnd()) {
                v.setTimeRange(MiscUtils.s2ms(mediaObject.getTrimStart()), MiscUtils.s2ms(mediaObject.getTrimEnd()));
            }
        }
        RectF clipRect = null;
        // The fit mode picks layout mode 2 (expanding), 1 (keep ratio) or 0. An empty show rect
        // defaults to the unit rect in both keep-ratio modes. mapRect then scales it onto the
        // export pixel bounds to form clipRect.
        if (mediaObject.isShowByRectF()) {
            RectF srcDisplayRect = mediaObject.getShowRectF();
            AspectRatioFitMode mode = mediaObject.getAspectRatioFitMode();
            if (mode == AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING) {

                v.setLayoutMode(2);
                if (srcDisplayRect == null || srcDisplayRect.isEmpty()) {
                    srcDisplayRect = new RectF(0, 0, 1, 1);
                }
            } else if (mode == AspectRatioFitMode.KEEP_ASPECTRATIO) {
                v.setLayoutMode(1);
                if (srcDisplayRect == null || srcDisplayRect.isEmpty()) {
                    srcDisplayRect = new RectF(0, 0, 1, 1);
                }
            } else {
                v.setLayoutMode(0);
            }
            if (srcDisplayRect != null && !srcDisplayRect.isEmpty()) {
                Rect outResult = new Rect(0, 0, exportSize.width, exportSize.height);
                clipRect = MediaObjectConverter.mapRect(
                        srcDisplayRect, outResult);
            }
        } else {
            v.setLayoutMode(0);
        }
        v.setLayoutMode(0);
        // An explicit clip rect is cut to int pixels and used for both clip rectangles.
        if (mediaObject.getClipRectF() != null && !mediaObject.getClipRectF().isEmpty()) {
            Rect rect = new Rect((int) mediaObject.getClipRectF().left,
                    (int) mediaObject.getClipRectF().top,
                    (int) mediaObject.getClipRectF().right,
                    (int) mediaObject.getClipRectF().bottom);
            v.setClipRectangle(rect, rect);
        } else {
            // With no explicit clip, the default is the full media frame.
            Rect newRect = new Rect(0, 0, mediaObject.getWidth(), mediaObject.getHeight());
            Rect out = newRect;
            if (mediaObject.getAspectRatioFitMode() == AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING) {
                out = new Rect();
                // In expanding mode, fixClipRect fills out from clipRect. clipRect is still null
                // here when isShowByRectF() was false.
                MiscUtils.fixClipRect(clipRect, mediaObject.getWidth(),
                        mediaObject.getHeight(), out);
            } else if (mediaObject.getAspectRatioFitMode() == AspectRatioFitMode.KEEP_ASPECTRATIO && clipRect != null) {

                // clipRect is only set when isShowByRectF() was true above; without it the whole
                // source is kept.
                RectF fitted = new RectF();
                LayoutHelper.fitRect(clipRect.width(), clipRect.height(),
                        mediaObject.getWidthInternal() / (mediaObject.getHeightInternal() + 0f), fitted);
                clipRect = new RectF(clipRect.left + fitted.left, clipRect.top + fitted.top, clipRect.left + fitted.right, fitted.bottom + clipRect.top);
                newRect = new Rect(0, 0, mediaObject.getWidth(), mediaObject.getHeight());
                out = newRect;
            }
            v.setClipRectangle(out, out);
        }
        // The child's timeline starts at 0 within the group and lasts end - start, in ms.
        v.setTimelineRange(0, MiscUtils.s2ms(end - start));
        v.setAngle(mediaObject.getOriginalAngle());
        v.enableRepeat(true);
        // The child video is always muted, so its sound can only come through the extracted
        // AudioObject below.
        if (isVideo) {
            ((VideoObject) v).setAudioMute(true);
        }

        if (clipRect != null && !clipRect.isEmpty()) {
            clipRect = new RectF(clipRect.left, clipRect.top,
                    clipRect.right, clipRect.bottom);
        }
        v.setLayoutMode(0);

        if (!mediaObject.isAudioMute() && extractedAudios != null) {
            // Only a result that is an AudioObject is used; a null or other type extracts nothing.
            M audio = EnhanceVideoEditor.createMediaObject(null, v.getMediaFilePath(), true);
            if (audio != null && audio instanceof AudioObject) {
                AudioObject audioObject = (AudioObject) audio;
                // The source range runs from trimStart up to the child's time end. The timeline
                // range starts at the group start, lasts as long as that source span, and is
                // capped at end. For example, start 3 s, end 7 s, trimStart 1 s and timeEnd 6000
                // give source 1000–6000 and timeline 3000–min(8000, 7000).
                int timeStart = v.getTimelineFrom() + MiscUtils.s2ms(mediaObject.getTrimStart());
                audioObject.setTimeRange(timeStart, v.getTimeEnd());
                audioObject.setTimelineRange(MiscUtils.s2ms(start), Math.min(
                        MiscUtils.s2ms(start) + v.getTimeEnd() - timeStart,
                        MiscUtils.s2ms(end)));
                audioObject.setAudioType(AudioObject.AUDIO_TYPE_DUBBING);
                audioObject.setMixFactor(mediaObject.getMixFactor());
                extractedAudios.add(audioObject);
            }
        }
        //把素材的扩展属性附加到分组上
        mediaObject.getInternalObj().setGroup(group);

        // The group has one child, as the javadoc states.
        group.addChild(v);
        return group;
    }

}
