/*
 * Holds the time span [start, end] and Lottie key of one AE layer, paired with either a
 * MediaObject or a file path, depending on which constructor built it. Every field is private and
 * set only in a constructor, so the values are fixed once built.
 */
package com.rd.vecore.utils.timeline;

import com.rd.vecore.models.AEFragmentInfo;
import com.rd.vecore.models.MediaObject;

/**
 * ae映射的文件对象
 */
public class LayerTimeInfo {
    /**
     * Start and end use the same time unit as the caller; the code here does not check that start
     * is at most end.
     */
    private float start;
    private float end;
    private String lottieKey;
    private MediaObject mediaObject;
    private String filePath;
    /**
     * layerInfo has no getter and shows up only in toString.
     */
    private AEFragmentInfo.LayerInfo layerInfo;

    /**
     * @return 开始时间
     */
    public float getStart() {
        return start;
    }

    /**
     * @return 结束时间
     */
    public float getEnd() {
        return end;
    }

    /**
     * @return lottie 的key
     */
    public String getLottieKey() {
        return lottieKey;
    }

    /**
     * 选中的文件路径，选中文件适合lottie 的key时候使用
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * 选中的 素材，选中文件适合lottie 的key时候使用
     */
    public MediaObject getMediaObject() {
        return mediaObject;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("LottieThumb{");
        sb.append("mStart=").append(start);
        sb.append(", mEnd=").append(end);
        sb.append(", mLottieKey='").append(lottieKey).append('\'');
        sb.append(", mMediaObject=").append(mediaObject);
        sb.append(", mFile='").append(filePath).append('\'');
        sb.append(", mLayerInfo=").append(layerInfo);
        sb.append('}');
        return sb.toString();
    }

    /**
     * This constructor sets mediaObject, so filePath stays null.
     */
    public LayerTimeInfo(float start, float end, String lottieKey, MediaObject addObject
            , AEFragmentInfo.LayerInfo layerInfo) {
        this.start = start;
        this.end = end;
        this.lottieKey = lottieKey;
        this.mediaObject = addObject;
        this.layerInfo = layerInfo;
    }

    /**
     * This constructor sets filePath, so mediaObject stays null.
     */
    public LayerTimeInfo(float start, float end, String lottieKey, String filePath
            , AEFragmentInfo.LayerInfo layerInfo) {
        this.start = start;
        this.end = end;
        this.lottieKey = lottieKey;
        this.filePath = filePath;
        this.layerInfo = layerInfo;
    }

}
