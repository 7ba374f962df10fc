// Stand-in for the AE renderer's layer type com.rd.do_.for_.for_.int_ (the maker's obfuscated renderer,
// not served): the renderer-side view of com.rd.animation.model.layer.Layer, which extends it.
package com.rd.do_.for_.for_;

import com.rd.do_.int__2;

import java.util.List;

public abstract class int_ {
    /**
     * Layer kinds the renderer tells apart.
     */
    public enum do_ {
        PRE_COMP,
        IMAGE,
        OTHER
    }

    /**
     * In/out spans: normalized start/end and visibility value (1 shown, 0 hidden).
     */
    public abstract List<? extends com.rd.do_.try_.do_> darkness();

    /**
     * Name.
     */
    public abstract String acknowledge();

    /**
     * Reference id (image asset or precomp).
     */
    public abstract String mine();

    public abstract do_ V();

    /**
     * Owning composition.
     */
    public abstract int__2 This();
}
