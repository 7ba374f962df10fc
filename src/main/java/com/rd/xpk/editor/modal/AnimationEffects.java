/*
 * Keeps an animated visual effect's show and clip rectangles as fractions of the output frame and
 * scales them to pixels only when applyOutputRectangle learns the output size. That call writes
 * the scaled rectangles and every clip point into native data, then runs the onApply hook once per
 * output size. Animation type, interpolation, angles and pivot are packed into single long slots
 * on each setter call. The Java-side rectangles, clip points and applied flag travel through a
 * Parcel in a fixed order shared by writeToParcel and readFromParcel.
 */
package com.rd.xpk.editor.modal;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.utils.ParcelBuffer;

import java.util.ArrayList;
import java.util.List;

public class AnimationEffects extends VisualM implements Layered {
    /**
     * Clip points in fractional coordinates; they reach native data only when applyOutputRectangle
     * rebuilds the clip arrays.
     */
    private List<VideoObject.ClipPoint> clipPoints = new ArrayList<>();
    private RectF showStartRect;
    private RectF showEndRect;
    private RectF clipStartRect;
    private RectF clipEndRect;
    /**
     * True once onApply has succeeded for the current output size; a size change resets it so
     * onApply runs again.
     */
    private boolean clipApplied;

    /**
     * Used by the Parcel creator, so blending is turned off before the parcelled state is
     * restored.
     */
    protected AnimationEffects() {
        setBlendEnabled(false);
    }

    protected AnimationEffects(AnimationEffects anim) {
        // Only the superclass copy runs here, so this class's rectangles stay null and its clip
        // point list starts empty.
        super(anim);
    }

    public AnimationEffects(int duration, AnimationType type, int startTime, int endTime) {
        this(duration, type, startTime, endTime, null, null);
    }

    public AnimationEffects(int duration, AnimationType type, int st, int ed, RectF src, RectF des) {
        this();
        setIntrinsicDuration(duration);
        setAnimationType(type);
        setShowRectangle(src, des);
        setTimelineRange(st, ed);
        setAppliedByMainVideo(true);
        setShowAngle(0, 0);
    }

    /**
     * A duration of 0 makes getIntrinsicDuration fall back to the timeline length.
     */
    public AnimationEffects(AnimationType type, int st, int ed) {
        this(0, type, st, ed, null, null);
    }

    public AnimationEffects(int effectType) {
        this(effectType, 0, 0);
    }

    public AnimationEffects(int st, int ed) {
        // Chains to the level constructor with filter type 0 and level 0.
        this(0, st, ed);
    }

    public AnimationEffects(int effectType, int st, int ed) {
        // Resolves to the four-int constructor, with a level of 0.
        this(effectType, 0, st, ed);
    }

    public AnimationEffects(int effectType, FilterParams params) {
        this(effectType, params, 0, 0);
    }

    public AnimationEffects(int effectType, FilterParams params, int st, int ed) {
        this();
        setTimelineRange(st, ed);
        // A zero size keeps the first applyOutputRectangle call from treating the size as changed.
        setWidth(0);
        setHeight(0);
        setShowAngle(0, 0);
        setFilterType(effectType, params);
    }

    public AnimationEffects(int effectType, int level, int st, int ed) {
        this();
        setTimelineRange(st, ed);
        setWidth(0);
        setHeight(0);
        setShowAngle(0, 0);
        setFilterType(effectType, level);
    }

