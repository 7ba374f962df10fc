/*
 * Read-only view of a template, described only as interfaces. The fragment gives its size, frame
 * rate, duration in seconds and its layers. Each layer reports whether it is editable and its time
 * spans, and can be bound to a MediaObject or a path. Both levels offer clone.
 */
package com.rd.vecore.models;

import java.util.List;

/**
 * AE模板（Lottie格式）信息
 */
public interface AEFragmentInfo {
    String getVersion();

    float getFPS();

    /**
     * @return 时长（秒）
     */
    float getDuration();

    int getWidth();

    int getHeight();

    boolean isUseAllScene();

    List<LayerInfo> getLayers();

    AEFragmentInfo clone();

    /**
     * 图层类型
     */
    enum LayerType {
        UNKNOWN,
        /**
         * 可替换
         */
        EDIT,
        /**
         * 不可替换（背景）
         */
        NONE_EDIT
    }

    /**
     * 时间段（秒）
     */
    interface TimeLine {
        float getStartTime();

        float getEndTime();
    }

    interface LayerCallBack {
    }

    /**
     * 图层
     */
    interface LayerInfo {
        LayerType getLayerType();

        /**
         * Returns a LayerInfo, so calls can be chained.
         */
        LayerInfo setLayerType(LayerType layerType);

        String getName();

        String getRefId();

        void setMediaObject(MediaObject mediaObject);

        MediaObject getMediaObject();

        String getPath();

        void setPath(String path);

        float getAsp();

        float getAspectRatio();

        float getStartTime();

        float getEndTime();

        List<TimeLine> getTimeLine();

        void setCallBack(LayerCallBack callBack);

        LayerInfo clone();
    }
}
