// Stand-in for the AE renderer's com.rd.lottie.layer.source.GroupLayerSource (the maker's renderer, not
// served): a group of media played by the engine, drawn as a layer.
package com.rd.lottie.layer.source;

import android.graphics.RectF;

import com.rd.lottie.LayerLoader;
import com.rd.vecore.graphics.Canvas;
import com.rd.vecore.graphics.Paint;
import com.rd.vecore.models.AEFragmentInfo;
import com.rd.xpk.editor.modal.MGroup;

public class GroupLayerSource implements LayerLoader.Source {
    private final MGroup group;
    private final AEFragmentInfo.LayerInfo layerInfo;

    public GroupLayerSource(MGroup group, AEFragmentInfo.LayerInfo layerInfo) {
        this.group = group;
        this.layerInfo = layerInfo;
    }

    public MGroup getGroup() {
        return group;
    }

    public AEFragmentInfo.LayerInfo getLayerInfo() {
        return layerInfo;
    }

    @Override
    public void draw(Canvas canvas, RectF dst, Paint paint) {
        int count = canvas.save();
        canvas.translate(dst.left, dst.top);
        canvas.scale(dst.width() / canvas.getWidth(), dst.height() / canvas.getHeight());
        canvas.drawMGroupLayer(group, 0, 0, paint);
        canvas.restoreToCount(count);
    }

    @Override
    public void release() {
    }
}
