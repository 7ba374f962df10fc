// Stand-in for the maker's Lottie-style model com.rd.animation.model.layer.Layer (not served). It copies
// what it needs from a layer of the served com.airbnb.android:lottie parser; its keyframes can be moved.
package com.rd.animation.model.layer;

import android.graphics.PointF;

import com.rd.animation.Composition;
import com.rd.animation.model.animatable.AnimatableValue;
import com.rd.animation.model.animatable.KeyframedPointValue;
import com.rd.animation.model.animatable.KeyframedValue;
import com.rd.animation.value.Keyframe;
import com.rd.animation.value.ScaleValue;
import com.rd.do_.for_.for_.int_;
import com.rd.do_.int__2;

import com.airbnb.lottie.model.animatable.AnimatableTransform;
import com.airbnb.lottie.value.ScaleXY;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Layer extends int_ {
    public enum LayerType {
        PRE_COMP,
        SOLID,
        IMAGE,
        NULL,
        SHAPE,
        TEXT,
        UNKNOWN
    }

    private final Composition composition;
    private final String name;
    private final String refId;
    private final LayerType layerType;
    private final List<Keyframe<Float>> inOutKeyframes;
    private final Transform transform;

    public Layer(Composition composition, com.airbnb.lottie.model.layer.Layer src) {
        this.composition = composition;
        this.name = src.getName();
        this.refId = src.getRefId();
        this.layerType = LayerType.valueOf(src.getLayerType().name());
        List<com.airbnb.lottie.value.Keyframe<Float>> inOut = call(src, "getInOutKeyframes");
        this.inOutKeyframes = copy(inOut, null);
        AnimatableTransform t = call(src, "getTransform");
        this.transform = toTransform(t);
    }

    /**
     * The parser keeps these members to its own package; they are read by reflection.
     */
    @SuppressWarnings("unchecked")
    private static <V> V call(Object target, String method) {
        try {
            Method m = target.getClass().getDeclaredMethod(method);
            m.setAccessible(true);
            return (V) m.invoke(target);
        } catch (Exception e) {
            throw new IllegalStateException(method, e);
        }
    }

    private interface Mapper<S, T> {
        T map(S value);
    }

    private <S, T> List<Keyframe<T>> copy(List<com.airbnb.lottie.value.Keyframe<S>> src, Mapper<S, T> mapper) {
        List<Keyframe<T>> list = new ArrayList<>();
        if (src == null) {
            return list;
        }
        for (com.airbnb.lottie.value.Keyframe<S> k : src) {
            @SuppressWarnings("unchecked")
            T value = mapper == null ? (T) k.startValue : mapper.map(k.startValue);
            float end = k.endFrame == null ? k.startFrame : k.endFrame;
            list.add(new Keyframe<T>(composition, value, k.startFrame, end));
        }
        return list;
    }

    private static <K> List<com.airbnb.lottie.value.Keyframe<K>> keyframesOf(com.airbnb.lottie.model.animatable.AnimatableValue<K, ?> value) {
        if (value == null) {
            return null;
        }
        try {
            return value.getKeyframes();
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }

    private Transform toTransform(AnimatableTransform t) {
        if (t == null) {
            t = new AnimatableTransform();
        }
        KeyframedValue<PointF> position = new KeyframedValue<>(copy(keyframesOf(t.getPosition()), (Mapper<PointF, PointF>) null));
        KeyframedValue<ScaleValue> scale = new KeyframedValue<>(copy(keyframesOf(t.getScale()), new Mapper<ScaleXY, ScaleValue>() {
            @Override
            public ScaleValue map(ScaleXY value) {
                return value == null ? null : new ScaleValue(value.getScaleX(), value.getScaleY());
            }
        }));
        KeyframedValue<Float> opacity = new KeyframedValue<>(copy(keyframesOf(t.getOpacity()), new Mapper<Integer, Float>() {
            @Override
            public Float map(Integer value) {
                return value == null ? null : value / 100f;
            }
        }));
        AnimatableValue<PointF, PointF> shape = null;
        List<com.airbnb.lottie.value.Keyframe<PointF>> anchor = keyframesOf(t.getAnchorPoint());
        if (anchor != null) {
            shape = new KeyframedPointValue(copy(anchor, (Mapper<PointF, PointF>) null));
        }
        return new Transform(position, new KeyframedValue<>(new ArrayList<Keyframe<Integer>>()), scale, opacity, shape);
    }

    public LayerType getLayerType() {
        return layerType;
    }

    public Composition getComposition() {
        return composition;
    }

    public List<Keyframe<Float>> getInOutKeyframes() {
        return inOutKeyframes;
    }

    public String getRefId() {
        return refId;
    }

    public String getName() {
        return name;
    }

    public Transform getTransform() {
        return transform;
    }

    @Override
    public List<Keyframe<Float>> darkness() {
        return Collections.unmodifiableList(inOutKeyframes);
    }

    @Override
    public String acknowledge() {
        return name;
    }

    @Override
    public String mine() {
        return refId;
    }

    @Override
    public int_.do_ V() {
        if (layerType == LayerType.PRE_COMP) {
            return int_.do_.PRE_COMP;
        }
        return layerType == LayerType.IMAGE ? int_.do_.IMAGE : int_.do_.OTHER;
    }

    @Override
    public int__2 This() {
        return composition;
    }

    @Override
    public String toString() {
        return "Layer{" + name + ", " + layerType + ", ref=" + refId + '}';
    }
}
