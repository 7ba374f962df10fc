/*
 * Wraps a com.rd.vecore.graphics.Canvas behind the CanvasObject interface, so drawing code can run
 * against an object whose canvas may be absent. Most calls are forwarded unchanged when a canvas
 * is set, and otherwise do nothing or return 0, false or null. The drawText and drawTextOnPath
 * overloads, except the two TextLayout ones, write instead into an offscreen bitmap that exists
 * only between lockDrawText and unLockDrawText. unLockDrawText then lays that bitmap over the
 * canvas in one step, above whatever was drawn directly in the meantime. drawMediaObject places an
 * object's group inside its normalized show rectangle with flip and rotation, using a matrix built
 * from the canvas size.
 */
package com.rd.vecore.utils.timeline;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;

import com.rd.vecore.graphics.BitmapEx;
import com.rd.vecore.graphics.DrawFilter;
import com.rd.vecore.graphics.Matrix;
import com.rd.vecore.graphics.Path;
import com.rd.vecore.graphics.PorterDuff;
import com.rd.vecore.graphics.Region;
import com.rd.vecore.models.CanvasObject;
import com.rd.vecore.models.FlipType;
import com.rd.vecore.models.MediaObject;
import com.rd.vecore.models.TextLayout;
import com.rd.xpk.editor.modal.MGroup;

/**
 * The wrapped canvas is null after the no-argument constructor until setCanvas is called, and can
 * be swapped at any time, so most methods test it on each call rather than once.
 */
public class CanvasWrapper implements CanvasObject {
    private Paint paint = new Paint();
    /**
     * Replaces the target without touching a text lock in progress: a buffer made at lockDrawText
     * keeps the old canvas size, and unLockDrawText stretches it to the new canvas's width and
     * height.
     */
    void setCanvas(com.rd.vecore.graphics.Canvas canvas) {
        this.canvas = canvas;
    }

    private com.rd.vecore.graphics.Canvas canvas;

    public CanvasWrapper(com.rd.vecore.graphics.Canvas canvas) {
        this.canvas = canvas;
    }

    public CanvasWrapper() {
    }

    @Override
    public int getWidth() {
        // Reports 0 rather than failing when no canvas is set, so callers sizing against the
        // wrapper see an empty area.
        return canvas != null ? canvas.getWidth() : 0;
    }

    @Override
    public int getHeight() {
        return canvas != null ? canvas.getHeight() : 0;
    }

