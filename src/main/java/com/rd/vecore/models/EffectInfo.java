/*
 * Describes one timed effect span that is either a filter effect chosen by an int id or a type
 * effect chosen from EffectType, with a start and end time. Setters return this so calls can be
 * chained. The whole state goes through a Parcel in one fixed order: filter id, effect type
 * ordinal, start time, end time.
 */
package com.rd.vecore.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 媒体或虚拟视频上的一段特效：滤镜特效（filterId）或类型特效（effectType，filterId 为 -1）
 */
public class EffectInfo implements Parcelable {
    private int filterId = -1;
    private EffectType effectType;
    private float startTime;
    private float endTime;

    public EffectInfo() {
    }

    /**
     * @param filterId 滤镜特效id
     */
    public EffectInfo(int filterId) {
        this.filterId = filterId;
    }

    public EffectInfo(EffectType effectType) {
        this.effectType = effectType;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later value.
     */
    protected EffectInfo(Parcel in) {
        filterId = in.readInt();
        int type = in.readInt();
        // An ordinal of -1 restores a null type, and any other value indexes EffectType.values(),
        // so reordering that enum changes what stored parcels decode to.
        effectType = type == -1 ? null : EffectType.values()[type];
        startTime = in.readFloat();
        endTime = in.readFloat();
    }

    public int getFilterId() {
        return filterId;
    }

    public EffectInfo setFilterId(int filterId) {
        this.filterId = filterId;
        return this;
    }

    public EffectType getEffectType() {
        return effectType;
    }

    public EffectInfo setEffectType(EffectType effectType) {
        this.effectType = effectType;
        return this;
    }

    public float getStartTime() {
        return startTime;
    }

    public float getEndTime() {
        return endTime;
    }

    /**
     * 时间段（秒）
     */
    public EffectInfo setTimeRange(float startTime, float endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(filterId);
        // A null type is written as -1; for example, a filter-only effect with id 5 writes 5, -1,
        // start, end.
        dest.writeInt(effectType == null ? -1 : effectType.ordinal());
        dest.writeFloat(startTime);
        dest.writeFloat(endTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EffectInfo> CREATOR = new Creator<EffectInfo>() {
        @Override
        public EffectInfo createFromParcel(Parcel in) {
            return new EffectInfo(in);
        }

        @Override
        public EffectInfo[] newArray(int size) {
            return new EffectInfo[size];
        }
    };

    @Override
    public String toString() {
        return "EffectInfo{filterId=" + filterId + ", effectType=" + effectType + ", " + startTime + "<>" + endTime + '}';
    }
}
