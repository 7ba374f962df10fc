package com.rd.xpk.editor.modal;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;

import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.utils.ParcelBuffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;



public abstract class VisualM extends MediaObject2 implements Effectable, Layered {
	/**
	 * Indices passed to setExternalProperty; the constructor gives each of indices 2 to 5 an
	 * initial value of 0L.
	 */
	protected static final int EP_INDEX_LAYOUT_MODE = 1;
	protected static final int EP_INDEX_GRAY_COLOR_RANGE = 2;
	protected static final int EP_INDEX_GRAY_CLIP = 3;
	protected static final int EP_INDEX_BACKGROUND_FILTER_CONFIG = 4;
	protected static final int EP_INDEX_BLEND_PARAMETERS = 5;
	protected static final int EP_INDEX_MAX = EP_INDEX_BLEND_PARAMETERS;
	protected static final int EP_FLAG_SHIFT_VISUALM = 10;
	/**
	 * Single-bit masks toggled through appendFlag/removeFlag and tested with existsFlag; each uses
	 * its own bit from 0x1 to 0x2000, so they can be combined.
	 */
	protected static final long EP_FLAG_FILTER_DISABLE = 0x1L;

	protected static final long EP_FLAG_APPLIED_BY_MAIN_VIDEO = 0x2L;

	protected static final long EP_FLAG_AUDIO_MUTE = 0x4L;

	protected static final long EP_FLAG_REPEAT = 0x8L;

	protected static final long EP_FLAG_FORCE_SW = 0x10L;

	protected static final long EP_FLAG_PRELOADING = 0x20L;

	protected static final long EP_FLAG_VISIBILITY = 0x40L;

	protected static final long EP_FLAG_BLEND_ONE_MODE = 0x80L;

	protected static final long EP_FLAG_BACKGROUND_VISIABLE = 0x100L;

	public static final long EP_FLAG_BLEND_ENABLED = 0x200L;

	protected static final long EP_FLAG_MERGE_MEDIA_LOAD = 0x400L;

	protected static final long EP_FLAG_USE_IMAGE_FORMAT = 0x800L;
	protected static final long EP_FLAG_NONE_DEFAULT_OUTPUT = 0x1000;

	protected static final long EP_FLAG_DELAYED_LOAD = 0x2000;

	/**
	 * Filter types at or above this value get a normal filter written ahead of them on a chain
	 * reset; types strictly above it lose their adjustment keys before being written.
	 */
	public static final int FILTER_TYPE_CUSTOM_START = 0x200;

	public static final int FILTER_TYPE_NORMAL = 0;
	public static final int FILTER_TYPE_GRAY = 1;
	public static final int FILTER_TYPE_SEPIA = 2;
	public static final int FILTER_TYPE_COLD = 3;
	public static final int FILTER_TYPE_WARM = 4;

	/**
	 * These extended types are all above FILTER_TYPE_CUSTOM_START. Only FILTER_TYPE_DARK and
	 * FILTER_TYPE_GAUSSIAN_BLUR are accepted by setBackgroundFilterType.
	 */
	public static final int FILTER_TYPE_DARK = 0x1000B;
	public static final int FILTER_TYPE_GAUSSIAN_BLUR = 0x1000C;
	protected static final int FILTER_TYPE_SKIN_BEAUTIFY = 0x1000E;
	public static final int FILTER_TYPE_BEAUTIFY = 0x1000D;
	public static final int FILTER_TYPE_PIXELATION = 0x10012;
	public static final int FILTER_TYPE_SPOT_LIGHTS = 0x10010;
	public static final int FILTER_TYPE_VIGNETTE = 0x10011;
	public static final int FILTER_TYPE_COLOR_SEPARATION = 0x1000F;
	public static final int FILTER_TYPE_LOOKUP = 0x10001;
	public static final int FILTER_TYPE_DEWATERMARK = 0x10016;
	public static final int FILTER_TYPE_ECHO = 0x10015;
	public static final int FILTER_TYPE_PENCIL_SKETCH = 0x10017;

	public static final int CUSTOM_ACV_FILTER_ID_START = 0x100;
	protected static final int FILTER_ID_EXTRA_BASE = 0x10000;

	/**
	 * Mirrored into external property EP_INDEX_LAYOUT_MODE by setLayoutMode; getDisAspectRatio
	 * treats mode 0 differently.
	 */
	private int layoutMode = 1;
	private MGroup parentGroup;
	private boolean appendNormalFilter=true;
	/**
	 * Java-side list of the types written into slot 201, in order. Its first element becomes the
	 * head type in slot 4, and it is cleared whenever the chain is reset.
	 */
	private List<Integer> filterTypes = new ArrayList<Integer>();

