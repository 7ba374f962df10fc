/*
 * Wraps a still image in an MGroup for the span from start to end and builds a BlendVisualM that
 * blends that group over the same span with a fixed visual filter. release frees the group, the
 * image and the blend visual.
 */
package com.rd.vecore.models.layer;

import com.rd.vecore.models.VisualFilterConfig;
import com.rd.xpk.editor.modal.BlendVisualM;
import com.rd.xpk.editor.modal.MGroup;
import com.rd.xpk.editor.modal.SEO;

public class ExtMosaic {
    private SEO stillImage;
    private int lineFrom, lineTo;
    private MGroup group;
    private BlendVisualM blendVisual;

    private ExtMosaic() {
    }

    public SEO getStillImage() {
        return stillImage;
    }

    /**
     * The image's own range starts at zero and lasts end minus start, e.g. 2000 to 5000 gives 0 to
     * 3000. The blend visual, by contrast, is placed at the absolute start and end.
     */
    public ExtMosaic(SEO stillImage, int start, int end) {
        this.stillImage = stillImage;
        this.stillImage.setTimelineRange(0, end - start);
        this.group = new MGroup(this.stillImage);
        this.lineFrom = start;
        this.lineTo = end;

    }


    public BlendVisualM getBlendVisual() {
        return blendVisual;
    }

    public BlendVisualM createBlendVisual() {
        VisualFilterConfig visualFilter = new VisualFilterConfig(
                65554);
        // Each call builds a new blend visual and stores it as the one release recycles.
        blendVisual = new BlendVisualM(4, group);
        blendVisual.setTimelineRange(lineFrom, lineTo);
        blendVisual.setBlendSourceFilterType(visualFilter.getId(), visualFilter.build());
        return blendVisual;
    }

    @Override
    public String toString() {
        return "ExtMosaic{" +
                "mSEO=" + stillImage +
                ", mMGroup=" + group +
                ", lineFrom=" + lineFrom +
                ", lineTo=" + lineTo +
                '}';
    }

    public void release() {
        if (group != null) {
            group.clear();
            group = null;
        }
        if (stillImage != null) {
            // The image is recycled but its reference is kept, so getStillImage still returns it
            // after release.
            stillImage.recycle();
        }
        if (blendVisual != null) {
            blendVisual.recycle();
            blendVisual = null;
        }
    }
}
