/*
 * Holds a caption's entry and exit animation lengths in seconds as fixed values. Because nothing
 * can change after construction, clone simply builds an equal instance. The Parcel round-trip
 * writes and reads entry length first, then exit length.
 */
package com.rd.vecore.models.caption;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 字幕动画（兼容历史数据）：入场与出场时长（秒）
 */
public class CaptionAnimation implements Parcelable {
    private final float inDuration;
    private final float outDuration;

    public CaptionAnimation(float inDuration, float outDuration) {
        this.inDuration = inDuration;
        this.outDuration = outDuration;
    }

    /**
     * Reads in the same order writeToParcel writes, entry then exit, so the two lengths are not
     * swapped.
     */
    protected CaptionAnimation(Parcel in) {
        inDuration = in.readFloat();
        outDuration = in.readFloat();
    }

    public float getInDuration() {
        return inDuration;
    }

    public float getOutDuration() {
        return outDuration;
    }

    @Override
    public CaptionAnimation clone() {
        // Returns a new object with the same two lengths; since the fields cannot change, sharing
        // the original would also hold the same values.
        return new CaptionAnimation(inDuration, outDuration);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(inDuration);
        dest.writeFloat(outDuration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CaptionAnimation> CREATOR = new Creator<CaptionAnimation>() {
        @Override
        public CaptionAnimation createFromParcel(Parcel in) {
            return new CaptionAnimation(in);
        }

        @Override
        public CaptionAnimation[] newArray(int size) {
            return new CaptionAnimation[size];
        }
    };
}
