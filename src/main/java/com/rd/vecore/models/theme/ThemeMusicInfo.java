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

    public void setBeginTime(int begintime) {
        this.beginTime = begintime;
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

    public M toMediaObject(ThemeInfo vt) {
        MediaInfo mediaFile = new MediaInfo();
        int len = EnhanceVideoEditor.getMediaInfo(path, mediaFile, null);
        if (len > 0) {
            AudioObject obj = new AudioObject(path, len);
            obj.setTimeRange(0, len);
            // A duration of -1 plays the whole file; a positive duration sets the end, and 0 or
            // another negative value passes an end of 0.
            if (duration == -1) {
                obj.setTimelineRange(beginTime, beginTime + len);
            } else {
                obj.setTimelineRange(beginTime, duration > 0 ? beginTime + duration : 0);
            }
            // Every theme track is mixed at a fixed factor of 50.
            obj.setMixFactor(50);
            return obj;
        }
        return null;
    }
}
