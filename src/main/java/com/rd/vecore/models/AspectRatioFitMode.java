package com.rd.vecore.models;

/**
 * 填充方式（序号会被存储）
 */
public enum AspectRatioFitMode {
    /**
     * 忽略比例，拉伸
     */
    IGNORE_ASPECTRATIO,
    /**
     * 保持比例，完整显示
     */
    KEEP_ASPECTRATIO,
    /**
     * 保持比例，裁剪填满
     */
    KEEP_ASPECTRATIO_EXPANDING
}
