/*
 * Produces a spotlight sequence that alternates a 100 ms gap, using effect id 0, with a 200 ms
 * randomly chosen effect that fades in and out over 100 ms each. Effect ids come from the resource
 * store when it holds a short array. Otherwise they are generated and saved back, so later calls
 * with the same store repeat the same sequence. A trailing gap fills any time left after the last
 * effect.
 */
package com.rd.vecore.utils.timeline;

import com.rd.vecore.models.EffectResourceStore;
import com.rd.xpk.editor.modal.AnimationEffects;
import com.rd.xpk.editor.modal.VisualM;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

class RandomEffectGenerator implements EffectAnimations.AnimationStep {

    /**
     * Static, so every new instance replaces the generator shared by all instances.
     */
    private static Random random;
    private int minGap = 100; // ms
    private int minDuration = 200; // ms

    public RandomEffectGenerator() {
        random = new Random();
    }

    @Override
    public List<AnimationEffects> createAnimations(float startTime, float endTime, EffectResourceStore resourceStore) {

        List<AnimationEffects> sequence = new ArrayList<>();

        int end = (int) (endTime * 1000), start = (int) (startTime * 1000), duration = end - start;
        short[] effectIds = null;

        if (resourceStore != null) {
            try {
                effectIds = (short[]) resourceStore.getData();
            } catch (Exception e) {
                // Data of any other type fails the cast and is treated as absent, so new ids are
                // generated.
                effectIds = null;
            }
        }

        if (effectIds == null) {
            // One id per 300 ms slot. Spans shorter than 300 ms with no stored ids yield an empty
            // list.
            int count = duration / (minGap + minDuration);
            if (count <= 0)
                return sequence;
            effectIds = new short[count];
            for (int i = 0; i < count; i++) {
                effectIds[i] = randomEffectId();
            }
            if (resourceStore != null)
                resourceStore.setData(effectIds);   // 记录生成的效果序列
        }

        // Example for 0–1 s: three ids give gaps 0–100, 300–400 and 600–700, and effects 100–300,
        // 400–600 and 700–900. The trailing gap then covers 900–1000.
        for (int i = 0; i < effectIds.length && start < end; i++) {
            sequence.add(new AnimationEffects(VisualM.FILTER_TYPE_SPOT_LIGHTS,
                    0, start, Math.min(start + minGap, end)));
            start += minGap;// 移动到开始位置处理
            if (start < end) {
                AnimationEffects effect = new AnimationEffects(VisualM.FILTER_TYPE_SPOT_LIGHTS,
                        effectIds[i], start, Math.min(start + minDuration, end));
                effect.setFadeInOut(minDuration / 2, minDuration / 2);
                sequence.add(effect);
                start += minDuration;
            }

        }
        // A stored empty array produces no entries at all.
        if (effectIds.length > 0 && start < end) {
            sequence.add(new AnimationEffects(VisualM.FILTER_TYPE_SPOT_LIGHTS,
                    0, start, Math.min(start + minGap, end)));
        }

        return sequence;
    }

    private short randomEffectId() {
        short id = 0;
        // Draws until it gets a non-zero value, so ids fall in 1..31 and never clash with the gap
        // id 0.
        while ((id = (short) random.nextInt(32)) == 0)
            ;
        return id;
    }
}
