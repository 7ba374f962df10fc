/*
 * Holds output video settings on top of the AudioConfig settings, storing most of them in a
 * VideoConfiguration and returning this from setters so calls can be chained. Output size and
 * aspect ratio affect each other: a full positive size clears the stored ratio, while
 * setAspectRatio stores a ratio and sets only a width with height 0. getAspectRatio therefore
 * returns the stored ratio unless a full size was set last, in which case it divides width by
 * height.
 */
package com.rd.vecore.models;

import com.rd.xpk.editor.modal.VideoConfiguration;

public class VideoConfig extends AudioConfig {
    private VideoConfiguration videoConfiguration;

    /**
     * -1 means the ratio is derived from the video size; 0 or more is a ratio set explicitly.
     */
    private float aspectRatio = -1;

    private boolean calcSquareSize = false;

    public VideoConfig() {
        videoConfiguration = new VideoConfiguration();
        // A new config therefore starts with width 640, height 0 and ratio 0.
        setAspectRatio(0f);
    }

    public VideoConfig(boolean isPreprocess) {
        this();
        // The flag is set after the default constructor has already set the default size and
        // ratio.
        videoConfiguration.enablePreprocess(isPreprocess);

    }

    public int getBackgroundColor() {
        return videoConfiguration.getBackgroundColor();
    }

    public void setBackgroundColor(int backgroundColor) {
        videoConfiguration.setBackgroundColor(backgroundColor);
    }

    /**
     * 设置输出视频大小
     *
     * @param width
     * @param height 当宽和高>0时，宽高限制在[176,3840]之间
     * @return
     */
    public VideoConfig setVideoSize(int width, int height) {

        if (width > 0 && height > 0) {
            // Each side is clamped to [176, 3840], for example 100x5000 becomes 176x3840, and the
            // stored ratio is cleared so getAspectRatio derives it from this size.
            width = Math.max(176, Math.min(3840, width));
            height = Math.max(176, Math.min(3840, height));
            videoConfiguration.setVideoSize(width, height);
            aspectRatio = -1;
        } else {
            // A size with a non-positive side is passed on as given and keeps any stored ratio.
            videoConfiguration.setVideoSize(width, height);
        }
        return this;
    }

    public int getVideoWidth() {
        return videoConfiguration.getVideoWidth();
    }

    public int getVideoHeight() {
        return videoConfiguration.getVideoHeight();
    }


    /**
     * 设置输出视频比例
     *
     * @param aspectRatio    视频宽/视频高
     * @param videoWidth     作为视频宽传入，最小为176
     * @return
     */

    public VideoConfig setAspectRatio(int videoWidth, float aspectRatio) {
        // A negative ratio is ignored entirely; otherwise the width is raised to at least 176 and
        // the height is set to 0, so setVideoSize takes its else branch and the ratio survives:
        // setAspectRatio(100, 1.5f) gives width 176, height 0 and ratio 1.5.
        if (aspectRatio >= 0) {
            this.aspectRatio = aspectRatio;
            videoWidth = Math.max(videoWidth, 176);
            this.setVideoSize(videoWidth, 0);
        }
        return this;
    }

    /**
     * {@link #setAspectRatio(int, float)} 默认传入640
     *
     * @param aspectRatio
     * @return
     */
    public VideoConfig setAspectRatio(float aspectRatio) {
        return setAspectRatio(640, aspectRatio);
    }

    /**
     * @return 返回视频比例
     */
    public float getAspectRatio() {
        // When either side is not positive and the ratio had been cleared, it is reset to 0 so the
        // division below by a zero height is not reached.
        if (videoConfiguration.getVideoWidth() <= 0 || videoConfiguration.getVideoHeight() <= 0) {
            if (aspectRatio < 0)
                aspectRatio = 0;
        }
        // After setVideoSize(1280, 720) the ratio is -1, so this returns 1280 / 720, about 1.78.
        return aspectRatio >= 0 ? aspectRatio : videoConfiguration.getVideoWidth() * 1f / videoConfiguration.getVideoHeight();
    }


    /**
     * 设置视频帧率
     *
     * @param frameRate
     * @return
     */
    public VideoConfig setVideoFrameRate(int frameRate) {
        videoConfiguration.setVideoFrameRate(frameRate);
        return this;
    }

    /**
     * @return 获取帧率
     */
    public int getVideoFrameRate() {
        return videoConfiguration.getVideoFrameRate();
    }


    /**
     * 设置视频编码码率
     *
     * @param bitRate
     * @return
     */
    public VideoConfig setVideoEncodingBitRate(int bitRate) {
        videoConfiguration.setVideoEncodingBitRate(bitRate);
        return this;
    }

    public int getVideoEncodingBitRate() {
        return videoConfiguration.getVideoEncodingBitRate();
    }

    /**
     * 设置关键帧间隔
     *
     * @param keyFrameTime
     * @return
     */
    public VideoConfig setKeyFrameTime(int keyFrameTime) {
        videoConfiguration.setKeyFrameTime(keyFrameTime);
        return this;
    }

    public int getKeyFrameTime() {
        return videoConfiguration.getKeyFrameTime();
    }

    /**
     * 启用硬解码
     *
     * @param isHardware
     * @return
     */
    public VideoConfig enableHWDecoder(boolean isHardware) {
        videoConfiguration.enableHWDecoder(isHardware);
        return this;
    }

    public boolean isEnableHWDecoder() {
        return videoConfiguration.HWDecoderEnabled();
    }

    /**
     * 启用硬编码
     *
     * @param isHardwareEncode
     * @return
     */
    public VideoConfig enableHWEncoder(boolean isHardwareEncode) {
        videoConfiguration.enableHWEncoder(isHardwareEncode);
        return this;
    }

    public boolean isEnableHWEncoder() {
        return videoConfiguration.HWEncoderEnabled();
    }


    /**
     * 为网络播放优化
     *
     * @param optimizeForNet
     * @return
     */
    public VideoConfig setOptimizeForNet(boolean optimizeForNet) {
        videoConfiguration.setOptimizeForNet(optimizeForNet);
        return this;
    }

    public boolean isOptimizeForNet() {
        return videoConfiguration.isOptimizeForNet();
    }

    public boolean isCalcSquareSize() {
        return calcSquareSize;
    }

    /**
     * @param calcSquareSize 是否计算正方形尺寸
     */
    @Deprecated
    public VideoConfig setCalcSquareSize(boolean calcSquareSize) {
        this.calcSquareSize = calcSquareSize;
        return this;
    }


    public VideoConfiguration getVideoConfiguration() {
        return videoConfiguration;
    }

    @Override
    public String toString() {
        // The video and audio configurations are appended to the parent's own text.
        return super.toString() + "video:" + videoConfiguration + ",audio:" + getAudioConfiguration();
    }

    /**
     * 获取视频信息描述
     * @return
     */
    public String getVideoDescription() {
        return videoDescription;
    }

    /**
     * 设置视频信息描述
     * @param videoDescription
     */
    public void setVideoDescription(String videoDescription) {
        this.videoDescription = videoDescription;
    }

    private String videoDescription;
}
