/*
 * Keeps one Matrix instance shared by all callers for theme parsing. Whatever a previous user left
 * in it stays, so each user must set it fully before reading it.
 */
package com.rd.vecore.models.theme;

import android.graphics.Matrix;

/**
 * 主题解析共用的矩阵（仅解析线程使用）
 */
class MatrixHolder {
    private static final MatrixHolder HOLDER = new MatrixHolder();
    public final Matrix matrix = new Matrix();

    static MatrixHolder getMatrixHolder() {
        return HOLDER;
    }
}
