/*
 * Gathers editor helpers. It sets up storage paths and a preference store, answers the editor's
 * path queries through a callback, and records cache timestamps. It also renders a view to a PNG
 * watermark, computes fitted, limited and aligned rectangles, reads media duration through the
 * editor, and attaches a media object's filters and timed effects to an image object. init must
 * run before the cache methods, because they read the preference store it opens and fall back to
 * false or no-op until then.
 */
package com.rd.vecore.utils.timeline;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;

import com.rd.vecore.RdVECore;
import com.rd.vecore.models.AspectRatioFitMode;
import com.rd.vecore.models.EffectInfo;
import com.rd.vecore.models.MediaObject;
import com.rd.vecore.models.VideoConfig;
import com.rd.vecore.models.VisualFilterConfig;
import com.rd.vecore.utils.MiscUtils;
import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.AudioConfiguration;
import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.VideoConfiguration;
import com.rd.xpk.editor.modal.VisualM;
import com.rd.xpk.editor.utils.EditorUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class EffectUtils {
    /**
     * Null until init runs; isCacheFresh and markCache check it before use.
     */
    private static SharedPreferences prefs;
    /**
     * A null assets_path passes a null directory on to AppPaths.init.
     */
    public static void init(Context context, String assets_path) throws IllegalAccessException {
        File dirAssets = null;
        if (assets_path != null) {
            dirAssets=new File(assets_path);
        }
        prefs = context.getSharedPreferences("coreData", Context.MODE_PRIVATE);
        AppPaths.init(context, dirAssets);
        // Removes subtitle cache files left from earlier runs. clearSubtitleCache repeats the same
        // two deletions on demand.
        AppPaths.deleteCacheByPrefix("sub_");
        AppPaths.deleteCacheByPrefix("sub_text_");
    }

    /**
     * Passes each editor path request straight through to AppPaths, so the answers depend on
     * AppPaths.init having run.
     */
    private static EditorUtils.PathCallback pathCallback = new EditorUtils.PathCallback() {

        @Override
        public String getTempPath() {
            return AppPaths.getTempPath();
        }

        @Override
        public String getTempFileNameForSdcard(String prefix, String suffix) {
            return AppPaths.getTempFileNameForSdcard(prefix, suffix);
        }

        @Override
        public String getFileLogPath() {
            return AppPaths.getFileLogPath();
        }

        @Override
        public String getAssetsPath() {
            return AppPaths.getAssetsPath();
        }
    };

    /**
     * 获取编辑器的路径回调
     *
     * @return EditorUtils.PathCallback
     */
    public static EditorUtils.PathCallback getPathCallback() {
        return pathCallback;
    }

    /**
     * 获取编辑器临时文件目录
     *
     * @return 临时文件目录
     */
    public static String getTempDir() {
        return AppPaths.getTempDir();
    }

    /**
     * 获取日志文件夹
     *
     * @return dir
     */
    public static String getLogDir() {
        return AppPaths.getLogDirectory();
    }

    /**
     * 获取ASSETS目录
     *
     * @return 资源存储位置
     */
    public static String getAssetsDir() {
        return AppPaths.getAssetsDir();
    }

    /**
     *
     * @param key  缓存键
     * @param time 时间戳
     * @return true 表示记录的时间不早于 time
     */
    public static boolean isCacheFresh(String key, long time) {
        if (prefs != null) {
            // A key that was never marked reads as 0, so it is fresh only for a time of 0 or less.
            long old = prefs.getLong(key, 0);
            return time <= old;
        }
        return false;
    }

    /**
     * 记录当前时间到缓存键
     *
     * @param key 缓存键
     */
    public static void markCache(String key) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {

                editor.putLong(key, System.currentTimeMillis());
                // commit writes synchronously, so a following isCacheFresh call sees the new
                // timestamp.
                editor.commit();
            }
        }
    }

    /**
     * 清除字幕缓存
     */
    public static void clearSubtitleCache() {
        AppPaths.deleteCacheByPrefix("sub_");
        AppPaths.deleteCacheByPrefix("sub_text_");
    }

    public static void saveWatermark(View view, String path) {

        // Measuring with 0 specs leaves the view free to take its natural size. That size is then
        // used as the layout bounds the bitmap is drawn at.
        view.measure(0, 0);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        Bitmap bmp = createViewBitmap(view);
        try {
            // The PNG is written only while external storage is mounted. Any failure, including
            // the thrown one, is printed and swallowed, so callers get no signal.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File file = new File(path);
                FileOutputStream fOut = new FileOutputStream(file);

                bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
                fOut.close();

            } else {
                throw new Exception("水印文件创建失败!");
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        view.destroyDrawingCache(); // 销毁缓存
    }

    /**
     * @param v view转换为bitmap
     * @return Bitmap
     */
    private static Bitmap createViewBitmap(View v) {
        // Uses the view's current laid-out size, which saveWatermark has just set from the
        // measurement.
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(bmp);
        v.layout(0, 0, w, h);
        v.draw(c);
        return bmp;
    }

    /**
     * 按画布宽高比计算有效区域
     *
     * @param w     源宽
     * @param h     源高
     * @param r     有效区域
     * @param boxW  画布宽
     * @param boxH  画布高
     */
    public static void calcFitRect(int w, int h, Rect r, int boxW, int boxH) {
        // The source keeps its ratio inside the box, with truncation. Example: box 1280x720 with
        // source 1920x800 gives 1280x533.
        if (r != null) {
            float boxRatio = boxW / (boxH + 0.0f); // 画布宽高比
            float ratio2 = w / (h + 0f); // 源宽高比

            // When the source is narrower than the box, the height fills the box. Otherwise,
            // including equal ratios, the width fills it. Example: box 1280x720 with source
            // 720x1280 gives 405x720.
            if (ratio2 < boxRatio) {
                r.set(0, 0, (int) (boxH * ratio2), boxH); // 有效矩形
            } else
                r.set(0, 0, boxW, (int) (boxW / ratio2)); // 有效矩形

        }
    }

    /**
     * 计算限制到指定大小后的矩形, 需要缩放时宽高按2对齐.
     *
     * @param srcW  源宽
     * @param srcH  源高
     * @param r     有效区域
     * @param limit 限制大小, 取最大边
     */
    public static void calcLimitedRect(int srcW, int srcH, Rect r, int limit) {
        if (r != null) {
            // The limit is clamped to 176..3840, so a limit of 100 acts as 176.
            limit = Math.max(176, Math.min(3840, limit));
            int maxLen = Math.max(srcW, srcH);
            // Only an oversize source is scaled. The longer side becomes the limit and the other
            // side is truncated. Example: 4000x3000 with limit 1920 gives scale 0.48 and 1920x1440
            // before alignment.
            if (srcW > limit || srcH > limit) {
                float scale = limit / (maxLen + 0.0f);

                if (srcW >= srcH) {
                    srcW = limit;
                    srcH = (int) (srcH * scale);
                } else {
                    srcH = limit;
                    srcW = (int) (srcW * scale);
                }

                r.set(0, 0, MiscUtils.alignValue(srcW, 2),
                        MiscUtils.alignValue(srcH, 2));
            } else {
                // A source within the limit keeps its exact size, without 2-alignment.
                r.set(0, 0, srcW, srcH);
            }
        }
    }

    /**
     * 修正缩放目标区域：宽高对齐到 alignment 的倍数
     */
    public static void fixZoomTarget(int width, int height, Rect zoomTarget, int alignment) {
        fixZoomTarget(width, height, zoomTarget, alignment, alignment);
    }

    /**
     * 修正缩放目标区域：宽、高分别向上对齐到 widthAlignment、heightAlignment 的倍数（超出画面时取画面内最大的倍数），
     * 中心不变，并移回 width x height 的画面内
     */
    public static void fixZoomTarget(int width, int height, Rect zoomTarget, int widthAlignment, int heightAlignment) {
        // Null, empty or non-positive alignments leave the rectangle untouched.
        if (zoomTarget == null || zoomTarget.isEmpty() || widthAlignment <= 0 || heightAlignment <= 0) {
            return;
        }
        int w = alignSize(zoomTarget.width(), widthAlignment, width);
        int h = alignSize(zoomTarget.height(), heightAlignment, height);
        // Keeps the original center. Example in a 1920-wide frame with alignment 16:
        // (100,100,205,160) has center (152,130) and becomes 112x64, giving (96,98,208,162).
        int left = zoomTarget.centerX() - w / 2;
        int top = zoomTarget.centerY() - h / 2;
        // Shifts the rectangle back inside the frame. alignSize never returns more than the frame
        // size, so width - w is not negative.
        left = Math.max(0, Math.min(left, width - w));
        top = Math.max(0, Math.min(top, height - h));
        zoomTarget.set(left, top, left + w, top + h);
    }

    private static int alignSize(int size, int alignment, int limit) {
        // Rounds up to a multiple. Example: size 105 with alignment 16 gives 120 / 16 * 16 = 112.
        int aligned = (size + alignment - 1) / alignment * alignment;
        if (aligned > limit) {
            // If rounding up overshoots the frame, the largest multiple that fits is used instead.
            aligned = limit / alignment * alignment;
        }
        // If no positive multiple fits, because the limit is below the alignment, the unaligned
        // size capped at the limit is used.
        return aligned > 0 ? aligned : Math.min(size, limit);
    }

    /**
     * 获取媒体时长(秒), 不大于0时返回底层的原始结果
     */
    public static float getMediaDuration(String path, VideoConfig videoConfig, boolean needAudio) {
        float sec = 0;
        int ms = 0;
        VideoConfiguration configuration = null;
        AudioConfiguration audioConfiguration = null;
        // One-element array that getMediaInfo fills with a description, which is then stored on
        // videoConfig.
        String[] description = new String[1];
        if (videoConfig != null) {
            configuration = videoConfig.getVideoConfiguration();
            if (needAudio) {
                audioConfiguration = videoConfig.getAudioConfiguration();
                // When audio is requested, an empty audio configuration is created so getMediaInfo
                // has one to fill.
                if (audioConfiguration == null) {
                    audioConfiguration = new AudioConfiguration();
                }
            }
        }
        ms = EnhanceVideoEditor.getMediaInfo(path, configuration, audioConfiguration, description, needAudio);
        if (videoConfig != null) {

            videoConfig.setVideoDescription(description[0]);
        }
        // audioConfiguration is only non-null when videoConfig is non-null, so this block never
        // dereferences a null videoConfig.
        if (needAudio && audioConfiguration != null) {
            videoConfig.setAudioEncodingParameters(audioConfiguration.getNumChannels(),
                    audioConfiguration.getInSamplerate(), audioConfiguration.getBitrate());
        }
        // Positive results are milliseconds, converted to seconds. Zero or negative results are
        // returned unchanged as the error value.
        if (ms > 0) {
            sec = ms / 1000.0f;
        } else {
            sec = ms;
        }
        return sec;
    }

    /**
     * 按 ROUND_FLOOR 保留 power 位小数
     */
    public static float roundFloat(float f, int power) {
        if (!Float.isNaN(f)) {
            // BigDecimal(float) keeps the exact binary value, so flooring can drop a digit. For
            // example 0.29f is stored as 0.28999999…, which floors to 0.28. Negative values floor
            // toward negative infinity.
            BigDecimal bigDecimal = new BigDecimal(f);
            return bigDecimal.setScale(power, BigDecimal.ROUND_FLOOR).floatValue();
        }
        return f;
    }
	 /**
	  * Adds the media object's filter list, then its effect filters, to the image object, and
	  * closes with addFilterTypeFinished. Only the very first addFilterType call across both loops
	  * passes require_check as true.
	  */
	 public static void applyFilterConfigs(ImageObject imageObject,MediaObject mediaObject,float dis_ratio){
		if (imageObject!=null && mediaObject!=null) {
			dis_ratio=roundFloat(dis_ratio, 2);
			 List<VisualFilterConfig> filters = mediaObject.getFilterList();
			 // With no filters configured, a single normal filter is used, so at least one filter
			 // is always added.
			 if (filters==null || filters.size()==0 ) {
				 filters=new ArrayList<VisualFilterConfig>();
				 filters.add(new VisualFilterConfig(VisualFilterConfig.FILTER_ID_NORMAL));
			 }
			boolean require_check=true;
			for (int i = 0; i < filters.size(); i++) {
				VisualFilterConfig filterConfig = filters.get(i);
				VisualM.FilterParams params = filterConfig.build();
				// Feathered blending is considered only for the first filter. It needs a visible
				// background, keep-aspect-ratio fitting and a display ratio of at least 0.7.
				if (i == 0 && mediaObject.isBackgroundVisiable()
						&& mediaObject.getAspectRatioFitMode() != null
						&& mediaObject.getAspectRatioFitMode() == AspectRatioFitMode.KEEP_ASPECTRATIO
						&& dis_ratio >= 0.7) {
					float mediaRatio= roundFloat(mediaObject.getDisAspectRatio(0), 2);
					// Applies when the media is more than 0.05 narrower than the display, the
					// filter has no feather of its own, and a global feather is set. Example:
					// display 1.78 with media 0.56 gives 0.61 < 1.78, so blending is enabled.
					if ((mediaRatio+0.05f<dis_ratio) && Float.isNaN(filterConfig.getFeatherX()) && !Float.isNaN(RdVECore.getGlobalFilterFeatherX())) {
						mediaObject.setBlendEnabled(true);
						imageObject.setBlendEnabled(true);
						params.put("feather",RdVECore.getGlobalFilterFeatherX());
					}
				}

				imageObject.addFilterType(filterConfig.getId(),
						params, require_check);
				require_check = false;
			}
			ArrayList<EffectInfo> effectInfos=mediaObject.getEffectInfos();
			if (effectInfos!=null ) {
				int count=effectInfos.size();
				for (int i = 0; i < count; i++) {

					EffectInfo effectInfo=effectInfos.get(i);
					if (effectInfo.getFilterId()!=-1) {
						// A valid span with a positive end is converted to milliseconds and limits
						// the filter to that timeline range. Otherwise the filter has no range.
						if (effectInfo.getStartTime()<effectInfo.getEndTime() && effectInfo.getEndTime()>0) {
							imageObject.addFilterType(effectInfo.getFilterId(),

									new VisualM.FilterParams()
											.setTimelineRange(MiscUtils.s2ms(effectInfo.getStartTime()),
													MiscUtils.s2ms(effectInfo.getEndTime())),require_check);
						}else{
							imageObject.addFilterType(effectInfo.getFilterId(),

									new VisualM.FilterParams(),require_check);
						}
						// Effects with filter id -1 are skipped and do not clear require_check.
						require_check=false;
					}
				}
			}

			imageObject.addFilterTypeFinished();
		}
	}

}
