/*
 * One keyframe: where a visual sits at atTime, its opacity, clip, interpolation and filters. The
 * position is either a ratio rectangle or four points; whichever setter ran last decides, as
 * recorded in showByRectF. The other set of coordinates stays stored. clone makes its copy through
 * a parcel round trip, so it relies on writeToParcel and the parcel constructor matching field for
 * field.
 */
package com.rd.vecore.models;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 动画关键帧：在 atTime（秒，相对媒体）时的显示区域（比例矩形或四个点）、透明度、裁剪与滤镜
 */
public class AnimationObject implements Parcelable {
    /**
     * 插值方式（序号与引擎的插值一一对应）
     */
    public enum AnimationInterpolation {
        LINEAR,
        ACCELERATE,
        DECELERATE,
        ACCELERATE_DECELERATE
    }

    private float atTime;
    private RectF rectPosition;
    private PointF lt, rt, lb, rb;
    /**
     * True by default; setRectPosition sets it and setShowPointFs clears it.
     */
    private boolean showByRectF = true;
    /**
     * Starts fully opaque; setAlpha keeps it within 0 to 1.
     */
    private float alpha = 1f;
    private RectF clipRect;
    /**
     * Null means none was set; it is written to a parcel as -1.
     */
    private AnimationInterpolation interpolation;
    private List<VisualFilterConfig> visualFilterConfigList;

    public AnimationObject(float atTime) {
        this.atTime = atTime;
    }

    protected AnimationObject(Parcel in) {
        atTime = in.readFloat();
        rectPosition = in.readParcelable(RectF.class.getClassLoader());
        lt = in.readParcelable(PointF.class.getClassLoader());
        rt = in.readParcelable(PointF.class.getClassLoader());
        lb = in.readParcelable(PointF.class.getClassLoader());
        rb = in.readParcelable(PointF.class.getClassLoader());
        showByRectF = in.readByte() != 0;
        alpha = in.readFloat();
        clipRect = in.readParcelable(RectF.class.getClassLoader());
        int ip = in.readInt();
        // -1 maps back to null; any other value indexes values(), so reordering the constants
        // changes what stored parcels decode to.
        interpolation = ip == -1 ? null : AnimationInterpolation.values()[ip];
        visualFilterConfigList = in.createTypedArrayList(VisualFilterConfig.CREATOR);
    }

    public float getAtTime() {
        return atTime;
    }

    public AnimationObject setAtTime(float atTime) {
        this.atTime = atTime;
        return this;
    }

    public RectF getRectPosition() {
        return rectPosition;
    }

    /**
     * 显示区域（相对输出的比例）
     */
    public AnimationObject setRectPosition(RectF rectPosition) {
        // Copied, so moving the caller's RectF later does not move this keyframe.
        this.rectPosition = rectPosition == null ? null : new RectF(rectPosition);
        showByRectF = true;
        return this;
    }

    /**
     * 四个点（相对输出的比例）
     */
    public AnimationObject setShowPointFs(PointF lt, PointF rt, PointF lb, PointF rb) {
        // Unlike the rectangle, the points are kept by reference, so later edits to the caller's
        // PointF objects show here.
        this.lt = lt;
        this.rt = rt;
        this.lb = lb;
        this.rb = rb;
        showByRectF = false;
        return this;
    }

    public boolean isShowByRectF() {
        return showByRectF;
    }

    public PointF getLt() {
        return lt;
    }

    public PointF getRt() {
        return rt;
    }

    public PointF getLb() {
        return lb;
    }

    public PointF getRb() {
        return rb;
    }

    public float getAlpha() {
        return alpha;
    }

    public AnimationObject setAlpha(float alpha) {
        // For example, 1.4 becomes 1 and -0.2 becomes 0.
        this.alpha = Math.min(1f, Math.max(0f, alpha));
        return this;
    }

    /**
     * 裁剪区域（源像素）
     */
    public AnimationObject setClipRect(RectF clipRect) {
        // Copied for the same reason as the position rectangle.
        this.clipRect = clipRect == null ? null : new RectF(clipRect);
        return this;
    }

    public RectF getClipRect() {
        return clipRect;
    }

    public boolean clipIsValid() {
        // A rect with zero or negative width or height counts as no clip.
        return clipRect != null && !clipRect.isEmpty();
    }

    public AnimationInterpolation getAnimationInterpolation() {
        return interpolation;
    }

    public AnimationObject setAnimationInterpolation(AnimationInterpolation interpolation) {
        this.interpolation = interpolation;
        return this;
    }

    public List<VisualFilterConfig> getVisualFilterConfigList() {
        return visualFilterConfigList;
    }

    public AnimationObject setVisualFilterConfigList(List<VisualFilterConfig> list) {
        // Copies the list but not the filter configs in it.
        this.visualFilterConfigList = list == null ? null : new ArrayList<>(list);
        return this;
    }

    @Override
    public AnimationObject clone() {
        // A deep copy: the rects, points and filter configs are rebuilt from the parcel, not
        // shared.
        Parcel parcel = Parcel.obtain();
        writeToParcel(parcel, 0);
        // Rewinds so the constructor reads from the first field written.
        parcel.setDataPosition(0);
        AnimationObject copy = new AnimationObject(parcel);
        parcel.recycle();
        return copy;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(atTime);
        dest.writeParcelable(rectPosition, flags);
        dest.writeParcelable(lt, flags);
        dest.writeParcelable(rt, flags);
        dest.writeParcelable(lb, flags);
        dest.writeParcelable(rb, flags);
        dest.writeByte((byte) (showByRectF ? 1 : 0));
        dest.writeFloat(alpha);
        dest.writeParcelable(clipRect, flags);
        // Ordinal, or -1 for null, matching the decoding in the parcel constructor.
        dest.writeInt(interpolation == null ? -1 : interpolation.ordinal());
        dest.writeTypedList(visualFilterConfigList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AnimationObject> CREATOR = new Creator<AnimationObject>() {
        @Override
        public AnimationObject createFromParcel(Parcel in) {
            return new AnimationObject(in);
        }

        @Override
        public AnimationObject[] newArray(int size) {
            return new AnimationObject[size];
        }
    };

    @Override
    public String toString() {
        // Shows only the time and rectangle, not the points, alpha or clip.
        return "AnimationObject{atTime=" + atTime + ", rect=" + rectPosition + '}';
    }
}
