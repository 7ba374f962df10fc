/*
 * Applies a time effect to a clip list that holds a single video. applyTimeEffect picks a
 * generator by the resource's effect type and passes it the list, the resource's start and end,
 * and the extra arguments. The generator rewrites the list in place; its return value is not used.
 * extractSingle finds the video, either directly or as the only child of a group. copyObject and
 * its alias make the copies that generators splice in.
 */
package com.rd.vecore.utils.timeline;

import com.rd.vecore.models.EffectType;
import com.rd.vecore.models.layer.EffectResource;
import com.rd.xpk.editor.modal.M;
import com.rd.xpk.editor.modal.MGroup;
import com.rd.xpk.editor.modal.VideoObject;
import com.rd.xpk.editor.modal.VisualM;

import java.util.List;

/**
 * 时间特效（慢放、反复、倒放）：把一个视频拆成几段
 */
public class VideoObjectUtils {

    /**
     * 时间特效生成器：改写 src 并返回（秒）
     */
    interface TimeEffectGenerator {
        List<VisualM> generate(List<VisualM> src, float start, float end, Object... args);
    }

    /**
     * 按特效类型改写 list；list 中不是单个视频时不变
     */
    public static void applyTimeEffect(EffectResource resource, List<VisualM> list, Object[] args) {
        // A null resource or list, or a list that is not exactly one video, is left untouched, as
        // is any other effect type.
        if (resource == null || list == null || extractSingle(list) == null) {
            return;
        }
        TimeEffectGenerator generator;
        EffectType type = resource.getEffectType();
        if (type == EffectType.SLOW) {
            generator = new SlowTimeEffectGenerator();
        } else if (type == EffectType.REPEAT) {
            generator = new RepeatTimeEffect();
        } else if (type == EffectType.REVERSE) {
            generator = new ReverseTimeEffectGenerator();
        } else {
            return;
        }
        // Null args become an empty array, so generators can read args.length.
        generator.generate(list, resource.getStartTime(), resource.getEndTime(), args == null ? new Object[0] : args);
    }

    /**
     * 列表中唯一的视频（可在单个分组内）
     */
    static VideoObject extractSingle(List<? extends M> list) {
        // Only a list of exactly one element can yield a video.
        if (list.size() != 1) {
            return null;
        }
        M m = list.get(0);
        if (m instanceof VideoObject) {
            return (VideoObject) m;
        }
        // A group counts only if it has exactly one child, and that child must be a video.
        if (m instanceof MGroup && ((MGroup) m).getChildCount() == 1) {
            M child = ((MGroup) m).getChildAt(0);
            return child instanceof VideoObject ? (VideoObject) child : null;
        }
        return null;
    }

    static VideoObject getSingleVideoObject(List<VisualM> list) {
        return extractSingle(list);
    }

    static VideoObject copyObject(VideoObject src) {
        return new VideoObject(src);
    }

    static VideoObject cloneVideoObject(VideoObject src) {
        return copyObject(src);
    }
}
