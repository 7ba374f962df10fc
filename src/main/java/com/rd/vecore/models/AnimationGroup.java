/*
 * Parcelable set of keyframes with a timeline range, an extra trim range and a mute flag, all in
 * seconds. The setters return this for chaining. The parcel constructor reads the fields in
 * exactly the order writeToParcel writes them. Changing one without the other breaks every
 * parceled group.
 */
package com.rd.vecore.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组动画关键帧，可指定时间线范围与裁剪（秒）
 */
public class AnimationGroup implements Parcelable {
    private List<AnimationObject> animationObjectList;
    private float lineFrom, lineTo;
    private float trimStart, trimEnd;
    private boolean audioMute;

    public AnimationGroup(List<AnimationObject> list) {
        // Copied, so later changes to the caller's list do not reach the group; null becomes an
        // empty list.
        animationObjectList = list == null ? new ArrayList<AnimationObject>() : new ArrayList<>(list);
    }

    protected AnimationGroup(Parcel in) {
        // Must stay in the same order as writeToParcel: list, the four floats, then the mute byte.
        animationObjectList = in.createTypedArrayList(AnimationObject.CREATOR);
        lineFrom = in.readFloat();
        lineTo = in.readFloat();
        trimStart = in.readFloat();
        trimEnd = in.readFloat();
        audioMute = in.readByte() != 0;
    }

    /**
     * 有效：至少有一个关键帧
     */
    public boolean isValid() {
        return animationObjectList != null && animationObjectList.size() > 0;
    }

    public List<AnimationObject> getAnimationObjectList() {
        // Returns the live list, so the caller's edits change the group.
        return animationObjectList;
    }

    /**
     * 时间线范围（秒，相对媒体）
     */
    public AnimationGroup setTimelineRange(float from, float to) {
        lineFrom = from;
        lineTo = to;
        return this;
    }

    public float getLineFrom() {
        return lineFrom;
    }

    public float getLineTo() {
        return lineTo;
    }

    public float getLineDuration() {
        // For example, from 1.5 to 4 gives 2.5; it turns negative when to is before from, since
        // nothing checks the order.
        return lineTo - lineFrom;
    }

    /**
     * 额外裁剪（秒）
     */
    public AnimationGroup setTimeRange(float start, float end) {
        trimStart = start;
        trimEnd = end;
        return this;
    }

    public float getTrimStart() {
        return trimStart;
    }

    public float getTrimEnd() {
        return trimEnd;
    }

    public boolean isAudioMute() {
        return audioMute;
    }

    public AnimationGroup setAudioMute(boolean audioMute) {
        this.audioMute = audioMute;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(animationObjectList);
        dest.writeFloat(lineFrom);
        dest.writeFloat(lineTo);
        dest.writeFloat(trimStart);
        dest.writeFloat(trimEnd);
        dest.writeByte((byte) (audioMute ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0: no field holds a file descriptor.
        return 0;
    }

    public static final Creator<AnimationGroup> CREATOR = new Creator<AnimationGroup>() {
        @Override
        public AnimationGroup createFromParcel(Parcel in) {
            return new AnimationGroup(in);
        }

        @Override
        public AnimationGroup[] newArray(int size) {
            return new AnimationGroup[size];
        }
    };
}
