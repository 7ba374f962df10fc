/*
 * Holds the size, text, padding and alignment of a block of text and draws it by having the shared
 * TextRenderer render the text to a bitmap, which is then copied onto the canvas at the given
 * top-left corner.
 */
package com.rd.vecore.models;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.rd.vecore.graphics.BitmapEx;
import com.rd.vecore.graphics.Canvas;
import com.rd.vecore.utils.timeline.TextRenderer;

public final class TextLayout {
    private int width;
    private int height;
    private Alignment alignment;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Alignment getAlignment() {
        return alignment;
    }

    private String textContent;
    private Rect padding = new Rect();
    /**
     * No method in this class assigns fontSize, so getFontSize returns 0.
     */
    private int fontSize = 0;

    /**
     * @param layoutWidth   宽度
     * @param layoutHeight  高度
     * @param textContent   文本内容
     * @param padding       内边距
     * @param textAlignment 对齐
     */
    public TextLayout(int layoutWidth, int layoutHeight, String textContent, Rect padding, Alignment textAlignment) {
        this.width = layoutWidth;
        this.height = layoutHeight;
        this.textContent = textContent;
        // The caller's Rect is kept by reference, so later changes to it show through getPadding.
        this.padding = padding;
        this.alignment = textAlignment;
    }

    public String getTextContent() {
        return textContent;
    }

    private boolean vertical;

    public boolean isVertical() {
        return vertical;
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    public Rect getPadding() {
        return padding;
    }

    public int getFontSize() {
        return fontSize;
    }


    public final void draw(Canvas canvas, int left, int top, Paint paint) {
        draw(canvas, left, top, paint, null);
    }

    public final void draw(Canvas canvas, int left, int top, Paint paint, Paint strokePaint) {
        // The renderer receives this layout along with the paints; a null result means nothing is
        // drawn.
        BitmapEx bitmap = TextRenderer.getInstance().renderText(this, getTextContent(), paint, strokePaint);
        if (bitmap == null)
            return;
        // The bitmap is drawn at its own pixel size with no scaling, then recycled at once, so it
        // cannot be reused after this call.
        canvas.drawBitmap(bitmap, null, new RectF(left, top, left + bitmap.getWidth(), bitmap.getHeight() + top), null);
        bitmap.recycle();
    }

    public enum Alignment {
        right,
        center,
        left


    }
}
