package com.rd.xpk.editor.modal;

import com.rd.vecore.graphics.Canvas;

/**
 * A layer drawn by the application: the engine calls {@link #draw} for each frame it covers.
 */
public abstract class CustomDrawM extends VisualM {

	public CustomDrawM(int duration) {
		setIntrinsicDuration(duration);
	}

	/**
	 * @param canvas   the frame to draw on
	 * @param progress position in this layer's span, 0..1
	 */
	public abstract void draw(Canvas canvas, float progress);

	@Override
	public M clone() {
		// Drawing objects cannot be copied. Calling clone always throws.
		throw new UnsupportedOperationException("Not support!");
	}

	@Override
	protected int getMediaObjectType() {
		// Runs from the M constructor before this class's fields are set.
		setId(hashCode());
		return 9;
	}
}
