/*
 * Turns one theme image or video source into an ImageObject with filters disabled and a fixed
 * layout mode. The object's time range is always beginTime to beginTime + duration, but its
 * timeline range is set only when timelineEnabled is true. ThemeInfo uses onTop for sort weights
 * and leaves timeline-enabled entries out of its list.
 */
package com.rd.vecore.models.theme;

import android.graphics.Rect;

import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.M;

class ThemeVideoInfo {
    private String src;
    private int beginTime;
    private int duration;
    private String music;
    private int clipMode;
    private boolean timelineEnabled;
    private boolean onTop;

    public boolean isOnTop() {
        return onTop;
    }

    public void setOnTop(boolean onTop) {
        this.onTop = onTop;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setMusic(String music) {
        this.music = music;
    }

    public void setClipMode(int clipMode) {
        this.clipMode = clipMode;
    }

    @Override
    public String toString() {
        return "ThemeVideoInfo [src=" + src + ", begintime=" + beginTime + ", duration=" + duration + ", music="
                + music + "]";
    }

    public boolean getTimelineEnabled() {
        return timelineEnabled;
    }

    public void setTimelineEnabled(boolean timelineEnabled) {
        this.timelineEnabled = timelineEnabled;
    }

    public M toMediaObject() {
        // The cast assumes createMediaObject returns an ImageObject for src.
        ImageObject imageObject = (ImageObject) EnhanceVideoEditor.createMediaObject(src);
        imageObject.setFilterDisable(true);
        imageObject.setLayoutMode(2);
        if (timelineEnabled) {
            imageObject.setTimelineRange(beginTime, beginTime + duration);
        }
        imageObject.setTimeRange(beginTime, beginTime + duration);
        // clipMode 1 keeps the left half of the frame and 2 keeps the right half. For a 1920 px
        // wide source these are x 0 to 960 and 960 to 1920. Any other value leaves the frame
        // uncropped.
        if (clipMode == 1) {
            Rect clipRect = new Rect(0, 0, imageObject.getWidth() / 2, imageObject.getHeight());
            imageObject.setClipRectangle(clipRect, clipRect);
        } else if (clipMode == 2) {
            Rect clipRect = new Rect(imageObject.getWidth() / 2, 0, imageObject.getWidth(), imageObject.getHeight());
            imageObject.setClipRectangle(clipRect, clipRect);
        }
        return imageObject;
    }
}
