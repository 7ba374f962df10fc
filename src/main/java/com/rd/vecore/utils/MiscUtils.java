package com.rd.vecore.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.rd.vecore.models.MediaObject;
import com.rd.vecore.utils.timeline.AppPaths;
import com.rd.vecore.utils.timeline.EffectUtils;
import com.rd.xpk.editor.modal.MediaObject2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class MiscUtils {


    /**
     * 使用IO流的方式来判断文件是否存在
     *
     * @param filePath 路径
     * @return true：文件存在，false：文件不存在
     */
    public static boolean existsFile(Context context, String filePath) {
        // Returns false for a null or empty path.
        if (TextUtils.isEmpty(filePath))
            return false;
        // Asset URIs are checked by opening the stream through the AssetManager. With a null
        // context, the string is treated as a plain file path.
        if (filePath.startsWith("asset://") && context != null) {
            InputStream inStream = null;
            try {
                if (filePath.startsWith("asset:///"))
                    filePath = filePath.replace("asset:///", "");
                else
                    filePath = filePath.replace("asset://", "");
                inStream = context.getAssets().open(filePath);
            } catch (IOException e) {
                return false;
            } finally {
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        } else {
            File file = new File(filePath);
            return file.exists();
        }

        return true;
    }

    //修正缩放目标区域
    public static void fixZoomTarget(int width, int height,
                                     Rect zoomTarget, int alignment) {
        EffectUtils.fixZoomTarget(width, height, zoomTarget, alignment);
    }

    /**
     * 修复crop rect 偏差值
     *
     * @param width      原视频宽
     * @param height     原视频高
     * @param outClipRct 输出的裁剪框
     */
    public static void fixClipRect(RectF cropRectF,
                                   int width, int height, Rect outClipRct) {
        // A null or empty crop leaves outClipRct unchanged. Otherwise its width/height becomes the
        // ratio, e.g. 400x300 gives 1.333.
        if (cropRectF != null && !cropRectF.isEmpty()) {
            fixClipRect(cropRectF.width() / cropRectF.height(),
                    width, height, outClipRct);
        }
    }

    /**
     * 修复crop rect 偏差值
     *
     * @param ratio  比例
     * @param width      原视频宽
     * @param height     原视频高
     * @param outClipRct 输出的裁剪框
     */
    public static void fixClipRect(float ratio,
                                   int width, int height, Rect outClipRct) {
        fixClipRect(ratio, width, height, outClipRct, false);
    }

    /**
     * 修复crop rect 偏差值
     *
     * @param ratio    比例 1:1, 2:1.5 ,16:9
     * @param width         原视频宽
     * @param height        原视频高
     * @param outClipRct    输出的裁剪框
     * @param isAlignWidth  裁剪宽度是否对齐到16的倍数
     */
    public static void fixClipRect(float ratio,
                                   int width, int height, Rect outClipRct, boolean isAlignWidth) {
        // outClipRct is filled with the source region for the ratio before any alignment is
        // applied.
        MediaObject2.getClipSrcRect(width, height, ratio, outClipRct);
        if (isAlignWidth) {
            int cropWidth = outClipRct.width();
            if (cropWidth % 16 != 0) {
                // If the width left over is under 16, the crop takes the full source width instead
                // of being widened.
                if (width - outClipRct.width() < 16) {
                    outClipRct.left = 0;
                    outClipRct.right = width;
                } else {
                    // Rounds up to the next multiple of 16 and splits the growth between both
                    // sides. For example, 460..1460 (width 1000) grows by 8 to become 456..1464
                    // (width 1008).
                    cropWidth = (cropWidth / 16 + 1) * 16;
                    int grow = cropWidth - outClipRct.width();
                    outClipRct.left = outClipRct.left - grow;
                    outClipRct.offset(grow / 2, 0);
                }
            }
        }
    }

    public static void fixZoomTarget(int width, int height,
                                     Rect zoomTarget, int widthAlignment, int heightAlignment) {
        EffectUtils.fixZoomTarget(width, height, zoomTarget, widthAlignment, heightAlignment);
    }

    /**
     * 按比例设置媒体的裁剪区域
     *
     * @param mediaObject 媒体对象
     * @param ratio       比例
     */
    public static void fixClipRect(MediaObject mediaObject, float ratio) {
        // Computes the crop for the media's own size and stores it on the media as a RectF.
        Rect clipRect = new Rect();
        RectF clipRectF = new RectF();
        MediaObject2.getClipSrcRect(mediaObject.getWidth(), mediaObject.getHeight(), ratio, clipRect);
        clipRectF.set(clipRect.left, clipRect.top, clipRect.right, clipRect.bottom);
        mediaObject.setClipRectF(clipRectF);
    }

    /**
     * 修正裁剪框，使其位于原视频范围内，宽高取偶数
     *
     * @param clipRect 裁剪框
     * @param ratio    比例
     * @param width    原视频宽
     * @param height   原视频高
     */
    public static void fixClipAlignValue(Rect clipRect, float ratio, int width, int height) {
        // An empty rectangle is left unchanged.
        if (!clipRect.isEmpty()) {
            if (clipRect.left < 0 || clipRect.top < 0 || clipRect.right > width
                    || clipRect.bottom > height || clipRect.width() > width || clipRect.height() > height) {
                // A rectangle that fits is only shifted back inside the source. One that is too
                // large is rebuilt from the ratio, and its position is lost.
                if (clipRect.width() <= width && clipRect.height() <= height) {
                    if (clipRect.left < 0 && clipRect.width() <= width) {
                        clipRect.offset(0 - clipRect.left, 0);
                    }
                    if (clipRect.top < 0 && clipRect.height() <= height) {
                        clipRect.offset(0, 0 - clipRect.top);
                    }
                    if (clipRect.right > width && clipRect.width() <= width) {
                        clipRect.offset(width - clipRect.right, 0);
                    }
                    if (clipRect.bottom > height && clipRect.height() <= height) {
                        clipRect.offset(0, height - clipRect.bottom);
                    }
                } else {
                    fixClipRect(ratio, width, height, clipRect);
                }
            }
            // Odd sizes lose one pixel on the right or bottom, e.g. 721x405 becomes 720x404.
            if (clipRect.width() % 2 != 0) {
                clipRect.right--;
            }
            if (clipRect.height() % 2 != 0) {
                clipRect.bottom--;
            }
        }
    }

    /**
     * 获取AE目录
     */
    public static String getAEPath() {
        return AppPaths.buildPath("ae", "");
    }

    /**
     * 动图目录是否可用
     */
    public static boolean enableMVDir(String mvPath, long md5) {
        return EffectUtils.isCacheFresh(mvPath, md5);
    }

    /**
     * 动图写入修改记录
     */
    public static void setMVDirModifi(String mvPath) {
        EffectUtils.markCache(mvPath);
    }


    /**
     * Divides both image sides by the larger requested side, rounds each result and keeps the
     * larger one. For example, 4000x3000 with 1000x800 requested gives 4.
     */
    public static int getInSampleSize(int imageWidth, int imageHeight, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (imageHeight > reqHeight || imageWidth > reqWidth) {
            final float size = reqHeight > reqWidth ? reqHeight : reqWidth;
            final int heightRatio = Math.round((float) imageHeight / size);
            final int widthRatio = Math.round((float) imageWidth / size);
            // Choose the larger ratio as inSampleSize value.
            inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }


    /**
     * 缩放rectF
     *
     * @param rect       原rect大小
     * @param scaleWidth 缩放宽倍数
     * @param scaleY     缩放高倍数
     */
    public static RectF zoomRectF(RectF rect, float scaleWidth, float scaleY) {
        // Scales about the centre unless both factors are negative, in which case a copy of the
        // rectangle is returned. For example, 100x50 scaled by 2 and 2 becomes 200x100 with the
        // same centre.
        if (scaleWidth >= 0 || scaleY >= 0) {
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleY, rect.centerX(), rect.centerY());
            RectF dstRF = new RectF();
            matrix.mapRect(dstRF, rect);
            return dstRF;
        } else {
            return new RectF(rect);
        }
    }

    public static int alignValue(int width, int alignSize) {
        // The mask rounds correctly only when alignSize is a power of two. For example, 1001 with
        // 16 gives 1008, and 1008 stays 1008.
        return (width + alignSize - 1) & ~(alignSize - 1);
    }

    public static float ms2s(int ms) {
        return ms / 1000f;
    }

    public static int s2ms(float time) {
        // Truncates toward zero, so 1.9999 s gives 1999 ms.
        return (int) (time * 1000f);
    }
}
