package com.rd.vecore.graphics;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.MGroup;

/**
 * The canvas the engine hands to drawing layers: an Android canvas over a bitmap, which also
 * draws the SDK's pictures and, through the engine, a group of media.
 */
public class Canvas extends android.graphics.Canvas {

    /**
     * No backing bitmap. One must be set before drawing or sizing.
     */
    public Canvas() {
    }

    public Canvas(Bitmap bitmap) {
        super(bitmap);
    }

    /**
     * @return the filter set with {@link #setDrawFilter}, when it is one of the SDK's
     */
    @Override
    public DrawFilter getDrawFilter() {
        // An Android filter that is not one of the SDK's comes back as null.
        android.graphics.DrawFilter filter = super.getDrawFilter();
        return filter instanceof DrawFilter ? (DrawFilter) filter : null;
    }

    /**
     * These overloads unwrap the picture, so it must be non-null and not recycled.
     */
    public void drawBitmap(BitmapEx bitmap, float left, float top, Paint paint) {
        drawBitmap(bitmap.getBitmap(), left, top, paint);
    }

    public void drawBitmap(BitmapEx bitmap, Rect src, RectF dst, Paint paint) {
        drawBitmap(bitmap.getBitmap(), src, dst, paint);
    }

    public void drawBitmap(BitmapEx bitmap, Rect src, Rect dst, Paint paint) {
        drawBitmap(bitmap.getBitmap(), src, dst, paint);
    }

    public void drawBitmap(BitmapEx bitmap, Matrix matrix, Paint paint) {
        drawBitmap(bitmap.getBitmap(), matrix, paint);
    }

    public void drawBitmapMesh(BitmapEx bitmap, int meshWidth, int meshHeight, float[] verts, int vertOffset,
                               int[] colors, int colorOffset, Paint paint) {
        drawBitmapMesh(bitmap.getBitmap(), meshWidth, meshHeight, verts, vertOffset, colors, colorOffset, paint);
    }

    /**
     * Draws the group's media, laid out over the whole canvas, moved by left and top.
     */
    public void drawMGroupLayer(MGroup group, float left, float top, Paint paint) {
        // Saving first keeps the translation from reaching later draws. restoreToCount also drops
        // any saves drawVisual leaves.
        int count = save();
        translate(left, top);
        // Laid out at the canvas size, which is the size of the bitmap behind it.
        EnhanceVideoEditor.drawVisual(this, group, -1, getWidth(), getHeight(), paint);
        restoreToCount(count);
    }
}
