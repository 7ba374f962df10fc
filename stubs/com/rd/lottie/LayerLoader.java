// Stand-in for the AE renderer's com.rd.lottie.LayerLoader (the maker's renderer, not served): gives the
// renderer what to draw for an image layer.
package com.rd.lottie;

import android.graphics.RectF;

import com.rd.vecore.graphics.Canvas;
import com.rd.vecore.graphics.Paint;

public abstract class LayerLoader {

    /**
     * Content of a layer, drawn into a rectangle of the composition.
     */
    public interface Source {
        void draw(Canvas canvas, RectF dst, Paint paint);

        void release();
    }

    /**
     * Content for a replaceable (editable) layer, or null.
     */
    public abstract Source loadMedia(LayerAsset asset);

    /**
     * Content for a fixed (background) layer, or null.
     */
    public abstract Source loadImage(LayerAsset asset);
}