	/**
	 * setBackgroundVisiable(true) has to come before setBackgroundFilterType, which returns false
	 * without storing anything unless that flag is set. setLayoutMode(getLayoutMode()) pushes the
	 * field's initial value of 1 into the native property.
	 */
	public VisualM() {
		setParentGroup(null);
		setMediaFilePath(null);
		setVisibility(true);
		setLayoutMode(getLayoutMode());
		setShowAngle(0, 0);
		setFilterDisable(false);
		setExternalProperty(EP_INDEX_GRAY_COLOR_RANGE, 0L);
		setExternalProperty(EP_INDEX_GRAY_CLIP, 0L);
		setExternalProperty(EP_INDEX_BACKGROUND_FILTER_CONFIG, 0L);
		setExternalProperty(EP_INDEX_BLEND_PARAMETERS, 0L);
		setBackgroundVisiable(true);
		setBackgroundFilterType(FILTER_TYPE_DARK, 0.45f);
	}

	/**
	 * After the super copy, the layout mode written to the native property is this instance's own
	 * field, which starts at 1.
	 */
	public VisualM(M visualObject) {
		super(visualObject);
		setLayoutMode(getLayoutMode());
	}

	/**
	 * With reset, slot 201 is cleared first; otherwise the bytes already stored are loaded into pb
	 * so that the new record is appended after them. The return value is the head type chosen by
	 * addFilterParametersData.
	 */
	private int writeFilterParameters(int filterType, FilterParams filterParams, boolean reset) {
		ParcelBuffer pb = ParcelBuffer.obtain();
		try {
			if (reset) {
				native_setData(201, null);
			} else {
				// append to the filter parameters already stored
				byte[] data = native_getByteArray(201);
				if (data != null && data.length > 0) {
					pb.unmarshall(data, 0, data.length);
				}
			}
			return addFilterParametersData(filterType, filterParams, pb, reset, false);
		} finally {
			// Runs in finally, so whatever pb holds is written back to slot 201 and the buffer is
			// recycled even if serializing throws.
			native_setData(201, pb.marshall());
			pb.recycle();
		}
	}

	/**
	 * Overlap transition id kept in slot 11; setOverlapTransition writes it.
	 */
	int getOverlapTransitionId() {
		return native_getInteger(11);
	}

	void setOverlapTransition(T transition) {
		native_setData(11, transition.getId());
	}

	/**
	 * Returns the head type for the chain. On the no-reset path every record is [int
	 * type][params]. On a reset the first record carries no type int: the nested normal call also
	 * takes the writeType=false branch, and the caller stores the returned head type at index 0 of
	 * filterTypes. Example: a reset with 0x10001 writes the adjustment-only params untyped, then
	 * [0x10001][params], and returns 0.
	 */
	protected int addFilterParametersData(int filterType, FilterParams filterParametersData, ParcelBuffer pb,
			boolean reset, boolean fromDefault) {
		int result = filterType;
		boolean writeType = true;
		if (reset) {
			filterTypes.clear();
			// On a reset with a custom filter type (0x200 or above), a normal filter carrying only
			// the adjustment keys is written first, and the normal type is returned as the head
			// type. The recursive call passes reset=true, but the normal type is below 0x200, so it
			// takes the else branch and does not recurse again. The custom filter's own data is
			// then appended after it.
			if(appendNormalFilter&&filterType>=FILTER_TYPE_CUSTOM_START){
 				FilterParams adjustmentParams=null;
				if (filterParametersData != null) {
					adjustmentParams=filterParametersData.copy(); adjustmentParams.keepOnlyAdjustments(); 
				} 
				addFilterParametersData(FILTER_TYPE_NORMAL, adjustmentParams, pb, true,
						filterType>FILTER_TYPE_CUSTOM_START);
				result = FILTER_TYPE_NORMAL; 
			} else {
				// on a reset without an appended normal filter the type itself is not written
				writeType = false;
			}
		}

		if (writeType) {
			// Negative types are stored as FILTER_TYPE_NORMAL, but only when a type int is being
			// written.
			if (filterType < 0)
				filterType = FILTER_TYPE_NORMAL;
			pb.writeInt(filterType);
			filterTypes.add(filterType);
		}

		if (filterParametersData == null) {
			filterParametersData = new FilterParams();
		}
		// The caller's FilterParams object is changed here and is not copied.
		if (filterType > FILTER_TYPE_CUSTOM_START) {
 			 filterParametersData.removeAdjustments();
		}

		filterParametersData.writeToParcel(pb);
		// A positive "default" float on a type below 0x200 (not itself from a default) adds a
		// 0x10013 record built from the same object. That nested call strips the adjustment keys
		// from the caller's instance, and "default" is then removed, so reusing that instance
		// later gives neither key.
		if (filterType < FILTER_TYPE_CUSTOM_START && !fromDefault && filterParametersData.getFloat("default") > 0) {
			addFilterParametersData(0x10013, filterParametersData, pb, false, true);

			filterParametersData.remove("default");
		}

		return result;
	}

	public void addFilterType(int type) {
		addFilterType(type, null, false);
	}

	public void addFilterType(int type, FilterParams filterParams) {
		addFilterType(type, filterParams, false);
	}

