/*
 * Pairs a View with the file path its rendered image is saved to, plus an optional display
 * rectangle. The view and path cannot change once set; the rectangle is copied on set and returned
 * as the stored instance.
 */
package com.rd.vecore.models;

import android.graphics.RectF;
import android.view.View;

/**
 * 以 View 生成的水印：导出时先把 View 画成 PNG 保存到 path，再作为图片水印
 */
public class WatermarkBuilder {
    private final View view;
    private final String path;
    private RectF showRect;

    /**
     * @param view 水印视图
     * @param path 生成的PNG保存路径
     */
    public WatermarkBuilder(View view, String path) {
        this.view = view;
        this.path = path;
    }

    public View getView() {
        return view;
    }

    public String getPath() {
        return path;
    }

    public RectF getShowRect() {
        return showRect;
    }

    public WatermarkBuilder setShowRect(RectF showRect) {
        // Copies the given rectangle so later edits to the caller's RectF do not move the
        // watermark; null clears it.
        this.showRect = showRect == null ? null : new RectF(showRect);
        return this;
    }
}
