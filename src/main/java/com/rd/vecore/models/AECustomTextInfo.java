/*
 * Immutable: the end time is fixed by the constructor and has no setter.
 */
package com.rd.vecore.models;

/**
 * AE模板中替换文字的信息：文字结束时间（秒）
 */
public class AECustomTextInfo {
    private final float endTime;

    public AECustomTextInfo(float endTime) {
        this.endTime = endTime;
    }

    public float getEndTime() {
        return endTime;
    }
}
