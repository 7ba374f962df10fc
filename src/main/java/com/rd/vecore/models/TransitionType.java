package com.rd.vecore.models;

/**
 * 转场类型
 */
public enum TransitionType {
    /**
     * 无转场
     */
    TRANSITION_NULL,
    /**
     * 闪白
     */
    TRANSITION_BLINK_WHITE,
    /**
     * 闪黑
     */
    TRANSITION_BLINK_BLACK,
    /**
     * 上移
     */
    TRANSITION_UP,
    /**
     * 灰度图转场
     */
    TRANSITION_GRAY
}
