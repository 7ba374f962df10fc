package com.rd.vecore.models;

/**
 * 特效类型。SLOW..REVERSE 为时间特效，TREMBLE..SPOTLIGHT 为动画特效，顺序不可变。
 */
public enum EffectType {
    /**
     * 慢放
     */
    SLOW,
    /**
     * 反复
     */
    REPEAT,
    /**
     * 倒放
     */
    REVERSE,
    /**
     * 抖动
     */
    TREMBLE,
    /**
     * 灵魂出窍
     */
    AWAKENE,
    /**
     * 心跳
     */
    HEARTBEAT,
    /**
     * 聚光灯
     */
    SPOTLIGHT
}
