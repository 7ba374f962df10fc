/*
 * Stand-in for the SDK's engine (a native renderer and encoder, not available). Bookkeeping and
 * the output-size math are done for real; media are probed with Android's own classes; a
 * snapshot draws what an Android canvas can (pictures in their show rectangle at that time,
 * groups, custom drawing). Saving does not encode: it reports through OnSaveListener and writes
 * at the output path a plain description of what it was given, computed from the sources.
 */
package com.rd.xpk.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import com.rd.xpk.editor.modal.AudioConfiguration;
import com.rd.xpk.editor.modal.AudioObject;
import com.rd.xpk.editor.modal.CustomDrawM;
import com.rd.xpk.editor.modal.Effectable;
import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.Layered;
import com.rd.xpk.editor.modal.M;
import com.rd.xpk.editor.modal.MGroup;
import com.rd.xpk.editor.modal.MediaObject2;
import com.rd.xpk.editor.modal.T;
import com.rd.xpk.editor.modal.VideoConfiguration;
import com.rd.xpk.editor.modal.VideoObject;
import com.rd.xpk.editor.modal.VisualM;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EnhanceVideoEditor extends BaseVideoEditor {
	private static final int RESULT_SUCCESS = 0;
	private static final int RESULT_CANCEL = -8;
	private static final int RESULT_NO_MEDIA = -9;
	private static final int RESULT_CORE_ERROR_UNKNOWN = -257;

	/** Longest side of an output when none is asked for. */
	private static final int DEFAULT_MAX_SIDE = 640;
	/** Longest side kept unless a bigger output is asked to be kept. */
	private static final int MAX_SIDE_2K = 2048;
	/** Length given to a still picture; a GIF keeps the length of its frames. */
	private static final int IMAGE_DURATION = 3000;

	private int outWidth, outHeight;
	/** The output size asked for by a preview, 0 to work it out at DEFAULT_MAX_SIDE. */
	private int askedWidth, askedHeight;
	private int backgroundColor = 0xFF000000;
	private volatile boolean cancelled;

	public EnhanceVideoEditor(Context context) {
		super(context);
	}

	/** Not rebuilt: the snapshot mode changes nothing here. */
	public void setSnapshotExMode(boolean enable) {
	}

	/** Not rebuilt: there is no audio to clean here. */
	public void setAudioNsLevel(int level) {
	}

	@Override
	public void reset() {
		super.reset();
		outWidth = outHeight = 0;
	}

	/** The size the next prepare lays out at, as a preview view works it out. */
	public void setOutputSize(int width, int height) {
		askedWidth = width;
		askedHeight = height;
	}

	/**
	 * Builds the timeline: takes the size asked for, or works it out for the aspect ratio, and
	 * gives it to every source laid out on the output. Groups with an output of their own keep
	 * the rectangles their drawing gives them.
	 */
	public boolean prepare(boolean preview, float aspectRatio, boolean b1, boolean b2, boolean b3, int bgColor) {
		Dimension size = new Dimension(askedWidth, askedHeight);
		if (askedWidth <= 0 || askedHeight <= 0)
			getMediaObjectOutSize(visuals(), size, aspectRatio, DEFAULT_MAX_SIDE, false, false);
		outWidth = size.width;
		outHeight = size.height;
		backgroundColor = bgColor;
		for (M m : new ArrayList<>(sources)) {
			if (m instanceof Layered && !ownOutput(m))
				((Layered) m).applyOutputRectangle(outWidth, outHeight, this);
		}
		return true;
	}

	private static boolean ownOutput(M m) {
		return m instanceof MGroup && ((MGroup) m).noneDefaultOutputEnabled();
	}

	private List<VisualM> visuals() {
		List<VisualM> list = new ArrayList<>();
		for (M m : sources)
			if (m instanceof VisualM)
				list.add((VisualM) m);
		return list;
	}

	// ---- output size ----

	public static class Dimension {
		public int width, height;

		public Dimension(int width, int height) {
			this.width = width;
			this.height = height;
		}

		@Override
		public String toString() {
			return width + "x" + height;
		}
	}

	public static class OutputSize extends Dimension {
		public OutputSize(int width, int height) {
			super(width, height);
		}
	}

	/**
	 * The output aspect ratio and size for some media.
	 *
	 * @param items       media, the first with a ratio of its own decides when no target is given
	 * @param out         receives the size (may be null)
	 * @param targetRatio wanted width / height; 0 or less to take it from the media
	 * @param maxSide     longest side of the output (0: 640)
	 * @param autoRatio   align the sides to 16 pixels, as hardware encoders need, which may change
	 *                    the ratio a little (otherwise sides are even)
	 * @param keepMax2K   keep maxSide even past 2K; otherwise the longest side is at most 2048
	 * @return the ratio of the size given, or the ratio found when out is null
	 */
	public static float getMediaObjectOutSize(List<? extends Effectable> items, Dimension out, float targetRatio,
											  int maxSide, boolean autoRatio, boolean keepMax2K) {
		float ratio = validRatio(targetRatio);
		if (ratio == 0 && items != null) {
			for (Effectable item : items) {
				ratio = validRatio(item.getDisAspectRatio(targetRatio));
				if (ratio > 0)
					break;
			}
		}
		if (ratio == 0)
			ratio = 1f;
		if (out == null)
			return ratio;
		int side = maxSide > 0 ? maxSide : DEFAULT_MAX_SIDE;
		if (!keepMax2K)
			side = Math.min(side, MAX_SIDE_2K);
		int align = autoRatio ? 16 : 2;
		float w = ratio >= 1 ? side : side * ratio;
		float h = ratio >= 1 ? side / ratio : side;
		out.width = Math.max(align, Math.round(w / align) * align);
		out.height = Math.max(align, Math.round(h / align) * align);
		return out.width / (float) out.height;
	}

	/**
	 * The output size that keeps the media's own size (their longest side).
	 */
	public static float getMediaObjectOutSize(List<? extends MediaObject2> objects, float ratio, OutputSize out) {
		List<Effectable> items = new ArrayList<>();
		int side = 0;
		for (MediaObject2 m : objects) {
			side = Math.max(side, Math.max(m.getWidth(), m.getHeight()));
			if (m instanceof Effectable)
				items.add((Effectable) m);
		}
		return getMediaObjectOutSize(items, out, ratio, side, false, true);
	}

	private static float validRatio(float ratio) {
		return ratio > 0 && !Float.isInfinite(ratio) ? ratio : 0;
	}

	// ---- probing ----

	public static MediaObject2 createMediaObject(String path) {
		return createMediaObject(null, path);
	}

	/**
	 * @return an ImageObject or a VideoObject for the file, or null
	 */
	public static MediaObject2 createMediaObject(Context context, String path) {
		return createMediaObject(context, path, false);
	}

	/**
	 * @param audioOnly true for an AudioObject of the file's audio track
	 * @return the media object, or null when the file holds no such media
	 */
	public static MediaObject2 createMediaObject(Context context, String path, boolean audioOnly) {
		if (path == null || !new File(path).isFile())
			return null;
		if (!audioOnly) {
			BitmapFactory.Options options = imageBounds(path);
			if (options != null) {
				int duration = "image/gif".equals(options.outMimeType) ? gifDuration(path) : 0;
				ImageObject image = new ImageObject(path, duration > 0 ? duration : IMAGE_DURATION,
						options.outWidth, options.outHeight);
				image.setMime(options.outMimeType);
				image.setAngle(exifAngle(path));
				return image;
			}
		}
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			int duration = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			boolean hasAudio = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
			if (duration <= 0)
				return null;
			if (audioOnly)
				return hasAudio ? new AudioObject(path, duration) : null;
			if (!"yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO)))
				return null;
			VideoObject video = new VideoObject(path, duration,
					parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)),
					parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)), hasAudio);
			video.setMime(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE));
			video.setAngle(parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)));
			return video;
		} catch (RuntimeException e) {
			return null;
		} finally {
			release(retriever);
		}
	}

	public static int getMediaInfo(String path, VideoConfiguration vc, AudioConfiguration ac) {
		return getMediaInfo(path, vc, ac, null, ac != null);
	}

	/**
	 * Reads a media file's facts into vc (picture size as shown, frame rate, bit rate) and, when
	 * needAudio, ac (channels, sample rate, bit rate).
	 *
	 * @param description receives the file's own description; Android's retriever reads none, so
	 *                    it is left as it is
	 * @return the length in ms (0 for a still picture), or -1 when the file cannot be read
	 */
	public static int getMediaInfo(String path, VideoConfiguration vc, AudioConfiguration ac, String[] description,
								   boolean needAudio) {
		if (path == null || !new File(path).isFile())
			return -1;
		BitmapFactory.Options options = imageBounds(path);
		if (options != null) {
			boolean turned = exifAngle(path) % 180 != 0;
			if (vc != null)
				vc.setVideoSize(turned ? options.outHeight : options.outWidth,
						turned ? options.outWidth : options.outHeight);
			return "image/gif".equals(options.outMimeType) ? gifDuration(path) : 0;
		}
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		int duration;
		try {
			retriever.setDataSource(path);
			duration = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			if (duration <= 0)
				return -1;
			if (vc != null) {
				int w = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
				int h = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
				boolean turned = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)) % 180 != 0;
				vc.setVideoSize(turned ? h : w, turned ? w : h);
				String fps = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE);
				if (fps != null)
					vc.setVideoFrameRate(Math.round(Float.parseFloat(fps)));
				int bitRate = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
				if (bitRate > 0)
					vc.setVideoEncodingBitRate(bitRate);
			}
		} catch (RuntimeException e) {
			return -1;
		} finally {
			release(retriever);
		}
		if (needAudio && ac != null)
			readAudioFormat(path, ac);
		return duration;
	}

	private static void readAudioFormat(String path, AudioConfiguration ac) {
		MediaExtractor extractor = new MediaExtractor();
		try {
			extractor.setDataSource(path);
			for (int i = 0; i < extractor.getTrackCount(); i++) {
				MediaFormat format = extractor.getTrackFormat(i);
				String mime = format.getString(MediaFormat.KEY_MIME);
				if (mime != null && mime.startsWith("audio/")) {
					if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT))
						ac.setNumChannels(format.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
					if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE))
						ac.setInSamplerate(format.getInteger(MediaFormat.KEY_SAMPLE_RATE));
					if (format.containsKey(MediaFormat.KEY_BIT_RATE))
						ac.setBitrate(format.getInteger(MediaFormat.KEY_BIT_RATE));
					break;
				}
			}
		} catch (IOException | RuntimeException e) {
			// no readable audio track: ac keeps its values
		} finally {
			extractor.release();
		}
	}

	/** The picture's size and type, or null when the file is no picture. */
	private static BitmapFactory.Options imageBounds(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decodeFile(path, options);
		return options.outWidth > 0 && options.outHeight > 0 ? options : null;
	}

	private static Bitmap decodeFile(String path, BitmapFactory.Options options) {
		try (InputStream in = new FileInputStream(path)) {
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			return null;
		}
	}

	private static int exifAngle(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/** Sum of a GIF's frame delays in ms. */
	private static int gifDuration(String path) {
		byte[] d;
		try {
			d = Files.readAllBytes(new File(path).toPath());
		} catch (IOException e) {
			return 0;
		}
		if (d.length < 13)
			return 0;
		int p = 13, total = 0;
		if ((d[10] & 0x80) != 0)
			p += 3 << ((d[10] & 7) + 1);
		while (p < d.length) {
			int block = d[p++] & 0xFF;
			if (block == 0x21 && p < d.length) {
				// extension; a graphic control extension carries the frame delay in 1/100 s
				if ((d[p++] & 0xFF) == 0xF9 && p + 3 < d.length)
					total += ((d[p + 2] & 0xFF) | (d[p + 3] & 0xFF) << 8) * 10;
				p = skipSubBlocks(d, p);
			} else if (block == 0x2C && p + 9 < d.length) {
				// image: descriptor, local colour table, code size, data
				int packed = d[p + 8] & 0xFF;
				p += 9;
				if ((packed & 0x80) != 0)
					p += 3 << ((packed & 7) + 1);
				p = skipSubBlocks(d, p + 1);
			} else {
				break;
			}
		}
		return total;
	}

	private static int skipSubBlocks(byte[] d, int p) {
		while (p < d.length) {
			int n = d[p++] & 0xFF;
			if (n == 0)
				break;
			p += n;
		}
		return p;
	}

	private static int parseInt(String value) {
		try {
			return value == null ? 0 : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static void release(MediaMetadataRetriever retriever) {
		try {
			retriever.release();
		} catch (IOException | RuntimeException e) {
			// nothing left to free
		}
	}

	// ---- snapshots ----

	/**
	 * Draws a frame of a video (or a picture) into out, scaled to fill it.
	 *
	 * @return false when no frame could be read
	 */
	public static boolean getSnapshot(String path, Bitmap out, int timeMs, boolean scaleDecode) {
		Bitmap frame = frameAt(path, timeMs, scaleDecode ? out.getWidth() : 0, out.getHeight());
		if (frame == null)
			return false;
		new android.graphics.Canvas(out).drawBitmap(frame, null, new Rect(0, 0, out.getWidth(), out.getHeight()),
				new android.graphics.Paint(android.graphics.Paint.FILTER_BITMAP_FLAG));
		frame.recycle();
		return true;
	}

	private static Bitmap frameAt(String path, int timeMs, int scaleWidth, int scaleHeight) {
		if (path == null)
			return null;
		if (imageBounds(path) != null)
			return decodeFile(path, null);
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			long us = Math.max(0, timeMs) * 1000L;
			return scaleWidth > 0 ? retriever.getScaledFrameAtTime(us, MediaMetadataRetriever.OPTION_CLOSEST_SYNC,
					scaleWidth, scaleHeight) : retriever.getFrameAtTime(us, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
		} catch (RuntimeException e) {
			return null;
		} finally {
			release(retriever);
		}
	}

	/**
	 * Draws the frame at timeMs of the prepared sources at the output size, as the preview does,
	 * and scales it into out.
	 */
	public boolean getSnapshot(int timeMs, Bitmap out, boolean useCache) {
		if (out == null || sources.isEmpty())
			return false;
		int w = outWidth > 0 ? outWidth : out.getWidth();
		int h = outHeight > 0 ? outHeight : out.getHeight();
		Bitmap frame = w == out.getWidth() && h == out.getHeight() ? out : Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		com.rd.vecore.graphics.Canvas canvas = new com.rd.vecore.graphics.Canvas(frame);
		canvas.drawColor(backgroundColor);
		List<M> layers = new ArrayList<>(sources);
		int[][] places = place(layers);
		List<Integer> order = new ArrayList<>();
		for (int i = 0; i < layers.size(); i++)
			order.add(i);
		// negative sort weights are on top, so they are drawn last
		Collections.sort(order, (a, b) -> Integer.compare(layers.get(b).getSortWeight(), layers.get(a).getSortWeight()));
		for (int i : order) {
			M m = layers.get(i);
			if (m instanceof VisualM && !ownOutput(m) && places[i][0] <= timeMs && timeMs < places[i][1])
				drawVisual(canvas, (VisualM) m, timeMs - places[i][0], w, h, null);
		}
		if (frame != out) {
			new android.graphics.Canvas(out).drawBitmap(frame, null, new Rect(0, 0, out.getWidth(), out.getHeight()),
					new android.graphics.Paint(android.graphics.Paint.FILTER_BITMAP_FLAG));
			frame.recycle();
		}
		return true;
	}

	/**
	 * Draws one visual on a canvas laid out as a width x height output: pictures and video frames
	 * in their show rectangle at that time (the whole output when none is set), groups with their
	 * children, custom drawing. Filters and blending are the engine's and are not drawn.
	 *
	 * @param timeMs time since the visual's start, or -1 for its first frame and every child
	 */
	public static void drawVisual(android.graphics.Canvas canvas, VisualM visual, int timeMs, int width, int height,
								  android.graphics.Paint paint) {
		if (!visual.isVisibility())
			return;
		int span = visual.getTimelineTo() > visual.getTimelineFrom()
				? visual.getTimelineTo() - visual.getTimelineFrom() : visual.getDuration();
		float progress = timeMs <= 0 || span <= 0 ? 0 : Math.min(1f, timeMs / (float) span);
		if (visual instanceof MGroup) {
			MGroup group = (MGroup) visual;
			for (int i = 0; i < group.getChildCount(); i++) {
				VisualM child = (VisualM) group.getChildAt(i);
				int from = child.getTimelineFrom(), to = child.getTimelineTo();
				if (timeMs < 0)
					drawVisual(canvas, child, -1, width, height, paint);
				else if (from <= timeMs && (to <= 0 || timeMs < to))
					drawVisual(canvas, child, timeMs - from, width, height, paint);
			}
		} else if (visual instanceof CustomDrawM) {
			if (canvas instanceof com.rd.vecore.graphics.Canvas) {
				int count = canvas.save();
				canvas.clipRect(0, 0, width, height);
				((CustomDrawM) visual).draw((com.rd.vecore.graphics.Canvas) canvas, progress);
				canvas.restoreToCount(count);
			}
		} else if (visual instanceof ImageObject) {
			Bitmap bitmap;
			if (visual instanceof VideoObject) {
				VideoObject video = (VideoObject) visual;
				bitmap = frameAt(video.getMediaFilePath(),
						video.getTimeStart() + Math.round(Math.max(0, timeMs) * video.getSpeed()), 0, 0);
			} else {
				byte[] bytes = ((ImageObject) visual).getMediaSourceBytes();
				bitmap = bytes != null ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length)
						: visual.getMediaFilePath() == null ? null : decodeFile(visual.getMediaFilePath(), null);
			}
			if (bitmap == null)
				return;
			Rect start = visual.getShowRectangleStart(), end = visual.getShowRectangleEnd();
			Rect dst = start.isEmpty() ? new Rect(0, 0, width, height) : start;
			if (visual.getAnimationType() == M.AnimationType.MO_ANIMATION_TYPE_MOVE && !start.isEmpty()
					&& !end.isEmpty()) {
				dst = new Rect(lerp(start.left, end.left, progress), lerp(start.top, end.top, progress),
						lerp(start.right, end.right, progress), lerp(start.bottom, end.bottom, progress));
			}
			Rect clip = visual.getClipRectangleStart();
			canvas.drawBitmap(bitmap, clip.isEmpty() ? null : clip, dst,
					paint != null ? paint : new android.graphics.Paint(android.graphics.Paint.FILTER_BITMAP_FLAG));
			bitmap.recycle();
		}
	}

	private static int lerp(int a, int b, float p) {
		return Math.round(a + (b - a) * p);
	}

	/**
	 * Where each source plays on the output timeline, {from, to} in ms. Visuals without a range
	 * play one after the other, and a transition after one of them overlaps it and the next by
	 * its own length; other media without one start at 0; a negative start counts from the end,
	 * and an end of 0 or less runs to the end.
	 */
	private static int[][] place(List<M> list) {
		int[][] places = new int[list.size()][];
		Map<Integer, T> transitions = new HashMap<>();
		Map<Integer, Integer> transitionStarts = new HashMap<>();
		for (M m : list)
			if (m instanceof T)
				transitions.put(m.getId(), (T) m);
		int cursor = 0, total = 0;
		for (int i = 0; i < list.size(); i++) {
			M m = list.get(i);
			int from = m.getTimelineFrom(), to = m.getTimelineTo();
			if (from == 0 && to == 0) {
				if (m instanceof VisualM) {
					from = cursor;
					cursor += m.getDuration();
					T t = transitions.get(transitionAfter((VisualM) m));
					if (t != null) {
						cursor -= t.getDuration();
						transitionStarts.put(t.getId(), cursor);
					}
				} else if (transitionStarts.containsKey(m.getId())) {
					from = transitionStarts.get(m.getId());
				}
				to = from + m.getDuration();
			}
			places[i] = new int[]{from, to};
			if (from >= 0 && to > 0)
				total = Math.max(total, to);
		}
		for (int[] p : places) {
			if (p[1] <= 0) {
				p[0] = p[0] < 0 ? total + p[0] : p[0];
				p[1] = total;
			}
		}
		return places;
	}

	/** The id of the transition that follows a visual, 0 for none, read from its store. */
	private static int transitionAfter(VisualM visual) {
		try {
			Method get = VisualM.class.getDeclaredMethod("getTransitionId");
			get.setAccessible(true);
			return (Integer) get.invoke(visual);
		} catch (ReflectiveOperationException e) {
			return 0;
		}
	}

	// ---- saving ----

	public interface OnSaveListener {
		void onSaveStart(EnhanceVideoEditor editor);

		void onSaving(EnhanceVideoEditor editor, int progress, int max);

		void onSavePost(EnhanceVideoEditor editor, int errorType);
	}

	/**
	 * Saves the sources as a video.
	 *
	 * @return 0 when the save ran (its result goes to onSavePost), below 0 when it did not start
	 */
	public int save(String path, String description, VideoConfiguration vc, AudioConfiguration ac, boolean b,
					OnSaveListener listener) {
		return runSave("save", path, description, vc, ac, true, 0, listener);
	}

	/**
	 * Saves the sources; with no video configuration, only their audio.
	 */
	public int save(String path, VideoConfiguration vc, AudioConfiguration ac, boolean b, OnSaveListener listener) {
		return runSave(vc == null ? "audio" : "save", path, null, vc, ac, vc != null, 0, listener);
	}

	public int save(String path, VideoConfiguration vc, AudioConfiguration ac, OnSaveListener listener,
					float aspectRatio) {
		return runSave("save", path, null, vc, ac, true, aspectRatio, listener);
	}

	public int reverseSave(String path, VideoConfiguration vc, AudioConfiguration ac, OnSaveListener listener,
						   float aspectRatio) {
		return runSave("reverse", path, null, vc, ac, true, aspectRatio, listener);
	}

	/** Reverses the video without encoding it again. */
	public int fastReverseSave(String path, OnSaveListener listener) {
		return runSave("fast reverse", path, null, null, null, true, 0, listener);
	}

	/** Joins the videos without encoding them again; a save that cannot start is reported too. */
	public int fastSave(String path, OnSaveListener listener) {
		int result = runSave("fast", path, null, null, null, true, 0, listener);
		if (result < RESULT_SUCCESS && listener != null)
			listener.onSavePost(this, result);
		return result;
	}

	public void cancelSave() {
		cancelled = true;
	}

	private int runSave(String mode, String path, String description, VideoConfiguration vc, AudioConfiguration ac,
						boolean video, float aspectRatio, OnSaveListener listener) {
		if (sources.isEmpty())
			return RESULT_NO_MEDIA;
		if (path == null || path.isEmpty())
			return RESULT_CORE_ERROR_UNKNOWN;
		cancelled = false;
		List<M> list = new ArrayList<>(sources);
		int[][] places = place(list);
		int total = 0;
		for (int[] p : places)
			total = Math.max(total, p[1]);

		if (listener != null)
			listener.onSaveStart(this);
		StringBuilder text = new StringBuilder();
		text.append("mode: ").append(mode).append('\n');
		text.append("output: ").append(path).append('\n');
		if (description != null)
			text.append("description: ").append(description).append('\n');
		if (video) {
			OutputSize size = outputSize(vc, aspectRatio);
			text.append(String.format(Locale.ENGLISH, "video: %dx%d", size.width, size.height));
			if (vc != null)
				text.append(String.format(Locale.ENGLISH, " fps:%d bitrate:%d", vc.getVideoFrameRate(),
						vc.getVideoEncodingBitRate()));
			text.append('\n');
		}
		if (ac != null)
			text.append("audio: ").append(ac).append('\n');
		text.append("duration: ").append(total).append(" ms\n");
		for (int i = 0; i < list.size(); i++) {
			M m = list.get(i);
			Class<?> type = m.getClass().isAnonymousClass() ? m.getClass().getSuperclass() : m.getClass();
			text.append(String.format(Locale.ENGLISH, "source %d: %s %s time:%d-%d timeline:%d-%d\n", i + 1,
					type.getSimpleName(), m.getMediaFilePath(), m.getTimeStart(), m.getTimeEnd(),
					places[i][0], places[i][1]));
			if (listener != null)
				listener.onSaving(this, (int) ((long) total * (i + 1) / list.size()), total);
			if (cancelled) {
				if (listener != null)
					listener.onSavePost(this, RESULT_CANCEL);
				return RESULT_SUCCESS;
			}
		}
		int result = RESULT_SUCCESS;
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(path), StandardCharsets.UTF_8)) {
			writer.write(text.toString());
		} catch (IOException e) {
			result = RESULT_CORE_ERROR_UNKNOWN;
		}
		if (listener != null)
			listener.onSavePost(this, result);
		return RESULT_SUCCESS;
	}

	/** The size asked for, else one of the wanted ratio that keeps the media's longest side. */
	private OutputSize outputSize(VideoConfiguration vc, float aspectRatio) {
		if (vc != null && vc.getVideoWidth() > 0 && vc.getVideoHeight() > 0)
			return new OutputSize(vc.getVideoWidth(), vc.getVideoHeight());
		OutputSize size = new OutputSize(0, 0);
		// a width alone is the longest side asked for
		int side = vc != null ? vc.getVideoWidth() : 0;
		if (side <= 0) {
			for (VisualM v : visuals())
				side = Math.max(side, Math.max(v.getWidth(), v.getHeight()));
		}
		getMediaObjectOutSize(visuals(), size, aspectRatio, side, false, true);
		return size;
	}
}
