/*
 * Builds two lists of layer info from a composition: numbered animation layers and background
 * layers. The duration is taken first, because every timeline built afterwards scales by it. Each
 * top-level layer goes through addLayer, which recurses into PRE_COMP children and calls
 * findLayerPath to find an IMAGE layer id. Layers whose names contain "background" are kept once
 * per name. Other layers pass only if the part of the name before the first dot is all digits.
 * Their keyframe ranges merge into one LayerInfoImpl per name, and the finished list is sorted by
 * normalized end.
 */
package com.rd.vecore.models.layer;

import android.text.TextUtils;

import com.rd.do_.for_.for_.int_;
import com.rd.do_.int__2;
import com.rd.do_.try_.do_;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * AE 模板图层样式列表
 */
public class LayerComposition {

    private String name = "LayerComposition";
    private float duration;
    private List<LayerInfoImpl> layers = null;//动画图层集合
    private List<LayerInfoImpl> backgroundLayers = null;//背景图层
    private boolean includeNonDigitNames = false;//是否也接收名称非数字的图层

    public LayerComposition(int__2 composition) {
        layers = new ArrayList<LayerInfoImpl>();
        backgroundLayers = new ArrayList<LayerInfoImpl>();
        // The value of of() is divided by 1000, so 5000 gives a duration of 5.0.
        duration = (float) composition.of()
                / 1000;
        for (int_ layer : composition.mine())
            addLayer(layer);
        // Sorts ascending by each layer's largest normalized end; backgroundLayers keeps insertion
        // order.
        Collections.sort(layers,
                new Comparator<LayerInfoImpl>() {
                    public int compare(LayerInfoImpl img1, LayerInfoImpl img2) {
                        return compareByEnd(img1, img2);
                    }

                    public int compareByEnd(LayerInfoImpl img1,
                                            LayerInfoImpl img2) {
                        return Float.compare(img1.getNormalizedEnd(),
                                img2.getNormalizedEnd());
                    }
                });
    }

    public List<LayerInfoImpl> getLayers() {
        return layers;
    }

    public List<LayerInfoImpl> getBackgroundLayers() {
        return backgroundLayers;
    }

    /**
     * Walks each entry of layer.darkness(), passing each entry's of() and darkness() as the start
     * and end of a TimeLineImpl.
     */
    private void addLayer(int_ layer) {
        boolean sequenceAdded = false;
        for (do_ keyFrame : layer.darkness()) {
            String layername = layer.acknowledge();
            // The match ignores case, so "Background_1" and "BACKGROUND" both take this branch.
            if (layername.toLowerCase().contains(
                    "background".toLowerCase())) {
                // 背景图层，同名只添加一次
                boolean found = false;
                for (LayerInfoImpl layerInfo : backgroundLayers) {
                    if (layerInfo.getName().equals(layername)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    // A new background layer gets layer.mine() as its refId and only the range of
                    // the keyframe that created it; later keyframes with the same name are
                    // skipped.
                    LayerInfoImpl layerInfo = new LayerInfoImpl(layername,
                            layer.mine(), duration);
                    layerInfo.addTimeLine(new LayerInfoImpl.TimeLineImpl(
                            keyFrame.of(), keyFrame.darkness(), duration));
                    backgroundLayers.add(layerInfo);
                }
            } else if (((Float) keyFrame.This).floatValue() != 0f && !(keyFrame.darkness() > 1.3f)) {
                //非背景
                if (layername.contains(".")) {
                    // Cuts at the first dot, so "12.png" and "12.3.png" both become "12".
                    layername = layername.substring(0, layername.indexOf("."));
                }
                if (includeNonDigitNames || TextUtils.isDigitsOnly(layername)) {
                    //只接收名称为数字的图层
                    boolean found = false;
                    for (LayerInfoImpl layerInfo : layers) {
                        if (layerInfo.getName().equals(layername)) {
                            // A further range is kept only if its end passes the layer's current
                            // largest end. With an existing end of 0.5, a keyframe ending at 0.4
                            // is dropped.
                            if (keyFrame.darkness() > layerInfo
                                    .getNormalizedEnd()) {
                                layerInfo
                                        .addTimeLine(new LayerInfoImpl.TimeLineImpl(
                                                keyFrame.of(), keyFrame
                                                .darkness(), duration));
                            }
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        String refId = findLayerPath(layer);
                        if (refId != null) {
                            LayerInfoImpl layerInfo = new LayerInfoImpl(
                                    layername, refId, duration);
                            layerInfo
                                    .addTimeLine(new LayerInfoImpl.TimeLineImpl(
                                            keyFrame.of(), keyFrame
                                            .darkness(), duration));
                            layers.add(layerInfo);
                        }
                        // Set even when findLayerPath returns null and nothing is added, so
                        // children of this layer are still not walked.
                        sequenceAdded = true;
                    }
                }
            }
        }
        // A layer that produced at least one new numbered layer is treated as complete, and its
        // children are skipped.
        if (sequenceAdded)
            return;
        // Children come from layer.This().thing(layer.mine()); a null list ends the walk for this
        // layer.
        if (int_.do_.PRE_COMP == layer.V()) {
            if (layer.This().thing(layer.mine()) == null) {
                return;
            }
            int childCount = layer.This().thing(layer.mine()).size();
            for (int i = 0; i < childCount; i++) {
                int_ child = layer.This().thing(layer.mine()).get(i);
                addLayer(child);
            }
        }
    }

    /**
     * Searches depth first and returns mine() of the first IMAGE layer found. A background-named
     * layer on the way is added to backgroundLayers once per name, with no timeline, and yields
     * null. A non-image layer with no child list also yields null.
     */
    private String findLayerPath(int_ layer) {
        String layername = layer.acknowledge();
        if (layername.toLowerCase().contains("background".toLowerCase())) {
            boolean found = false;
            for (LayerInfoImpl layerInfo : backgroundLayers) {
                if (layerInfo.getName().equals(layername)) {
                    found = true;
                    break;
                }
            }
            if (found)
                return null;
            backgroundLayers.add(new LayerInfoImpl(layername, layer.mine(), duration));
            return null;
        }
        if (int_.do_.IMAGE == layer.V()) {
            return layer.mine();
        } else {
            if (layer.This().thing(layer.mine()) == null) {
                return null;
            }
            int childCount = layer.This().thing(layer.mine()).size();
            for (int i = 0; i < childCount; i++) {
                int_ child = layer.This().thing(layer.mine()).get(i);
                if (findLayerPath(child) != null)
                    return findLayerPath(child);
            }
            return null;
        }
    }
}
