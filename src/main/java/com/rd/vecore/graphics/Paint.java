package com.rd.vecore.graphics;

/**
 * The paint the SDK's canvas draws with: an Android paint.
 */
public class Paint extends android.graphics.Paint {

    /**
     * Default settings, like Android's no-argument Paint.
     */
    public Paint() {
    }
}
