/*
 * Turns a media object's EffectInfo entries into EffectResource objects kept in a map keyed by the
 * info. Most effects are shifted by the offset and capped at the end value, and they are dropped
 * when that leaves an empty range; SLOW through REVERSE types keep their own times. build starts a
 * fresh map from a given list of infos, while setTimeRange stores a new offset and end and
 * recomputes entries from the media's own list. build reads the offset and end already stored, so
 * it only uses setTimeRange's values if setTimeRange ran first. The group and the animation effect
 * list are only held and handed back here.
 */
package com.rd.vecore.models.layer;

import android.graphics.RectF;

import com.rd.vecore.models.AspectRatioFitMode;
import com.rd.vecore.models.EffectInfo;
import com.rd.vecore.models.EffectType;
import com.rd.vecore.models.FlipType;
import com.rd.vecore.models.MediaObject;
import com.rd.vecore.models.MediaType;
import com.rd.vecore.utils.timeline.EffectUtils;
import com.rd.xpk.editor.modal.AnimationEffects;
import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.MGroup;
import com.rd.xpk.editor.modal.VisualM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 媒体特效资源构建
 */
public final class EffectResourceBuilder {

    /**
     * End cap applied by createResource; zero or less means no cap.
     */
    private float maxEnd;

    private final MediaObject media;

    public MGroup getGroup() {
        return group;
    }

    public void setGroup(MGroup group) {
        this.group = group;
    }

    public List<AnimationEffects> getAnimationEffects() {
        return animationEffects;
    }

    public void setAnimationEffects(List<AnimationEffects> animationEffects) {
        this.animationEffects = animationEffects;
    }

    private MGroup group;
    private List<AnimationEffects> animationEffects;

    /**
     * True only for a video with an empty effect list, no flip, no clip rectangle, speed 1, its
     * full intrinsic duration, angle 0, a null or KEEP_ASPECTRATIO fit mode, and no animation
     * groups. It must also have either no filters or exactly one filter that is not valid.
     * Anything else returns false.
     */
    public boolean isUnmodified() {
        if (media.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
            ArrayList<EffectInfo> effectInfos = media.getEffectInfos();
            if (effectInfos == null || effectInfos.size() == 0) {
                FlipType flipType = media.getFlipType();
                if ((flipType == null || flipType == FlipType.FLIP_TYPE_NONE)) {
                    RectF rectF = media.getClipRectF();
                    if ((rectF == null || rectF.isEmpty())) {
                        if (media.getSpeed() == 1.0f && media.getDuration() == media.getIntrinsicDuration()
                                && media.getAngle() == 0 && (media.getAspectRatioFitMode() == null || media.getAspectRatioFitMode() == AspectRatioFitMode.KEEP_ASPECTRATIO)) {
                            if (media.getAnimGroupList() == null || media.getAnimGroupList().size() == 0)
                                //滤镜
                                if (media.getFilterList() == null || media.getFilterList().size() == 0) {
                                    return true;
                                } else if (media.getFilterList() != null && media.getFilterList().size() == 1 && !media.getFilterList().get(0).isValid()) {
                                    return true;
                                } else if (media.getFilterList() != null && media.getFilterList().size() > 1) {


                                }
                        }

                    }
                }
            }
        }
        return false;
    }

    /**
     * effectInfo 对应effectResource
     */
    private Map<EffectInfo, EffectResource> resources = new HashMap<EffectInfo, EffectResource>();

    /**
     * Added to each shifted effect's start and end.
     */
    private float offset;

    /**
     * Leaves media null, so setTimeRange stores the range but rebuilds nothing.
     */
    private EffectResourceBuilder() {
        media = null;
    }


    public EffectResourceBuilder(MediaObject media) {
        this.media = media;
    }


