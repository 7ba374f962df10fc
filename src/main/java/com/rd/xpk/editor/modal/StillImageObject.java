package com.rd.xpk.editor.modal;

/**
 * An image held on screen unchanged, such as a watermark.
 */
public class StillImageObject extends ImageObject {

	public StillImageObject(String path, int width, int height) {
		setMediaFilePath(path);
		setIntrinsicSize(width, height);
	}

	/**
	 * Clones come through this constructor, which leaves all copying to ImageObject.
	 */
	private StillImageObject(StillImageObject src) {
		super(src);
	}

	@Override
	public M clone() {
		return new StillImageObject(this);
	}

	@Override
	protected int getMediaObjectType() {
		// Every type query also sets the id to this object's hash code.
		setId(hashCode());
		return 6;
	}
}