    /**
     * Applies the output size to the show, clip and clip point rectangles
     *
     * @param maxWidth         The video output width
     * @param maxHeight        The video output height
     * @param editor           The editor
     */
    @Override
    public void applyOutputRectangle(int maxWidth, int maxHeight, EnhanceVideoEditor editor) {
        synchronized (this) {
            synchronized (this) {
                // && binds tighter than ||, so the flag resets only when a nonzero stored size
                // differs. Stored 0x0 with new 1920x1080 keeps it; stored 1280x720 with new
                // 1920x1080 clears it, and onApply runs again below.
                if (maxWidth != getWidth() && getWidth() != 0 || maxHeight != getHeight() && getHeight() != 0)
                    clipApplied = false;

                setWidth(maxWidth);
                setHeight(maxHeight);
                if (showStartRect != null) {
                    // Fractions scale to pixels, e.g. (0.25, 0.25, 0.75, 0.75) at 1280x720 gives
                    // (320, 180, 960, 540).
                    Rect rectSrc = new Rect(Math.round(showStartRect.left * maxWidth), Math
                            .round(showStartRect.top * maxHeight), Math.round(showStartRect.right * maxWidth), Math
                            .round(showStartRect.bottom * maxHeight));
                    // A rectangle with zero width or height, such as an all-zero one, becomes the
                    // full frame.
                    if (rectSrc.isEmpty())
                        rectSrc.set(0, 0, maxWidth, maxHeight);
                    native_setData(14, rectToLong(rectSrc));
                } else
                    native_setData(14, 0);
                if (showEndRect != null) {
                    Rect rectDes = new Rect(Math.round(showEndRect.left * maxWidth), Math
                            .round(showEndRect.top * maxHeight), Math.round(showEndRect.right * maxWidth), Math
                            .round(showEndRect.bottom * maxHeight));
                    if (rectDes.isEmpty())
                        rectDes.set(0, 0, maxWidth, maxHeight);
                    native_setData(15, rectToLong(rectDes));
                } else
                    native_setData(15, 0);
                if (clipStartRect != null) {
                    Rect rectClipSrc = new Rect(Math.round(clipStartRect.left * maxWidth), Math
                            .round(clipStartRect.top * maxHeight), Math.round(clipStartRect.right * maxWidth), Math
                            .round(clipStartRect.bottom * maxHeight));
                    if (rectClipSrc.isEmpty())
                        rectClipSrc.set(0, 0, maxWidth, maxHeight);
                    native_setData(16, rectToLong(rectClipSrc));
                } else
                    native_setData(16, 0);
                if (clipEndRect != null) {
                    Rect rectClipDes = new Rect(Math.round(clipEndRect.left * maxWidth), Math
                            .round(clipEndRect.top * maxHeight), Math.round(clipEndRect.right * maxWidth), Math
                            .round(clipEndRect.bottom * maxHeight));
                    if (rectClipDes.isEmpty())
                        rectClipDes.set(0, 0, maxWidth, maxHeight);
                    native_setData(17, rectToLong(rectClipDes));
                } else
                    native_setData(17, 0);
                // The native clip arrays are emptied first so a repeated call rebuilds them
                // instead of appending duplicates.
                clearClipData();
                for (int i = 0; i < clipPoints.size(); i++) {
                    Rect rect = new Rect();
                    RectF rectF = clipPoints.get(i).rectClip;
                    // Unlike the show and clip rectangles, clip point rectangles get no full-frame
                    // fallback, and each rectClip must be non-null.
                    rect.set(Math.round(rectF.left * maxWidth), Math
                            .round(rectF.top * maxHeight), Math.round(rectF.right * maxWidth), Math
                            .round(rectF.bottom * maxHeight));
                    writeClipPoint(rect, clipPoints.get(i).clipTime);
                }
                if (!clipApplied)
                    clipApplied = onApply(editor);
            }
        }
    }


    @Override
    public MediaObject2 clone() {
        throw new UnsupportedOperationException("Not support!");
    }

    @Override
    public AnimationType getAnimationType() {
        // The low 16 bits of slot 13 hold the type ordinal written by setAnimationType; the
        // interpolation bits above are masked off.
        return AnimationType.valueOf(native_getInteger(13) & 0xFFFF);
    }

    public int getClipListSize() {
        return clipPoints.size();
    }

    public RectF getClipRectangleStartF() {
        return clipStartRect;
    }

    public RectF getClipShowRectangleEndF() {
        return clipEndRect;
    }

    public VideoObject.ClipPoint getClipTime(int index) {
        return clipPoints.get(index);
    }

    @Override
    public int getIntrinsicDuration() {
        int duration = super.getIntrinsicDuration();
        if (duration == 0)
            return getTimelineTo() - getTimelineFrom();
        return duration;
    }

    @Override
    protected int getMediaObjectType() {
        // Asking for the type also sets the id from hashCode.
        setId(hashCode());
        return 7;
    }

