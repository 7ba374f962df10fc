package com.rd.vecore.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes pictures for the SDK's canvas.
 */
public final class BitmapExFactory {

    private BitmapExFactory() {
    }

    /**
     * @return the picture, or null when the file does not decode
     */
    public static BitmapEx decodeFile(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap == null ? null : new BitmapEx(bitmap);
    }
}
