package com.rd.xpk.editor.modal;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Root of every object handed to the engine: clips, groups, transitions, audio tracks, effects.
 * <p>
 * This class is the engine's property store, kept in Java. The native_* members hold what the
 * engine reads for each object: numbers by key, byte arrays by key and lists of numbers by key,
 * a flag mask and the external properties. m_lNativeHandle is the number other objects store to
 * point at this one (0 means none).
 */
public abstract class M implements Parcelable {

	/**
	 * Handles start at 1 so 0 stays free to mean none. The atomic counter gives distinct handles
	 * across threads.
	 */
	private static final AtomicLong handles = new AtomicLong(1);

	long m_lNativeHandle;
	private int id;

	private HashMap<Integer, Long> values = new HashMap<>();
	private HashMap<Integer, byte[]> blobs = new HashMap<>();
	private HashMap<Integer, ArrayList<Long>> arrays = new HashMap<>();
	private long flags;
	private HashMap<Integer, Long> externals = new HashMap<>();
	/** Media sources by index: each entry is {show time, path}. */
	private ArrayList<Object[]> sources = new ArrayList<>();

	private String mediaFilePath;
	private String mime;
	private int width, height;
	private int intrinsicDuration;
	private int timeStart, timeEnd;
	private int timelineFrom, timelineTo;
	private int fadeIn, fadeOut;
	private int fadeInMax = -1, fadeOutMax = -1, alphaMax = -1;
	private int sortWeight;
	private Object tag;

	public M() {
		// Every object, copies included, gets a fresh handle.
		m_lNativeHandle = handles.getAndIncrement();
		id = hashCode();
		// Runs before subclass fields are initialised. The implementations shown only set the id.
		getMediaObjectType();
	}

	/**
	 * Byte arrays, number lists and source entries are copied, so the copy can change them alone.
	 * The tag is shared. Handle and id are new.
	 */
	public M(M src) {
		this();
		for (Map.Entry<Integer, Long> e : src.values.entrySet())
			values.put(e.getKey(), e.getValue());
		for (Map.Entry<Integer, byte[]> e : src.blobs.entrySet())
			blobs.put(e.getKey(), e.getValue().clone());
		for (Map.Entry<Integer, ArrayList<Long>> e : src.arrays.entrySet())
			arrays.put(e.getKey(), new ArrayList<>(e.getValue()));
		flags = src.flags;
		externals.putAll(src.externals);
		for (Object[] s : src.sources)
			sources.add(s == null ? null : s.clone());
		mediaFilePath = src.mediaFilePath;
		mime = src.mime;
		width = src.width;
		height = src.height;
		intrinsicDuration = src.intrinsicDuration;
		timeStart = src.timeStart;
		timeEnd = src.timeEnd;
		timelineFrom = src.timelineFrom;
		timelineTo = src.timelineTo;
		fadeIn = src.fadeIn;
		fadeOut = src.fadeOut;
		fadeInMax = src.fadeInMax;
		fadeOutMax = src.fadeOutMax;
		alphaMax = src.alphaMax;
		sortWeight = src.sortWeight;
		tag = src.tag;
	}

	@Override
	public abstract M clone();

