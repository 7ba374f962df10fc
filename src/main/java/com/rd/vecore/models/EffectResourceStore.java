/*
 * Holds one untyped object, read with getData and replaced by setData.
 */
package com.rd.vecore.models;

/**
 * 特效生成时可保存的数据（如随机序列）
 */
public interface EffectResourceStore {
    Object getData();

    void setData(Object data);
}
