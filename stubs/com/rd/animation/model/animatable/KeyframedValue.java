// Stand-in for the maker's Lottie-style model (not served): a property animated by keyframes.
package com.rd.animation.model.animatable;

import com.rd.animation.value.Keyframe;

import java.util.List;

public class KeyframedValue<T> implements AnimatableValue<T, T> {
    private final List<Keyframe<T>> keyframes;

    public KeyframedValue(List<Keyframe<T>> keyframes) {
        this.keyframes = keyframes;
    }

    @Override
    public List<Keyframe<T>> getKeyframes() {
        return keyframes;
    }
}
