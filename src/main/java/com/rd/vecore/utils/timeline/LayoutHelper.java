/*
 * Binds one engine image object to a media object for the span between two keyframes.
 * bindAnimation gets each keyframe's show rectangle in pixels from showRect and fits the media's
 * aspect ratio into it when asked. It then sets source clip, angle, flip, easing, source time
 * range, opacity, filters, blending and mask, and registers the image object with the media.
 * fitRect and toRect are public helpers for the rectangle maths.
 */
package com.rd.vecore.utils.timeline;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.rd.vecore.models.AnimationObject;
import com.rd.vecore.models.AspectRatioFitMode;
import com.rd.vecore.models.MediaObject;
import com.rd.vecore.utils.MiscUtils;
import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.M;
import com.rd.xpk.editor.modal.VisualM;

import java.util.List;

/**
 * 动画关键帧到引擎对象的布局
 */
public class LayoutHelper {

    /**
     * 按关键帧 from → to 设置显示区域、裁剪、透明度、滤镜与源时间段
     *
     * @param outputSize 输出尺寸（像素）
     */
    public static void bindAnimation(ImageObject imageObject, MediaObject mo, AnimationObject from, AnimationObject to, Rect outputSize) {
        RectF start = showRect(from, outputSize);
        RectF end = showRect(to, outputSize);
        // With KEEP_ASPECTRATIO, each rectangle shrinks to the largest centred box with the
        // media's width/height ratio, so the picture is not stretched.
        if (mo.getAspectRatioFitMode() == AspectRatioFitMode.KEEP_ASPECTRATIO) {
            float ratio = mo.getWidth() / (mo.getHeight() + 0f);
            start = fitInside(start, ratio);
            end = fitInside(end, ratio);
        }
        imageObject.setShowRectangle(start, end);
        // Source crop order: the keyframe's own valid clip first, then a non-empty clip on the
        // media, then the whole media of getWidth x getHeight.
        Rect srcClip = mo.getClipRectF() != null && !mo.getClipRectF().isEmpty()
                ? toRect(mo.getClipRectF()) : new Rect(0, 0, mo.getWidth(), mo.getHeight());
        imageObject.setClipRectangle(from.clipIsValid() ? toRect(from.getClipRect()) : srcClip,
                to.clipIsValid() ? toRect(to.getClipRect()) : srcClip);
        imageObject.setLayoutMode(0);
        imageObject.setAngle(mo.getAngleInternal());
        MediaObjectConverter.applyFlip(imageObject, mo);
        // Easing comes from the to keyframe. M.Interpolation.valueOf maps its ordinal and falls
        // back to LINER for an ordinal it does not know.
        if (to.getAnimationInterpolation() == null) {
            imageObject.setAnimationType(M.AnimationType.MO_ANIMATION_TYPE_MOVE);
        } else {
            imageObject.setAnimationType(M.AnimationType.MO_ANIMATION_TYPE_MOVE,
                    M.Interpolation.valueOf(to.getAnimationInterpolation().ordinal()));
        }
        // Source time advances with the keyframes at the media speed.
        float trimStart = mo.getTrimStart() + from.getAtTime() * mo.getSpeed();
        // Source time scales with speed. For example, trim start 2 s, speed 2 and keyframes at 1 s
        // and 3 s give source 4..8 s.
        float trimEnd = mo.getTrimStart() + to.getAtTime() * mo.getSpeed();
        // A trim end not above the trim start leaves the end uncapped, so only a real trim end
        // limits the range.
        if (mo.getTrimEnd() > mo.getTrimStart()) {
            trimEnd = Math.min(trimEnd, mo.getTrimEnd());
        }
        imageObject.setTimeRange(MiscUtils.s2ms(trimStart), MiscUtils.s2ms(trimEnd));
        imageObject.setFadeInOutMax(-1, -1, (int) (100 - to.getAlpha() * 100));
        // The to keyframe's filters replace the media's; the media's filters apply only when the
        // keyframe has none.
        List<com.rd.vecore.models.VisualFilterConfig> filters = to.getVisualFilterConfigList();
        if (filters == null || filters.size() == 0) {
            filters = mo.getFilterList();
        }
        if (filters != null) {
            for (int i = 0; i < filters.size(); i++) {
                imageObject.addFilterType(filters.get(i).getId(), filters.get(i).build(), i == 0);
            }
        }
        // Called even when no filter was added.
        imageObject.addFilterTypeFinished();
        // The ratio passed is the output's width/height; 1920x1080 gives about 1.78.
        mo.addBindedImageObjectInternal(imageObject, outputSize.width() / (float) outputSize.height());
        imageObject.setBlendEnabled(mo.isBlendEnabled());
        imageObject.setBlendOneMode(mo.getBlendSrcFactor() == MediaObject.BlendFactorType.BLEND_GL_ONE);
        // The mask is applied only when its file exists.
        if (mo.getMaskObject() != null && MiscUtils.existsFile(null, mo.getMaskObject().getMediaPath())) {
            imageObject.setGrayMediaFilePath(mo.getMaskObject().getMediaPath(), 1, 255, null);
        }
    }

    /**
     * 关键帧的显示区域（像素）：比例矩形，或四个点的外接矩形；未设置时为整个输出
     */
    private static RectF showRect(AnimationObject ao, Rect outputSize) {
        // Proportional mode: an absent or empty rectangle means the whole output.
        if (ao.isShowByRectF()) {
            RectF r = ao.getRectPosition();
            if (r == null || r.isEmpty()) {
                r = new RectF(0, 0, 1, 1);
            }
            return MediaObjectConverter.mapRect(r, outputSize);
        }
        // Four-point mode: the result is the axis-aligned box around the four mapped corners, so a
        // rotated or skewed quad is widened to its bounds.
        PointF lt = MediaObjectConverter.mapPoint(ao.getLt(), outputSize);
        PointF rt = MediaObjectConverter.mapPoint(ao.getRt(), outputSize);
        PointF lb = MediaObjectConverter.mapPoint(ao.getLb(), outputSize);
        PointF rb = MediaObjectConverter.mapPoint(ao.getRb(), outputSize);
        return new RectF(Math.min(Math.min(lt.x, rt.x), Math.min(lb.x, rb.x)),
                Math.min(Math.min(lt.y, rt.y), Math.min(lb.y, rb.y)),
                Math.max(Math.max(lt.x, rt.x), Math.max(lb.x, rb.x)),
                Math.max(Math.max(lt.y, rt.y), Math.max(lb.y, rb.y)));
    }

    private static RectF fitInside(RectF box, float ratio) {
        RectF out = new RectF();
        fitRect(box.width(), box.height(), ratio, out);
        // fitRect gives the result relative to the box's corner; the offset moves it back into
        // output coordinates.
        out.offset(box.left, box.top);
        return out;
    }

    /**
     * 在 boxW x boxH 中居中放入比例为 ratio 的最大矩形，out 相对盒子左上角
     */
    public static void fitRect(float boxW, float boxH, float ratio, RectF out) {
        // Tries full width first and falls back to full height if that is too tall. For example,
        // box 1920x1080 with ratio 1 gives 1080x1080 at left 420, top 0.
        float w = boxW;
        float h = boxW / ratio;
        if (h > boxH) {
            h = boxH;
            w = boxH * ratio;
        }
        float left = (boxW - w) / 2;
        float top = (boxH - h) / 2;
        out.set(left, top, left + w, top + h);
    }

    public static Rect toRect(RectF rectF) {
        // Casts truncate toward zero, so 10.9 becomes 10 rather than 11.
        return new Rect((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
    }
}