	/**
	 * Each implementation sets the id to its identity hash and returns the engine's type number.
	 */
	protected abstract int getMediaObjectType();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Frees the store; the object holds no engine data afterwards.
	 */
	public void recycle() {
		// The handle becomes 0, the none value. Paths, sizes and times are kept.
		values.clear();
		blobs.clear();
		arrays.clear();
		externals.clear();
		sources.clear();
		flags = 0;
		m_lNativeHandle = 0;
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			// Only the maps are cleared; the handle is left as it is.
			values.clear();
			blobs.clear();
			arrays.clear();
		} finally {
			super.finalize();
		}
	}

	// ---- the property store ----

	protected final void native_setData(int key, long value) {
		values.put(key, value);
	}

	/** A null array clears the key. */
	protected final void native_setData(int key, byte[] value) {
		// The array is stored as given, not copied.
		if (value == null)
			blobs.remove(key);
		else
			blobs.put(key, value);
	}

	/** 0 when the key was never set. */
	protected final long native_getLong(int key) {
		Long v = values.get(key);
		return v == null ? 0 : v;
	}

	/** The low 32 bits of the value. */
	protected final int native_getInteger(int key) {
		// A value of 0x100000005 reads as 5.
		return (int) native_getLong(key);
	}

	protected final byte[] native_getByteArray(int key) {
		return blobs.get(key);
	}

	/**
	 * Index -1 appends; an index at or past the end grows the list with zeros up to it.
	 */
	protected final void native_setArrayData(int key, int index, long value) {
		ArrayList<Long> list = arrays.get(key);
		if (list == null) {
			list = new ArrayList<>();
			arrays.put(key, list);
		}
		if (index < 0) {
			list.add(value);
			return;
		}
		// Index 3 on an empty list gives [0, 0, 0, value].
		while (list.size() <= index)
			list.add(0L);
		list.set(index, value);
	}

	/** 0 for an index outside the list. */
	protected final long native_getArrayData(int key, int index) {
		ArrayList<Long> list = arrays.get(key);
		return list == null || index < 0 || index >= list.size() ? 0 : list.get(index);
	}

	protected final int native_getArrayDataSize(int key) {
		ArrayList<Long> list = arrays.get(key);
		return list == null ? 0 : list.size();
	}

	/** Returns the number of values removed (0 for an absent key). */
	protected final int native_removeArrayData(int key) {
		ArrayList<Long> list = arrays.remove(key);
		return list == null ? 0 : list.size();
	}

	protected final void appendFlag(long flag) {
		flags |= flag;
	}

	protected final void removeFlag(long flag) {
		flags &= ~flag;
	}

	protected final boolean existsFlag(long flag) {
		// True only when every bit of flag is set, so flag 0 is always true.
		return (flags & flag) == flag;
	}

	protected final void setExternalProperty(int index, long value) {
		externals.put(index, value);
	}

	/**
	 * Packs a rectangle into one value, 16 signed bits per edge (left, top, right, bottom from
	 * the high bits down). A null rectangle is 0.
	 */
	public static long rectToLong(Rect rect) {
		if (rect == null)
			return 0;
		// Each edge is cut to 16 bits, so values outside -32768..32767 wrap. Rect(1, 2, 3, 4)
		// packs as 0x0001000200030004.
		return ((long) (rect.left & 0xFFFF) << 48) | ((long) (rect.top & 0xFFFF) << 32)
				| ((long) (rect.right & 0xFFFF) << 16) | (rect.bottom & 0xFFFF);
	}

	public static Rect longToRect(long value) {
		// The short casts restore the sign, so this reverses rectToLong for edges in range.
		return new Rect((short) (value >> 48), (short) (value >> 32), (short) (value >> 16), (short) value);
	}

	/**
	 * The largest rectangle of the given aspect ratio centred in a width x height source.
	 */
	public static void getClipSrcRect(int width, int height, float aspectRatio, Rect out) {
		// A bad size or ratio (zero, negative, NaN or infinite) gives the whole source, with
		// negative sizes taken as 0.
		if (width <= 0 || height <= 0 || !(aspectRatio > 0) || Float.isInfinite(aspectRatio)) {
			out.set(0, 0, Math.max(width, 0), Math.max(height, 0));
			return;
		}
		int w = width, h = height;
		// 1920 x 1080 with ratio 1 gives (420, 0, 1500, 1080).
		if (width / (float) height > aspectRatio)
			w = Math.round(height * aspectRatio);
		else
			h = Math.round(width / aspectRatio);
		int left = (width - w) / 2, top = (height - h) / 2;
		out.set(left, top, left + w, top + h);
	}

	// ---- geometry, time and media ----

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setShowRectangle(Rect rectStart, Rect rectEnd) {
		// A null rectangle is stored as 0.
		native_setData(14, rectToLong(rectStart));
		native_setData(15, rectToLong(rectEnd));
	}

	/** The rectangles are in pixels and are rounded. */
	public void setShowRectangle(RectF rectStart, RectF rectEnd) {
		setShowRectangle(toRect(rectStart), toRect(rectEnd));
	}

	private static Rect toRect(RectF rectF) {
		if (rectF == null)
			return null;
		Rect rect = new Rect();
		rectF.round(rect);
		return rect;
	}

	public int getIntrinsicDuration() {
		return intrinsicDuration;
	}

	public void setIntrinsicDuration(int duration) {
		intrinsicDuration = duration;
	}

	/** Source range in ms; an end of 0 means the end of the source. */
	public void setTimeRange(int start, int end) {
		timeStart = start;
		timeEnd = end;
	}

	public int getTimeStart() {
		return timeStart;
	}

	public int getTimeEnd() {
		// An end of 0 or below resolves to the intrinsic duration.
		return timeEnd > 0 ? timeEnd : getIntrinsicDuration();
	}

	/**
	 * @param real true for the source span; false for the played length (the same here, speed is
	 *             applied by the media that have one)
	 */
	protected int getDuration(boolean real) {
		// Never negative, even when the start is past the end.
		return Math.max(0, getTimeEnd() - getTimeStart());
	}

	/** Played length in ms. */
	public int getDuration() {
		return getDuration(false);
	}

	/**
	 * Place on the output timeline in ms. Negative values count from the end and 0,0 lets the
	 * engine place the object, so no range is refused.
	 */
	public boolean setTimelineRange(int from, int to) {
		timelineFrom = from;
		timelineTo = to;
		return true;
	}

	public int getTimelineFrom() {
		return timelineFrom;
	}

	public int getTimelineTo() {
		return timelineTo;
	}

	public void setMediaFilePath(String path) {
		mediaFilePath = path;
	}

	public String getMediaFilePath() {
		return mediaFilePath;
	}

	/**
	 * Index -1 appends; index 1 is the gray or APNG mask.
	 */
	public boolean setMediaSourcePath(int index, long showTime, String path) {
		// Indices below -1 are refused. A later index pads the list with null entries.
		if (index < -1)
			return false;
		Object[] source = new Object[]{showTime, path};
		if (index == -1) {
			sources.add(source);
		} else {
			while (sources.size() <= index)
				sources.add(null);
			sources.set(index, source);
		}
		return true;
	}

	public String getMediaSourcePath(int index) {
		// Out of range, or a padded gap, gives null.
		Object[] source = index >= 0 && index < sources.size() ? sources.get(index) : null;
		return source == null ? null : (String) source[1];
	}

	public String getMime() {
		return mime;
	}

	public void setMime(String mime) {
		this.mime = mime;
	}

	public void setFadeInOut(int fadeInMs, int fadeOutMs) {
		fadeIn = fadeInMs;
		fadeOut = fadeOutMs;
	}

	/**
	 * Limits of the fades in percent and the highest opacity in percent; -1 keeps the default.
	 */
	public void setFadeInOutMax(int fadeInMax, int fadeOutMax, int alphaMax) {
		this.fadeInMax = fadeInMax;
		this.fadeOutMax = fadeOutMax;
		this.alphaMax = alphaMax;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getTag() {
		return tag;
	}

	/** Layer order; negative weights are drawn on top. */
	public void setSortWeight(int weight) {
		sortWeight = weight;
	}

	public int getSortWeight() {
		return sortWeight;
	}

	@Override
	public String toString() {
		return String.format(Locale.ENGLISH, "%s(id:%d,path:%s,size:%dx%d,time:%d-%d,timeline:%d-%d)",
				getClass().getSimpleName(), id, mediaFilePath, width, height, timeStart, getTimeEnd(),
				timelineFrom, timelineTo);
	}

	// ---- Parcelable: the numbers, byte arrays, flags, external properties, sources and fields.
	// The number lists are not written; the subclasses rebuild the ones they use. ----

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match readFromParcel field for field.
		dest.writeInt(values.size());
		for (Map.Entry<Integer, Long> e : values.entrySet()) {
			dest.writeInt(e.getKey());
			dest.writeLong(e.getValue());
		}
		dest.writeInt(blobs.size());
		for (Map.Entry<Integer, byte[]> e : blobs.entrySet()) {
			dest.writeInt(e.getKey());
			dest.writeByteArray(e.getValue());
		}
		dest.writeLong(this.flags);
		dest.writeInt(externals.size());
		for (Map.Entry<Integer, Long> e : externals.entrySet()) {
			dest.writeInt(e.getKey());
			dest.writeLong(e.getValue());
		}
		dest.writeInt(sources.size());
		for (Object[] s : sources) {
			// An empty entry is written as 0 with a null path and comes back as an empty entry.
			dest.writeLong(s == null ? 0 : (Long) s[0]);
			dest.writeString(s == null ? null : (String) s[1]);
		}
		dest.writeString(mediaFilePath);
		dest.writeString(mime);
		// Thirteen values, in the order readFromParcel indexes 0..12.
		dest.writeIntArray(new int[]{width, height, intrinsicDuration, timeStart, timeEnd, timelineFrom,
				timelineTo, fadeIn, fadeOut, fadeInMax, fadeOutMax, alphaMax, sortWeight});
	}

	protected void readFromParcel(Parcel in) {
		// Each map is cleared before reading, so constructor defaults give way to the parcelled
		// values. Id, handle and tag are not parcelled.
		values.clear();
		for (int n = in.readInt(); n > 0; n--)
			values.put(in.readInt(), in.readLong());
		blobs.clear();
		for (int n = in.readInt(); n > 0; n--)
			blobs.put(in.readInt(), in.createByteArray());
		flags = in.readLong();
		externals.clear();
		for (int n = in.readInt(); n > 0; n--)
			externals.put(in.readInt(), in.readLong());
		sources.clear();
		for (int n = in.readInt(); n > 0; n--) {
			long showTime = in.readLong();
			String path = in.readString();
			sources.add(path == null ? null : new Object[]{showTime, path});
		}
		mediaFilePath = in.readString();
		mime = in.readString();
		int[] fields = in.createIntArray();
		width = fields[0];
		height = fields[1];
		intrinsicDuration = fields[2];
		timeStart = fields[3];
		timeEnd = fields[4];
		timelineFrom = fields[5];
		timelineTo = fields[6];
		fadeIn = fields[7];
		fadeOut = fields[8];
		fadeInMax = fields[9];
		fadeOutMax = fields[10];
		alphaMax = fields[11];
		sortWeight = fields[12];
	}

	public enum AnimationType {
		MO_ANIMATION_TYPE_STATIC,
		MO_ANIMATION_TYPE_MOVE;

		/** By stored ordinal; an unknown ordinal is STATIC. */
		public static AnimationType valueOf(int ordinal) {
			AnimationType[] all = values();
			return ordinal >= 0 && ordinal < all.length ? all[ordinal] : MO_ANIMATION_TYPE_STATIC;
		}
	}

	/**
	 * Easing of an animation. The ordinals follow the SDK's own interpolation enum, which is
	 * mapped onto this one by ordinal.
	 */
	public enum Interpolation {
		LINER,
		ACCELERATE,
		DECELERATE,
		ACCELERATE_DECELERATE;

		/** By stored ordinal; an unknown ordinal is LINER. */
		public static Interpolation valueOf(int ordinal) {
			Interpolation[] all = values();
			return ordinal >= 0 && ordinal < all.length ? all[ordinal] : LINER;
		}
	}
}
