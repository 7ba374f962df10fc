/*
 * A time effect that splits a single video clip into up to three copies. The first is the part
 * before actualStart, kept as is. The second is the span up to actualEnd, muted, looped and played
 * at double speed. The third, made only when the clip goes past actualEnd, is re-timed to fill the
 * rest of the timeline. Input with more than one object is returned unchanged.
 */
package com.rd.vecore.utils.timeline;

import com.rd.xpk.editor.modal.VideoObject;
import com.rd.xpk.editor.modal.VisualM;

import java.util.List;

class RepeatTimeEffect implements VideoObjectUtils.TimeEffectGenerator {
    String name = "RepeatTimeEffectGenerator";

    @Override
    public List<VisualM> generate(List<VisualM> src, final float actualStart,
                                  final float actualEnd, Object... parameters) {
        if (src.size() > 1) {
            return src;
        }
        // Seconds are turned into ms and truncated; for example, 1.2345 s gives 1234.
        int start = (int) (actualStart * 1000);
        int end = (int) (actualEnd * 1000);
        int span = end - start;

        VideoObject origin = VideoObjectUtils.extractSingle(src);
        float speed = origin.getSpeed();
        int timelineTo = origin.getDuration();
        int intrinsicDuration = origin.getIntrinsicDuration();
        // The list is emptied and refilled in place, with origin used only as the template for
        // copies.
        src.clear();
        int lineFrom = origin.getTimelineFrom();
        lineFrom += 0;
        // A timelineTo of 0 means it is unset, so the clip duration is used.
        int lineTo = origin.getTimelineTo()==0?timelineTo:origin.getTimelineTo();
        int s = origin.getTimeStart(), e = origin.getTimeStart();
        VideoObject o = VideoObjectUtils.copyObject(origin);
        //第一段
        if (start > 0) {
            s = e;
            // The source moves forward by start * speed; for example, start 2000 at speed 1 covers
            // source timeStart to timeStart + 2000.
            e += start * speed;
            o.setTimeRange(s, e);
            s = e;
            int to = Math.min(start + lineFrom, lineTo);
            o.setTimelineRange(lineFrom, to);
            lineFrom = to;
            src.add(o);
        } else {
            // With start 0 there is no leading part, so the unused copy is recycled.
            o.recycle();
        }
        //重复的一段
        o = VideoObjectUtils.copyObject(origin);
        // The repeated part covers span * speed of source. Its timeline end is capped at lineTo.
        e = (int) (s + span * speed);
        o.setTimeRange(s, e);
        int to = Math.min(lineTo, origin.getTimelineFrom() + end);
        o.setTimelineRange(lineFrom, to);
        // 加速2倍播放。
        o.setSpeed(speed * 2);
        o.setAudioMute(true);
        o.enableRepeat(true);
        lineFrom = to;
        // e is read back from the object so the tail's source starts right where this part ends.
        e = o.getTimeEnd();
        src.add(o);
        // 后面的一段
        if (end < timelineTo) {
            o = VideoObjectUtils.copyObject(origin);
            o.setTimeRange(e, origin.getTimeEnd());
            o.setTimelineRange(lineFrom, lineTo);
            // The tail speed is its source length over its timeline length; for example, 3000 ms
            // of source in 1500 ms of timeline gives 2.0.
            float tailSpeed = (o.getTimeEnd() - o.getTimeStart() + 0f) / (o.getTimelineTo() - o.getTimelineFrom());
            o.setSpeed(tailSpeed);
            src.add(o);
        }
        return src;
    }

}
