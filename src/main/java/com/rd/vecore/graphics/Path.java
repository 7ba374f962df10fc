package com.rd.vecore.graphics;

/**
 * A path drawn or clipped on the SDK's canvas: an Android path.
 */
public class Path extends android.graphics.Path {

    /**
     * Starts empty, like Android's no-argument Path.
     */
    public Path() {
    }
}
