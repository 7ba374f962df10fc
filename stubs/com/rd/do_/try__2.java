// Stand-in for the AE renderer com.rd.do_.try__2 (the maker's native-backed renderer, not served): a plain
// renderer that draws the visible image layers of a composition on the vecore Canvas, fitted to the
// canvas, taking each layer's content from the LayerLoader.
package com.rd.do_;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.rd.animation.Composition;
import com.rd.animation.ImageAsset;
import com.rd.animation.model.animatable.AnimatableValue;
import com.rd.animation.model.layer.Layer;
import com.rd.animation.value.Keyframe;
import com.rd.animation.value.ScaleValue;
import com.rd.lottie.LayerAsset;
import com.rd.lottie.LayerLoader;
import com.rd.vecore.graphics.Canvas;
import com.rd.vecore.graphics.Paint;
import com.rd.vecore.models.AEFragmentInfo;
import com.rd.vecore.models.layer.AEFragmentInfoImpl;
import com.rd.vecore.utils.timeline.LayerTimeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class try__2 {
    private final Context context;
    private int__2 composition;
    private String imagesFolder;
    private float progress;
    private boolean paused;
    private LayerLoader loader;
    private AEFragmentInfoImpl info;
    private final Map<String, LayerLoader.Source> sources = new HashMap<>();
    private final Paint paint = new Paint();

    public try__2(Context context) {
        this.context = context;
        paint.setFilterBitmap(true);
    }

    /**
     * Sets the composition.
     */
    public void This(int__2 composition) {
        this.composition = composition;
    }

    /**
     * Sets the folder of the template's images.
     */
    public void This(String imagesFolder) {
        this.imagesFolder = imagesFolder;
    }

    public String getImagesFolder() {
        return imagesFolder;
    }

    /**
     * Sets the progress, 0..1 of the composition.
     */
    public void thing(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        paused = false;
    }

    /**
     * Binds the layers: the sources are taken anew from the loader.
     */
    public void This(List<LayerTimeInfo> media, List<LayerTimeInfo> sub, AEFragmentInfoImpl info) {
        this.info = info;
        releaseSources();
    }

    public void setLayerLoader(LayerLoader loader) {
        this.loader = loader;
        releaseSources();
    }

    /**
     * Pauses: the current frame stays until the progress changes.
     */
    public void This() {
        paused = true;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Releases the sources.
     */
    public void of() {
        releaseSources();
        loader = null;
    }

    private void releaseSources() {
        for (LayerLoader.Source s : sources.values()) {
            if (s != null) {
                s.release();
            }
        }
        sources.clear();
    }

    /**
     * Draws the frame at the current progress.
     */
    public void This(Canvas canvas) {
        if (!(composition instanceof Composition) || loader == null) {
            return;
        }
        Composition c = (Composition) composition;
        float frame = c.getStartFrame() + progress * c.getDurationFrames();
        // The caller centres the composition; it is drawn fitted to the canvas.
        Rect bounds = c.getBounds();
        float scale = Math.min(canvas.getWidth() / (float) bounds.width(), canvas.getHeight() / (float) bounds.height());
        int count = canvas.save();
        canvas.scale(scale, scale);
        drawLayers(canvas, c, c.getLayers(), frame);
        canvas.restoreToCount(count);
    }

    private void drawLayers(Canvas canvas, Composition c, List<Layer> layers, float frame) {
        // Lottie lists the top layer first, so layers are drawn from the end.
        for (int i = layers.size() - 1; i >= 0; i--) {
            Layer layer = layers.get(i);
            if (!visible(layer, frame)) {
                continue;
            }
            if (layer.getLayerType() == Layer.LayerType.PRE_COMP) {
                List<Layer> children = c.getPrecomps(layer.getRefId());
                if (children != null) {
                    drawLayers(canvas, c, children, frame);
                }
            } else if (layer.getLayerType() == Layer.LayerType.IMAGE) {
                ImageAsset asset = c.getImages().get(layer.getRefId());
                if (asset == null) {
                    continue;
                }
                LayerLoader.Source source = sourceOf(asset);
                if (source != null) {
                    source.draw(canvas, placeOf(layer, asset), paint);
                }
            }
        }
    }

    private LayerLoader.Source sourceOf(ImageAsset asset) {
        if (!sources.containsKey(asset.getId())) {
            LayerAsset la = new LayerAsset(asset.getId(), asset.getDirName(), asset.getFileName(), asset.getWidth(), asset.getHeight());
            AEFragmentInfo.LayerInfo layerInfo = info == null ? null : info.getLayerByRefId(asset.getId());
            boolean editable = layerInfo != null && layerInfo.getLayerType() == AEFragmentInfo.LayerType.EDIT;
            sources.put(asset.getId(), editable ? loader.loadMedia(la) : loader.loadImage(la));
        }
        return sources.get(asset.getId());
    }

    private static boolean visible(Layer layer, float frame) {
        for (Keyframe<Float> k : layer.getInOutKeyframes()) {
            if (k.value != null && k.value == 1f && k.start <= frame && frame < k.end) {
                return true;
            }
        }
        return false;
    }

    /**
     * The asset's rectangle placed by the layer's first position, anchor and scale.
     */
    private static RectF placeOf(Layer layer, ImageAsset asset) {
        PointF position = first(layer.getTransform().getPosition());
        PointF anchor = first(layer.getTransform().getShape());
        ScaleValue scale = first(layer.getTransform().getScale());
        float sx = scale == null ? 1 : scale.getScaleX(), sy = scale == null ? 1 : scale.getScaleY();
        float ax = anchor == null ? 0 : anchor.x, ay = anchor == null ? 0 : anchor.y;
        float px = position == null ? ax : position.x, py = position == null ? ay : position.y;
        float left = px - ax * sx, top = py - ay * sy;
        return new RectF(left, top, left + asset.getWidth() * sx, top + asset.getHeight() * sy);
    }

    private static <T> T first(AnimatableValue<T, ?> value) {
        if (value == null || value.getKeyframes() == null || value.getKeyframes().isEmpty()) {
            return null;
        }
        return value.getKeyframes().get(0).value;
    }
}