	/**
	 * When filters are disabled, any requested type becomes FILTER_TYPE_NORMAL. toFirst resets the
	 * whole chain and puts the returned head type at the front of filterTypes; without toFirst the
	 * record is appended and the return value is ignored.
	 */
	public void addFilterType(int type, FilterParams filterParams, boolean toFirst) {
		if (isFitlerDisabled())
			type = FILTER_TYPE_NORMAL;
		int headType = writeFilterParameters(type, filterParams, toFirst);
		if (toFirst) {
			filterTypes.add(0, headType);
		}
	}

	public void addFilterType(int type, boolean toFirst) {
		addFilterType(type, null, toFirst);
	}

	/**
	 * Appends a 0x10014 record when array slot 5 holds quad data and either no chain bytes exist
	 * or the last recorded type is not already 0x10014. That record resets the chain when
	 * filterTypes is empty. The head type (0 when the list is empty) then replaces the low 32 bits
	 * of slot 4, and the high 32 bits are kept.
	 */
	public void addFilterTypeFinished() {
		if (native_getArrayDataSize(5) > 0
				&& ((native_getByteArray(201) == null) || (filterTypes.size() > 0
						&& filterTypes.get(filterTypes.size() - 1) != 0x10014))
		) {
			addFilterType(0x10014, null, filterTypes.size() == 0);
		}

		native_setData(4,
				(native_getLong(4) & 0xFFFFFFFF00000000L)
						| (filterTypes.size() > 0 ? filterTypes.get(0) : 0x0));
	}


	public void addShowQuad2AndTime(RangeQuad quad, int index) {
		addShowQuad2AndTime(quad, index, 0);
	}

	/**
	 * Each call adds exactly four values to array slot 5, one per corner, with zeros standing in
	 * for a null quad so that groups stay four long. When index is 0 or more, slot 6 receives
	 * index in the low 32 bits and time in the high 32 bits; for example, index 2 and time 1500
	 * give (1500L << 32) | 2.
	 */
	public void addShowQuad2AndTime(RangeQuad quad, int index, int time) {
		if (quad != null) {

			native_setArrayData(5, -1, quad.getTopLeftRange());
			native_setArrayData(5, -1, quad.getTopRightRange());
			native_setArrayData(5, -1, quad.getButtomLeftRange());
			native_setArrayData(5, -1, quad.getButtomRightRange());
		} else {
			native_setArrayData(5, -1, 0L);
			native_setArrayData(5, -1, 0L);
			native_setArrayData(5, -1, 0L);
			native_setArrayData(5, -1, 0L);

		}
		if (index >= 0) {
			native_setArrayData(6, -1, index | ((long) time << 32));
		}
	}

	/**
	 * Both removals always run. The result is true only if each returns a value of 0 or more.
	 */
	public boolean removeShowQuad2List() {
		boolean isQuadCleared = native_removeArrayData(5) >= 0;
		boolean isTimeCleared = native_removeArrayData(6) >= 0;
		return isQuadCleared && isTimeCleared;
	}


	/**
	 * Width, height and editor are not used; this only finalizes the filter chain.
	 */
	@Override
	public void applyOutputRectangle(int width, int height, EnhanceVideoEditor editor) {
		addFilterTypeFinished();
	}

	public int getAngle() {
		return native_getInteger(20);
	}

	/**
	 * The interpolation is taken from the high 32 bits of slot 13 and the animation type from the
	 * low 16 bits, matching the packing in setAnimationType.
	 */
	public Interpolation getAnimationInterpolation() {
		return Interpolation.valueOf((int) (native_getLong(13) >> 32));
	}

	public AnimationType getAnimationType() {
		return AnimationType.valueOf(native_getInteger(13) & 0xFFFF);
	}

	/**
	 * An empty start clip falls back to getWidth/getHeight, which already account for rotation.
	 * Example: a 1920x1080 source at angle 90 gives 1080/1920 = 0.5625.
	 */
	public float getClipAspectRatio() {
		Rect cr = getValidClipRectangleStart();
		return cr.isEmpty() ? getWidth() * 1f / getHeight() : cr.width() * 1f / cr.height();
	}

	public Rect getClipRectangeEnd() {
		return longToRect(native_getLong(17));
	}

	public Rect getClipRectangleStart() {
		return longToRect(native_getLong(16));
	}

	/**
	 * surfaceRatio is not used. The start show rectangle's ratio is used only in layout mode 0
	 * when that rectangle is non-empty.
	 */
	@Override
	public float getDisAspectRatio(float surfaceRatio) {
		Rect showRectangleStart = getShowRectangleStart();
		return getLayoutMode() == 0 && !showRectangleStart.isEmpty()
				? showRectangleStart.width() * 1f / showRectangleStart.height() : getClipAspectRatio();
	}

	/**
	 * Low 32 bits of slot 4, as written by addFilterTypeFinished and setBackgroundFilterType.
	 */
	protected int getFilterType() {
		return (int) (native_getLong(4) & 0xFFFFFFFFL);
	}

