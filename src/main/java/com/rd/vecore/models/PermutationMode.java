package com.rd.vecore.models;

/**
 * 场景中多媒体的排列方式
 */
public enum PermutationMode {
    /**
     * 依次排列
     */
    LINEAR_MODE,
    /**
     * 组合（叠加）
     */
    COMBINATION_MODE
}
