// Stand-in for the maker's Lottie-style model com.rd.animation.model.animatable.AnimatableValue (not served).
package com.rd.animation.model.animatable;

import com.rd.animation.value.Keyframe;

import java.util.List;

public interface AnimatableValue<K, A> {
    List<Keyframe<K>> getKeyframes();
}