    @Override
    public int getShowAngleEnd() {
        int angle = (int) (native_getLong(22) & 0xFFFF);
        // Values above 32767 are read as negatives, undoing setShowAngle's offset: -90 is stored
        // as 65445, and 65445 - 65535 gives -90.
        return angle > 32767 ? angle - 65535 : angle;
    }

    @Override
    public int getShowAngleStart() {
        // The start angle sits in bits 16 to 31, above the end angle.
        int angle = (int) (native_getLong(22) >> 16 & 0xFFFF);
        return angle > 32767 ? angle - 65535 : angle;
    }

    public RectF getShowRectangleEndF() {
        return showEndRect;
    }

    public RectF getShowRectangleStartF() {
        return showStartRect;
    }

    public boolean isAppliedByMainVideo() {
        return existsFlag(EP_FLAG_APPLIED_BY_MAIN_VIDEO);
    }

    /**
     * Subclass hook; its result becomes clipApplied.
     */
    protected boolean onApply(EnhanceVideoEditor editor) {
        return true;
    }

    @Override
    protected void readFromParcel(Parcel in) {
        // Fields are read in writeToParcel's order: applied flag, four presence-byte and rectangle
        // pairs, then the clip point array.
        super.readFromParcel(in);
        clipApplied = in.readByte() == 1;
        if (in.readByte() == 1)
            showStartRect = in.readParcelable(getClass().getClassLoader());
        if (in.readByte() == 1)
            showEndRect = in.readParcelable(getClass().getClassLoader());
        if (in.readByte() == 1)
            clipStartRect = in.readParcelable(getClass().getClassLoader());
        if (in.readByte() == 1)
            clipEndRect = in.readParcelable(getClass().getClassLoader());
        Parcelable[] array = in.readParcelableArray(getClass().getClassLoader());
        clipPoints = new ArrayList<>();
        // A null array leaves an empty list.
        for (int i = 0; array != null && i < array.length; i++) {
            clipPoints.add((VideoObject.ClipPoint) array[i]);
        }
    }

    public void removeAllClipPoints() {
        clipPoints.clear();
    }

    @Override
    public void setAnimationType(AnimationType type) {
        // Defaults to LINER interpolation.
        setAnimationType(type, Interpolation.LINER);
    }

    @Override
    public void setAnimationType(AnimationType animationType, Interpolation interpolation) {
        long type = animationType.ordinal() & 0xFFFF;
        // Type ordinal goes in bits 0 to 15 and interpolation ordinal in bits 32 to 47, e.g.
        // ordinals 3 and 1 give 0x100000003.
        type |= (long) interpolation.ordinal() << 32 & 0xFFFF00000000l;
        native_setData(13, type);

    }

    /**
     * Set whether this effect is applied by the main video
     *
     * @param enable whether this effect is applied by the main video
     */
    public void setAppliedByMainVideo(boolean enable) {
        if (enable)
            appendFlag(EP_FLAG_APPLIED_BY_MAIN_VIDEO);
        else
            removeFlag(EP_FLAG_APPLIED_BY_MAIN_VIDEO);
    }

    /**
     * Tailoring animation from source rect to destination rect
     *
     * @param rectStart source rect
     * @param rectEnd   destination rect
     */
    public AnimationEffects setClipRectangle(RectF rectStart, RectF rectEnd) {
        // Copies are stored, so later changes to the arguments have no effect; the rectangles
        // reach native data on the next applyOutputRectangle.
        clipStartRect = new RectF(rectStart);
        clipEndRect = new RectF(rectEnd);
        return this;
    }

    public void setFilterType(int type, float value) {
        setFilterType(type, new FilterParams(value));
    }

    public void setFilterType(int type, int value) {
        setFilterType(type, new FilterParams(value));
    }

    @Override
    public void setShowAngle(int angleStart, int angleEnd) {
        setShowAngle(angleStart, angleEnd, new PointF(0.5f, 0.5f));
    }

