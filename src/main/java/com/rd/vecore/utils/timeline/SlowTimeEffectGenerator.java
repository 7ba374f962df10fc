/*
 * Turns a single video object into up to three consecutive parts: normal speed up to startTime, a
 * slowed part up to endTime, and the rest at normal speed. The slowed part plays half of N's
 * source length across its timeline span, where N is the span but at least minDuration. The second
 * half of that source stretch is skipped, so the tail resumes after it. Sequences with more than
 * one item are returned untouched. Example: speed 1, source 0–10000 ms, timeline 0–10000, slow 2–4
 * s gives lead 0–2000, slow source 2000–3000 on timeline 2000–4000 at speed 0.5, and tail source
 * 4000–10000 on timeline 4000–10000.
 */
package com.rd.vecore.utils.timeline;

import com.rd.xpk.editor.modal.VideoObject;
import com.rd.xpk.editor.modal.VisualM;

import java.util.List;

class SlowTimeEffectGenerator implements VideoObjectUtils.TimeEffectGenerator {
    private final int minDuration;
    private final float slowFactor;
    String tag = "SlowTimeEffectGenerator";

    public SlowTimeEffectGenerator(int ms, float slowFactor) {
        this.minDuration = ms;
        this.slowFactor = slowFactor;
    }

    public SlowTimeEffectGenerator() {
        this(1000, 0.5f);
    }

    @Override
    public List<VisualM> generate(List<VisualM> sequence, float startTime, float endTime, Object... args) {
        // Only a sequence of at most one item is split; anything longer is taken as already
        // processed.
        if (sequence.size() > 1)
            return sequence;
        VideoObject vo = VideoObjectUtils.getSingleVideoObject(sequence);
        vo.getIntrinsicDuration();
        final int timelineDuration = vo.getDuration();
        int start = (int) (startTime * 1000), end = (int) (endTime * 1000);

        //规定慢动作最小范围
        final int N = Math.max(minDuration, end - start);

        sequence.clear();
        final int vo_timelineFrom = vo.getTimelineFrom(), vo_timelineTo;
        // A timelineTo of 0 means the object runs to the end of its duration.
        if (vo.getTimelineTo() == 0)
            vo_timelineTo = timelineDuration;
        else
            vo_timelineTo = vo.getTimelineTo();
        int timelineBasePoint = vo_timelineFrom + 0;

        VideoObject leadPart = VideoObjectUtils.cloneVideoObject(vo);

        int vo_end;
        int timelineEnd;
        // The lead part exists only when the slow span starts after 0 and inside the timeline.
        // Otherwise its clone is recycled, and the slow part starts at the object's own start.
        if (start > 0 && start < vo_timelineTo) {// 从0到慢动作开始段
            int vo_start = vo.getTimeStart();
            // Timeline time is scaled by speed to get source time. Example: start 2000 at speed
            // 1.5 ends the lead at vo_start + 3000.
            vo_end = (int) (vo_start + start * leadPart.getSpeed());
            leadPart.setTimeRange(vo_start, vo_end);
            timelineEnd = Math.min(start + timelineBasePoint, vo_timelineTo);
            leadPart.setTimelineRange(timelineBasePoint, timelineEnd);
            sequence.add(leadPart);
        } else {
            timelineEnd = timelineBasePoint;
            vo_end = vo.getTimeStart();
            leadPart.recycle();
        }

        /* 慢动作段 */
        VideoObject slowPart = VideoObjectUtils.cloneVideoObject(vo);
        // N / 2 为整数除法
        float halfN = N / 2;
        int slowEnd = (int) (vo.getSpeed() * halfN) + vo_end;
        slowPart.setTimeRange(vo_end, slowEnd);// 设置原视频原始帧范围
        // The slow part ends at endTime, measured from the object's timeline start and capped at
        // its timeline end.
        int slowTimelineEnd = Math.min(vo_timelineTo, vo_timelineFrom + end);
        slowPart.setTimelineRange(timelineEnd, slowTimelineEnd);// 设置原视频时间时间轴无缝衔接
        // Speed is source length over timeline length. Example: 1000 ms of source over 2000 ms of
        // timeline gives 0.5, so values below 1 mean slow motion.
        slowPart.setSpeed((slowPart.getTimeEnd() - slowPart.getTimeStart() + 0.0f)
                / (slowTimelineEnd - timelineEnd));
        slowPart.setAudioMute(false);
        sequence.add(slowPart);

        /* 慢动作之后到尾部 */
        int tailStart = slowEnd + (int) (halfN * vo.getSpeed());
        VideoObject tailPart = VideoObjectUtils.cloneVideoObject(vo);

        // A slow span reaching the end of the duration leaves no tail, and its clone is recycled.
        if (end < timelineDuration) {// 到尾部
            tailPart.setTimeRange(tailStart, vo.getTimeEnd());// 设置原视频原始帧范围
            tailPart.setTimelineRange(slowTimelineEnd, vo_timelineTo);// 设置原视频时间时间轴无缝衔接
            // Speed is recomputed so the remaining source fills exactly the remaining timeline.
            tailPart.setSpeed((tailPart.getTimeEnd() - tailPart.getTimeStart() + 0.0f)
                    / (tailPart.getTimelineTo() - tailPart.getTimelineFrom()));

            sequence.add(tailPart);
        } else {
            tailPart.recycle();
        }

        return sequence;
    }
}