    public List<EffectResource> getResources() {
        // Returns null, not an empty list, when the map is empty. Entries come out in HashMap
        // order, not in the order of the infos.
        List<EffectResource> list = null;
        if (resources != null && resources.size() > 0) {
            list = new ArrayList<EffectResource>();
            Set<Map.Entry<EffectInfo, EffectResource>> entry = resources
                    .entrySet();
            if (entry != null) {
                for (Map.Entry<EffectInfo, EffectResource> en : entry) {
                    if (en != null) {
                        EffectResource e = en.getValue();
                        if (e != null) {
                            list.add(e);
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * 时间段设置
     *
     * @param startTime time方向起始时间;
     * @param assetTime time方向结束时间
     */
    public void setTimeRange(float startTime, float assetTime) {
        // Stores both values before rebuilding so the rebuild uses them.
        this.offset = startTime;
        this.maxEnd = assetTime;
        if (media != null) {
            rebuildResources();
        }
    }

    /**
     * 根据媒体的EffectInfo重建
     */
    private void rebuildResources() {
        // Each listed info's old entry is replaced, while entries for infos no longer in the
        // media's list stay in the map.
        ArrayList<EffectInfo> effectInfos = media.getEffectInfos();
        if (effectInfos != null) {
            for (int i = 0; i < effectInfos.size(); i++) {
                EffectInfo info = effectInfos.get(i);
                resources.remove(info);
                EffectType type = info.getEffectType();
                EffectResource effectResource = null;
                // SLOW through REVERSE, by enum declaration order, keep their own times, unshifted
                // and uncapped. Reordering EffectType changes which effects fall in this range. A
                // filter effect has no type and is shifted like the others.
                if (type != null && type.ordinal() >= EffectType.SLOW.ordinal()
                        && type.ordinal() <= EffectType.REVERSE.ordinal()) {
                    effectResource = new EffectResource(-1, type,
                            info.getStartTime(), info.getEndTime());
                } else {
                    effectResource = createResource(info);
                }
                if (effectResource != null)
                    resources.put(info, effectResource);
                else {
                    // An info whose shifted range is empty is taken out of the media's effect info
                    // list as well as being left out of the map.
                    media.getEffectInfos().remove(info);
                }
            }
        }
    }

    /**
     * 按偏移和最大结束时间创建效果，时间段为空时返回null
     *
     * @param info
     * @param args 附加参数
     * @return
     */
    private EffectResource createResource(EffectInfo info, Object... args) {
        // Example: offset 3, maxEnd 6 and an info at 1–4 give 4–7, capped to 4–6. An info at 4–6
        // gives 7–9, capped to an end of 6, so start is not below end and null comes back.
        float start = offset + info.getStartTime();
        float end = offset + info.getEndTime();
        if (maxEnd > 0)
            end = Math.min(maxEnd, end);
        if (start < end) {
            return new EffectResource(info.getFilterId(),
                    info.getEffectType(), start, end, args);
        } else
            return null;


    }

    private void resetResources() {
        if (resources == null) {
            resources = new HashMap<EffectInfo, EffectResource>();
        } else {
            resources.clear();
        }
    }

    /**
     * The map is emptied first. The caller's infos list is appended to, not cleared, and receives
     * every kept external info. An info with a filter id other than -1 is added to infos with no
     * resource made here, and one with id -1 and no type is skipped.
     */
    public void build(ArrayList<EffectInfo> externalInfos,
                      ArrayList<EffectInfo> infos, ImageObject imageObject) {
        resetResources();
        // 构建EffectInfo
        if (externalInfos != null && externalInfos.size() > 0) {
            for (int i = 0, size = externalInfos.size(); i < size; i++) {
                EffectInfo info = externalInfos.get(i);
                if (info != null) {
                    int id = info.getFilterId();
                    if (-1 != id) {
                        infos.add(info);
                    } else if (info.getEffectType() != null) {
                        EffectType type = info.getEffectType();
                        if (type.ordinal() >= EffectType.SLOW
                                .ordinal()
                                && type.ordinal() <= EffectType.REVERSE
                                .ordinal()) {
                            infos.add(info);
                            EffectResource res = new EffectResource(-1, type,
                                    info.getStartTime(), info.getEndTime());
                            resources.put(info, res);
                        } else {

                            EffectResource e = createResource(info);

                            if (e != null) {
                                infos.add(info);
                                resources.put(info, e);
                            }
                        }
                    }
                }
            }
            // Runs once after the loop and only when external infos were given; media must be
            // non-null here.
            EffectUtils.applyFilterConfigs(imageObject, media, media.getOutputAspectRatio());
        } else {
            // Without external infos, the image object, if present, is reset to the normal filter
            // type and no resources are made.
            if (imageObject != null) {
                imageObject.setFilterType(VisualM.FILTER_TYPE_NORMAL);
            }
        }
    }
}
