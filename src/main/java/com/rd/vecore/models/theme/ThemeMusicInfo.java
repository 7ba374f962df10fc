/*
 * Turns one theme music entry into an AudioObject that plays the whole file from its start. It
 * reads the file length through getMediaInfo and places the clip on the timeline according to
 * duration. The mix factor is fixed at 50, and null is returned when the length is not positive.
 */
package com.rd.vecore.models.theme;

import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.AudioObject;
import com.rd.xpk.editor.modal.M;
import com.rd.xpk.editor.modal.MediaInfo;

class ThemeMusicInfo {
    private String path;
    private int beginTime;
    private int duration;

    public void setPath(String path) {
        this.path = path;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "ThemeMusicInfo [path=" + path
                + ", begintime=" + beginTime + ", duration=" + duration
                + "]";
    }

    public M toMediaObject(ThemeInfo theme) {
        MediaInfo mediaInfo = new MediaInfo();
        int len = EnhanceVideoEditor.getMediaInfo(path, mediaInfo, null);
        if (len > 0) {
            AudioObject audio = new AudioObject(path, len);
            audio.setTimeRange(0, len);
            // A duration of -1 plays the full file length. A positive duration ends the clip at
            // beginTime + duration. Zero or any other negative value passes 0 as the timeline end.
            if (duration == -1) {
                audio.setTimelineRange(beginTime, beginTime + len);
            } else {
                audio.setTimelineRange(beginTime, duration > 0 ? beginTime + duration : 0);
            }
            audio.setMixFactor(50);
            return audio;
        }
        return null;
    }
}
