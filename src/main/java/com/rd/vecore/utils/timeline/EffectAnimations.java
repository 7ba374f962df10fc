/*
 * Turns an effect resource's time span into animation effects, and beforehand resolves overlaps
 * among a list of resources. Built-in effect types are looked up in a static table filled once
 * when the class loads, while a resource with a filter id gets a new filter generator; either way
 * a generator runs only for a span whose start is before its end. mergeResources groups resources
 * by type or filter id and merges overlaps within a group. It then cuts each group's entries
 * wherever a later resource of another group covers the same time, and appends the groups to the
 * output in key order.
 */
package com.rd.vecore.utils.timeline;

import android.graphics.Matrix;
import android.util.SparseArray;

import com.rd.vecore.models.EffectResourceStore;
import com.rd.vecore.models.EffectType;
import com.rd.vecore.models.layer.EffectResource;
import com.rd.xpk.editor.modal.AnimationEffects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class EffectAnimations {
    static Matrix matrix = new Matrix();

    /**
     * One shared generator per type, reused for every resource of that type; types not registered
     * here give no animations.
     */
    private static Map<EffectType, AnimationStep> animationsByType = new HashMap<EffectType, AnimationStep>();

    static {
        registerAnimation(EffectType.AWAKENE, new ClipMoveEffectGenerator());
        registerAnimation(EffectType.HEARTBEAT, new HeartbeatEffectGenerator());
        registerAnimation(EffectType.TREMBLE, new TrembleEffectGenerator());
        registerAnimation(EffectType.SPOTLIGHT, new RandomEffectGenerator());


    }

    private static void registerAnimation(EffectType effectType, AnimationStep step) {
        animationsByType.put(effectType, step);
    }

    public static List<AnimationEffects> getAnimations(EffectResource resource) {
        // A resource counts as a type effect only with a type and no filter id, -1 marking none;
        // when a filter id is set the filter branch wins, even if a type is also present.
        if (resource.getEffectType() != null && resource.getFilterId() == -1) {
            final AnimationStep animationStep = animationsByType.get(resource.getEffectType());
            // A zero-length or reversed span, or a type with no registered generator, gives null
            // rather than an empty list.
            if (resource.getStartTime() < resource.getEndTime() && animationStep != null)
                return animationStep.createAnimations(resource.getStartTime(), resource.getEndTime(), resource);
            else
                return null;
        } else if (resource.getFilterId() != -1) {
            // Made anew on each call with the resource's filter id, unlike the shared generators
            // in the table.
            final AnimationStep animationStep = new FilterEffectGenerator(resource.getFilterId());
            if (resource.getStartTime() < resource.getEndTime())
                return animationStep.createAnimations(resource.getStartTime(), resource.getEndTime(), resource);
        }
        // Reached when the resource has neither a type nor a filter id, or when its filter span is
        // empty.
        return null;
    }

    /**
     * 合并特效资源,处理重叠的特效时间段
     *
     * @param desc     经过处理得到结果
     * @param resource 资源列表
     * @return 资源多于一个时返回true
     */
    public static boolean mergeResources(List<EffectResource> desc, List<EffectResource> resource) {
        // With fewer than two resources, desc is left untouched.
        if (resource.size() <= 1)
            return false;
        final int len = resource.size();
        // 每种特效对应的资源列表
        final SparseArray<List<EffectResource>> listSparseArray = new SparseArray<>();
        List<EffectResource> list;
        int key;
        for (int i = 0; i < len; i++) {
            final EffectResource current = resource.get(i);
            // Uses the same rule as getAnimations: the type ordinal for type effects, the filter id
            // otherwise. Ordinals take the odd keys and filter ids the even ones, so a filter id
            // equal to an ordinal keeps its own list.
            if (current.getEffectType() != null && current.getFilterId() == -1) {
                key = current.getEffectType().ordinal() * 2 + 1;
                list = listSparseArray.get(key);
            } else {
                key = current.getFilterId() * 2;
                list = listSparseArray.get(key);
            }
            // Only the first resource of each key builds its list; later resources of that group
            // were already taken in by the inner loop, so the outer loop passes over them.
            if (list == null) {
                list = new ArrayList<EffectResource>();
                listSparseArray.append(key, list);
                // A copy, with its data, so trimming it below leaves the input element as it is.
                list.add(current.copy());
                for (int j = i + 1; j < resource.size(); j++) {
                    final EffectResource item = resource.get(j);
                    if (item.getEffectType() == current.getEffectType() && item.getFilterId() == current.getFilterId()) {
                        if (!item.overlapsAny(list)) {
                            list.add(new EffectResource(item));
                            continue;
                        }

                        EffectResource workItem = new EffectResource(item);
                        // mergeAll is given the whole list, and every entry the result contains is
                        // removed before the result is added, so no entry is kept twice inside it.
                        workItem.mergeAll(list);
                        for (ListIterator<EffectResource> effectResourceListIterator = list.listIterator(); effectResourceListIterator.hasNext(); ) {
                            EffectResource work = effectResourceListIterator.next();
                            if (workItem.contains(work)) {
                                effectResourceListIterator.remove();
                            }
                        }
                        list.add(workItem);
                        continue;
                    }

                    // A resource of another group cuts its span out of this group's entries, so
                    // where groups overlap in time the resource later in the input keeps that
                    // time.
                    for (ListIterator<EffectResource> effectResourceListIterator = list.listIterator(); effectResourceListIterator.hasNext(); ) {
                        EffectResource work = effectResourceListIterator.next();
                        if (item.contains(work)) {
                            effectResourceListIterator.remove();
                            continue;
                        }
                        if (work.contains(item)) {
                            effectResourceListIterator.remove();
                            // When work wraps item it is replaced by the parts outside item, e.g.
                            // work 0–10 around item 3–5 leaves 0–3 and 5–10; ListIterator.add
                            // inserts behind the cursor, so this loop does not visit the pieces
                            // again.
                            if (work.getStartTime() < item.getStartTime()) {
                                final EffectResource piece = new EffectResource(work.getFilterId(), work.getEffectType(), work.getStartTime(),
                                        item.getStartTime(), work.getData());
                                effectResourceListIterator.add(piece);
                            }
                            if (item.getEndTime() < work.getEndTime()) {
                                final EffectResource piece = new EffectResource(work.getFilterId(), work.getEffectType(), item.getEndTime(),
                                        work.getEndTime(), work.getData());
                                effectResourceListIterator.add(piece);
                            }
                            continue;
                        }
                        if (item.overlaps(work)) {
                            // Partial overlap: work 2–6 against item 4–8 is cut to end at 4, and
                            // work 5–9 against item 4–8 is moved to start at 8.
                            if (work.getEndTime() > item.getStartTime() && work.getStartTime() < item.getStartTime()) {
                                work.setEndTime(item.getStartTime());
                            } else if (work.getStartTime() < item.getEndTime() && work.getStartTime() > item.getStartTime()) {
                                work.setStartTime(item.getEndTime());
                            }

                        }

                    }
                }
            }
        }

        // SparseArray keeps its keys sorted, so desc receives the groups in ascending key order
        // rather than input order, appended after whatever desc already holds.
        for (int i = 0, m = listSparseArray.size(); i < m; i++) {
            desc.addAll(listSparseArray.valueAt(i));
        }
        return true;
    }

    /**
     * Implemented by the generators registered above and by FilterEffectGenerator, which are
     * passed the span and the resource itself as the store.
     */
    public interface AnimationStep {
        List<AnimationEffects> createAnimations(float startTime, float endTime, EffectResourceStore resourceType);
    }

}
