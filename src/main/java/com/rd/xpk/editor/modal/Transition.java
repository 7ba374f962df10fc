package com.rd.xpk.editor.modal;

/**
 * A transition that plays the end of one clip into the start of the next.
 */
public abstract class Transition extends T {

	protected Transition() {
	}

	/**
	 * The in and out objects go straight to T.
	 */
	protected Transition(VisualM inObject, VisualM outObject) {
		super(inObject, outObject);
	}

	/**
	 * This narrows the return type, so cloning a Transition yields a Transition.
	 */
	@Override
	public abstract Transition clone(VisualM in, VisualM out);
}
