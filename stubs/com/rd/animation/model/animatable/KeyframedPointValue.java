// Stand-in for the maker's Lottie-style model com.rd.animation.model.animatable.KeyframedPointValue (not served).
package com.rd.animation.model.animatable;

import android.graphics.PointF;

import com.rd.animation.value.Keyframe;

import java.util.List;

public class KeyframedPointValue extends KeyframedValue<PointF> {
    public KeyframedPointValue(List<Keyframe<PointF>> keyframes) {
        super(keyframes);
    }
}
