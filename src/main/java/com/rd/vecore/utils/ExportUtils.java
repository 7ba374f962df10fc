/*
 * Static helpers that run one media-export job each: reverse save, fast reverse save, fast
 * concatenation of video clips, audio extraction, compression with an optional watermark, and a
 * time-limited compression with a stall timeout. Each job follows the same path. It opens the
 * source with EnhanceVideoEditor.createMediaObject, adds the sources to a new EnhanceVideoEditor,
 * builds a configuration and starts a save whose OnSaveListener forwards start, progress and end
 * to an ExportListener or CompressVideoListener. Every job type except the last keeps its editor
 * in a static field, so the progress callback and cancelCompress can reach it. onSavePost releases
 * that editor and clears the field before the caller is told the result.
 */
package com.rd.vecore.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import com.rd.lib.utils.CoreUtils;
import com.rd.lib.utils.FileUtils;
import com.rd.vecore.VirtualVideo;
import com.rd.vecore.listener.ExportListener;
import com.rd.vecore.models.MediaObject;
import com.rd.vecore.models.MediaType;
import com.rd.vecore.models.VideoConfig;
import com.rd.vecore.utils.timeline.AppPaths;
import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.AudioConfiguration;
import com.rd.xpk.editor.modal.AudioObject;
import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.MediaObject2;
import com.rd.xpk.editor.modal.StillImageObject;
import com.rd.xpk.editor.modal.VideoConfiguration;
import com.rd.xpk.editor.modal.VideoObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public final class ExportUtils {

    /**
     * Editor of the current reverseSave job. It is set in reverseSaveVideo and cleared in
     * onSavePost. The progress callback reads it to cancel, so a second reverse save started
     * before the first ends replaces the reference the first job's callbacks use.
     */
    private static EnhanceVideoEditor reverseEditor;

    /**
     * Shared by getBackgroundMusicWithVideo and compressVideo, so cancelCompress cancels whichever
     * of the two set it last. compressVideoWebp does not use this field.
     */
    private static EnhanceVideoEditor compressEditor;

    /**
     * Editor of the current fastSave job. It is cleared in onSavePost, or straight away when the
     * list is empty or the output path is empty.
     */
    private static EnhanceVideoEditor fastSaveEditor;

    /**
     * Editor of the current fastReverseSave job. Like the others, it is released and set to null
     * in onSavePost before the listener hears the result.
     */
    private static EnhanceVideoEditor fastReverseEditor;

    /**
     * 使用逆时播放后保存视频。
     *
     * @param src     源视频文件
     * @param dest    目标视频文件
     */
    public static void reverseSave(Context context, String src, String dest,
                                   final VideoConfig videoConfig, final ExportListener listener) {

        // Only a VideoObject can be reversed here. An unopenable source or any other media type
        // ends with WHAT_INVALID_PARAM and never starts an editor.
        MediaObject2 object = EnhanceVideoEditor.createMediaObject(src);
        if (object != null && object instanceof VideoObject) {
            VideoObject videoObject = (VideoObject) object;
            reverseSaveVideo(context, videoObject, dest, videoConfig, listener);
        } else if (listener != null)
            listener.onExportEnd(VirtualVideo.WHAT_INVALID_PARAM);
    }

    /**
     * Same as the path overload, except that the clip's trim range is applied to the opened
     * VideoObject before reversing, so only that section is reversed.
     */
    public static void reverseSave(Context context, MediaObject mediaObject,
                                   String dest, final VideoConfig videoConfig, final ExportListener listener) {
        MediaObject2 object = EnhanceVideoEditor.createMediaObject(mediaObject.getMediaPath());
        if (object != null && object instanceof VideoObject) {
            VideoObject videoObject = (VideoObject) object;
            // Trim values are in seconds and are converted to milliseconds before the editor sees
            // them.
            applyTrimRange(videoObject, mediaObject);
            reverseSaveVideo(context, videoObject, dest, videoConfig, listener);
        } else if (listener != null)
            listener.onExportEnd(VirtualVideo.WHAT_INVALID_PARAM);
    }

    /**
     * Shared body of both reverseSave overloads. The VideoObject is recycled only in onSavePost,
     * so the caller must not recycle it after this call.
     */
    private static void reverseSaveVideo(Context context, final VideoObject videoObject, String dest,
                                         final VideoConfig videoConfig, final ExportListener listener) {
        reverseEditor = new EnhanceVideoEditor(context);
        reverseEditor.addDataSource(videoObject);
        // With a VideoConfig, its VideoConfiguration is used, including its decoder setting.
        // Without one, a default configuration is used with hardware decoding off.
        VideoConfiguration vc;
        if (videoConfig != null) {
            vc = videoConfig.getVideoConfiguration();
        } else {
            vc = new VideoConfiguration();
            vc.enableHWDecoder(false);
        }
        // Hardware encoding is switched off in both cases before reverseSave starts.
        vc.enableHWEncoder(false);
        reverseEditor.reverseSave(dest, vc, null, new EnhanceVideoEditor.OnSaveListener() {
            // Set once the listener declines further progress, so cancelSave is issued only once
            // and later progress callbacks are ignored.
            private boolean cancelled = false;

            @Override
            public void onSaveStart(EnhanceVideoEditor iEditor) {
                if (listener != null)
                    listener.onExportStart();
            }

            @Override
            public void onSaving(EnhanceVideoEditor iEditor,
                                 int progress, int max) {
                if (cancelled)
                    return;

                // A false return from onExporting is the caller's request to stop the export.
                if (listener != null && !listener.onExporting(progress, max)) {
                    cancelled = true;
                    if (reverseEditor != null)
                        reverseEditor.cancelSave();
                }
            }

            @Override
            public void onSavePost(EnhanceVideoEditor iEditor, int errorType) {
                // Released before onExportEnd is called, so a listener that starts a new reverse
                // save from onExportEnd keeps its new editor in the field instead of having it
                // cleared here.
                if (reverseEditor != null) {
                    reverseEditor.release();
                    reverseEditor = null;
                }
                if (listener != null)
                    listener.onExportEnd(errorType);

                // The source object is recycled last, after the listener has been told the result.
                videoObject.recycle();
            }
        }, videoConfig != null ? videoConfig.getAspectRatio() : 0);


    }

    /**
     * 使用快速逆时保存视频。
     *
     * @param object 源视频片段
     * @param dest   目标视频文件
     */
    public static void fastReverseSave(Context context, MediaObject object,
                                       String dest, final ExportListener listener) {
        // instanceof is false for null, so a source that cannot be opened and a non-video source
        // both end with WHAT_INVALID_PARAM.
        MediaObject2 mediaObject2 = EnhanceVideoEditor.createMediaObject(object.getMediaPath());
        if (mediaObject2 instanceof VideoObject) {
            VideoObject videoObject = (VideoObject) mediaObject2;
            applyTrimRange(videoObject, object);
            fastReverseSaveMedia(context, videoObject, dest, listener);
        } else if (listener != null)
            listener.onExportEnd(VirtualVideo.WHAT_INVALID_PARAM);
    }

    /**
     * 使用快速逆时保存视频。
     *
     * @param src     源视频文件
     * @param dest    目标视频文件
     */
    public static void fastReverseSave(Context context, String src, String dest,
                                       final ExportListener listener) {

        // Unlike the MediaObject overload, any non-null media object is accepted here, and no trim
        // range is applied.
        final MediaObject2 object = EnhanceVideoEditor.createMediaObject(src);
        if (object != null) {
            fastReverseSaveMedia(context, object, dest, listener);
        } else if (listener != null)
            listener.onExportEnd(VirtualVideo.WHAT_INVALID_PARAM);
    }

    /**
     * Mirrors reverseSaveVideo, but passes no VideoConfiguration or aspect ratio, and does not
     * recycle the source object in onSavePost.
     */
    private static void fastReverseSaveMedia(Context context, final MediaObject2 object,
                                             final String dest, final ExportListener listener) {
        fastReverseEditor = new EnhanceVideoEditor(context);
        fastReverseEditor.addDataSource(object);
        fastReverseEditor.fastReverseSave(dest, new EnhanceVideoEditor.OnSaveListener() {
            private boolean cancelled = false;

            @Override
            public void onSaveStart(EnhanceVideoEditor iEditor) {
                if (listener != null)
                    listener.onExportStart();
            }

            @Override
            public void onSaving(EnhanceVideoEditor iEditor,
                                 int progress, int max) {
                if (cancelled)
                    return;

                if (listener != null && !listener.onExporting(progress, max)) {
                    cancelled = true;
                    if (fastReverseEditor != null)
                        fastReverseEditor.cancelSave();
                }
            }

            @Override
            public void onSavePost(EnhanceVideoEditor iEditor, int errorType) {
                if (fastReverseEditor != null) {
                    fastReverseEditor.release();
                    fastReverseEditor = null;
                }
                if (listener != null)
                    listener.onExportEnd(errorType);

            }
        });
    }

    /**
     * 快速导出视频
     *
     * @param context      必须的。应用上下文。
     * @param outPath      String 必须的。导出的视频路径。
     * @param listener     ExportListener 必须的导出监听器.
     * @param mediaObjects 必须的。其中MediaObject 是视频片段对象。
     * @see ExportListener
     * @see MediaObject
     */
    public static void fastSave(Context context, String outPath, final ExportListener listener, MediaObject... mediaObjects) {
        // The varargs array is copied into a new ArrayList, so later changes to the array do not
        // affect the export.
        ArrayList<MediaObject> list = new ArrayList<MediaObject>(Arrays.asList(mediaObjects));
        fastSave(context, list, outPath, listener);
    }

    /**
     * 快速导出视频
     *
     * @param context     必须的。应用上下文。
     * @param list  必须的。其中MediaObject 是视频片段对象。
     * @param outPath       String 必须的。导出的视频路径。
     * @param listener    ExportListener 必须的导出监听器.
     * @see ExportListener
     * @see MediaObject
     */
    public static void fastSave(Context context, ArrayList<MediaObject> list, String outPath,
                                final ExportListener listener) {
        // The editor is created before the list is checked, so every exit path below must release
        // it and clear the field.
        fastSaveEditor = new EnhanceVideoEditor(context);
        final ArrayList<VideoObject> videoObjectList = new ArrayList<>();
        if (list != null && list.size() != 0) {
            for (MediaObject mediaObject : list) {
                // Only MEDIA_VIDEO_TYPE items become sources, and all other items are skipped
                // without notice. The intrinsic duration goes from seconds to milliseconds, e.g.
                // 3.25 becomes 3250.
                if (mediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                    VideoObject videoObject = new VideoObject(mediaObject.getMediaPath(), (int) (mediaObject.getIntrinsicDuration() * 1000),
                            mediaObject.getWidth(), mediaObject.getHeight(), mediaObject.isHasAudio());
                    fastSaveEditor.addDataSource(videoObject);
                    videoObjectList.add(videoObject);
                }
            }

            // Checked only after the sources were added, and reported as a thrown
            // NullPointerException rather than through the listener, once the editor and the
            // sources are released.
            if (TextUtils.isEmpty(outPath)) {
                fastSaveEditor.release();
                fastSaveEditor = null;
                for (VideoObject videoObject : videoObjectList) {
                    videoObject.recycle();
                }
                throw new NullPointerException("The file name invalid while call fastSave..");
            }

            // Each VideoObject built above is recycled in onSavePost, after the listener hears the
            // result.
            fastSaveEditor.fastSave(outPath, new EnhanceVideoEditor.OnSaveListener() {
                private boolean cancelled;

                @Override
                public void onSaveStart(EnhanceVideoEditor iEditor) {
                    if (null != listener) {
                        listener.onExportStart();
                    }
                }

                @Override
                public void onSaving(EnhanceVideoEditor iEditor, int progress, int max) {
                    if (cancelled) {
                        return;
                    }
                    if (listener != null && !listener.onExporting(progress, max)) {
                        cancelled = true;
                        if (fastSaveEditor != null) {
                            fastSaveEditor.cancelSave();
                        }
                    }
                }

                @Override
                public void onSavePost(EnhanceVideoEditor iEditor, int errorType) {
                    if (fastSaveEditor != null) {
                        fastSaveEditor.release();
                        fastSaveEditor = null;
                    }
                    if (null != listener) {
                        listener.onExportEnd(errorType);
                    }
                    for (VideoObject videoObject : videoObjectList) {
                        videoObject.recycle();
                    }
                }
            });
        } else {
            // A null or empty list never starts a save. The editor is released and
            // RESULT_EDITOR_NO_MEDIA is reported.
            fastSaveEditor.release();
            fastSaveEditor = null;
            listener.onExportEnd(VirtualVideo.RESULT_EDITOR_NO_MEDIA);
        }
    }

    /**
     * Seconds are truncated to whole milliseconds. For example, trimStart 2.0 and trimEnd 5.5 give
     * a time range of 2000 to 5500.
     */
    private static void applyTrimRange(VideoObject videoObject, MediaObject object) {
        videoObject.setTimeRange((int) (object.getTrimStart() * 1000),
                (int) (object.getTrimEnd() * 1000));
    }

    /**
     * Passes start 0 and duration 0. Because duration must be greater than 0 for a range to be
     * set, the whole track is extracted.
     */
    public static void getBackgroundMusicWithVideo(Context context, String video, String dest,
                                                   final VideoConfig videoConfig,
                                                   final CompressVideoListener listener) {
        getBackgroundMusicWithVideo(context, video, 0, 0, dest, videoConfig, listener);
    }

    /**
     * 获取视频中的音频文件
     *
     * @param start        单位s
     * @param duration     单位s
     */
    public static void getBackgroundMusicWithVideo(Context context, String video, float start,
                                                   float duration,
                                                   final String dest,
                                                   final VideoConfig videoConfig, final CompressVideoListener listener) {
        compressEditor = new EnhanceVideoEditor(context);
        // Only an AudioObject result is accepted. Anything else, including null, ends with
        // OPEN_VIDEO_FAILED.
        MediaObject2 object = EnhanceVideoEditor.createMediaObject(context, video, true);
        if (object instanceof AudioObject) {
            compressEditor.addDataSource(object);
            // A range is set only when start is not negative, duration is positive and the
            // duration fits in the track. The end is clamped to the track length, e.g. start 2 s
            // and duration 5 s on a 6000 ms track give 2000 to 6000.
            int durationMs = MiscUtils.s2ms(duration);
            if (start >= 0 && duration > 0 && durationMs <= object.getIntrinsicDuration()) {
                int startMs = MiscUtils.s2ms(start);
                object.setTimeRange(startMs, Math.min(startMs + durationMs, object.getIntrinsicDuration()));
            }

            // With no VideoConfig the audio configuration stays null, and the save is also given a
            // null video configuration.
            AudioConfiguration ac = null;
            if (videoConfig != null) {
                ac = videoConfig.getAudioConfiguration();
            }
            compressEditor.save(dest, null, ac, false, new EnhanceVideoEditor.OnSaveListener() {

                @Override
                public void onSaving(EnhanceVideoEditor iEditor, int progress,
                                     int max) {
                    listener.onProgress(progress, max);
                }

                @Override
                public void onSaveStart(EnhanceVideoEditor iEditor) {
                    listener.onCompressStart();
                }

                @Override
                public void onSavePost(EnhanceVideoEditor iEditor, int errorType) {
                    if (compressEditor != null) {
                        compressEditor.release();
                        compressEditor = null;
                    }
                    // Non-negative codes count as success. On failure the partial output is
                    // deleted. For RESULT_EXPORT_CANCEL the listener receives neither completion nor
                    // error.
                    if (errorType >= 0) {
                        listener.onCompressComplete(dest);
                    } else {
                        new File(dest).delete();
                        if (errorType != VirtualVideo.RESULT_EXPORT_CANCEL)
                            listener.onCompressError(errorType);
                    }
                }

            });
        } else {
            compressEditor.release();
            compressEditor = null;
            listener.onCompressError(CompressVideoListener.OPEN_VIDEO_FAILED);
        }
    }

    /**
     * 压缩视频文件。
     */
    public static void compressVideo(Context context, String src, final String dest,
                                     final CompressConfig videoConfig, final CompressVideoListener listener) {

        // The config's videoWidth and videoHeight set both the aspect ratio and the output size. A
        // watermark may be added as a second source over the video.
        compressEditor = new EnhanceVideoEditor(context);
        final MediaObject2 mediaObject2 = EnhanceVideoEditor.createMediaObject(src);
        if (mediaObject2 != null) {
            compressEditor.addDataSource(mediaObject2);

            // The ratio is width / height when both are set, e.g. 720x1280 gives 0.5625. Otherwise
            // it stays 0, and the same value goes to getMediaObjectOutSize and to save.
            float ratio = 0f;
            if (videoConfig.videoHeight != 0
                    && videoConfig.videoWidth != 0) {
                ratio = (float) videoConfig.videoWidth / videoConfig.videoHeight;
            }
            ArrayList<MediaObject2> objects = new ArrayList<MediaObject2>();
            objects.add(mediaObject2);
            EnhanceVideoEditor.OutputSize size = new EnhanceVideoEditor.OutputSize(0, 0);
            // Fills size with the output dimensions for the source at that ratio. These are used
            // for watermark placement and as the fallback encoding size.
            EnhanceVideoEditor.getMediaObjectOutSize(objects, ratio, size);
            if (videoConfig.enableWatermark) {
                //设置水印。
                String watermarkPath =
                        videoConfig.watermarkPath != null ? videoConfig.watermarkPath : getWatermarkPath(context, "watermark.png");
                if (watermarkPath != null) {
                    // The watermark file is opened only to read its pixel size.
                    ImageObject watermarkImage = (ImageObject) EnhanceVideoEditor.createMediaObject(watermarkPath);
                    if (watermarkImage != null) {
                        int watermarkWidth = watermarkImage.getWidth();
                        int watermarkHeight = watermarkImage.getHeight();

                        int videoWidth = size.width;
                        int videoHeight = size.height;

                        Rect showRect = new Rect();
                        int x = 0, y = 0, width = videoWidth, height = videoHeight;
                        // The watermark is scaled by the smaller of videoWidth/1242 and
                        // videoHeight/2208. For example, a 621x1104 video gives 0.5, so a 200x80
                        // image is drawn at 100x40.
                        float widthScale = (float) videoWidth / 1242;
                        float scale = (float) videoHeight / 2208;
                        if (widthScale < scale)
                            scale = widthScale;
                        width = (int) (scale * watermarkWidth);
                        height = (int) (scale * watermarkHeight);

                        // When a RectF is set it overrides watermarkPosition. right and bottom
                        // scale the size, while left and top place the mark as a fraction of the
                        // free space. For example, on a 1080-wide video with width 100 and left
                        // 0.5, x is 490.
                        if (videoConfig.compressWatermarkRectF != null) {
                            //设置水印大小.
                            width = (int) (width * videoConfig.compressWatermarkRectF.right);
                            height = (int) (height * videoConfig.compressWatermarkRectF.bottom);

                            //设置xy偏移
                            x = (int) ((videoWidth - width) * videoConfig.compressWatermarkRectF.left);
                            y = (int) ((videoHeight - height) * videoConfig.compressWatermarkRectF.top);

                        } else if (videoConfig.watermarkPosition == CompressConfig.WATERMARK_LEFT_BOTTOM) {
                            x = 0;
                            y = videoHeight - height;
                        } else if (videoConfig.watermarkPosition == CompressConfig.WATERMARK_LEFT_TOP) {
                            x = 0;
                            y = 0;
                        } else if (videoConfig.watermarkPosition == CompressConfig.WATERMARK_RIGHT_TOP) {
                            x = videoWidth - width;
                            y = 0;
                        } else if (videoConfig.watermarkPosition == CompressConfig.WATERMARK_RIGHT_BOTTOM) {
                            x = videoWidth - width;
                            y = videoHeight - height;
                        }


                        // The rectangle is in output pixels and is given as both rectangles to
                        // setShowRectangle.
                        showRect.set(x, y, x + width, y + height);
                        final StillImageObject imageObject = new StillImageObject(watermarkPath, width, height);
                        imageObject.setShowRectangle(showRect, showRect, width, height);
                        imageObject.setAnimationType(MediaObject2.AnimationType.MO_ANIMATION_TYPE_STATIC);
                        imageObject.setTimelineRange(-mediaObject2.getDuration(), 0);
                        imageObject.setLayoutMode(0);
                        // Added after the video, so the watermark is the second data source of the
                        // save.
                        compressEditor.addDataSource(imageObject);


                        // watermarkImage was opened only to read the image size. The overlay uses its
                        // own StillImageObject.
                        watermarkImage.recycle();
                    }
                }

            }


            VideoConfiguration vc = new VideoConfiguration();
            // bitRate is multiplied by one million, e.g. the default 4 becomes 4,000,000. A value
            // of -1 leaves the encoder's own bit rate.
            if (videoConfig.bitRate != -1)
                vc.setVideoEncodingBitRate((int) (videoConfig.bitRate * 1000 * 1000));
            vc.setVideoFrameRate(videoConfig.frameRate);
            vc.enableHWEncoder(videoConfig.enableHWCode);
            vc.enableHWDecoder(true);
            // A zero width or height in the config falls back to the size computed above.
            vc.setVideoSize(videoConfig.videoWidth == 0 ? size.width : videoConfig.videoWidth,
                    videoConfig.videoHeight == 0 ? size.height : videoConfig.videoHeight);

            compressEditor.save(dest, vc, null, new EnhanceVideoEditor.OnSaveListener() {

                @Override
                public void onSaving(EnhanceVideoEditor iEditor, int progress,
                                     int max) {
                    listener.onProgress(progress, max);
                }

                @Override
                public void onSaveStart(EnhanceVideoEditor iEditor) {
                    listener.onCompressStart();
                }

                @Override
                public void onSavePost(EnhanceVideoEditor iEditor, int errorType) {
                    if (compressEditor != null) {
                        compressEditor.release();
                        compressEditor = null;
                    }
                    // Non-negative codes mean success. On failure the partial output file is
                    // deleted, and a user cancel is not passed to onCompressError.
                    if (errorType >= 0) {
                        listener.onCompressComplete(dest);
                    } else {
                        new File(dest).delete();
                        if (errorType != VirtualVideo.RESULT_EXPORT_CANCEL) {
                            if ((errorType == VirtualVideo.RESULT_CORE_ERROR_ENCODE_VIDEO)
                                    && videoConfig.enableHWCode) {//硬件编码
                                listener.onCompressError(errorType);
                            } else {
                                listener.onCompressError(errorType);
                            }
                        }
                    }
                }

            }, ratio);
        } else {
            // The source could not be opened, so the editor is released without saving.
            compressEditor.release();
            compressEditor = null;
            listener.onCompressError(CompressVideoListener.OPEN_VIDEO_FAILED);
        }
    }

    /**
     * Does nothing when no compress or audio-extraction job is running.
     */
    public static void cancelCompress() {
        if (compressEditor != null)
            compressEditor.cancelSave();
    }

    /**
     * Copies the named asset to its app path when the file is missing or its length differs from
     * the asset's length. It returns the path only if the file exists afterwards, and null after
     * an IOException.
     */
    private static String getWatermarkPath(Context context, String name) {
        Resources resources = context.getResources();
        String path = AppPaths.buildPath("", name);
        try {
            File file = new File(path);
            if (!file.exists()) {
                CoreUtils.assetRes2File(resources.getAssets(), name, file.getAbsolutePath());
            } else {
                if (CoreUtils.getAssetResourceLen(resources.getAssets(), name) != file.length()) {
                    CoreUtils.assetRes2File(resources.getAssets(), name, file.getAbsolutePath());
                }
            }
            if (file.exists())
                return path;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses a local editor, so cancelCompress cannot stop this job. Instead the job cancels itself
     * when progress stalls.
     */
    public static void compressVideoWebp(Context context, String src, final String dest,
                                         final VideoConfig videoConfig, float start, float end,
                                         final CompressVideoListener listener) {
        final EnhanceVideoEditor editor = new EnhanceVideoEditor(context);
        MediaObject2 object = EnhanceVideoEditor.createMediaObject(src);
        if (object != null) {
            // start and end are in seconds and are truncated to milliseconds, e.g. 1.5 to 4.0
            // gives 1500 to 4000.
            object.setTimeRange((int) (start * 1000), (int) (end * 1000));
            editor.addDataSource(object);

            float ratio = 0f;
            if (videoConfig.getVideoHeight() != 0
                    && videoConfig.getVideoWidth() != 0) {
                ratio = (float) videoConfig.getVideoWidth() / videoConfig.getVideoHeight();
            }
            ArrayList<MediaObject2> objects = new ArrayList<MediaObject2>();
            objects.add(object);
            EnhanceVideoEditor.OutputSize size = new EnhanceVideoEditor.OutputSize(0, 0);
            EnhanceVideoEditor.getMediaObjectOutSize(objects, ratio, size);
            VideoConfiguration vc = new VideoConfiguration();
            vc.setVideoSize(videoConfig.getVideoWidth(), videoConfig.getVideoHeight());

            if (videoConfig.getVideoEncodingBitRate() != -1) {
                // The bit rate is passed unchanged here, unlike compressVideo, which multiplies
                // its bitRate by one million.
                vc.setVideoEncodingBitRate(videoConfig.getVideoEncodingBitRate());
            }

            // Hardware encoding and decoding are both switched off for this save.
            vc.enableHWEncoder(false);
            vc.enableHWDecoder(false);
            vc.setVideoSize(videoConfig.getVideoWidth() == 0 ? size.width : videoConfig.getVideoWidth(),
                    videoConfig.getVideoHeight() == 0 ? size.height : videoConfig.getVideoHeight());

            editor.save(dest, vc, null, new EnhanceVideoEditor.OnSaveListener() {
                // Stall watchdog state. It holds the highest progress seen and when it was
                // reached, and onSaveStart resets both.
                int lastProgress = 0;
                final int timeoutMs = 8000;
                long lastProgressTime = 0;

                @Override
                public void onSaving(EnhanceVideoEditor e, int progress,
                                     int max) {
                    // 进度长时间不变时取消保存
                    if (progress == lastProgress &&
                            System.currentTimeMillis() - lastProgressTime > timeoutMs) {
                        // If progress is still at lastProgress more than 8000 ms after it last
                        // rose, the save is cancelled and this callback is not forwarded. For
                        // example, progress stuck at 40 since 10.0 s is cancelled by a callback at
                        // 18.5 s.
                        Log.e("EnhanceVideoEditor", "onSaving: " + progress + "/" + max);
                        editor.cancelSave();
                    } else {
                        // Only a rise in progress restarts the timer. Equal or lower values are
                        // still forwarded to the listener.
                        if (progress > lastProgress) {
                            lastProgress = progress;
                            lastProgressTime = System.currentTimeMillis();
                        }
                        listener.onProgress(progress, max);
                    }

                }

                @Override
                public void onSaveStart(EnhanceVideoEditor e) {
                    lastProgress = 0;
                    lastProgressTime = System.currentTimeMillis();
                    listener.onCompressStart();
                }

                @Override
                public void onSavePost(EnhanceVideoEditor e, int errorType) {
                    if (editor != null)
                        editor.release();

                    if (errorType >= 0) {
                        listener.onCompressComplete(dest);
                    } else {
                        // The partial output is removed before the error is reported.
                        FileUtils.deleteAll(dest);
                        if (errorType != VirtualVideo.RESULT_EXPORT_CANCEL) {// 用户取消
                            if ((errorType == VirtualVideo.RESULT_CORE_ERROR_ENCODE_VIDEO)
                                    && videoConfig.isEnableHWEncoder()) {//硬件编码
                                listener.onCompressError(errorType);
                            } else {
                                listener.onCompressError(errorType);
                            }
                        } else {
                            // Unlike compressVideo, RESULT_EXPORT_CANCEL is also reported as an error
                            // here.
                            listener.onCompressError(errorType);
                        }
                    }
                }

            }, ratio);
        } else {
            // The editor is released, and OPEN_VIDEO_FAILED is reported when the source cannot be
            // opened.
            editor.release();
            listener.onCompressError(CompressVideoListener.OPEN_VIDEO_FAILED);
        }
    }

    /**
     * Mutable settings read by compressVideo. bitRate is multiplied by one million, 0 for width or
     * height means the computed size, and a null watermarkPath means the bundled watermark.png.
     */
    public static class CompressConfig {
        /**
         * 压缩比特率
         */
        public double bitRate = 4;
        /**
         * 压缩帧率
         */
        public int frameRate = 25;

        /**
         * 使能水印
         */
        public boolean enableWatermark = false;

        /**
         * 是否是开启硬编
         */
        public boolean enableHWCode = true;

        /**
         * 水印路径
         */
        public String watermarkPath;

        /**
         * 左下角
         */
        public static final int WATERMARK_LEFT_BOTTOM = 0x0;

        /**
         * 左上角
         */
        public static final int WATERMARK_LEFT_TOP = 0x1;

        /**
         * 右下角
         */
        public static final int WATERMARK_RIGHT_BOTTOM = 0x2;

        /**
         * 右上角
         */
        public static final int WATERMARK_RIGHT_TOP = 0x3;

        /**
         * 水印位置
         */
        public int watermarkPosition = WATERMARK_LEFT_BOTTOM;


        /**
         * 视频宽度
         **/
        public int videoWidth = 0;

        /**
         * 视频高度
         **/
        public int videoHeight = 0;

        /**
         * Optional fractional watermark placement. When it is non-null, compressVideo ignores
         * watermarkPosition.
         */
        public RectF compressWatermarkRectF = null;

        /**
         * @param bitRate             比特率
         * @param enableWatermark     使能水印
         * @param enableHWCode        硬编码
         * @param watermarkPosition   水印位置 左下角0，左上角1，右下角2，右上角3
         * @param videoWidth          视频宽度
         * @param videoHeight         视频高度
         * @param compressWatermarkRectF 压缩视频水印相对视频的偏移比例
         */
        public CompressConfig(double bitRate, boolean enableWatermark,
                              boolean enableHWCode, int watermarkPosition, int videoWidth, int videoHeight,
                              RectF compressWatermarkRectF) {
            // frameRate keeps its default of 25 and watermarkPath stays null, unless they are set
            // on the fields afterwards.
            this.bitRate = bitRate;
            this.enableWatermark = enableWatermark;
            this.enableHWCode = enableHWCode;
            this.watermarkPosition = watermarkPosition;
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.compressWatermarkRectF = compressWatermarkRectF;
        }

        /**
         * @param bitRate             比特率
         * @param frameRate           帧率
         * @param enableWatermark     使能水印
         * @param enableHWCode        硬编码
         * @param watermarkPosition   水印位置 左下角0，左上角1，右下角2，右上角3
         * @param videoWidth          视频宽度
         * @param videoHeight         视频高度
         * @param compressWatermarkRectF 压缩视频水印相对视频的偏移比例
         */
        public CompressConfig(double bitRate, int frameRate,
                              boolean enableWatermark, boolean enableHWCode, int watermarkPosition, int videoWidth,
                              int videoHeight, RectF compressWatermarkRectF) {
            // Delegates to the seven-argument constructor and then overrides the default frame
            // rate.
            this(bitRate, enableWatermark, enableHWCode, watermarkPosition, videoWidth, videoHeight,
                    compressWatermarkRectF);
            this.frameRate = frameRate;
        }
    }

    /**
     * 压缩视频监听器。
     */
    public interface CompressVideoListener {
        /**
         * 打开文件失败。
         */
        int OPEN_VIDEO_FAILED = -1;

        /**
         * 进度回调。
         *
         * @param progress 当前进度
         * @param max      总进度
         */
        void onProgress(int progress, int max);

        /**
         * 压缩视频文件开始回调。
         */
        void onCompressStart();

        /**
         * 压缩视频文件完成回调。
         *
         * @param videoPath 保存的视频路径。
         */
        void onCompressComplete(String videoPath);

        /**
         * 压缩视频文件失败回调。
         *
         * @param errorType 压缩失败错误码
         */
        void onCompressError(int errorType);
    }
}
