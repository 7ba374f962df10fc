// Stand-in for the AE renderer's com.rd.lottie.layer.source.MediaLayerSource (the maker's renderer, not
// served): a picture (an image, or a video frame) drawn as a layer.
package com.rd.lottie.layer.source;

import android.graphics.RectF;

import com.rd.lottie.LayerLoader;
import com.rd.vecore.graphics.BitmapEx;
import com.rd.vecore.graphics.Canvas;
import com.rd.vecore.graphics.Paint;
import com.rd.vecore.models.AEFragmentInfo;

public class MediaLayerSource implements LayerLoader.Source {
    private BitmapEx bitmap;
    private final AEFragmentInfo.LayerInfo layerInfo;

    public MediaLayerSource(BitmapEx bitmap, AEFragmentInfo.LayerInfo layerInfo) {
        this.bitmap = bitmap;
        this.layerInfo = layerInfo;
    }

    public AEFragmentInfo.LayerInfo getLayerInfo() {
        return layerInfo;
    }

    @Override
    public void draw(Canvas canvas, RectF dst, Paint paint) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, dst, paint);
        }
    }

    @Override
    public void release() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