	/**
	 * Slot 1 of the media sources is shared by setAPNGMediaFilePath and setGrayMediaFilePath, so
	 * each overwrites the other.
	 */
	protected String getGrayOrAPNGMediaFilePath() {
		return getMediaSourcePath(1);
	}

	/**
	 * setAngle keeps angles at multiples of 90, so angle % 180 is either 0 or ±90. For example,
	 * 270 and -90 both swap width and height.
	 */
	@Override
	public int getHeight() {
		return getAngle() % 180 == 0 ? getIntrinsicHeight() : getIntrinsicWidth();
	}

	/**
	 * The unrotated size as held by the superclass; getWidth/getHeight swap these values when the
	 * item is rotated.
	 */
	public int getIntrinsicHeight() {
		return super.getHeight();
	}

	public int getIntrinsicWidth() {
		return super.getWidth();
	}

	public int getLayoutMode() {
		return layoutMode;
	}

	public MGroup getParentGroup() {
		return parentGroup;
	}

	/**
	 * The anchor is in the high 32 bits of slot 22: x in bits 16–31 of that word and y in bits
	 * 0–15. If either value is 5000 or more, both are divided by 10000, so a stored pair of (5000,
	 * 5000) reads back as (0.5, 0.5). Smaller pairs are returned as stored.
	 */
	public PointF getShowAnchorPoint() {
		long num = native_getLong(22) >> 32;
		PointF anchor = new PointF((num >> 16) & 0x0000ffffL, num & 0x0000ffffL);
		if (anchor.x >= 5000 || anchor.y >= 5000) {
			anchor.x /= 10000f;
			anchor.y /= 10000f;
		}
		return anchor;
	}

	/**
	 * The end angle sits in the low 16 bits and the start angle in bits 16–31. Values above 32767
	 * undo the +65535 shift applied in setShowAngle; for example, -30 is stored as 65505 and reads
	 * back as 65505 - 65535 = -30.
	 */
	public int getShowAngleEnd() {
		int angle = (int) (native_getLong(22) & 0x0000ffffL);
		return angle > 32767 ? angle - 65535 : angle;
	}

	public int getShowAngleStart() {
		int angle = (int) ((native_getLong(22) >> 16) & 0x0000ffffL);
		return angle > 32767 ? angle - 65535 : angle;
	}

	public Rect getShowRectangleEnd() {
		return longToRect(native_getLong(15));
	}

	public Rect getShowRectangleStart() {
		return longToRect(native_getLong(14));
	}

	/**
	 * Hook for subclasses; here it is the same as the start clip rectangle, and getClipAspectRatio
	 * depends on it.
	 */
	protected Rect getValidClipRectangleStart() {
		return getClipRectangleStart();
	}

	@Override
	public int getWidth() {
		return getAngle() % 180 == 0 ? getIntrinsicWidth() : getIntrinsicHeight();
	}

	public boolean isBlendEnabled() {
		return existsFlag(EP_FLAG_BLEND_ENABLED);
	}

	public boolean isFitlerDisabled() {
		return existsFlag(EP_FLAG_FILTER_DISABLE);
	}

	public boolean isNeedAppendNormalFilter() {
		return appendNormalFilter;
	}

	public boolean isVisibility() {
		return existsFlag(EP_FLAG_VISIBILITY);
	}

