/*
 * Builds a clip-move effect for a span given in seconds. One static animation covers the whole
 * span. Then every 500 ms a 250 ms move animation shrinks the clip window from the full unit
 * rectangle to the same rectangle scaled about its center.
 */
package com.rd.vecore.utils.timeline;

import android.graphics.RectF;

import com.rd.vecore.models.EffectResourceStore;
import com.rd.xpk.editor.modal.AnimationEffects;
import com.rd.xpk.editor.modal.M;

import java.util.ArrayList;
import java.util.List;

class ClipMoveEffectGenerator implements EffectAnimations.AnimationStep {
    /**
     * Step period in milliseconds. Each move lasts half of it, and the window then stays still
     * until the next step.
     */
    private int stepTime = 500;//毫秒

    public ClipMoveEffectGenerator() {


    }




    @Override
    public List<AnimationEffects> createAnimations(float startTime, float endTime, EffectResourceStore resourceStore) {

        List<AnimationEffects> sequence = new ArrayList<>();

        int start = (int) (startTime * 1000), end = (int) (endTime * 1000);

        AnimationEffects animationEffects=new AnimationEffects(M.AnimationType.MO_ANIMATION_TYPE_STATIC, start,
                end);
        sequence.add(animationEffects);
        while(start<end){
            AnimationEffects effects=new AnimationEffects(stepTime/2,M.AnimationType.MO_ANIMATION_TYPE_MOVE, start,
                    Math.min(end, start+stepTime/2));
            RectF f=new RectF(0.0f,0.0f,1.0f,1.0f);
            RectF r=new RectF(f);
            // The matrix is a shared static, so it is reset first. Scaling by 0.666 about (0.5,
            // 0.5) maps (0,0,1,1) to about (0.167,0.167,0.833,0.833).
            EffectAnimations.matrix.reset();
            EffectAnimations.matrix.setScale(0.666f, 0.666f, 0.5f, 0.5f);
            EffectAnimations.matrix.mapRect(r, f);
            effects.setClipRectangle(f,r);
            effects.setFadeInOut(0,stepTime/2);
            effects.setFadeInOutMax(100,100,20);
            sequence.add(effects);
            start=start+stepTime;
        }

        return sequence;
    }

}
