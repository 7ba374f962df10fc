/*
 * Image object preset for blending: repeat start and end indexes go to external properties 6 and
 * 7, and clip rectangles go to native slots 16 and 17. Parceling and timeline handling are left to
 * ImageObject.
 */
package com.rd.xpk.editor.modal;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

public class SEO extends ImageObject {

    protected SEO() {

    }

    /**
     * Layout mode 0, both repeat indexes -1, blending on in one-mode.
     */
    public SEO(int width, int height) {
        setWidth(width);
        setHeight(height);
        setLayoutMode(0);

        setRepeatStartIndex(-1);
        setRepeatEndIndex(-1);

        setBlendEnabled(true);
        setBlendOneMode(true);
    }

    public SEO(SEO src) {
        super(src);
    }

    public SEO(String imageFilePath, int width, int height) {
        this(width, height);
        setMediaFilePath(imageFilePath);
    }


    public boolean addMediaFilePath(long showTime, String path) {

        // Each added path is passed with index -1 and its show time.
        return setMediaSourcePath(-1, showTime, path);
    }

    @Override
    protected int getMediaObjectType() {
        setId(hashCode());
        return 5;
    }

    @Override
    protected void readFromParcel(Parcel in) {
        super.readFromParcel(in);
    }

    @Override
    public void setClipRectangle(Rect rectStart, Rect rectEnd) {
        native_setData(16, rectStart != null ? rectToLong(rectStart) : 0);

        // When the animation type comes after MO_ANIMATION_TYPE_STATIC and only a non-empty start
        // is given, the end becomes a copy of it. For example, start (0,0,100,100) with a null end
        // writes that rectangle to both slots instead of 0 for the end.
        if (getAnimationType().ordinal() > AnimationType.MO_ANIMATION_TYPE_STATIC.ordinal() && (rectStart != null && !rectStart.isEmpty()) && (rectEnd == null || rectEnd.isEmpty())) {
            rectEnd = new Rect(rectStart);
        }

        native_setData(17, rectEnd != null ? rectToLong(rectEnd) : 0);
    }

    public void setRepeatEndIndex(int index) {
        setExternalProperty(7, index);
    }

    public void setRepeatStartIndex(int index) {
        // 可以为负数
        setExternalProperty(6, index);
    }

    @Override
    public boolean setTimelineRange(int timelineFrom, int timelineTo) {
        return super.setTimelineRange(timelineFrom, timelineTo);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<SEO> CREATOR = new Parcelable.Creator<SEO>() {

        @Override
        public SEO createFromParcel(Parcel in) {
            // The empty constructor skips the sized constructor's defaults.
            SEO src = new SEO();
            src.readFromParcel(in);

            return src;
        }

        @Override
        public SEO[] newArray(int size) {
            return new SEO[size];
        }
    };

}
