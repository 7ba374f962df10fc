package com.rd.xpk.editor.modal;

/**
 * A layer blended over what lies under it: either a media file (with an optional mask) or the
 * content of a group, which then masks where the blend filter applies.
 */
public class BlendVisualM extends VisualM {
	/**
	 * @param blendMode blend mode (4: the group is the mask)
	 * @param source    group whose content is blended
	 */
	public BlendVisualM(int blendMode, MGroup source) {
		// The mode is kept as an external property. A null source stores handle 0, which means
		// none.
		setExternalProperty(EP_INDEX_BLEND_PARAMETERS, blendMode);
		// the source is referenced by handle, like a group's children
		native_setArrayData(7, 0, source == null ? 0 : source.m_lNativeHandle);
		setBlendEnabled(true);
	}

	public BlendVisualM(String path, int duration, int width, int height) {
		setMediaFilePath(path);
		setIntrinsicDuration(duration);
		setIntrinsicSize(width, height);
		setBlendEnabled(true);
	}

	/**
	 * @param mode     blend mode (0x10000: acv filter; 4: masked by maskPath)
	 * @param maskPath gray mask, may be null
	 */
	public BlendVisualM(String path, int duration, int width, int height, int mode, String maskPath) {
		this(path, duration, width, height);
		setExternalProperty(EP_INDEX_BLEND_PARAMETERS, mode);
		// The mask goes to source index 1 with show time 0.
		if (maskPath != null)
			setMediaSourcePath(1, 0L, maskPath);
	}

	/**
	 * Used only by clone.
	 */
	private BlendVisualM(BlendVisualM src) {
		super(src);
	}

	/**
	 * The filter the blend applies to what lies under it.
	 */
	public void setBlendSourceFilterType(int filterType, FilterParams params) {
		setFilterType(filterType, params);
	}

	@Override
	public M clone() {
		return new BlendVisualM(this);
	}

	@Override
	protected int getMediaObjectType() {
		// Also called from the M constructor, so the id is set from the start.
		setId(hashCode());
		return 8;
	}
}
