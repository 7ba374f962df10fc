// Stand-in for the maker's Lottie-style model (not served): a layer's animated transform. Standard Lottie
// transforms have no animated size, so size holds no keyframes; shape is the anchor point.
package com.rd.animation.model.layer;

import android.graphics.PointF;

import com.rd.animation.model.animatable.AnimatableValue;
import com.rd.animation.model.animatable.KeyframedValue;
import com.rd.animation.value.ScaleValue;

public class Transform {
    private final KeyframedValue<PointF> position;
    private final KeyframedValue<Integer> size;
    private final KeyframedValue<ScaleValue> scale;
    private final KeyframedValue<Float> opacity;
    private final AnimatableValue<PointF, PointF> shape;

    public Transform(KeyframedValue<PointF> position, KeyframedValue<Integer> size, KeyframedValue<ScaleValue> scale,
                     KeyframedValue<Float> opacity, AnimatableValue<PointF, PointF> shape) {
        this.position = position;
        this.size = size;
        this.scale = scale;
        this.opacity = opacity;
        this.shape = shape;
    }

    public KeyframedValue<PointF> getPosition() {
        return position;
    }

    public KeyframedValue<Integer> getSize() {
        return size;
    }

    public KeyframedValue<ScaleValue> getScale() {
        return scale;
    }

    public KeyframedValue<Float> getOpacity() {
        return opacity;
    }

    public AnimatableValue<PointF, PointF> getShape() {
        return shape;
    }
}
