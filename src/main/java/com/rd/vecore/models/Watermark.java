/*
 * Describes an image watermark: a path, an optional display rectangle, a layout flag, one of the
 * MODE constants and a time range in seconds. Setters return this for chaining, and the rectangle
 * is copied on set.
 */
package com.rd.vecore.models;

import android.graphics.RectF;

/**
 * 图片水印
 */
public class Watermark {
    /**
     * 默认：showRect 的 right/bottom 为缩放，left/top 为剩余空间中的位置比例
     */
    public static final int MODE_DEFAULT = 0;
    /**
     * 自定义区域，拉伸填充
     */
    public static final int MODE_CUSTOM_RECT_NONE = 1;
    /**
     * 自定义区域，保持比例裁剪填满
     */
    public static final int MODE_CUSTOM_RECT_EXPANDING = 2;
    /**
     * 自定义区域，保持比例完整显示
     */
    public static final int MODE_CUSTOM_RECT_KEEP_ASPECTRATIO = 3;

    private String path;
    private RectF showRect;
    /**
     * False by default, so showRect follows the MODE_DEFAULT reading unless setUseLayoutRect(true)
     * is called.
     */
    private boolean useLayoutRect;
    /**
     * Holds one of the MODE_ constants; the setter does not check the value.
     */
    private int showMode = MODE_DEFAULT;
    private float startTime;
    private float endTime;

    /**
     * @param path 图片路径，可用 asset:// 开头
     */
    public Watermark(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public RectF getShowRect() {
        // Returns the stored rectangle itself, so changing it changes this watermark.
        return showRect;
    }

    /**
     * @param showRect 显示区域（相对输出的比例）
     */
    public Watermark setShowRect(RectF showRect) {
        // Copies the rectangle so the caller can reuse or change its own RectF afterwards; null
        // clears it.
        this.showRect = showRect == null ? null : new RectF(showRect);
        return this;
    }

    public boolean isUseLayoutRect() {
        return useLayoutRect;
    }

    /**
     * @param useLayoutRect true 时 showRect 为输出画面中的比例区域，宽或高为0时按图片比例推算
     */
    public Watermark setUseLayoutRect(boolean useLayoutRect) {
        this.useLayoutRect = useLayoutRect;
        return this;
    }

    public int getShowMode() {
        return showMode;
    }

    public Watermark setShowMode(int showMode) {
        this.showMode = showMode;
        return this;
    }

    public float getStartTime() {
        return startTime;
    }

    public float getEndTime() {
        return endTime;
    }

    /**
     * 显示时间（秒）
     */
    public Watermark setTimeRange(float startTime, float endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        return this;
    }
}
