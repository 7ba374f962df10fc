/*
 * Builds a jitter for a span given in seconds, as 100 ms steps that each hold a static crop window
 * shifted by a random offset on both axes. The offsets are kept in the resource store. They are
 * reused on rebuild when their count matches; otherwise new ones are made and saved. This way the
 * same span jitters the same way each time it is built.
 */
package com.rd.vecore.utils.timeline;

import android.graphics.RectF;

import com.rd.vecore.models.EffectResourceStore;
import com.rd.xpk.editor.modal.AnimationEffects;
import com.rd.xpk.editor.modal.M;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 抖动：每 100 毫秒把画面裁剪窗口随机偏移一点；偏移序列存入资源，重建时保持一致
 */
class TrembleEffectGenerator implements EffectAnimations.AnimationStep {
    private final int stepTime = 100;//毫秒
    private final float amplitude = 0.03f;
    private final Random random = new Random();

    @Override
    public List<AnimationEffects> createAnimations(float startTime, float endTime, EffectResourceStore resourceStore) {
        List<AnimationEffects> sequence = new ArrayList<>();
        int start = (int) (startTime * 1000), end = (int) (endTime * 1000);
        // Ceiling division: 0..250 ms gives 3 steps, 0-100, 100-200 and 200-250.
        int count = (end - start + stepTime - 1) / stepTime;
        if (count <= 0) {
            return sequence;
        }
        float[] offsets = null;
        // Stored data is reused only if it is a float array with exactly two values per step. A
        // span of another length gets new offsets, which replace it.
        if (resourceStore != null && resourceStore.getData() instanceof float[]
                && ((float[]) resourceStore.getData()).length == count * 2) {
            offsets = (float[]) resourceStore.getData();
        }
        if (offsets == null) {
            offsets = new float[count * 2];
            for (int i = 0; i < offsets.length; i++) {
                // nextFloat lies in [0, 1), so each offset is in [-0.03, 0.03).
                offsets[i] = (random.nextFloat() * 2 - 1) * amplitude;
            }
            if (resourceStore != null) {
                resourceStore.setData(offsets);
            }
        }
        for (int i = 0; i < count; i++) {
            // For example, offsets 0.03 and -0.03 give a window of left 0.06, top 0, right 1.0,
            // bottom 0.94.
            int st = start + i * stepTime;
            // The crop window is shrunk by the amplitude so a shifted window stays inside the frame.
            RectF clip = new RectF(amplitude + offsets[i * 2], amplitude + offsets[i * 2 + 1],
                    1 - amplitude + offsets[i * 2], 1 - amplitude + offsets[i * 2 + 1]);
            // The last step is cut to end.
            AnimationEffects effects = new AnimationEffects(stepTime, M.AnimationType.MO_ANIMATION_TYPE_STATIC, st, Math.min(end, st + stepTime));
            effects.setClipRectangle(clip, clip);
            sequence.add(effects);
        }
        return sequence;
    }
}
