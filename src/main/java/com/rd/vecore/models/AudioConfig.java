/*
 * Holds optional audio encoding settings for export as one AudioConfiguration. It stays null until
 * setAudioEncodingParameters is called.
 */
package com.rd.vecore.models;

import com.rd.xpk.editor.modal.AudioConfiguration;

/**
 * 导出音频参数
 */
public class AudioConfig {
    private AudioConfiguration audioConfiguration;

    public AudioConfig() {
    }

    /**
     * 设置音频编码参数
     *
     * @param channels   声道数
     * @param sampleRate 采样率
     * @param bitRate    码率
     */
    public AudioConfig setAudioEncodingParameters(int channels, int sampleRate, int bitRate) {
        // Each call builds a new object, so a configuration returned earlier is not changed.
        audioConfiguration = new AudioConfiguration();
        audioConfiguration.setNumChannels(channels);
        audioConfiguration.setInSamplerate(sampleRate);
        audioConfiguration.setBitrate(bitRate);
        return this;
    }

    /**
     * @return 音频编码参数，未设置时为 null（引擎默认）
     */
    public AudioConfiguration getAudioConfiguration() {
        return audioConfiguration;
    }

    @Override
    public String toString() {
        // Shows "AudioConfig{null}" when no parameters were set.
        return "AudioConfig{" + audioConfiguration + "}";
    }
}
