package com.rd.xpk.editor.modal;

/**
 * What the engine's probe reports about a media file's picture.
 */
public class MediaInfo extends VideoConfiguration {

	public MediaInfo() {
		// Replaces the inherited 640-pixel default width, so a new MediaInfo reports a 0x0 size.
		setVideoSize(0, 0);
	}
}
