package com.rd.vecore.graphics;

/**
 * A transform of the SDK's canvas: an Android matrix.
 */
public class Matrix extends android.graphics.Matrix {

    /**
     * Starts as the identity transform, like Android's no-argument Matrix.
     */
    public Matrix() {
    }
}
