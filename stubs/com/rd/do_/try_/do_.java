// Stand-in for the AE renderer's keyframe type com.rd.do_.try_.do_ (the maker's obfuscated renderer,
// not served): the renderer-side view of com.rd.animation.value.Keyframe, which extends it.
package com.rd.do_.try_;

public abstract class do_ {
    /**
     * The keyframe value.
     */
    public Object This;

    /**
     * Normalized start (0..1 of the composition).
     */
    public abstract float of();

    /**
     * Normalized end.
     */
    public abstract float darkness();
}
