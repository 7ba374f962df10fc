package com.rd.xpk.editor.modal;

/**
 * Something whose display aspect ratio counts for the output size.
 */
public interface Effectable {

	/**
	 * @param referenceRatio ratio to fall back on when the object has none of its own
	 * @return width / height as it will be shown
	 */
	float getDisAspectRatio(float referenceRatio);
}