	/**
	 * Must read in the same order writeToParcel writes: superclass data first, then the layout
	 * mode int. Going through setLayoutMode also refreshes the native property.
	 */
	@Override
	protected void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		setLayoutMode(in.readInt());
	}

	/**
	 * Detaches from the parent group before the superclass releases native state.
	 */
	@Override
	public void recycle() {
		if (parentGroup != null) {
			parentGroup.removeChild(this);
		}
		super.recycle();
	}

	public void setAPNGMediaFilePath(String mediaPath) {
		setMediaSourcePath(1, 0L, mediaPath);
	}

	/**
	 * Integer division rounds toward zero to a multiple of 90: 135 becomes 90 and -135 becomes
	 * -90. Only the low 32 bits of slot 20 are replaced.
	 */
	public void setAngle(int angle) {
		angle = angle / 90 * 90;
		native_setData(20,
				(native_getLong(20) & 0xFFFFFFFF00000000L) | (angle & 0xFFFFFFFFL));
	}

	public void setAnimationType(AnimationType animationType) {
		setAnimationType(animationType, Interpolation.LINER);
	}

	/**
	 * Interpolation ordinal goes in the high 32 bits and animation type ordinal in the low bits.
	 */
	public void setAnimationType(AnimationType animationType, Interpolation interpolation) {
		native_setData(13, (long) interpolation.ordinal() << 32 | animationType.ordinal());
	}

	/**
	 * Config packs the type in the low 32 bits and (long)(pros * 100) in the high bits, so 0.5 is
	 * stored as 50; NaN falls back to 0.45. Slot 4 is then rewritten with its current head type,
	 * which leaves that value unchanged.
	 */
	public boolean setBackgroundFilterType(int type, float pros) {
		if (!existsFlag(EP_FLAG_BACKGROUND_VISIABLE) || (type != FILTER_TYPE_DARK && type != FILTER_TYPE_GAUSSIAN_BLUR))
			return false;
		if (Float.isNaN(pros))
			pros = 0.45f;
		setExternalProperty(EP_INDEX_BACKGROUND_FILTER_CONFIG, type | ((long) (pros * 100) << 32));
		native_setData(4,
				(native_getLong(4) & 0xFFFFFFFF00000000L) | getFilterType());
		return true;
	}

	public void setBackgroundVisiable(boolean visiable) {
		if (visiable) {
			appendFlag(EP_FLAG_BACKGROUND_VISIABLE);
		} else {
			removeFlag(EP_FLAG_BACKGROUND_VISIABLE);
		}
	}

	public void setBlendEnabled(boolean enable) {
		if (enable) {
			appendFlag(EP_FLAG_BLEND_ENABLED);
		} else {
			removeFlag(EP_FLAG_BLEND_ENABLED);
		}
	}

	/**
	 * Transition id kept in slot 12 and read back by getTransitionId.
	 */
	void setTransition(T transition) {
		native_setData(12, transition.getId());
	}

	public void setBlendOneMode(boolean enable) {
		if (enable) {
			appendFlag(EP_FLAG_BLEND_ONE_MODE);
		} else {
			removeFlag(EP_FLAG_BLEND_ONE_MODE);
		}
	}

	/**
	 * A null start or end is stored as 0L. When the current animation type's ordinal is above
	 * MO_ANIMATION_TYPE_STATIC and a non-empty start has no usable end, the end is copied from the
	 * start. Set the animation type first if this copy is wanted.
	 */
	public void setClipRectangle(Rect rectStart, Rect rectEnd) {
		native_setData(16, rectStart == null ? 0L : rectToLong(rectStart));
		if (getAnimationType().ordinal() > AnimationType.MO_ANIMATION_TYPE_STATIC.ordinal() && rectStart != null
				&& !rectStart.isEmpty() && (rectEnd == null || rectEnd.isEmpty())) {
			rectEnd = new Rect(rectStart);
		}
		native_setData(17, rectEnd == null ? 0L : rectToLong(rectEnd));
	}

	public void setFilterDisable(boolean disable) {
		if (disable) {
			appendFlag(EP_FLAG_FILTER_DISABLE);
		} else {
			removeFlag(EP_FLAG_FILTER_DISABLE);
		}
	}

	public void setFilterType(int type) {
		setFilterType(type, null);
	}

	/**
	 * Resets the chain to this one filter and immediately stores its head type in slot 4.
	 */
	public void setFilterType(int type, FilterParams filterParams) {
		addFilterType(type, filterParams, true);
		addFilterTypeFinished();
	}

	/**
	 * The range long has bit 32 set, left in bits 8–15 and right in bits 0–7, each masked to 8
	 * bits. For example, left 16 and right 240 give (1L << 32) | 0x10F0.
	 */
	public void setGrayMediaFilePath(String maskPath, int grayColorRangeLeft, int grayColorRangeRight, Rect clipRect) {
		setMediaSourcePath(1, 0L, maskPath);
		setExternalProperty(EP_INDEX_GRAY_COLOR_RANGE,

				(1L << 32) |
						((grayColorRangeLeft << 8) & 0x0000FF00) |
						(grayColorRangeRight & 0x000000FF));
		setExternalProperty(EP_INDEX_GRAY_CLIP, rectToLong(clipRect));
	}

	/**
	 * The format is written to slot 0 as four little-endian bytes. Slot 1 is written only for a
	 * non-empty asset_index; otherwise its previous contents are left in place.
	 */
	protected void setImageFormat(int format, byte[] asset_index) {
		appendFlag(EP_FLAG_USE_IMAGE_FORMAT);
		final ByteBuffer buffer = ByteBuffer.allocate(4);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.rewind();
		buffer.putInt(format);
		native_setData(0, buffer.array());
		if (asset_index != null && asset_index.length > 0)
			native_setData(1, asset_index);
	}

	public void setIntrinsicSize(int newWidth, int newHeight) {
		setWidth(newWidth); 
		setHeight(newHeight);
	}

	public void setLayoutMode(int mode) {
		layoutMode = mode;
		setExternalProperty(EP_INDEX_LAYOUT_MODE, layoutMode);
	}


	/**
	 * Returns this for chaining. It only changes what later chain resets do and does not rewrite
	 * the stored chain.
	 */
	public VisualM setNeedAppendNormalFilter(boolean needAdd){
		this.appendNormalFilter=needAdd;
		return this;
	}
	
	protected VisualM setParentGroup(MGroup mediaGroup) {
		this.parentGroup = mediaGroup;
		// The parent's native handle goes into array slot 2 at index 0, or 0L when there is no
		// parent.
		native_setArrayData(2, 0, this.parentGroup == null ? 0L : this.parentGroup.m_lNativeHandle);
		return this;
	}

	public void setShowAngle(int angle) {
		setShowAngle(angle, new PointF(0.5f, 0.5f));
	} 

	public void setShowAngle(int start, int end) {
		setShowAngle(start, end, new PointF(0.5f, 0.5f));
	}
	/**
	 * Negative angles are shifted by 65535 into the 16-bit range that the getters undo. A
	 * normalized anchor in [0,1] is scaled by 10000 (0.5 becomes 5000). Other values from 0 to
	 * 4999 on both axes are truncated and stored as they are, and anything else falls back to
	 * (5000, 5000). Example: (0.5, 2) fails the first test and is stored as (0, 2).
	 */
	public void setShowAngle(int start, int end, PointF anchor) {
		if (start < 0)
			start += 65535;
		if (end < 0)
			end += 65535;
		long num = ((long) start << 16) | end;
		// the anchor is packed into the upper 32 bits
		if (anchor.x >= 0 && anchor.x <= 1 && anchor.y >= 0 && anchor.y <= 1.0f) {
			num |= ((((long) (anchor.x * 10000)) << 16) | ((long) (anchor.y * 10000))) << 32;
		} else if (anchor.x <= 4999 && anchor.y <= 4999 && anchor.x >= 0 && anchor.y >= 0) {
			num |= ((((long) anchor.x) << 16) | ((long) anchor.y)) << 32;
		} else {
			num |= ((((long) 5000) << 16) | ((long) 5000)) << 32;
		}
		native_setData(22, num);
	}

	public void setShowAngle(int angle, PointF anchor) {
		setShowAngle(angle, angle, anchor);
	}

	/**
	 * Replaces the quad list with a single quad and writes no time entry, because an index of -1
	 * skips slot 6.
	 */
	public void setShowQuad2(RangeQuad rangeQuad) {
		removeShowQuad2List();
		addShowQuad2AndTime(rangeQuad, -1, 0);
	}

	@Override
	public void setShowRectangle(Rect rectStart, Rect rectEnd) {
		super.setShowRectangle(rectStart, rectEnd);
	}

	/**
	 * angleStart and angleEnd are ignored; use setShowAngle for rotation.
	 */
	@Deprecated
	public void setShowRectangle(Rect rectStart, Rect rectEnd, int angleStart, int angleEnd) {
		setShowRectangle(rectStart, rectEnd);
	}

	@Override
	public void setShowRectangle(RectF rectStart, RectF rectEnd) {
		super.setShowRectangle(rectStart, rectEnd);
	}

	@Deprecated
	public void setShowRectangle(RectF rectStart, RectF rectEnd, int angleStart, int angleEnd) {
		setShowRectangle(rectStart, rectEnd);
	}

	public VisualM setVisibility(boolean visiable) {
		if (visiable) {
			appendFlag(EP_FLAG_VISIBILITY);
		} else {
			removeFlag(EP_FLAG_VISIBILITY);
		}
		return this;
	}

	int getTransitionId() {
		return native_getInteger(12);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(layoutMode);
	}

	/**
	 * Holds start and end values plus an interpolation. getValue returns only the start, and
	 * writeToParcel writes start, end, then the interpolation ordinal, or 0 when the interpolation
	 * is null.
	 */
	private static class ValueEntry<T> {

		private T start;
		private T end;
		private Interpolation interpolation;

		ValueEntry(T start, T end, Interpolation interpolation) {
			this.interpolation = interpolation;
			this.start = start;
			this.end = end;
		}

		public T getValue() {
			return start;
		}

		public void writeToParcel(ParcelBuffer dest) {
			dest.writeValue(start);
			dest.writeValue(end);
			dest.writeInt(interpolation != null ? interpolation.ordinal() : 0);
		}
	}

	/**
	 * The typed subclasses fix the generic type so that FilterParams can store each value kind
	 * under a key.
	 */
	private static class PointEntry extends ValueEntry<Point> {

		PointEntry(Point start, Point end, Interpolation interpolation) {
			super(start, end, interpolation);
		}

	}

	private static class PointFEntry extends ValueEntry<PointF> {

		PointFEntry(PointF start, PointF end, Interpolation interpolation) {
			super(start, end, interpolation);
		}

	}

	private static class RectFEntry extends ValueEntry<RectF> {

		RectFEntry(RectF start, RectF end, Interpolation interpolation) {
			super(start, end, interpolation);
		}

	}

	private static class RectEntry extends ValueEntry<Rect> {

		RectEntry(Rect start, Rect end, Interpolation interpolation) {
			super(start, end, interpolation);
		}

	}
	
	/**
	 * Parameters for a single filter record: keyed animated values, keyed strings, and a timeline
	 * range, all serialized by writeToParcel.
	 */
	public static final class FilterParams {

		public static final float DEFAULT_BRIGHTNESS_VALUE = 0.0f;
		public static final float DEFAULT_CONTRAST_VALUE = 1.0f;

		public static final float DEFAULT_EXPOSURE_VALUE = 0.0f;
		public static final float DEFAULT_SATURATION_VALUE = 1.0f;
		public static final float DEFAULT_WHITEBLANCE_VALUE = 0.0f;
		public static final float DEFAULT_SHARPEN_VALUE = 0.0f;
		/**
		 * Used by the single-value and geometric constructors. addFilterParametersData tests it as
		 * a float, so non-float values stored here never produce the extra 0x10013 record.
		 */
		public static final String KEY_DEFAULT_OR_SHARPEN = "default";
		public static final String KEY_BRIGHTNESS = "brightness";
		public static final String KEY_CONTRAST = "contrast";
		public static final String KEY_EXPOSURE = "exposure";
		public static final String KEY_SATURATION = "saturation";
		public static final String KEY_WHITEBLANCE = "whiteblance";
		public static final String KEY_FEATHER_X = "feather";

		public static final String KEY_PATH_ACV = "acvfitlerpath";
		public static final String KEY_PATH_LOOKUP = "lookupfilterpath";
		public static final String KEY_PATH_RESOURCE = "path_resource";
		public static final String KEY_STRING_SHADER = "stringshader";

		public static final String KEY_PENCIL_CHROMA = "chroma";
		public static final String KEY_PENCIL_LINESIZE = "lineSize";
		public static final String KEY_PENCIL_TYPE = "pencilType";
		public static final String KEY_PENCIL_HATCHINGSIZE = "hatchingSize";

		private int timelineStart;
		private int timelineEnd;

		private HashMap<String, ValueEntry> entries = new HashMap<String, ValueEntry>();
		private HashMap<String, String> strings = new HashMap<String, String>();

		/**
		 * Passes -1, and the float constructor stores a default only when start is 0 or more, so
		 * this starts empty. A default of exactly 0 is stored but is not above 0 for the 0x10013
		 * check.
		 */
		public FilterParams() {
			this(-1.0f);
		}

		public FilterParams(float value) {
			this(value, value, Interpolation.LINER);
		}

		public FilterParams(float start, float end, Interpolation interpolation) {
			if (start >= 0) {
				setDefaultValue(start, end, interpolation);
			}
		}

		public FilterParams(Point value) {
			put(KEY_DEFAULT_OR_SHARPEN, value);
		}

		public FilterParams(PointF value) {
			put(KEY_DEFAULT_OR_SHARPEN, value);
		}

		public FilterParams(Rect value) {
			put(KEY_DEFAULT_OR_SHARPEN, value);
		}

		public FilterParams(RectF value) {
			put(KEY_DEFAULT_OR_SHARPEN, value);
		}

		/**
		 * Copies the map contents only; the entry objects are shared, and the timeline range is
		 * not carried over and stays at 0..0.
		 */
		public FilterParams(FilterParams other) {
			this();
			entries.putAll(other.entries);
			strings.putAll(other.strings);
		}

		/**
		 * Returns NEGATIVE_INFINITY when the key is missing or is not a FloatEntry, so a "> 0"
		 * check fails for those cases.
		 */
		private float getFloat(String key) {
			if (entries.containsKey(key) && entries.get(key) instanceof FloatEntry) {
				return ((FloatEntry) entries.get(key)).getValue().floatValue();
			}
			return Float.NEGATIVE_INFINITY;
		}

		/**
		 * Only one string is serialized, chosen in this order: acv path, lookup path, resource
		 * path, then shader string. Other string keys are never written.
		 */
		private String getPathValue() {
			String path = null;
			if (strings.containsKey(KEY_PATH_ACV)) {
				path = strings.get(KEY_PATH_ACV);
			} else if (strings.containsKey(KEY_PATH_LOOKUP)) {
				path = strings.get(KEY_PATH_LOOKUP);
			} else if (strings.containsKey(KEY_PATH_RESOURCE)) {
				path = strings.get(KEY_PATH_RESOURCE);
			} else if (strings.containsKey(KEY_STRING_SHADER)) {
				path = strings.get(KEY_STRING_SHADER);
			}
			return path;
		}

		/**
		 * Drops the six adjustment keys and keeps every other entry; strings are left untouched.
		 */
		void removeAdjustments() {
			HashMap<String, ValueEntry> keptEntries = new HashMap<String, ValueEntry>();
			for (String key : entries.keySet()) {
				if (!(key.equals(KEY_BRIGHTNESS) || key.equals(KEY_CONTRAST) || key
						.equals(KEY_EXPOSURE) || key.equals(KEY_SATURATION)
						|| key.equals(KEY_WHITEBLANCE) || key.equals(KEY_FEATHER_X))) {
					keptEntries.put(key, entries.get(key));
				}
			}
			entries = keptEntries;
		}

		FilterParams copy() {
			return new FilterParams(this);
		}

		public FilterParams put(String key, float value) {
			return put(key, value, value, Interpolation.LINER);
		}

		public FilterParams put(String key, float start, float end) {
			return put(key, start, end, Interpolation.LINER);
		}

		/**
		 * A NaN start drops the put entirely, and a NaN end becomes the start. For example,
		 * put("contrast", 1.2f, NaN) stores 1.2 to 1.2.
		 */
		public FilterParams put(String key, float start, float end, Interpolation interpolation) {
			if (!Float.isNaN(start)) {
				end = Float.isNaN(end) ? start : end;
				entries.put(key, new FloatEntry(start, end, interpolation));
			}
			return this;
		}

		public FilterParams put(String key, int value) {
			return put(key, value, value, Interpolation.LINER);
		}

		public FilterParams put(String key, int start, int end) {
			return put(key, start, end, Interpolation.LINER);
		}

		public FilterParams put(String key, int start, int end, Interpolation interpolation) {
			entries.put(key, new IntEntry(start, end, interpolation));
			return this;
		}

		/**
		 * The single-value geometric overloads store a null end.
		 */
		public FilterParams put(String key, Point value) {
			return put(key, value, null, Interpolation.LINER);
		}

		public FilterParams put(String key, Point start, Point end) {
			return put(key, start, end, Interpolation.LINER);
		}

		public FilterParams put(String key, Point start, Point end, Interpolation interpolation) {
			entries.put(key, new PointEntry(start, end, interpolation));
			return this;
		}

		public FilterParams put(String key, PointF value) {
			return put(key, value, null, Interpolation.LINER);
		}

		public FilterParams put(String key, PointF start, PointF end) {
			return put(key, start, end, Interpolation.LINER);
		}

		public FilterParams put(String key, PointF start, PointF end, Interpolation interpolation) {
			entries.put(key, new PointFEntry(start, end, interpolation));
			return this;
		}

		public FilterParams put(String key, Rect value) {
			return put(key, value, null, Interpolation.LINER);
		}

		public FilterParams put(String key, Rect start, Rect end) {
			return put(key, start, end, Interpolation.LINER);
		}

		public FilterParams put(String key, Rect start, Rect end, Interpolation interpolation) {
			entries.put(key, new RectEntry(start, end, interpolation));
			return this;
		}

		public FilterParams put(String key, RectF value) {
			return put(key, value, null, Interpolation.LINER);
		}

		public FilterParams put(String key, RectF start, RectF end) {
			return put(key, start, end, Interpolation.LINER);
		}

		public FilterParams put(String key, RectF start, RectF end, Interpolation interpolation) {
			entries.put(key, new RectFEntry(start, end, interpolation));
			return this;
		}

		public FilterParams put(String key, String value) {
			strings.put(key, value);
			return this;
		}

		public FilterParams remove(String key) {
			entries.remove(key);
			strings.remove(key);
			return this;
		}

		public FilterParams reset() {
			entries.clear();
			strings.clear();
			timelineStart = 0;
			timelineEnd = 0;
			return this;
		}

		public FilterParams setDefaultValue(float value) {
			return setDefaultValue(value, value, Interpolation.LINER);
		}

		public FilterParams setDefaultValue(float start, float end, Interpolation interpolation) {
			return put(KEY_DEFAULT_OR_SHARPEN, start, end, interpolation);
		}

		public FilterParams setTimelineRange(int start, int end) {
			this.timelineStart = start;
			this.timelineEnd = end;
			return this;
		}

		/**
		 * Inverse of removeAdjustments, except that it also clears strings so that no path is
		 * serialized.
		 */
		void keepOnlyAdjustments() {
			HashMap<String, ValueEntry> keptEntries = new HashMap<String, ValueEntry>();
			for (String key : entries.keySet()) {
				if (key.equals(KEY_BRIGHTNESS) || key.equals(KEY_CONTRAST)
						|| key.equals(KEY_EXPOSURE) || key.equals(KEY_SATURATION)
						|| key.equals(KEY_WHITEBLANCE) || key.equals(KEY_FEATHER_X)) {
					keptEntries.put(key, entries.get(key));
				}
			}
			entries = keptEntries;
			strings.clear();
		}

		/**
		 * Layout: timelineStart, timelineEnd, entry count, then key and entry for each entry, then
		 * the path string. HashMap order decides the entry order. A null entry still writes a null
		 * key and a zero FloatEntry, so the count stays correct.
		 */
		public void writeToParcel(ParcelBuffer dest) {
			dest.writeInt(timelineStart);
			dest.writeInt(timelineEnd);
			dest.writeInt(entries.size());
			for (String key : entries.keySet()) {
				ValueEntry entry = entries.get(key);
				if (entry != null) {
					dest.writeString(key);
					entry.writeToParcel(dest);
				} else {
					dest.writeString(null);
					new FloatEntry(0, 0, Interpolation.LINER).writeToParcel(dest);
				}
			}
			dest.writeString(getPathValue());
		}

	}

	/**
	 * FloatEntry is the only kind getFloat reads, which includes the "default" check in
	 * addFilterParametersData.
	 */
	private static class FloatEntry extends ValueEntry<Float> {

		FloatEntry(float start, float end, Interpolation interpolation) {
			super(start, end, interpolation);
		}

	}

	private static class IntEntry extends ValueEntry<Integer> {

		IntEntry(int start, int end, Interpolation interpolation) {
			super(start, end, interpolation);
		}

	}
}
