/*
 * Draws a text box into a new ARGB bitmap the size of the layout. renderText insets by the padding
 * and turns vertical text into one character per line. It draws the same text twice: first with
 * the stroke paint, then with the fill paint, so the fill lies over the inner part of the stroke.
 * build maps the layout's alignment onto Android's. One shared instance is reached through
 * getInstance.
 */
package com.rd.vecore.utils.timeline;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.rd.vecore.graphics.BitmapEx;
import com.rd.vecore.models.TextLayout;

/**
 * 把文本框画成位图：按宽高、内边距、对齐与横竖排，先描边后填充
 */
public class TextRenderer {
    private static final TextRenderer INSTANCE = new TextRenderer();

    public static TextRenderer getInstance() {
        return INSTANCE;
    }

    private TextRenderer() {
    }

    /**
     * @param paint       文字画笔（null 时不画）
     * @param strokePaint 描边画笔，可为 null
     * @return 宽高为文本框大小的位图；文本框为空时 null
     */
    public BitmapEx renderText(TextLayout layout, String text, Paint paint, Paint strokePaint) {
        // A box with no width or height, or no fill paint, gives null.
        if (layout.getWidth() <= 0 || layout.getHeight() <= 0 || paint == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect padding = layout.getPadding() == null ? new Rect() : layout.getPadding();
        // Only left and right padding narrow the wrap width, which stays at least 1 px so
        // StaticLayout gets a positive width.
        int width = Math.max(1, layout.getWidth() - padding.left - padding.right);
        String content = text == null ? "" : text;
        if (layout.isVertical()) {
            // One character a line gives a vertical column.
            StringBuilder sb = new StringBuilder();
            // For example, "abc" becomes "a\nb\nc".
            for (int i = 0; i < content.length(); i++) {
                if (i > 0) {
                    sb.append('\n');
                }
                sb.append(content.charAt(i));
            }
            content = sb.toString();
        }
        // Left and top padding shift the origin and restore undoes it. Text taller than the bitmap
        // is cut at its edge.
        canvas.save();
        canvas.translate(padding.left, padding.top);
        if (strokePaint != null) {
            build(content, strokePaint, width, layout.getAlignment()).draw(canvas);
        }
        build(content, paint, width, layout.getAlignment()).draw(canvas);
        canvas.restore();
        return new BitmapEx(bitmap);
    }

    private static StaticLayout build(String text, Paint paint, int width, TextLayout.Alignment alignment) {
        Layout.Alignment align = Layout.Alignment.ALIGN_NORMAL;
        // right maps to ALIGN_OPPOSITE, which is right in left-to-right text; any other value is
        // left-aligned.
        if (alignment == TextLayout.Alignment.center) {
            align = Layout.Alignment.ALIGN_CENTER;
        } else if (alignment == TextLayout.Alignment.right) {
            align = Layout.Alignment.ALIGN_OPPOSITE;
        }
        // The paint is copied into a new TextPaint for the layout.
        return StaticLayout.Builder.obtain(text, 0, text.length(), new TextPaint(paint), width)
                .setAlignment(align).build();
    }
}
