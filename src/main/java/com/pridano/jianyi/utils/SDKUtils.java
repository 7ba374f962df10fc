package com.pridano.jianyi.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;

import com.rd.veuisdk.VideoPreviewActivity;

/**
 * What the app does with the SDK's exported videos: register them in the media store and play them.
 */
public class SDKUtils {

    /**
     * 导出的视频登记到系统相册
     */
    public static void onVideoExport(Context context, String path) {
        // The file is registered as video/mp4 whatever it holds, and with no callback the caller
        // is not told when scanning ends.
        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{"video/mp4"}, null);
    }

    /**
     * 播放视频
     */
    public static void onPlayVideo(Context context, String path) {
        Intent intent = new Intent(context, VideoPreviewActivity.class);
        // The path travels under the key "action_path".
        intent.putExtra("action_path", path);
        context.startActivity(intent);
    }
}
