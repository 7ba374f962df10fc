package com.pridano.jianyi.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import com.pridano.jianyi.MainActivity;
import com.rd.veuisdk.VideoPreviewActivity;

import java.io.File;

/**
 * What the app does with the SDK's exported videos: register them in the media store and play them.
 */
public class SDKUtils {

    /**
     * 导出的视频登记到系统相册
     */
    public static void onVideoExport(Context context, String path) {
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MainActivity.getVideoContentValues(context, new File(path), System.currentTimeMillis()));
    }

    /**
     * 播放视频
     */
    public static void onPlayVideo(Context context, String path) {
        Intent intent = new Intent(context, VideoPreviewActivity.class);
        intent.putExtra("action_path", path);
        context.startActivity(intent);
    }
}
