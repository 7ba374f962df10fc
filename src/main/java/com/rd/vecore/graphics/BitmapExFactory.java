package com.rd.vecore.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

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
        // The stream closes on every path. An unreadable file gives null, as does data
        // BitmapFactory cannot decode.
        try (InputStream in = new FileInputStream(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap == null ? null : new BitmapEx(bitmap);
        } catch (IOException e) {
            return null;
        }
    }
}
