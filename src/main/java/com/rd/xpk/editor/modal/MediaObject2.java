package com.rd.xpk.editor.modal;

/**
 * A media object: an audio track or anything visual, as opposed to a transition.
 */
public abstract class MediaObject2 extends M {

	protected MediaObject2() {
	}

	/**
	 * Builds from an existing M through M's constructor that takes one.
	 */
	protected MediaObject2(M src) {
		super(src);
	}
}
