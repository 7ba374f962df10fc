/*
 * Builds a zoom pulse for a span given in seconds. The span is converted to milliseconds and
 * walked in 600 ms beats, each a 300 ms move from the full frame to a centred 0.9 crop and a 300
 * ms move back. The crop is computed with the shared EffectAnimations.matrix, which is reset first
 * so earlier transforms do not carry over.
 */
package com.rd.vecore.utils.timeline;

import android.graphics.RectF;

import com.rd.vecore.models.EffectResourceStore;
import com.rd.xpk.editor.modal.AnimationEffects;
import com.rd.xpk.editor.modal.M;

import java.util.ArrayList;
import java.util.List;

/**
 * 心跳：每 600 毫秒一次放大再还原的脉动
 */
class HeartbeatEffectGenerator implements EffectAnimations.AnimationStep {
    private final int beatTime = 600;//毫秒

    @Override
    public List<AnimationEffects> createAnimations(float startTime, float endTime, EffectResourceStore resourceStore) {
        List<AnimationEffects> sequence = new ArrayList<>();
        int start = (int) (startTime * 1000), end = (int) (endTime * 1000);
        RectF full = new RectF(0.0f, 0.0f, 1.0f, 1.0f);
        RectF zoomed = new RectF();
        EffectAnimations.matrix.reset();
        // A 0.9 crop about the centre shows the frame 1.11 times larger.
        EffectAnimations.matrix.setScale(0.9f, 0.9f, 0.5f, 0.5f);
        EffectAnimations.matrix.mapRect(zoomed, full);
        while (start < end) {
            // A beat cut short by end keeps the 300 ms duration argument but stops at end. For
            // example, 0..1000 ms gives 0-300 in, 300-600 out, 600-900 in and 900-1000 out.
            int mid = Math.min(end, start + beatTime / 2);
            AnimationEffects in = new AnimationEffects(beatTime / 2, M.AnimationType.MO_ANIMATION_TYPE_MOVE, start, mid);
            in.setClipRectangle(full, zoomed);
            sequence.add(in);
            // If the zoom-in already reaches end, no zoom-out is added and the span ends zoomed.
            if (mid < end) {
                int to = Math.min(end, start + beatTime);
                AnimationEffects out = new AnimationEffects(beatTime / 2, M.AnimationType.MO_ANIMATION_TYPE_MOVE, mid, to);
                out.setClipRectangle(zoomed, full);
                sequence.add(out);
            }
            start += beatTime;
        }
        return sequence;
    }
}
