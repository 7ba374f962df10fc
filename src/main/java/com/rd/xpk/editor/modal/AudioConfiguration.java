/*
 * Holds audio settings as plain fields, defaulting to 2 channels, 44100 Hz and 128000 bit/s. The
 * setters store any value as given.
 */
package com.rd.xpk.editor.modal;

import java.util.Locale;

/**
 * Audio output settings handed to the engine's save, and audio facts read by its probe.
 */
public class AudioConfiguration {
	private int numChannels = 2;
	private int inSamplerate = 44100;
	private int bitrate = 128000;

	public AudioConfiguration() {
	}

	public int getNumChannels() {
		return numChannels;
	}

	public void setNumChannels(int channels) {
		numChannels = channels;
	}

	public int getInSamplerate() {
		return inSamplerate;
	}

	public void setInSamplerate(int sampleRate) {
		inSamplerate = sampleRate;
	}

	public int getBitrate() {
		return bitrate;
	}

	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}

	@Override
	public String toString() {
		// With the defaults this prints "channels:2,samplerate:44100,bitrate:128000";
		// Locale.ENGLISH keeps the digits ASCII whatever the device locale.
		return String.format(Locale.ENGLISH, "channels:%d,samplerate:%d,bitrate:%d", numChannels, inSamplerate, bitrate);
	}
}
