/*
 * Produces the picture for an animation layer. decode first tries the path as an image; if that
 * yields nothing, it asks MediaMetadataRetriever for a video frame at the given time. The two
 * create methods differ only in that time: 0 for a plain path, and the trim start for a media
 * object.
 */
package com.rd.vecore.utils.timeline;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.rd.lottie.LayerAsset;
import com.rd.vecore.graphics.BitmapEx;
import com.rd.vecore.graphics.BitmapExFactory;
import com.rd.vecore.models.MediaObject;
import com.rd.vecore.utils.MiscUtils;

/**
 * AE图层的内容：图片，或视频在某时刻的画面
 */
public class LayerSourceFactory {

    /**
     * @return 文件的图片或视频首帧；都不是时为 null
     */
    public static BitmapEx create(String path, LayerAsset asset) {
        return decode(path, 0);
    }

    /**
     * @return 媒体的图片，或视频裁剪起点的画面
     */
    public static BitmapEx create(MediaObject mediaObject, LayerAsset asset) {
        return decode(mediaObject.getMediaPath(), MiscUtils.s2ms(mediaObject.getTrimStart()));
    }

    private static BitmapEx decode(String path, int timeMs) {
        BitmapEx picture = BitmapExFactory.decodeFile(path);
        if (picture != null) {
            return picture;
        }
        Bitmap bitmap;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // getFrameAtTime takes microseconds. The long multiply turns 2500 ms into 2,500,000
            // without int overflow.
            bitmap = retriever.getFrameAtTime(timeMs * 1000L);
        } catch (RuntimeException e) {
            // A path the retriever cannot open or read gives null instead of an exception.
            bitmap = null;
        } finally {
            try {
                // release runs on every path, and any failure in it is swallowed so the frame
                // already read is still returned.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return bitmap == null ? null : new BitmapEx(bitmap);
    }
}
