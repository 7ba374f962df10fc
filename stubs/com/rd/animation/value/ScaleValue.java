// Stand-in for the maker's Lottie-style model com.rd.animation.value.ScaleValue (not served).
package com.rd.animation.value;

public class ScaleValue {
    private final float scaleX;
    private final float scaleY;

    public ScaleValue(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }
}
