/*
 * Maps an SDK transition onto an engine transition between two clips, or returns null when there
 * is no engine counterpart. Only TRANSITION_UP, and TRANSITION_GRAY with a gray picture path,
 * produce an object. createFilterParams builds a parameter set for custom shader transitions from
 * a name-to-value map.
 */
package com.rd.vecore.utils.timeline;

import com.rd.vecore.models.Transition;
import com.rd.vecore.models.TransitionType;
import com.rd.xpk.editor.modal.T;
import com.rd.xpk.editor.modal.VisualM;
import com.rd.xpk.editor.transition.TCustomShader;
import com.rd.xpk.editor.transition.TransitionUp;

import java.util.Map;

/**
 * 转场到引擎转场对象
 */
public class TransitionFactory {

    /**
     * @return 引擎转场；该类型没有引擎转场时为 null
     */
    public static T createTransition(Transition transition, VisualM prev, VisualM next, int durationMs) {
        // A missing transition or type gives no engine transition.
        if (transition == null || transition.getType() == null) {
            return null;
        }
        if (transition.getType() == TransitionType.TRANSITION_UP) {
            return new TransitionUp(prev, next, durationMs);
        }
        // A gray transition without a picture path falls through to null.
        if (transition.getType() == TransitionType.TRANSITION_GRAY && transition.getGrayAlphaPath() != null) {
            // The gray picture drives the mix of the two clips.
            VisualM.FilterParams params = new VisualM.FilterParams()
                    .put(VisualM.FilterParams.KEY_PATH_RESOURCE, transition.getGrayAlphaPath());
            return new TCustomShader(prev, next, VisualM.FILTER_TYPE_NORMAL, params, durationMs);
        }
        // Blinks add no overlap, and no engine transition is made for them.
        return null;
    }

    /**
     * 自定义着色器转场的参数
     */
    public static VisualM.FilterParams createFilterParams(Map<String, Float> parameter) {
        VisualM.FilterParams params = new VisualM.FilterParams();
        if (parameter != null) {
            // Entries with a null value are skipped, and a null map yields empty params.
            for (Map.Entry<String, Float> e : parameter.entrySet()) {
                if (e.getValue() != null) {
                    params.put(e.getKey(), e.getValue());
                }
            }
        }
        return params;
    }
}
