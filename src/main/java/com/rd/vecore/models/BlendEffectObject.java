/*
 * One effect layer: the filter kind, media type and path are fixed at construction. The time
 * range, repeat, mask and frame-sequence settings come from chained setters. No value is checked
 * against the others; for example, a mask path can be set with any filter.
 */
package com.rd.vecore.models;

/**
 * MV特效：序列帧图片、滤色混合(screen)的图片或视频、ACV曲线或遮罩视频，叠加在时间线上
 */
public class BlendEffectObject {
    /**
     * 序列帧图片
     */
    public static final String FILTER_PNG = "png";
    /**
     * 滤色混合
     */
    public static final String FILTER_SCREEN = "screen";
    /**
     * ACV曲线
     */
    public static final String FILTER_ACV = "acv";
    /**
     * 遮罩视频
     */
    public static final String FILTER_MASK = "mask";
    /**
     * Media type of the resource, given as filterType.
     */
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_VIDEO = "video";

    private final String filter;
    private final String filterType;
    private final String path;
    /**
     * Optional; null until setMaskPath is called.
     */
    private String maskPath;
    private float beginTime;
    /**
     * A length in seconds, not an end time: a begin of 2 and a duration of 3 run from 2 to 5.
     */
    private float duration;
    private boolean repeat;
    /**
     * 0 until setImages is called.
     */
    private int images;
    private String imageName;

    /**
     * @param filter     {@link #FILTER_PNG}、{@link #FILTER_SCREEN}、{@link #FILTER_ACV}、{@link #FILTER_MASK}
     * @param filterType {@link #TYPE_IMAGE} 或 {@link #TYPE_VIDEO}
     * @param path       资源路径（序列帧为目录）
     */
    public BlendEffectObject(String filter, String filterType, String path) {
        this.filter = filter;
        this.filterType = filterType;
        this.path = path;
    }

    public String getFilter() {
        return filter;
    }

    public String getFilterType() {
        return filterType;
    }

    public String getPath() {
        return path;
    }

    public String getMaskPath() {
        return maskPath;
    }

    public BlendEffectObject setMaskPath(String maskPath) {
        this.maskPath = maskPath;
        return this;
    }

    public float getBeginTime() {
        return beginTime;
    }

    public float getDuration() {
        return duration;
    }

    /**
     * @param beginTime 开始（秒）
     * @param duration  时长（秒）
     */
    public BlendEffectObject setTimeRange(float beginTime, float duration) {
        this.beginTime = beginTime;
        this.duration = duration;
        return this;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public BlendEffectObject setRepeat(boolean repeat) {
        this.repeat = repeat;
        return this;
    }

    public int getImages() {
        return images;
    }

    public String getImageName() {
        return imageName;
    }

    /**
     * 序列帧：文件名前缀与帧数，文件为五位补零的 imageName00000.png、imageName00001.png…
     */
    public BlendEffectObject setImages(String imageName, int images) {
        this.imageName = imageName;
        // For example, "fx" with 3 images gives frames numbered 00000 to 00002; the last index is
        // images - 1.
        this.images = images;
        return this;
    }
}
