/*
 * Describes one MV title image with its timeline start, length and layer, with times in
 * milliseconds as filled by the loader. toMediaObject checks that the file exists, decodes it only
 * to learn its size, then builds a static, blended media object placed on the timeline from
 * beginTime to beginTime plus duration.
 */
package com.rd.vecore.models.theme;

import com.rd.vecore.graphics.BitmapEx;
import com.rd.vecore.graphics.BitmapExFactory;

import com.rd.xpk.editor.modal.M;
import com.rd.xpk.editor.modal.SEO;

import java.io.File;

/**
 * MV标题图片：在时间线上显示一段时间；layer 为 0 时置于最上层
 */
class ThemeTitleInfo {
    private String path;
    private int beginTime;
    private int duration;
    private int layer;

    public void setPath(String path) {
        this.path = path;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    /**
     * Returns null when the image is missing or cannot be decoded.
     */
    public M toMediaObject() {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        // A file that exists but does not decode still gives null, so callers must handle null
        // from both checks.
        BitmapEx picture = BitmapExFactory.decodeFile(path);
        if (picture == null) {
            return null;
        }
        SEO seo = new SEO(path, picture.getWidth(), picture.getHeight());
        // The bitmap is needed only for width and height, so it is recycled right after the object
        // is built to free its memory.
        picture.recycle();
        // The end is derived from the start, e.g. begin 2000 and duration 3000 cover 2000 to 5000
        // on the timeline.
        seo.setTimelineRange(beginTime, beginTime + duration);
        seo.setAnimationType(M.AnimationType.MO_ANIMATION_TYPE_STATIC);
        seo.setBlendEnabled(true);
        seo.setLayoutMode(1);
        return seo;
    }

    @Override
    public String toString() {
        return "ThemeTitleInfo [path=" + path + ", begintime=" + beginTime + ", duration=" + duration + ", layer=" + layer + "]";
    }
}