    @Override
    public void setShowAngle(int startAngle, int endAngle, PointF pivot) {
        // Start angle goes in bits 16 to 31 and end angle in bits 0 to 15, with negatives offset
        // by 65535.
        long angle = (startAngle < 0 ? (long) startAngle + 65535 : startAngle) << 16;
        angle |= endAngle < 0 ? (long) endAngle + 65535 : endAngle;
        if (!(pivot.x >= 0 && pivot.x <= 1 && pivot.y >= 0 && pivot.y <= 1)) {
            // Outside 0..1 the pivot is absolute; out of range falls back to 5000,5000
            if (!(pivot.x <= 4999 && pivot.y <= 4999 && pivot.x >= 0 && pivot.y >= 0)) {
                angle |= 5000L << 48;
                angle |= 5000L << 32;
            } else {
                // Casting truncates, e.g. 120.7 becomes 120.
                angle |= (long) (pivot.x) << 48;
                angle |= (long) (pivot.y) << 32;
            }
        } else {
            // A fractional pivot is scaled by 10000, so the default (0.5, 0.5) stores 5000 in bits
            // 48 to 63 and 32 to 47.
            angle |= (long) (pivot.x * 10000) << 48;
            angle |= (long) (pivot.y * 10000) << 32;
        }
        native_setData(22, angle);
    }

    /**
     * Scaling from the source rect to the destination rect
     *
     * @param src source
     * @param des destination
     */
    @Override
    public void setShowRectangle(RectF src, RectF des) {
        // Copies are stored; native data is updated only by applyOutputRectangle.
        showStartRect = new RectF(src);
        showEndRect = new RectF(des);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Write order must match readFromParcel exactly.
        dest.writeByte((byte) (clipApplied ? 1 : 0));
        dest.writeByte((byte) (showStartRect != null ? 1 : 0));
        // A rectangle follows only its presence byte of 1, as readFromParcel expects.
        if (showStartRect != null) dest.writeParcelable(showStartRect, flags);
        dest.writeByte((byte) (showEndRect != null ? 1 : 0));
        if (showEndRect != null) dest.writeParcelable(showEndRect, flags);
        dest.writeByte((byte) (clipStartRect != null ? 1 : 0));
        if (clipStartRect != null) dest.writeParcelable(clipStartRect, flags);
        dest.writeByte((byte) (clipEndRect != null ? 1 : 0));
        if (clipEndRect != null) dest.writeParcelable(clipEndRect, flags);
        VideoObject.ClipPoint[] array = new VideoObject.ClipPoint[clipPoints.size()];
        clipPoints.toArray(array);
        // Written as an array; readFromParcel casts each element back to ClipPoint.
        dest.writeParcelableArray(array, flags);
    }

    public static final Parcelable.Creator<AnimationEffects> CREATOR = new Creator<AnimationEffects>() {
        @Override
        public AnimationEffects createFromParcel(Parcel in) {
            // The protected constructor disables blending before readFromParcel restores parcelled
            // state.
            AnimationEffects anim = new AnimationEffects();
            anim.readFromParcel(in);
            return anim;
        }

        @Override
        public AnimationEffects[] newArray(int size) {
            return new AnimationEffects[size];
        }
    };

    /**
     * Removes native arrays 0 and 1 and reports true when neither removal returned a negative
     * count.
     */
    private boolean clearClipData() {
        int rectsRemoved = native_removeArrayData(0);
        int timesRemoved = native_removeArrayData(1);
        return rectsRemoved >= 0 && timesRemoved >= 0;
    }

    public void addClipTime(RectF rect, int rectTime) {
        // The rectangle is in fractions of the frame; it is scaled and written on the next
        // applyOutputRectangle.
        clipPoints.add(new VideoObject.ClipPoint(rect, rectTime));
    }

    @Override
    protected int addFilterParametersData(int filterType, FilterParams params, ParcelBuffer buffer, boolean reset,
                                          boolean fromDefault) {
        if (!reset)
            buffer.writeInt(filterType < 0 ? FILTER_TYPE_NORMAL : filterType);
        if (params == null)
            params = new FilterParams();
        params.writeToParcel(buffer);
        return filterType;
    }

    private void writeClipPoint(Rect rect, int time) {
        // The packed rectangle goes to array 0 and the time to array 1 in the same call.
        native_setArrayData(0, -1, rectToLong(rect));
        native_setArrayData(1, -1, time);
    }
}
