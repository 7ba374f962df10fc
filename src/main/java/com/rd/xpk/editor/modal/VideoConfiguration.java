/*
 * Holds video settings as plain mutable fields, with defaults of 640 pixels wide, 30 fps, a bit
 * rate of 4000000, one second between key frames, an opaque black background, and hardware
 * decoding and encoding on. Each setter stores its value unchecked, and each getter returns it as
 * stored, so zero or negative values pass through.
 */
package com.rd.xpk.editor.modal;

import java.util.Locale;

/**
 * Video output settings handed to the engine's save, and video facts read by its probe.
 */
public class VideoConfiguration {
	private int videoWidth = 640;
	/**
	 * Unlike the width, the height has no default and starts at 0, so setVideoSize is the way to
	 * get a usable size.
	 */
	private int videoHeight;
	private int frameRate = 30;
	private int bitRate = 4000000;
	private int keyFrameTime = 1;
	private int backgroundColor = 0xFF000000;
	private boolean preprocess;
	private boolean hwDecoder = true;
	private boolean hwEncoder = true;
	private boolean optimizeForNet;

	public VideoConfiguration() {
	}

	public void enablePreprocess(boolean enable) {
		preprocess = enable;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	/**
	 * Sets both dimensions together; MediaInfo calls it with 0 and 0 so that probe results start
	 * with no size.
	 */
	public void setVideoSize(int width, int height) {
		videoWidth = width;
		videoHeight = height;
	}

	public int getVideoWidth() {
		return videoWidth;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	public void setVideoFrameRate(int frameRate) {
		this.frameRate = frameRate;
	}

	public int getVideoFrameRate() {
		return frameRate;
	}

	public void setVideoEncodingBitRate(int bitRate) {
		this.bitRate = bitRate;
	}

	public int getVideoEncodingBitRate() {
		return bitRate;
	}

	/** Seconds between key frames. */
	public void setKeyFrameTime(int seconds) {
		keyFrameTime = seconds;
	}

	public int getKeyFrameTime() {
		return keyFrameTime;
	}

	public void enableHWDecoder(boolean enable) {
		hwDecoder = enable;
	}

	public boolean HWDecoderEnabled() {
		return hwDecoder;
	}

	public void enableHWEncoder(boolean enable) {
		hwEncoder = enable;
	}

	public boolean HWEncoderEnabled() {
		return hwEncoder;
	}

	public void setOptimizeForNet(boolean optimize) {
		optimizeForNet = optimize;
	}

	public boolean isOptimizeForNet() {
		return optimizeForNet;
	}

	@Override
	public String toString() {
		// Locale.ENGLISH keeps the digits ASCII on any device; the defaults print
		// "size:640x0,fps:30,bitrate:4000000,keyframe:1s,hw(dec:true,enc:true)". The background
		// colour and the preprocess and network flags are not shown.
		return String.format(Locale.ENGLISH, "size:%dx%d,fps:%d,bitrate:%d,keyframe:%ds,hw(dec:%b,enc:%b)",
				videoWidth, videoHeight, frameRate, bitRate, keyFrameTime, hwDecoder, hwEncoder);
	}
}
