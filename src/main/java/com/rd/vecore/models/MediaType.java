package com.rd.vecore.models;

/**
 * 媒体类型（序号会被存储）
 */
public enum MediaType {
    /**
     * 图片
     */
    MEDIA_IMAGE_TYPE,
    /**
     * 视频
     */
    MEDIA_VIDEO_TYPE
}
