package com.rd.xpk.editor.modal;

import com.rd.xpk.editor.EnhanceVideoEditor;

/**
 * An object laid out on the output: the editor gives it the output size when it prepares.
 */
public interface Layered {

	/**
	 * Receives the output width and height.
	 */
	void applyOutputRectangle(int width, int height, EnhanceVideoEditor editor);
}
