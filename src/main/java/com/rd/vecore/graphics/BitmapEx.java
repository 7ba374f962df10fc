/*
 * Wraps one Android bitmap and forwards size queries and recycle to it. The bitmap is not checked,
 * so a null one makes those calls throw.
 */
package com.rd.vecore.graphics;

import android.graphics.Bitmap;

/**
 * A picture the SDK's canvas draws: an Android bitmap.
 */
public class BitmapEx {
    private Bitmap bitmap;

    public BitmapEx(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    public void recycle() {
        bitmap.recycle();
    }
}
