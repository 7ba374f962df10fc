/*
 * Draws one timeline item into a Canvas inside an offscreen layer bounded by paintRect. The
 * absolute time is turned into a progress fraction relative to the item's own start and duration.
 * Custom draw objects get a reusable canvas wrapper. Timeline drawables that are AE fragments are
 * first centered and fitted in the canvas.
 */
package com.rd.vecore.utils.timeline;

import android.graphics.Rect;

import com.rd.vecore.graphics.Canvas;
import com.rd.vecore.graphics.Paint;
import com.rd.vecore.models.CanvasObject;
import com.rd.vecore.models.CustomDrawObject;
import com.rd.vecore.models.layer.AEFragmentTimeLine;
import com.rd.vecore.models.layer.TimeLineDrawable;

public class CanvasDrawHelper {
    public static void draw(Canvas c, PlaybackSourceHolder holder, CustomDrawObject obj, float time, Rect paintRect, Paint paint) {
        CanvasObject canvasObject = obj.getCanvasObject();
        // The first draw creates a wrapper around c. Later draws reuse the stored object and only
        // swap its canvas, so that object must be a CanvasWrapper or the cast throws.
        if (canvasObject == null) {
            canvasObject = new CanvasWrapper(c);
        } else {
            ((CanvasWrapper) canvasObject).setCanvas(c);
        }
        obj.bindCanvasObjectInternal(canvasObject, holder);
        // restoreToCount after drawing removes the layer and any transform or clip the object set,
        // so one item cannot leak state into the next.
        int saveCount = c.saveLayer(paintRect.left, paintRect.top, paintRect.right, paintRect.bottom, paint);
        // Progress is (time - from) / duration and is not clamped; for example, time 3, from 2 and
        // duration 4 give 0.25.
        obj.draw(canvasObject, (time - obj.getTimelineFrom()) / obj.getDuration());
        c.restoreToCount(saveCount);
    }

    public static void draw(Canvas canvas, TimeLineDrawable timeLineDrawable, float time, Rect paintRect, Paint paint) {
        int saveCount = canvas.saveLayer(paintRect.left, paintRect.top, paintRect.right, paintRect.bottom, paint);
        if (timeLineDrawable instanceof AEFragmentTimeLine) {//lottie在画布中居中
            AEFragmentTimeLine timeLine = (AEFragmentTimeLine) timeLineDrawable;
            int lottieWidth = timeLine.getInfo().getWidth();
            int lottieHeight = timeLine.getInfo().getHeight();
            float canvasWidth = canvas.getWidth() + 0f;
            float canvasHeight = canvas.getHeight() + 0f;
            // Uniform fit of the Lottie size into the canvas. For example, a 1080x1920 canvas and
            // a 540x540 animation give scale min(2, 3.56) = 2 and a fitted size of 1080x1080, so x
            // = 0 and y = 420.
            float scale = Math.min(canvasWidth / lottieWidth, canvasHeight / lottieHeight);
            int fittedWidth = (int) (lottieWidth * scale);
            int fittedHeight = (int) (lottieHeight * scale);
            float x = (int) ((canvasWidth - fittedWidth) / 2);
            float y = (int) ((canvasHeight - fittedHeight) / 2);
            // The translation is made after saveLayer, so the restore below undoes it.
            canvas.translate(x, y);
        }
        timeLineDrawable.draw(canvas, (time - timeLineDrawable.getStartTime()) / timeLineDrawable.getDuration());
        canvas.restoreToCount(saveCount);
    }
}
