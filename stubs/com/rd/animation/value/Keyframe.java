// Stand-in for the maker's Lottie-style model com.rd.animation.value.Keyframe (not served); filled from
// the served com.airbnb.android:lottie parser. Start and end are frames and may be moved.
package com.rd.animation.value;

import com.rd.animation.Composition;
import com.rd.do_.try_.do_;

public class Keyframe<T> extends do_ {
    public T value;
    public float start;
    public float end;
    private final Composition composition;

    public Keyframe(Composition composition, T value, float start, float end) {
        this.composition = composition;
        this.value = value;
        this.This = value;
        this.start = start;
        this.end = end;
    }

    public float getStartProgress() {
        return (start - composition.getStartFrame()) / composition.getDurationFrames();
    }

    public float getEndProgress() {
        return (end - composition.getStartFrame()) / composition.getDurationFrames();
    }

    @Override
    public float of() {
        return getStartProgress();
    }

    @Override
    public float darkness() {
        return getEndProgress();
    }

    @Override
    public String toString() {
        return "Keyframe{" + value + ", " + start + "<>" + end + '}';
    }
}
