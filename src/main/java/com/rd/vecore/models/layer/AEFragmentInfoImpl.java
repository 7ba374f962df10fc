/*
 * Holds one animated fragment's description: its int__2 composition, the frame size read from that
 * composition once at construction, and its layers. setLayers gives each UNKNOWN layer a type and
 * stores the sorted list. classifyLayers then splits that list into editable and non-editable
 * lists, which getEditableLayers, getNoneEditLayers and getLayerByRefId read, so it must run after
 * each setLayers for those lists to match. The list getters hand out new lists, so callers can't
 * change the stored ones, though the layer objects themselves are shared.
 */
package com.rd.vecore.models.layer;

import com.rd.do_.int__2;
import com.rd.vecore.models.AEFragmentInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AEFragmentInfoImpl implements AEFragmentInfo {
    private int__2 composition;
    private List<LayerInfo> layers = new ArrayList<>();
    private String tag = "AEFragmentInfoImpl";
    private int width;
    private int height;
    private List<LayerInfoImpl> editableLayers = new ArrayList<>();
    /**
     * 不可编辑的图层
     */
    private List<LayerInfoImpl> noneEditLayers = new ArrayList<>();
    private String imagesFolder;
    private boolean useAllScene;

    @Override
    public String toString() {
        return "AEFragmentInfoImpl{" +
                "mLottieComposition=" + composition +
                ", mListLayerInfo=" + layers +
                ", width=" + width +
                ", height=" + height +
                ", editableLayers=" + editableLayers +
                ", noneEditLayers=" + noneEditLayers +
                ", mUseAllScene=" + useAllScene +
                '}';
    }

    public AEFragmentInfoImpl(int__2 composition) {
        this.composition = composition;
        this.width = composition.thing().width();
        this.height = composition.thing().height();
    }

    /**
     * Copies only the composition and the size; clone fills in the flags, the folder and the
     * layers afterwards.
     */
    private AEFragmentInfoImpl(AEFragmentInfoImpl aeFragmentInfo) {
        this.composition = aeFragmentInfo.composition;
        this.width = composition.thing().width();
        this.height = composition.thing().height();
    }

    public List<LayerInfoImpl> getEditableLayers() {
        List<LayerInfoImpl> l = new ArrayList<>();
        l.addAll(editableLayers);
        return l;
    }

    public List<LayerInfoImpl> getNoneEditLayers() {
        List<LayerInfoImpl> l = new ArrayList<>();
        l.addAll(noneEditLayers);
        return l;
    }

    /**
     * A null or empty argument leaves layers empty. Each UNKNOWN layer whose lowercased name
     * contains "background" or "背景" becomes NONE_EDIT and any other UNKNOWN layer becomes EDIT, so
     * such layers need a non-null name. Layers that already have a type keep it. The caller's list
     * is sorted in place before it is copied in.
     */
    public void setLayers(List<LayerInfoImpl> layers) {
        this.layers.clear();
        if (layers != null && layers.size() > 0) {
            for (LayerInfo layerInfo : layers) {
                if (layerInfo.getLayerType() == LayerType.UNKNOWN) {
                    String layerName = layerInfo.getName().toLowerCase();
                    if (layerName.contains("background".toLowerCase()) || layerName.contains("背景".toLowerCase())) {
                        layerInfo.setLayerType(AEFragmentInfo.LayerType.NONE_EDIT);
                    } else {
                        layerInfo.setLayerType(AEFragmentInfo.LayerType.EDIT);
                    }
                }
            }

            // Sorts by the layers' natural order; the classified lists built later by
            // classifyLayers keep this order.
            Collections.sort(layers);
            this.layers.addAll(layers);

        }
    }

    /**
     * 分类layeers
     */
    public void classifyLayers() {
        // Both lists are rebuilt from scratch, so repeated calls don't duplicate entries. A layer
        // whose type is neither NONE_EDIT nor EDIT goes in neither list, and every layer must be a
        // LayerInfoImpl or the cast throws.
        editableLayers.clear();
        noneEditLayers.clear();
        for (LayerInfo info : layers) {
            if (info.getLayerType() == LayerType.NONE_EDIT) {
                noneEditLayers.add((LayerInfoImpl) info);
            } else if (info.getLayerType() == LayerType.EDIT) {
                editableLayers.add((LayerInfoImpl) info);
            }
        }
    }

    public String getImagesFolder() {
        return imagesFolder;
    }

    /**
     * 图片文件夹路径
     */
    public void setImagesFolder(String path) {
        this.imagesFolder = path;
    }

    @Override
    public String getVersion() {
        return "";
    }

    @Override
    public float getFPS() {
        return composition.acknowledge();
    }

    @Override
    public float getDuration() {
        // Divides the composition's of() value by 1000, e.g. 4500 becomes 4.5.
        return composition.of() / 1000.0f;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public boolean isUseAllScene() {
        return useAllScene;
    }

    /**
     * 设置使用所有scenes对场景进行编辑
     */
    public AEFragmentInfo setUseAllScene(boolean useAllScene) {
        this.useAllScene = useAllScene;
        return this;
    }

    @Override
    public List<AEFragmentInfo.LayerInfo> getLayers() {
        List<LayerInfo> layerInfos = new ArrayList<>();
        layerInfos.addAll(layers);
        return layerInfos;
    }

    @Override
    public AEFragmentInfo clone() {
        // The copy shares the composition but gets its own clone of every layer. Because each list
        // is cloned separately, a layer held in both layers and editableLayers becomes two
        // distinct objects in the copy.
        AEFragmentInfoImpl aeFragmentInfo = new AEFragmentInfoImpl(this);
        aeFragmentInfo.useAllScene = this.useAllScene;
        aeFragmentInfo.imagesFolder = this.imagesFolder;
        if (this.layers != null) {
            int size = this.layers.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    LayerInfo layerInfo = this.layers.get(i);
                    aeFragmentInfo.layers.add(layerInfo.clone());
                }
            }
        }
        if (this.editableLayers != null) {
            int size = this.editableLayers.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    LayerInfoImpl layerInfo = this.editableLayers.get(i);
                    aeFragmentInfo.editableLayers.add((LayerInfoImpl) layerInfo.clone());
                }
            }
        }
        if (this.noneEditLayers != null) {
            int size = this.noneEditLayers.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    LayerInfoImpl layerInfo = this.noneEditLayers.get(i);
                    aeFragmentInfo.noneEditLayers.add((LayerInfoImpl) layerInfo.clone());
                }
            }
        }
        return aeFragmentInfo;
    }

    public float getAspectRatio() {
        // Float division, e.g. 1920 by 1080 gives about 1.778; a zero height gives Infinity or NaN
        // rather than an exception.
        return (float) width / (float) height;
    }

    public int__2 getComposition() {
        return composition;
    }

    /**
     * Only the classified lists are searched, so nothing is found before classifyLayers runs, and
     * null comes back when no ref id matches. An editable match is only remembered while the
     * none-edit list is still searched, so an id present in both lists returns the none-edit
     * layer.
     */
    public LayerInfo getLayerByRefId(String refId) {
        int size = editableLayers.size();
        LayerInfo layerInfo = null;
        for (int i = 0; i < size; i++) {
            LayerInfo editable = editableLayers.get(i);
            if (editable.getRefId().equals(refId)) {
                layerInfo = editable;
                break;
            }
        }
        size = noneEditLayers.size();
        for (int i = 0; i < size; i++) {
            LayerInfo noneEdit = noneEditLayers.get(i);
            if (noneEdit.getRefId().equals(refId)) {
                return noneEdit;
            }
        }
        return layerInfo;
    }
}
