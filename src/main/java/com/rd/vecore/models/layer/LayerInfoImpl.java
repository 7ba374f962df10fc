/*
 * Holds one template layer: a name, a refId, the composition duration and a list of timelines
 * whose start and end are clamped to 0..1 and scaled by that duration to give absolute times.
 * Callers also attach a path, a layer type, a media object, a callback and an aspect ratio. The
 * layer's overall start and end come from the smallest start and largest end across its timelines,
 * which LayerComposition uses for merging and sorting. Helpers find the earliest timeline, return
 * a start-sorted copy and test whether any two timelines overlap.
 */
package com.rd.vecore.models.layer;

import android.graphics.RectF;

import com.rd.vecore.models.AEFragmentInfo;
import com.rd.vecore.models.MediaObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LayerInfoImpl implements AEFragmentInfo.LayerInfo, Comparable {

    /**
     * Orders timelines ascending by absolute start time; only getSortedTimeLines uses it.
     */
    private static final Comparator<AEFragmentInfo.TimeLine> START_TIME_COMPARATOR = new Comparator<AEFragmentInfo.TimeLine>() {
        @Override
        public int compare(AEFragmentInfo.TimeLine image1, AEFragmentInfo.TimeLine image2) {
            return compareStartTimes(image1, image2);
        }

        public int compareStartTimes(AEFragmentInfo.TimeLine image1, AEFragmentInfo.TimeLine image2) {
            return Float.compare(image1.getStartTime(), image2.getStartTime());
        }
    };
    private String name;
    private String refId;
    private float duration;
    private List<AEFragmentInfo.TimeLine> timeLines;
    private String path;
    private AEFragmentInfo.LayerType layerType = AEFragmentInfo.LayerType.UNKNOWN;
    private MediaObject mediaObject;
    private AEFragmentInfo.LayerCallBack callBack;
    private float aspectRatio = 1.0f;

    /**
     * Casts the argument, so anything other than a LayerInfoImpl throws ClassCastException.
     */
    @Override
    public int compareTo(Object another) {
        return compareByStartTime((LayerInfoImpl) another);
    }

    public LayerInfoImpl(String name, String refId, float duration) {
        super();
        this.name = name;
        this.refId = refId;
        this.duration = duration;
        timeLines = new ArrayList<AEFragmentInfo.TimeLine>();
    }

    /**
     * Clones the media object and builds a new timeline list that holds the same timeline objects.
     * The callback is not copied.
     */
    private LayerInfoImpl(LayerInfoImpl clone) {
        this.name = clone.name;
        this.refId = clone.refId;
        this.duration = clone.duration;
        this.layerType = clone.layerType;
        this.path = clone.path;
        if (null != clone.mediaObject) {
            this.mediaObject = clone.mediaObject.clone();
        }
        timeLines = new ArrayList<AEFragmentInfo.TimeLine>();
        if (null != clone.timeLines) {
            timeLines.addAll(clone.timeLines);
        }
        this.aspectRatio = clone.aspectRatio;
    }

    /**
     * Compares the start times of each layer's earliest timeline. Equal starts give 0, and so does
     * a layer with no timelines.
     */
    public int compareByStartTime(LayerInfoImpl other) {
        AEFragmentInfo.TimeLine first = getFirstTimeLine(), otherFirst = other
                .getFirstTimeLine();
        if (first != null && otherFirst != null) {
            if (first.getStartTime() < otherFirst.getStartTime()) {
                return -1;
            } else if (first.getStartTime() == otherFirst.getStartTime()) {
                return 0;
            } else {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public AEFragmentInfo.LayerType getLayerType() {
        return layerType;
    }

    @Override
    public AEFragmentInfo.LayerInfo setLayerType(AEFragmentInfo.LayerType layerType) {
        this.layerType = layerType;
        return this;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getRefId() {
        return refId;
    }

    @Override
    public void setMediaObject(MediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    @Override
    public MediaObject getMediaObject() {
        return mediaObject;
    }

    /**
     * Begins at 1, so a layer with no timelines reports 1; for starts of 0.3 and 0.1 it returns
     * 0.1. Every entry is cast to TimeLineImpl.
     */
    public float getNormalizedStart() {
        float min = 1;
        for (AEFragmentInfo.TimeLine timeLine : getTimeLine()) {
            TimeLineImpl timeLineImpl = (TimeLineImpl) timeLine;
            if (timeLineImpl.getStart() < min)
                min = timeLineImpl.getStart();
        }
        return min;
    }

    @Override
    public String getPath() {
        return path;
    }

    /**
     * The ratio is width over height, so a 1920 by 1080 rectangle gives about 1.778; null resets
     * it to 1.
     */
    public void setAspectRatio(RectF rect) {
        if (rect != null)
            aspectRatio = rect.width() / rect.height();
        else
            aspectRatio = 1;
    }

    @Override
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public float getAsp() {
        return aspectRatio;
    }


    @Override
    public float getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Begins at 0, so a layer with no timelines reports 0. LayerComposition compares keyframe ends
     * against this value and sorts by it.
     */
    public float getNormalizedEnd() {
        float max = 0;
        for (AEFragmentInfo.TimeLine timeLine : getTimeLine()) {
            TimeLineImpl timeLineImpl = (TimeLineImpl) timeLine;
            if (timeLineImpl.getEnd() > max)
                max = timeLineImpl.getEnd();
        }
        return max;
    }

    /**
     * Normalized end times duration; an end of 0.5 with a duration of 10 gives 5.0. Start and end
     * may come from different timelines.
     */
    @Override
    public float getEndTime() {
        return getNormalizedEnd() * duration;
    }

    @Override
    public float getStartTime() {
        return getNormalizedStart() * duration;
    }

    @Override
    public List<AEFragmentInfo.TimeLine> getTimeLine() {
        return timeLines;
    }

    @Override
    public void setCallBack(AEFragmentInfo.LayerCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public LayerInfoImpl clone() {
        return new LayerInfoImpl(this);
    }

    public AEFragmentInfo.LayerCallBack getCallBack() {
        return callBack;
    }

    /**
     * Checks every pair by absolute time. Pairs that are equal by equals(), which for TimeLineImpl
     * means nearly identical ranges, are skipped, so two copies of one range do not count. Ranges
     * that only touch, such as 0..2 and 2..4, do not count either, because the comparisons are
     * strict.
     */
    public boolean hasOverlappingTimeLines() {
        boolean has = false;
        for (AEFragmentInfo.TimeLine timeLine : timeLines) {
            for (AEFragmentInfo.TimeLine compare : timeLines) {
                if (compare.equals(timeLine))
                    continue;
                if (timeLine.getStartTime() < compare.getEndTime()
                        && timeLine.getEndTime() > compare.getStartTime()) {
                    has = true;
                    break;
                }
            }
            if (has)
                break;
        }
        return has;
    }

    public List<AEFragmentInfo.TimeLine> getSortedTimeLines() {
        // Sorts a copy, so the stored list keeps its insertion order.
        List<AEFragmentInfo.TimeLine> clone = new ArrayList<AEFragmentInfo.TimeLine>(timeLines);
        Collections.sort(clone, START_TIME_COMPARATOR);
        return clone;
    }

    /**
     * Picks the earliest start and breaks ties by the earlier end; returns null when there are no
     * timelines.
     */
    public AEFragmentInfo.TimeLine getFirstTimeLine() {
        AEFragmentInfo.TimeLine firstLayer = null;
        if (timeLines != null && timeLines.size() > 0) {
            firstLayer = timeLines.get(0);
            int total = timeLines.size();
            for (int ind = 1; ind < total; ind++) {
                AEFragmentInfo.TimeLine timeLine = timeLines.get(ind);
                if (timeLine.getStartTime() < firstLayer.getStartTime()
                        || (timeLine.getStartTime() == firstLayer.getStartTime() && timeLine
                        .getEndTime() < firstLayer.getEndTime()))
                    firstLayer = timeLine;
            }
        }
        return firstLayer;
    }

    /**
     * Appends without sorting or duplicate checks; callers such as LayerComposition decide what
     * gets added.
     */
    public void addTimeLine(AEFragmentInfo.TimeLine timeLineImpl) {
        this.timeLines.add(timeLineImpl);
    }

    @Override
    public String toString() {
        return "LayerInfoImpl{" +
                "name='" + name + '\'' +
                ", refId='" + refId + '\'' +
                ", mDuration=" + duration +
                ", mListTimeLine=" + timeLines +
                ", path='" + path + '\'' +
                ", mLayerType=" + layerType +
                ", mMediaObject=" + mediaObject +
                ", asp=" + aspectRatio +
                " ,line=" + getStartTime() + " <>" + getEndTime() + "}";
    }


    /**
     * Stores start and end as fractions of the duration and scales them only when absolute times
     * are asked for.
     */
    public static class TimeLineImpl implements AEFragmentInfo.TimeLine {

        private float duration;
        private float startTime;
        private float endTime;

        /**
         * Values outside 0..1 are clamped, so a start of -0.2 becomes 0 and an end of 1.4 becomes
         * 1. A start greater than the end is not reordered.
         */
        public TimeLineImpl(float start, float end, float duration) {
            //截掉非0~1之间的部分
            startTime = Math.min(1f, Math.max(0f, start));
            endTime = Math.min(1f, Math.max(0f, end));
            this.duration = duration;
        }

        /**
         * 获取起始时间
         */
        public float getStart() {
            return startTime;
        }

        /**
         * 获取终止时间
         */
        public float getEnd() {
            return endTime;
        }

        /**
         * Tolerance is 0.0001, applied by equals to absolute, already scaled times.
         */
        boolean isNear(float l, float r) {
            return Math.abs(l - r) < 0.0001;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            // Any TimeLine with nearly the same absolute start and end is equal, even if its
            // duration differs. Objects that are not TimeLines fall through to identity equality.
            if (o instanceof AEFragmentInfo.TimeLine) {
                AEFragmentInfo.TimeLine another = (AEFragmentInfo.TimeLine) o;
                return isNear(getStartTime(), another.getStartTime())
                        && isNear(getEndTime(), another.getEndTime());
            }
            return super.equals(o);
        }

        @Override
        public String toString() {
            return "Timeline{" +
                    "start:" + startTime +
                    "end:" + endTime +
                    '}';
        }

        /**
         * 获取起始时间
         *
         * @return 起始时间
         */
        @Override
        public float getStartTime() {
            // Scales the stored fraction; 0.25 with a duration of 8 gives 2.0.
            return startTime * duration;
        }

        /**
         * 获取终止时间
         *
         * @return 结束时间
         */
        @Override
        public float getEndTime() {
            return endTime * duration;
        }
    }
}
