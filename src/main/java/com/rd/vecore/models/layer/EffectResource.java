/*
 * Describes one effect applied over a time range: a filter id (-1 when none), an effect type,
 * start and end times, optional extra arguments, and an optional EffectResourceStore that getData
 * and setData pass through to. contains, overlaps and overlapsAny compare ranges. merge and
 * mergeAll widen this range over other effects that have the same type and filter id. copy and
 * clone share the store and the extra array rather than duplicating them.
 */
package com.rd.vecore.models.layer;

import com.rd.vecore.models.EffectInfo;
import com.rd.vecore.models.EffectResourceStore;
import com.rd.vecore.models.EffectType;

import java.util.Arrays;
import java.util.List;

public final class EffectResource implements EffectResourceStore {
    private int nFilterId = -1;
    private EffectType mEffectType;
    private float mTimeStart, mTimeEnd;
    private EffectResourceStore mResourceStore;
    private Object[] extraArgs;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public int getFilterId() {
        return nFilterId;
    }

    private EffectResource() {

    }

    /**
     * The whole data array is kept as the extra arguments. Only a first element that is an
     * EffectResourceStore also becomes the store, so a store passed in any other position is
     * ignored by getData and setData.
     */
    public EffectResource(int nFilterId, EffectType type, float start,
                          float end, Object... data) {
        this.nFilterId = nFilterId;
        this.mEffectType = type;
        this.mTimeStart = start;
        this.mTimeEnd = end;
        this.extraArgs = data;
        if (data != null && data.length > 0) {
            if (data[0] != null && data[0] instanceof EffectResourceStore) {
                this.mResourceStore = (EffectResourceStore) data[0];
            }
        }
    }

    /**
     * Carries no store and no extra arguments, so getData returns null.
     */
    public EffectResource(EffectInfo effectInfo) {
        this.nFilterId = effectInfo.getFilterId();
        this.mEffectType = effectInfo.getEffectType();
        this.mTimeStart = effectInfo.getStartTime();
        this.mTimeEnd = effectInfo.getEndTime();
    }

    public Object[] getExtraArgs() {
        return extraArgs;
    }

    /**
     * Copies every field, but the store and the extra array are the same objects as in this
     * resource.
     */
    public EffectResource copy() {
        EffectResource effectResource = new EffectResource();
        effectResource.mEffectType = this.mEffectType;
        effectResource.nFilterId = this.nFilterId;
        effectResource.mTimeStart = this.mTimeStart;
        effectResource.mTimeEnd = this.mTimeEnd;
        effectResource.mResourceStore = this.mResourceStore;
        effectResource.extraArgs = this.extraArgs;
        return effectResource;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("EffectResource{");
        builder.append("mEffectType=");
        builder.append(mEffectType);
        builder.append(", nFilterId=");
        builder.append(nFilterId);
        builder.append(", mTimeStart=");
        builder.append(mTimeStart);
        builder.append(", mTimeEnd=");
        builder.append(mTimeEnd);
        builder.append(", mResourceStore=");
        builder.append(mResourceStore);
        builder.append(", extraArgs=");
        builder.append(Arrays.toString(extraArgs));
        builder.append('}');
        return builder.toString();
    }

    /**
     * Goes through the varargs constructor with no data, so the new resource gets an empty extra
     * array and no store, unlike copy().
     */
    public EffectResource(EffectResource effectResource) {
        this(effectResource.getFilterId(), effectResource.getEffectType(),
                effectResource.getStartTime(), effectResource.getEndTime());

    }

    /**
     * 效果作用范围是否包含Effect
     *
     * @param effectResource
     * @return
     */
    public boolean contains(EffectResource effectResource) {
        // Endpoints count as inside, and this range must be non-empty: 2–8 contains 2–5 and 2–8,
        // while a range of 5–5 contains nothing.
        return this.mTimeStart < this.mTimeEnd
                && this.mTimeStart <= effectResource.getStartTime()
                && this.mTimeEnd >= effectResource.getEndTime();
    }

    /**
     * 效果作用范围是否和Effect相交
     *
     * @param effectResource
     * @return
     */
    public boolean overlaps(EffectResource effectResource) {

        // The comparisons are strict, so ranges that only touch don't overlap: 2–5 against 5–8
        // gives false, while 2–5 against 4–8 gives true.
        return this.mTimeStart < effectResource.getEndTime()
                && this.mTimeEnd > effectResource.getStartTime();
    }

    /**
     * An empty list gives false.
     */
    public boolean overlapsAny(List<EffectResource> others) {
        for (EffectResource e : others) {
            if (overlaps(e)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 依次与所有效果合并，相同效果进行合并
     *
     * @param others
     * @return 返回true, 说明存在未合并的效果。
     */
    public boolean mergeAll(List<EffectResource> others) {
        // Every element is merged in turn with no early exit, so this range can widen several
        // times. The result is true when at least one element had a different type or filter id,
        // and false for an empty list or when all elements matched.
        boolean succ = true;
        boolean isMerge = false;
        for (EffectResource e : others) {
            succ = merge(e);
            if (succ) {
                isMerge = true;
            }
        }
        return isMerge;
    }

    /**
     * 效果合并，相同效果合并为一个效果
     *
     * @param effectResource
     * @return false 效果合并生效
     */
    public boolean merge(EffectResource effectResource) {
        // The ranges need not overlap: 0–2 merged with 10–12 of the same type and id becomes 0–12.
        // Two null types count as the same type.
        if (effectResource.getEffectType() == this.getEffectType()
                && effectResource.getFilterId() == this.getFilterId()) {
            if (effectResource.getStartTime() < this.mTimeStart) {
                this.mTimeStart = effectResource.getStartTime();
            }
            if (effectResource.getEndTime() > this.mTimeEnd) {
                this.mTimeEnd = effectResource.getEndTime();
            }
            return false;
        }
        return true;
    }

    public EffectType getEffectType() {
        return mEffectType;
    }

    public float getStartTime() {
        return mTimeStart;
    }

    public void setStartTime(float start) {
        this.mTimeStart = start;
    }

    public float getEndTime() {
        return mTimeEnd;
    }

    public void setEndTime(float end) {
        this.mTimeEnd = end;
    }

    @Override
    public Object getData() {
        // Returns null when there is no store.
        if (mResourceStore != null)
            return mResourceStore.getData();
        return null;
    }

    public EffectResourceStore getResourceStore() {
        return mResourceStore;
    }

    @Override
    public void setData(Object data) {
        // Ignored when there is no store.
        if (mResourceStore != null)
            mResourceStore.setData(data);
    }


}
