/*
 * Splits a single video into up to three pieces to reverse startTime..endTime (seconds). The head
 * plays the source before the span, the middle plays from the reversed file given as args[0], and
 * the tail plays the rest. The span is scaled by the video's speed into source milliseconds and
 * capped at its time end. The list passed in is cleared and refilled in place; when nothing
 * applies, it is returned unchanged.
 */
package com.rd.vecore.utils.timeline;

import com.rd.xpk.editor.modal.VideoObject;
import com.rd.xpk.editor.modal.VisualM;

import java.util.List;

/**
 * 倒放：start..end 一段改从倒序文件（参数0，由 ExportUtils.reverseSave 生成）中播放；
 * 没有倒序文件时不变
 */
class ReverseTimeEffectGenerator implements VideoObjectUtils.TimeEffectGenerator {

    @Override
    public List<VisualM> generate(List<VisualM> src, float startTime, float endTime, Object... args) {
        // More than one object, no argument, or a first argument that is not a String leaves the
        // list as it is.
        if (src.size() > 1 || args.length == 0 || !(args[0] instanceof String)) {
            return src;
        }
        String reversedPath = (String) args[0];
        VideoObject origin = VideoObjectUtils.extractSingle(src);
        int start = (int) (startTime * 1000), end = (int) (endTime * 1000);
        float speed = origin.getSpeed();
        int timeStart = origin.getTimeStart(), timeEnd = origin.getTimeEnd();
        int length = origin.getIntrinsicDuration();
        int lineFrom = origin.getTimelineFrom();
        // A timeline end of 0 falls back to the played duration.
        int lineTo = origin.getTimelineTo() == 0 ? origin.getDuration() : origin.getTimelineTo();
        int revStart = Math.min(timeEnd, (int) (timeStart + start * speed));
        int revEnd = Math.min(timeEnd, (int) (timeStart + end * speed));
        // A span starting at or past the source's end caps both ends to the same value and changes
        // nothing.
        if (revStart >= revEnd) {
            return src;
        }
        // If the video was unwrapped from a one-child group, the refill puts bare video objects in
        // the group's place.
        src.clear();
        int line = lineFrom;
        // Example: time 1000..11000 of a 12000 ms file, speed 1, timeline 0..10000 and span 2..5 s
        // give three pieces. The head plays 1000..3000 at 0..2000. The middle plays 6000..9000 of
        // the reversed file at 2000..5000. The tail plays 6000..11000 at 5000..10000.
        if (revStart > timeStart) {
            VideoObject head = VideoObjectUtils.copyObject(origin);
            head.setTimeRange(timeStart, revStart);
            head.setTimelineRange(line, Math.min(lineTo, lineFrom + start));
            line = Math.min(lineTo, lineFrom + start);
            src.add(head);
        }
        // The reversed file plays the source backwards: source time t sits at length - t there.
        VideoObject middle = VideoObjectUtils.copyObject(origin);
        middle.setMediaFilePath(reversedPath);
        middle.setTimeRange(length - revEnd, length - revStart);
        int middleTo = Math.min(lineTo, lineFrom + end);
        middle.setTimelineRange(line, middleTo);
        src.add(middle);
        // The tail is added only when source remains after the span and the middle stops before
        // the timeline end.
        if (revEnd < timeEnd && middleTo < lineTo) {
            VideoObject tail = VideoObjectUtils.copyObject(origin);
            tail.setTimeRange(revEnd, timeEnd);
            tail.setTimelineRange(middleTo, lineTo);
            src.add(tail);
        }
        return src;
    }
}
