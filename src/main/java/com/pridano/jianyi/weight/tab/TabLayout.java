/*
 * Replaces the selected-tab indicator with a drawable that paints a solid bar of fixed width,
 * centred in whatever bounds the tab layout gives it and keeping the full bound height. Colour
 * comes through the tint list, while alpha and colour filter go straight to the paint.
 */
package com.pridano.jianyi.weight.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * Material's TabLayout whose selected-tab indicator has a fixed width, centred under the tab.
 */
public class TabLayout extends com.google.android.material.tabs.TabLayout {

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicatorWidth(final int width) {
        setSelectedTabIndicator(new Drawable() {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            public void draw(Canvas canvas) {
                Rect b = getBounds();
                // Example: bounds from 100 to 300 with width 40 draw from 180 to 220; a width
                // wider than the bounds spills past their edges.
                canvas.drawRect(b.exactCenterX() - width / 2f, b.top, b.exactCenterX() + width / 2f, b.bottom, paint);
            }

            @Override
            public void setTintList(ColorStateList tint) {
                // The tint's default colour is used, or white when the tint is cleared with null.
                paint.setColor(tint == null ? Color.WHITE : tint.getDefaultColor());
            }

            @Override
            public void setAlpha(int alpha) {
                paint.setAlpha(alpha);
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
                paint.setColorFilter(colorFilter);
            }

            @Override
            public int getOpacity() {
                return PixelFormat.TRANSLUCENT;
            }
        });
    }
}
