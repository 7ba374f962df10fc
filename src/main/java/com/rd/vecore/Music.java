/*
 * Holds one music track's settings for a virtual video: path, trim range, timeline range, mix
 * level, speed, fades and an audio filter with optional echo and reverb options, times in seconds.
 * Setters return this so calls chain. Only the mix factor is also pushed to a bound AudioObject
 * right away; the other values are just stored here. The constructor and bindAudioObject are
 * package-private.
 */
package com.rd.vecore;

import com.rd.vecore.models.MusicFilterType;
import com.rd.xpk.editor.modal.AudioObject;

/**
 * 音乐：文件路径、裁剪、在时间线上的位置、混音、变速、淡入淡出和音频滤镜（时间单位：秒）
 */
public class Music {
    /**
     * Fixed at creation; every other value can change later.
     */
    private final String musicPath;
    private float trimStart, trimEnd;
    private float timelineStart, timelineEnd;
    private int mixFactor = 100;
    private float speed = 1f;
    private float fadeInTime, fadeOutTime;
    private MusicFilterType musicFilter;
    private float filterStrength;
    private MusicFilterType.MusicReverbOption[] echoParam;
    private MusicFilterType.MusicReverbOption[] reverbParam;
    /**
     * Null until bound; while null, setMixFactor only stores the value.
     */
    private AudioObject audioObject;

    /**
     * @see VirtualVideo#createMusic(String)
     */
    Music(String musicPath) {
        this.musicPath = musicPath;
    }

    public String getMusicPath() {
        return musicPath;
    }

    /**
     * 裁剪范围，0~0 为整首
     */
    public Music setTimeRange(float start, float end) {
        trimStart = start;
        trimEnd = end;
        return this;
    }

    public float getTrimStart() {
        return trimStart;
    }

    public float getTrimEnd() {
        return trimEnd;
    }

    /**
     * 在时间线上的位置，0~0 为整个视频
     */
    public Music setTimelineRange(float start, float end) {
        timelineStart = start;
        timelineEnd = end;
        return this;
    }

    public float getTimelineStart() {
        return timelineStart;
    }

    public float getTimelineEnd() {
        return timelineEnd;
    }

    /**
     * 混音比例 [0-100]；已加入虚拟视频时立即生效
     */
    public Music setMixFactor(int mixFactor) {
        this.mixFactor = mixFactor;
        if (audioObject != null) {
            audioObject.setMixFactor(mixFactor);
        }
        return this;
    }

    public int getMixFactor() {
        return mixFactor;
    }

    /**
     * Stored only; unlike the mix factor it is not passed to a bound audio object.
     */
    public Music setSpeed(float speed) {
        this.speed = speed;
        return this;
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * 淡入淡出时长
     */
    public Music setFadeInOut(float fadeIn, float fadeOut) {
        fadeInTime = fadeIn;
        fadeOutTime = fadeOut;
        return this;
    }

    public float getFadeInTime() {
        return fadeInTime;
    }

    public float getFadeOutTime() {
        return fadeOutTime;
    }

    public Music setMusicFilter(MusicFilterType musicFilter, float filterStrength) {
        // Also sets echo and reverb to null, so a plain filter call discards any custom options
        // set before.
        return setMusicFilter(musicFilter, filterStrength, null, null);
    }

    /**
     * 音频滤镜；强度、回声、混响仅用于 {@link MusicFilterType#MUSIC_FILTER_CUSTOM}
     */
    public Music setMusicFilter(MusicFilterType musicFilter, float filterStrength,
                                MusicFilterType.MusicReverbOption[] echoParam, MusicFilterType.MusicReverbOption[] reverbParam) {
        this.musicFilter = musicFilter;
        this.filterStrength = filterStrength;
        this.echoParam = echoParam;
        this.reverbParam = reverbParam;
        return this;
    }

    public MusicFilterType getMusicFilter() {
        return musicFilter;
    }

    public float getFilterStrength() {
        return filterStrength;
    }

    public MusicFilterType.MusicReverbOption[] getEchoParam() {
        return echoParam;
    }

    public MusicFilterType.MusicReverbOption[] getReverbParam() {
        return reverbParam;
    }

    /**
     * 绑定已加入引擎的音频（null 为解绑）
     */
    void bindAudioObject(AudioObject audioObject) {
        this.audioObject = audioObject;
    }

    @Override
    public String toString() {
        return "Music{" + musicPath + ", trim " + trimStart + "<>" + trimEnd + ", line " + timelineStart + "<>" + timelineEnd + '}';
    }
}
