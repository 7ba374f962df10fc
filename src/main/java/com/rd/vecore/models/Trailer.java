/*
 * Holds an end picture's path, its total length and its fade-in length, all in seconds, as fixed
 * values. It has no setters and is not Parcelable, so a different trailer needs a new instance.
 */
package com.rd.vecore.models;

/**
 * 片尾：一张图片，淡入后保持
 */
public class Trailer {
    private final String path;
    private final float trailerDuration;
    private final float fadeDuration;

    /**
     * @param path            图片路径
     * @param trailerDuration 片尾时长（秒）
     * @param fadeDuration    淡入时长（秒）
     */
    public Trailer(String path, float trailerDuration, float fadeDuration) {
        this.path = path;
        this.trailerDuration = trailerDuration;
        this.fadeDuration = fadeDuration;
    }

    public String getPath() {
        return path;
    }

    public float getTrailerDuration() {
        return trailerDuration;
    }

    public float getFadeDuration() {
        return fadeDuration;
    }
}
