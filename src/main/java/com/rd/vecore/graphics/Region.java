package com.rd.vecore.graphics;

/**
 * A clip region of the SDK's canvas: an Android region ({@code Region.Op} is Android's).
 */
public class Region extends android.graphics.Region {

    /**
     * Starts empty, like Android's no-argument Region.
     */
    public Region() {
    }
}
