/*
 * Wraps one filter id in a single animation spanning the given range. Seconds are converted to
 * milliseconds by truncation, so 1.2345 s becomes 1234 ms.
 */
package com.rd.vecore.utils.timeline;

import com.rd.vecore.models.EffectResourceStore;
import com.rd.xpk.editor.modal.AnimationEffects;

import java.util.ArrayList;
import java.util.List;

class FilterEffectGenerator implements EffectAnimations.AnimationStep {
    private int filterId = 0;
    String tag = "FilterEffectGenerator";

    public FilterEffectGenerator(int filterId) {
        this.filterId=filterId;
    }

    @Override
    public List<AnimationEffects> createAnimations(float startTime, float endTime, EffectResourceStore resourceStore) {

        List<AnimationEffects> sequence = new ArrayList<>();

        int end = (int) (endTime * 1000), start = (int) (startTime * 1000);
        AnimationEffects animationEffects = new AnimationEffects(filterId,start,end);
        sequence.add(animationEffects);
        return sequence;
    }


}
