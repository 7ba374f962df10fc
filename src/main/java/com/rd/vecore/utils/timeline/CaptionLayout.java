/*
 * Turns one caption into the engine picture objects (SEO) that draw it on a canvas whose size
 * setCanvasSize records. layout delegates to createSubtitleSeos and then, when the caption has a
 * CaptionAnimation, overwrites each object's fades with that animation's in and out durations.
 * createSubtitleSeos makes one static object through createSeo when there are fewer than two
 * keyframes, and otherwise one moving object for each pair of neighbouring keyframes. Both paths
 * start from newSeo, which sets the picture, blending, layout mode and filters.
 */
package com.rd.vecore.utils.timeline;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.rd.vecore.VirtualVideo;
import com.rd.vecore.models.AnimationObject;
import com.rd.vecore.models.VisualFilterConfig;
import com.rd.vecore.models.caption.CaptionAnimation;
import com.rd.vecore.models.caption.CaptionLiteObject;
import com.rd.vecore.utils.MiscUtils;
import com.rd.xpk.editor.modal.M;
import com.rd.xpk.editor.modal.RangeQuad;
import com.rd.xpk.editor.modal.SEO;

import java.util.ArrayList;
import java.util.List;

/**
 * 字幕到引擎图片对象（SEO）的布局：显示区域为画布的比例区域或四个点
 */
public class CaptionLayout {
    /**
     * Starts at 0 x 0, so if layout runs before setCanvasSize, every area is mapped into an empty
     * canvas.
     */
    private VirtualVideo.Size canvasSize = new VirtualVideo.Size(0, 0);

    public CaptionLayout() {
    }

    public void setCanvasSize(VirtualVideo.Size size) {
        // Stores a new Size built from the width and height, not the caller's object.
        canvasSize = new VirtualVideo.Size(size.getWidth(), size.getHeight());
    }

    /**
     * 字幕对象中的一条字幕；历史动画换算为淡入淡出
     */
    public ArrayList<SEO> layout(CaptionLiteObject item) {
        ArrayList<SEO> list = new ArrayList<>(createSubtitleSeos(item, canvasSize));
        CaptionAnimation animation = item.getCaptionAnimation();
        if (animation != null) {
            for (SEO seo : list) {
                // Replaces the fades that createSeo set. It applies to every keyframe segment
                // alike, so each segment fades in and out on its own.
                seo.setFadeInOut(MiscUtils.s2ms(animation.getInDuration()), MiscUtils.s2ms(animation.getOutDuration()));
            }
        }
        return list;
    }

    /**
     * 一条字幕：无关键帧动画时为一个SEO，否则每两个关键帧之间一个SEO
     */
    public static List<SEO> createSubtitleSeos(CaptionLiteObject item, VirtualVideo.Size size) {
        List<SEO> list = new ArrayList<>();
        List<AnimationObject> anims = item.getAnimationList();
        // A null list or a single keyframe gives nothing to move between, so the caption becomes
        // one static object.
        if (anims == null || anims.size() < 2) {
            list.add(createSeo(item, size));
            return list;
        }
        Rect out = new Rect(0, 0, size.getWidth(), size.getHeight());
        // Each pair (i, i+1) becomes one segment. For example, keyframes at 0, 1 and 3 s on a
        // caption spanning 2..4 s give timeline ranges 2..3 s and 3..4 s; the second is cut from 5
        // s to 4 s by getTimelineEnd.
        for (int i = 0; i + 1 < anims.size(); i++) {
            AnimationObject from = anims.get(i), to = anims.get(i + 1);
            SEO seo = newSeo(item);
            seo.setTimelineRange(MiscUtils.s2ms(item.getTimelineStart() + from.getAtTime()),
                    MiscUtils.s2ms(Math.min(item.getTimelineEnd(), item.getTimelineStart() + to.getAtTime())));
            seo.setShowRectangle(MediaObjectConverter.mapRect(rectOf(from, item), out),
                    MediaObjectConverter.mapRect(rectOf(to, item), out));
            seo.setAnimationType(M.AnimationType.MO_ANIMATION_TYPE_MOVE);
            seo.setFadeInOutMax(-1, -1, (int) (100 - to.getAlpha() * 100));
            list.add(seo);
        }
        return list;
    }

    private static RectF rectOf(AnimationObject ao, CaptionLiteObject item) {
        RectF r = ao.getRectPosition();
        return r != null && !r.isEmpty() ? r : item.getShowRectF();
    }

    /**
     * 一条字幕的SEO：时间线、显示区域（或四个点）、角度、淡入淡出与滤镜
     */
    public static SEO createSeo(CaptionLiteObject item, VirtualVideo.Size size) {
        SEO seo = newSeo(item);
        seo.setTimelineRange(MiscUtils.s2ms(item.getTimelineStart()), MiscUtils.s2ms(item.getTimelineEnd()));
        Rect out = new Rect(0, 0, size.getWidth(), size.getHeight());
        if (item.isShowByRectF()) {
            RectF show = item.getShowRectF() == null ? new RectF(0, 0, 1, 1) : item.getShowRectF();
            RectF px = MediaObjectConverter.mapRect(show, out);
            Rect dst = new Rect(Math.round(px.left), Math.round(px.top), Math.round(px.right), Math.round(px.bottom));
            seo.setShowRectangle(dst, dst, item.getAngle(), item.getAngle());
        } else {
            PointF lt = MediaObjectConverter.mapPoint(item.getLt(), out);
            PointF rt = MediaObjectConverter.mapPoint(item.getRt(), out);
            PointF lb = MediaObjectConverter.mapPoint(item.getLb(), out);
            PointF rb = MediaObjectConverter.mapPoint(item.getRb(), out);
            seo.setShowQuad2(new RangeQuad(lt, rt, lb, rb));
        }
        seo.setAnimationType(M.AnimationType.MO_ANIMATION_TYPE_STATIC);
        seo.setFadeInOut(MiscUtils.s2ms(item.getFadeInTime()), MiscUtils.s2ms(item.getFadeOutTime()));
        return seo;
    }

    /**
     * Shared set-up for every caption object: picture path and size, blending on, layout mode 0,
     * and the caption's filters in list order.
     */
    private static SEO newSeo(CaptionLiteObject item) {
        SEO seo = new SEO(item.getPath(), item.getWidth(), item.getHeight());
        seo.setBlendEnabled(true);
        seo.setLayoutMode(0);
        List<VisualFilterConfig> filters = item.getFilterList();
        if (filters != null && filters.size() > 0) {
            for (int i = 0; i < filters.size(); i++) {
                // The third argument is true only for the first filter. addFilterTypeFinished is
                // called only when at least one filter was added.
                seo.addFilterType(filters.get(i).getId(), filters.get(i).build(), i == 0);
            }
            seo.addFilterTypeFinished();
        }
        return seo;
    }
}