    @Override
    public void drawPath(Path path, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null)
            canvas.drawPath(path, paint);
    }

    @Override
    public int save() {
        // Without a canvas the save count is 0, the same value getSaveCount gives, and restore and
        // restoreToCount then do nothing, so save and restore pairs stay balanced either way.
        return canvas != null ? canvas.save() : 0;
    }

    @Override
    public int save(int saveFlags) {
        return canvas != null ? canvas.save(saveFlags) : 0;
    }

    /**
     * Layers opened by these overloads receive the buffered text only if they are still current
     * when unLockDrawText composites it, not at the time each text call was made.
     */
    @Override
    public int saveLayer(RectF bounds, com.rd.vecore.graphics.Paint paint, int saveFlags) {
        return canvas != null ? canvas.saveLayer(bounds, paint, saveFlags) : 0;
    }

    @Override
    public int saveLayer(RectF bounds, com.rd.vecore.graphics.Paint paint) {
        return canvas != null ? canvas.saveLayer(bounds, paint) : 0;
    }

    @Override
    public int saveLayer(float left, float top, float right, float bottom, com.rd.vecore.graphics.Paint paint, int saveFlags) {
        return canvas != null ? canvas.saveLayer(left, top, right, bottom, paint, saveFlags) : 0;

    }

    @Override
    public int saveLayer(float left, float top, float right, float bottom, com.rd.vecore.graphics.Paint paint) {
        return canvas != null ? canvas.saveLayer(left, top, right, bottom, paint) : 0;
    }

    @Override
    public int saveLayerAlpha(RectF bounds, int alpha, int saveFlags) {
        return canvas != null ? canvas.saveLayerAlpha(bounds, alpha, saveFlags) : 0;
    }

    private long lockTime;


    /**
     * Non-null only between lockDrawText and unLockDrawText, or after an unlock whose compositing
     * threw; the next lockDrawText recycles such a leftover.
     */
    private Bitmap textBitmap;
    /**
     * Non-null only while a lock is open; every buffered drawText checks it, so text drawn outside
     * a lock is dropped.
     */
    private Canvas textCanvas;

    // Text is drawn into an offscreen bitmap until unLockDrawText() composites it onto the canvas
    @Override
    public void lockDrawText() {
        // A lock with no matching unlock leaves the old bitmap behind, so it is recycled here
        // before a new one is made, and the old offscreen canvas goes with it.
        if (textBitmap != null) {
            textBitmap.recycle();
            textBitmap = null;
            textCanvas = null;
        }
        // Without a canvas there is no size to take, so no new buffer is made.
        if (canvas == null)
            return;
        lockTime = System.currentTimeMillis();
        // The buffer takes the size of the canvas, so text lands at the canvas coordinates it is
        // drawn at; at unlock it is laid over the whole canvas, whose clip then applies.
        // Bitmap.createBitmap rejects a zero width or height, so an empty canvas makes this throw.
        // ARGB_8888 keeps an alpha channel, so only what is drawn into the buffer covers the
        // canvas.
        textBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        // A canvas made on a new bitmap starts with an identity matrix and no clip, independent of
        // the wrapped canvas's current transform.
        textCanvas = new Canvas(textBitmap);
    }

    @Override
    public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
        // Coordinates are canvas pixels; translate, scale, rotate and clip calls on the wrapper do
        // not reach this buffer.
        if (textCanvas != null) {
            textCanvas.drawText(text, start, end, x, y, paint);
        }
    }

    @Override
    public void drawText(String text, int start, int end, float x, float y, Paint paint) {
        if (textCanvas != null) {
            textCanvas.drawText(text, start, end, x, y, paint);
        }
    }

    @Override
    public Canvas drawText(String text, float x, float y, Paint paint) {

        if (textCanvas != null) {

            textCanvas.drawText(text, x, y, paint);
        }
        // Hands back the offscreen canvas so a caller can keep drawing into the buffer, or null
        // outside a lock.
        return textCanvas;
    }

    @Override
    public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
        if (textCanvas != null) {
            textCanvas.drawText(text, index, count, x, y, paint);
        }
    }

    @Override
    public void drawTextOnPath(char[] text, int index, int count, android.graphics.Path path, float hOffset, float vOffset, Paint paint) {
        if (textCanvas != null) {
            textCanvas.drawTextOnPath(text, index, count, path, hOffset, vOffset, paint);
        }
    }

    @Override
    public void drawTextOnPath(String text, android.graphics.Path path, float hOffset, float vOffset, Paint paint) {
        if (textCanvas != null) {
            textCanvas.drawTextOnPath(text, path, hOffset, vOffset, paint);
        }
    }

    @Override
    public void drawText(Layout layout, int x, int y) {
        // A null layout is skipped as well as a missing buffer.
        if (textCanvas != null && layout != null) {
            // Save and restore keep the translate from carrying over to later text in the same
            // buffer; x = 20, y = 40 puts the layout's top-left at (20, 40).
            textCanvas.save();
            textCanvas.translate(x, y);

            layout.draw(textCanvas);
            textCanvas.restore();
        }
    }

    @Override
    public void drawText(TextLayout layout, int x, int y, Paint paint) {

        // Draws straight onto the wrapped canvas and bypasses the offscreen buffer, even during a
        // lock. Only paint is required; in the next overload the second paint is passed on unchecked.
        if (layout != null && paint != null) {
            layout.draw(canvas, x, y, paint);
        }

    }

    @Override
    public void drawText(TextLayout layout, int x, int y, Paint paint, Paint strokePaint) {

        if (layout != null && paint != null) {
            layout.draw(canvas, x, y, paint, strokePaint);
        }

    }

    @Override
    public void unLockDrawText() {
        // Returns without drawing unless a lock produced an offscreen canvas, so an unlock with no
        // lock, or a second unlock, has no effect.
        if (textCanvas != null) {
            // Detaches the buffer from the offscreen canvas before the bitmap is drawn and
            // recycled, so textCanvas never points at a recycled bitmap.
            textCanvas.setBitmap(null);
            try {
                if (textBitmap != null) {
                    // Source is the whole buffer and destination the whole current canvas: an
                    // unchanged 1080x1920 canvas gets a 1:1 copy, while one switched to 540x960 by
                    // setCanvas gets the text at half scale. With no canvas at unlock the text is
                    // discarded but the bitmap is still recycled.
                    if (canvas != null)
                        canvas.drawBitmap(textBitmap, new Rect(0, 0, textBitmap.getWidth(), textBitmap.getHeight()),
                                new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), null);
                    // Recycling right after the draw frees the pixel memory; if drawBitmap throws
                    // this is skipped, and the next lockDrawText recycles the leftover bitmap.
                    textBitmap.recycle();
                    textBitmap = null;
                }

            } finally {
                // Cleared even when compositing throws, so the lock ends either way.
                textCanvas = null;
            }
        }

    }

    @Override
    public void drawMediaObject(MediaObject object, com.rd.vecore.graphics.Paint paint) {
        // Needs a canvas, an object and a paint; an object whose internal group is null draws
        // nothing.
        if (canvas != null && object != null && paint != null) {
            MGroup group = object.getInternalObj().getGroup();
            if (group != null) {
                drawGroup(object, group, paint);
            }
        }
    }

    /**
     * Draws the group as if it filled the whole canvas at (0, 0), and lets the matrix shrink and
     * move it into the object's show rectangle.
     */
    private void drawGroup(MediaObject object, MGroup group, com.rd.vecore.graphics.Paint paint) {
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        // Paired with the restore at the end of this method.
        canvas.save();
        // Built with post calls, so the steps apply in the order written: flips within the full
        // canvas, then scale, then the move into the show rectangle, then rotation about its
        // center.
        Matrix matrix = new Matrix();

        // Mirror that keeps the picture on the canvas: y becomes h - y, so with h = 500 the top
        // edge 0 maps to 500 and 500 maps to 0.
        if (object.getFlipType() == FlipType.FLIP_TYPE_VERTICAL || object.getFlipType() == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL) {
            matrix.postScale(1, -1);

            matrix.postTranslate(0, h);
        }
        // FLIP_TYPE_VERTICAL_HORIZONTAL passes both tests and gets both mirrors, so the corner (0,
        // 0) ends at (w, h).
        if (object.getFlipType() == FlipType.FLIP_TYPE_HORIZONTAL || object.getFlipType() == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL) {
            matrix.postScale(-1, 1);

            matrix.postTranslate(w, 0);
        }
        RectF showRect = object.getShowRectF();

        // The show rectangle holds fractions of the canvas size: on a 1000x500 canvas, (0.1, 0.2,
        // 0.5, 0.6) becomes pixels (100, 100, 500, 300).
        RectF rectF = new RectF(showRect.left * w, showRect.top * h, showRect.right * w, showRect.bottom * h);

        // Adding 0f forces float division; in the example the full-canvas group is scaled by 400 /
        // 1000 = 0.4 and 200 / 500 = 0.4, then moved so its corner lands at (100, 100).
        matrix.postScale(rectF.width() / (0f + w), rectF.height() / (0f + h));
        matrix.postTranslate(rectF.left, rectF.top);
        // Rotates about the rectangle's center, (300, 200) in the example, so the object turns in
        // place rather than around the canvas origin.
        matrix.postRotate(-object.getAngle(), rectF.centerX(), rectF.centerY());
        // The matrix depends only on the canvas size and the object, not on translate, scale or
        // rotate calls made earlier through the wrapper, and is applied with setMatrix rather than
        // concat.
        canvas.setMatrix(matrix);
        canvas.drawMGroupLayer(group, 0, 0, paint);
        canvas.restore();
    }


    @Override
    public int saveLayerAlpha(RectF bounds, int alpha) {
        return canvas != null ? canvas.saveLayerAlpha(bounds, alpha) : 0;
    }

    @Override
    public int saveLayerAlpha(float left, float top, float right, float bottom, int alpha, int saveFlags) {
        return canvas != null ? canvas.saveLayerAlpha(left, top, right, bottom, alpha, saveFlags) : 0;
    }

    @Override
    public int saveLayerAlpha(float left, float top, float right, float bottom, int alpha) {
        return canvas != null ? canvas.saveLayerAlpha(left, top, right, bottom, alpha) : 0;
    }

    @Override
    public void restore() {
        if (canvas != null)
            canvas.restore();
    }

    @Override
    public int getSaveCount() {
        return canvas != null ? canvas.getSaveCount() : 0;
    }

    @Override
    public void restoreToCount(int saveCount) {
        if (canvas != null)
            canvas.restoreToCount(saveCount);
    }

    /**
     * Transforms and clips act only on the wrapped canvas: text already in the lock buffer is
     * unaffected, and the whole buffer is drawn under whatever matrix and clip the canvas has when
     * unLockDrawText runs.
     */
    @Override
    public void translate(float dx, float dy) {
        if (canvas != null)
            canvas.translate(dx, dy);
    }

    @Override
    public void scale(float sx, float sy) {
        if (canvas != null)
            canvas.scale(sx, sy);
    }

    @Override
    public void scale(float sx, float sy, float px, float py) {
        if (canvas != null)
            canvas.scale(sx, sy, px, py);
    }

    @Override
    public void rotate(float degrees) {
        if (canvas != null)
            canvas.rotate(degrees);

    }

    @Override
    public void rotate(float degrees, float px, float py) {
        if (canvas != null)
            canvas.rotate(degrees, px, py);
    }

    @Override
    public void skew(float sx, float sy) {
        if (canvas != null)
            canvas.skew(sx, sy);
    }

    @Override
    public void concat(Matrix matrix) {
        if (canvas != null)
            canvas.concat(matrix);
    }

    @Override
    public void setMatrix(Matrix matrix) {
        if (canvas != null)
            canvas.setMatrix(matrix);
    }

    /**
     * Each clip overload answers false when no canvas is set; with a canvas the result is whatever
     * the canvas reports.
     */
    @Override
    public boolean clipRect(RectF rectF, Region.Op op) {
        return canvas != null && canvas.clipRect(rectF, op);
    }

    @Override
    public boolean clipRect(Rect rect, Region.Op op) {
        return canvas != null && canvas.clipRect(rect, op);
    }

    @Override
    public boolean clipRect(RectF rectF) {
        return canvas != null && canvas.clipRect(rectF);
    }

    @Override
    public boolean clipRect(Rect rect) {
        return canvas != null && canvas.clipRect(rect);
    }

    @Override
    public boolean clipRect(float left, float top, float right, float bottom, Region.Op op) {
        return canvas != null && canvas.clipRect(left, top, right, bottom, op);
    }

    @Override
    public boolean clipRect(float left, float top, float right, float bottom) {
        return canvas != null && canvas.clipRect(left, top, right, bottom);
    }

    @Override
    public boolean clipRect(int left, int top, int right, int bottom) {
        return canvas != null && canvas.clipRect(left, top, right, bottom);
    }

    @Override
    public boolean clipPath(Path path, Region.Op op) {
        return canvas != null && canvas.clipPath(path, op);
    }

    @Override
    public boolean clipPath(Path path) {
        return canvas != null && canvas.clipPath(path);
    }

    @Override
    public boolean clipRegion(Region region, Region.Op op) {
        return canvas != null && canvas.clipRegion(region, op);
    }

    @Override
    public boolean clipRegion(Region region) {
        return canvas != null && canvas.clipRegion(region);
    }

    @Override
    public DrawFilter getDrawFilter() {
        return canvas != null ? canvas.getDrawFilter() : null;
    }

    @Override
    public void setDrawFilter(DrawFilter drawFilter) {
        if (canvas != null)
            canvas.setDrawFilter(drawFilter);
    }

    /**
     * Without a canvas this overload leaves rect untouched and returns false, while the
     * no-argument overload below returns null.
     */
    @Override
    public boolean getClipBounds(Rect rect) {
        return canvas != null && canvas.getClipBounds(rect);
    }

    @Override
    public Rect getClipBounds() {
        return canvas != null ? canvas.getClipBounds() : null;
    }

    /**
     * Colour fills and all shape and bitmap draws from here on go straight to the canvas even
     * during a text lock, so they end up beneath any buffered text once it is composited.
     */
    @Override
    public void drawRGB(int r, int g, int b) {
        if (canvas != null)
            canvas.drawRGB(r, g, b);
    }

    @Override
    public void drawARGB(int a, int r, int g, int b) {
        if (canvas != null)
            canvas.drawARGB(a, r, g, b);
    }

    @Override
    public void drawColor(int color) {
        if (canvas != null)
            canvas.drawColor(color);
    }

    @Override
    public void drawColor(int color, PorterDuff.Mode mode) {
        if (canvas != null)
            canvas.drawColor(color, mode);
    }

    @Override
    public void drawPaint(com.rd.vecore.graphics.Paint paint) {
        if (canvas != null)
            canvas.drawPaint(paint);
    }

    @Override
    public void drawPoints(float[] pts, int offset, int count, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawPoints(pts, offset, count, paint);
        }
    }

    @Override
    public void drawPoints(float[] pts, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawPoints(pts, paint);
        }
    }

    @Override
    public void drawPoint(float x, float y, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawPoint(x, y, paint);
        }
    }

    @Override
    public void drawLine(float startX, float startY, float stopX, float stopY, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawLine(startX, startY, stopX, stopY, paint);
        }
    }

    @Override
    public void drawLines(float[] pts, int offset, int count, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawLines(pts, offset, count, paint);
        }
    }

    @Override
    public void drawLines(float[] pts, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawLines(pts, paint);
        }
    }

    @Override
    public void drawRect(RectF rectF, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawRect(rectF, paint);
        }
    }

    @Override
    public void drawRect(Rect rect, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawRect(rect, paint);
        }
    }

    @Override
    public void drawRect(float left, float top, float right, float bottom, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }

    @Override
    public void drawOval(RectF rectF, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawOval(rectF, paint);
        }
    }

    @Override
    public void drawOval(float left, float top, float right, float bottom, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawOval(left, top, right, bottom, paint);
        }
    }

    @Override
    public void drawCircle(float cx, float cy, float radius, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }

    @Override
    public void drawArc(RectF rectF, float startAngle, float sweepAngle, boolean useCenter, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawArc(rectF, startAngle, sweepAngle, useCenter, paint);
        }
    }

    @Override
    public void drawArc(float left, float top, float right, float bottom, float startAngle, float sweepAngle, boolean useCenter, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawArc(left, top, right, bottom, startAngle, sweepAngle, useCenter, paint);
        }
    }

    @Override
    public void drawRoundRect(RectF rectF, float rx, float ry, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawRoundRect(rectF, rx, ry, paint);
        }
    }

    @Override
    public void drawRoundRect(float left, float top, float right, float bottom, float rx, float ry, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawRoundRect(left, top, right, bottom, rx, ry, paint);
        }
    }

    @Override
    public void drawBitmap(BitmapEx bitmap, float left, float top, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawBitmap(bitmap, left, top, paint);
        }
    }

    @Override
    public void drawBitmap(BitmapEx bitmap, Rect src, RectF dst, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawBitmap(bitmap, src, dst, paint);
        }
    }

    @Override
    public void drawBitmap(BitmapEx bitmap, Rect src, Rect dst, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawBitmap(bitmap, src, dst, paint);
        }
    }

    /**
     * The same canvas overload unLockDrawText uses to composite the text buffer, though it calls
     * the canvas directly rather than this method.
     */
    @Override
    public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawBitmap(bitmap, src, dst, paint);
        }
    }

    @Override
    public void drawBitmap(BitmapEx bitmap, Matrix matrix, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    /**
     * Arrays, offsets and mesh sizes are forwarded as given, with no checks here.
     */
    @Override
    public void drawBitmapMesh(BitmapEx bitmap, int meshWidth, int meshHeight, float[] verts, int vertOffset, int[] colors, int colorOffset, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawBitmapMesh(bitmap, meshWidth, meshHeight, verts, vertOffset, colors, colorOffset, paint);
        }
    }
}
