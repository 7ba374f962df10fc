// Stand-in for the AE renderer's composition type com.rd.do_.int__2 (the maker's obfuscated renderer,
// not served): the renderer-side view of com.rd.animation.Composition, which extends it.
package com.rd.do_;

import android.graphics.Rect;

import com.rd.do_.for_.for_.int_;

import java.util.List;

public abstract class int__2 {
    /**
     * Bounds of the composition (width x height).
     */
    public abstract Rect thing();

    /**
     * Frame rate.
     */
    public abstract float acknowledge();

    /**
     * Duration in milliseconds.
     */
    public abstract float of();

    /**
     * Top layers.
     */
    public abstract List<int_> mine();

    /**
     * Layers of the precomp refId, or null.
     */
    public abstract List<int_> thing(String refId);
}
