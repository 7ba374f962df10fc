// Stand-in for the maker's Lottie-style model com.rd.animation.Composition (not served), over a
// composition parsed by the served com.airbnb.android:lottie. Its layers are built once and kept, so
// moved keyframes and a new end frame stay; it is also the renderer's composition (int__2).
package com.rd.animation;

import android.graphics.Rect;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.rd.animation.model.layer.Layer;
import com.rd.do_.for_.for_.int_;
import com.rd.do_.int__2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Composition extends int__2 {
    private final LottieComposition composition;
    private float endFrame;
    private List<Layer> layers;
    private final Map<String, List<Layer>> precomps = new HashMap<>();
    private Map<String, ImageAsset> images;

    public Composition(LottieComposition composition) {
        this.composition = composition;
        this.endFrame = composition.getEndFrame();
    }

    public float getFrameRate() {
        return composition.getFrameRate();
    }

    public float getStartFrame() {
        return composition.getStartFrame();
    }

    public float getEndFrame() {
        return endFrame;
    }

    public void setEndFrame(float endFrame) {
        this.endFrame = endFrame;
    }

    public float getDurationFrames() {
        return endFrame - composition.getStartFrame();
    }

    /**
     * @return duration in milliseconds
     */
    public float getDuration() {
        return getDurationFrames() / composition.getFrameRate() * 1000f;
    }

    public Rect getBounds() {
        return composition.getBounds();
    }

    public List<Layer> getLayers() {
        if (layers == null) {
            layers = wrap(composition.getLayers());
        }
        return layers;
    }

    public List<Layer> getPrecomps(String refId) {
        if (!precomps.containsKey(refId)) {
            List<com.airbnb.lottie.model.layer.Layer> src = composition.getPrecomps(refId);
            precomps.put(refId, src == null ? null : wrap(src));
        }
        return precomps.get(refId);
    }

    private List<Layer> wrap(List<com.airbnb.lottie.model.layer.Layer> src) {
        List<Layer> list = new ArrayList<>();
        for (com.airbnb.lottie.model.layer.Layer l : src) {
            list.add(new Layer(this, l));
        }
        return list;
    }

    public Map<String, ImageAsset> getImages() {
        if (images == null) {
            images = new LinkedHashMap<>();
            for (Map.Entry<String, LottieImageAsset> e : composition.getImages().entrySet()) {
                images.put(e.getKey(), new ImageAsset(e.getValue()));
            }
        }
        return images;
    }

    @Override
    public Rect thing() {
        return getBounds();
    }

    @Override
    public float acknowledge() {
        return getFrameRate();
    }

    @Override
    public float of() {
        return getDuration();
    }

    @Override
    public List<int_> mine() {
        return new ArrayList<int_>(getLayers());
    }

    @Override
    public List<int_> thing(String refId) {
        List<Layer> list = getPrecomps(refId);
        return list == null ? null : new ArrayList<int_>(list);
    }
}
