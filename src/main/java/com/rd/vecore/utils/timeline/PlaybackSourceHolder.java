/*
 * Holds a virtual video together with the view and custom drawer used to add or remove playback
 * sources. Both setters must be called before addSource, which otherwise returns silently;
 * removeSource needs only the view.
 */
package com.rd.vecore.utils.timeline;

import com.rd.vecore.VirtualVideo;
import com.rd.vecore.VirtualVideoView;
import com.rd.xpk.editor.modal.CustomDrawM;
import com.rd.xpk.editor.modal.MGroup;

public class PlaybackSourceHolder {
    private VirtualVideo virtualVideo;
    private CustomDrawM customDraw;
    private VirtualVideoView videoView;

    public PlaybackSourceHolder(VirtualVideo virtualVideo) {
        this.virtualVideo = virtualVideo;
    }

    public void setVideoView(VirtualVideoView videoView) {
        this.videoView = videoView;
    }

    public void setCustomDraw(CustomDrawM customDraw) {
        this.customDraw = customDraw;
    }

    public void addSource(MGroup source) {
        if (videoView == null || customDraw == null ||source==null) {
            return;
        }
        // Each added source gets non-default output and delayed load before going to the playback
        // view.
        source.enableNoneDefaultOutput(true);
        source.enableDelayedLoad(true);
        videoView.getPlaybackView().addOrUpdateSource(source, customDraw, false, true);
    }

    public void removeSource(MGroup source) {
        if (videoView == null || source==null) {
            return;
        }
        videoView.getPlaybackView().removePreparedSource(source, true);
    }


}
