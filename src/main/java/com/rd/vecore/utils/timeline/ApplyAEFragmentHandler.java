/*
 * Loads a theme's AE fragment description and turns each fragment timeline into renderable content
 * by pairing its replaceable layers with user media. load stores the scenes and fetches the
 * fragment info asynchronously. prepare then builds the renderer, flattens the scene media, wraps
 * media that need it into MGroup containers, installs a LayerLoader and records the layer time
 * spans before binding. The handler-level fields mediaObjects, refIds and themeInfo are shared by
 * these steps and rebuilt on each prepare. The flags set beforehand (syncTimeRange,
 * useMediaDuration) change how time ranges are assigned.
 */
package com.rd.vecore.utils.timeline;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import com.rd.lib.utils.FileUtils;
import com.rd.lib.utils.LogUtil;
import com.rd.lottie.LayerAsset;
import com.rd.lottie.LayerLoader;
import com.rd.lottie.layer.source.GroupLayerSource;
import com.rd.lottie.layer.source.MediaLayerSource;
import com.rd.vecore.RdVECore;
import com.rd.vecore.exception.InvalidArgumentException;
import com.rd.vecore.graphics.BitmapExFactory;
import com.rd.vecore.models.AEFragmentInfo;
import com.rd.vecore.models.MediaObject;
import com.rd.vecore.models.MediaType;
import com.rd.vecore.models.Scene;
import com.rd.vecore.models.layer.AEFragmentInfoImpl;
import com.rd.vecore.models.layer.AEFragmentTimeLine;
import com.rd.vecore.models.layer.LayerComposition;
import com.rd.vecore.models.layer.LayerInfoImpl;
import com.rd.vecore.models.theme.ThemeInfo;
import com.rd.vecore.utils.AEFragmentUtils;
import com.rd.vecore.utils.MiscUtils;
import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.AudioObject;
import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.MGroup;
import com.rd.xpk.editor.modal.MediaObject2;
import com.rd.xpk.editor.modal.VideoObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 如果没有替换的素材文件，放一段图片;
 */
public class ApplyAEFragmentHandler {
    /**
     * Tag for the log line written when an editable layer is examined in the per-layer branch of
     * prepare.
     */
    private String logTag = "ApplyLottieHandler";
    /**
     * Set by load from the MV id; findResourcePath reads its resource paths to resolve background
     * layers that have no file of their own.
     */
    private ThemeInfo themeInfo;
    /**
     * Set by load even when load returns early; prepare reads it, and while it is null no scene
     * media are gathered.
     */
    private List<Scene> scenes;
    /**
     * Media of every scene flattened in scene order, rebuilt on each prepare; position i is paired
     * with editable layer i, or with refIds entry i in findMediaObject.
     */
    private List<MediaObject> mediaObjects;
    //标识同一个组件分别在多个timeline中使用
    private boolean syncTimeRange = false;
    /**
     * Distinct non-empty refIds of the editable layers in first-seen order, rebuilt on each
     * prepare, so a refId's position selects a media by index.
     */
    private List<String> refIds;
    //true 使用素材本身的时间范围
    private boolean useMediaDuration = false;

    public ApplyAEFragmentHandler() {
        refIds = new ArrayList<>();
    }

    /**
     * 用于同一个组件在多个timeline中设置图片
     *
     * @param syncTimeRange true 场景中素材的时间范围由图层的入点出点决定;
     */
    public void setSyncTimeRange(boolean syncTimeRange) {
        // When true, prepare copies each editable layer's in and out points onto the first scene's
        // media at the same index, and loadMedia returns null for every asset; reset sets it back
        // to false.
        this.syncTimeRange = syncTimeRange;
    }

    /**
     * 指定使用素材本身的时间范围;
     *
     * @param useMediaDuration true使用素材本身的时间范围(如果素材时间范围大于组件时间范围，会被组件时间范围限制，反之也是)
     */
    public void setUseMediaDuration(boolean useMediaDuration) {
        // Read by addLayerGroup: when true a group spans from zero to the smaller of the media
        // trim end and the fragment duration instead of the layer's in and out points.
        this.useMediaDuration = useMediaDuration;
    }

    public boolean isUseMediaDuration() {
        return useMediaDuration;
    }

    //字说模式：时长以AE模板为准
    private boolean zishuo = false;

    /**
     * MV使用动态素材时，素材使用本身的时间范围
     */
    public void setVideoAnimation(boolean videoAnimation) {
        // Only an alias: it sets the same flag as setUseMediaDuration.
        setUseMediaDuration(videoAnimation);
    }

    public void setZishuo(boolean zishuo) {
        this.zishuo = zishuo;
    }

    /**
     * @return true 场景时长取AE模板本身的时长，否则取片段的结束时间
     */
    public boolean useInfoDuration() {
        // Returns the zishuo flag, so it is true only after setZishuo(true).
        return zishuo;
    }

    /**
     * 重新绑定已准备好的片段的图层（素材变更后）
     */
    public void refresh(List<AEFragmentTimeLine> aeTimeLines) {
        // Only timelines that already have a renderer, which prepare creates, are rebound; null
        // entries are skipped.
        for (AEFragmentTimeLine aeTimeLine : aeTimeLines) {
            if (aeTimeLine != null && aeTimeLine.getRenderer() != null) {
                aeTimeLine.bindLayers();
            }
        }
    }


    /**
     * Receives the parsed fragment info, or null when loading failed.
     */
    public interface LoadCallback {
        void onLoaded(AEFragmentInfoImpl fragmentInfo);
    }

    /**
     * 加载ae片段;
     *
     * @param context     上下文
     * @param currentMvId 当前主题mv id
     * @param scenes      轨道片段
     * @param callback    加载回调
     * @return false 表示正在异步加载;
     */
    public boolean load(Context context, int currentMvId, List<Scene> scenes, final LoadCallback callback) {
        // Returns true when nothing asynchronous was started: no MV for the id, an empty or
        // missing theme path, no callback, or an InvalidArgumentException from the loader. The
        // callback then never fires.
        themeInfo = RdVECore.getCurrentMV(currentMvId);
        this.scenes = scenes;
        String themePath = themeInfo != null ? themeInfo.getThemePath() : null;
        if (TextUtils.isEmpty(themePath) || callback == null || !FileUtils.isExist(themePath)) {
            return true;
        }
        try {
            AEFragmentUtils.load(themePath, new AEFragmentUtils.AEFragmentListener() {

                @Override
                public void onLoadComplete(AEFragmentInfo aeFragmentInfo) {
                    // The listener's info is cast to the implementation type the rest of this
                    // handler works with.
                    callback.onLoaded((AEFragmentInfoImpl) aeFragmentInfo);
                }

                @Override
                public void onLoadFailed(int code, String msg) {
                    // The failure code and message are dropped; a null argument is the only
                    // failure signal the caller gets.
                    callback.onLoaded(null);
                }
            });
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
            return true;
        }
        // False means the callback will deliver the result later.
        return false;
    }

    /**
     * Each call to prepare rebuilds mediaObjects and refIds, so after the loop they reflect the
     * last timeline in the list.
     */
    public void prepareAll(Context context, List<AEFragmentTimeLine> tls) {
        for (AEFragmentTimeLine aeTimeLine : tls) {
            prepare(context, aeTimeLine);
        }
    }

    /**
     * Builds one MGroup tagged with the layer's refId and holding one copy of the media per
     * timeline entry of the layer. Children are placed relative to the layer start, so a layer
     * from 2 to 8 with entries 2–4 and 6–8 gives children at 0–2 and 4–6.
     */
    private void addLayerGroup(AEFragmentTimeLine aeFragmentTimeLine, LayerInfoImpl info, MediaObject mediaObject) {
        MGroup mGroup = new MGroup();
        List<AEFragmentInfo.TimeLine> timeLines = info.getTimeLine();
        float layerStart = info.getStartTime();
        mGroup.setTag(info.getRefId());
        // Only a layer shown in more than one timeline entry turns on these two group options.
        if (timeLines.size() > 1) {
            mGroup.enableNoneDefaultOutput(true);
            mGroup.enableMergeMediaLoad(true);
        }
        // Example with useMediaDuration: trim end 5 and fragment duration 3 give a group range of
        // 0 to 3; otherwise the layer's own start and end are used.
        if (useMediaDuration) {
            mGroup.setTimelineRange(MiscUtils.s2ms(0f), MiscUtils.s2ms(Math.min(mediaObject.getTrimEnd(), aeFragmentTimeLine.getInfoDuration())));
        } else {
            mGroup.setTimelineRange(MiscUtils.s2ms(layerStart), MiscUtils.s2ms(info.getEndTime()));
        }
        for (AEFragmentInfo.TimeLine tl : timeLines) {
            ImageObject newMo;
            // Video media become a VideoObject; every other type becomes an ImageObject with the
            // same path, intrinsic duration and internal size.
            if (mediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                newMo = new VideoObject(mediaObject.getMediaPath(), MiscUtils.s2ms(mediaObject.getIntrinsicDuration()),
                        mediaObject.getWidthInternal(), mediaObject.getHeightInternal(), false);
            } else {
                newMo = new ImageObject(mediaObject.getMediaPath(), MiscUtils.s2ms(mediaObject.getIntrinsicDuration()),
                        mediaObject.getWidthInternal(), mediaObject.getHeightInternal());
            }
            // The trim window is used only when it is a non-empty range; otherwise the child plays
            // the whole intrinsic duration.
            if (mediaObject.getTrimStart() < mediaObject.getTrimEnd()) {
                newMo.setTimeRange(MiscUtils.s2ms(mediaObject.getTrimStart()), MiscUtils.s2ms(mediaObject.getTrimEnd()));
            } else {
                //gif或image
                newMo.setTimeRange(0, MiscUtils.s2ms(mediaObject.getIntrinsicDuration()));
            }
            newMo.setAngle(mediaObject.getAngleInternal());
            MediaObjectConverter.applyFlip(newMo, mediaObject);
            newMo.setLayoutMode(0);
            // An explicit clip rectangle is truncated to whole pixels. Without one, fixClipRect
            // fits a rectangle of the layer's aspect ratio into the media's width and height.
            if (mediaObject.getClipRectF() != null && !mediaObject.getClipRectF().isEmpty()) {
                Rect rect = new Rect((int) mediaObject.getClipRectF().left, (int) mediaObject.getClipRectF().top, (int) mediaObject.getClipRectF().right, (int) mediaObject.getClipRectF().bottom);
                newMo.setClipRectangle(rect, rect);
            } else {
                Rect rectangle = new Rect();
                MiscUtils.fixClipRect(info.getAspectRatio(), mediaObject.getWidth(), mediaObject.getHeight(), rectangle);
                newMo.setClipRectangle(rectangle, rectangle);
            }
            // Offsets subtract the layer start because the group itself is placed at the layer's
            // start.
            newMo.setTimelineRange(MiscUtils.s2ms(tl.getStartTime() - layerStart), MiscUtils.s2ms(tl.getEndTime() - layerStart));
            EffectUtils.applyFilterConfigs(newMo, mediaObject, info.getAspectRatio());
            newMo.enableRepeat(true);
            // Video children are always muted inside the group. Their sound is added as a separate
            // audio track only when the fragment timeline is not visible and the media is not
            // muted.
            if (newMo instanceof VideoObject) {
                ((VideoObject) newMo).setAudioMute(true);
                if (!aeFragmentTimeLine.isVisible() && !mediaObject.isAudioMute()) {
                    MediaObject2 audio = EnhanceVideoEditor.createMediaObject(null, newMo.getMediaFilePath(), true);
                    if (audio != null && audio instanceof AudioObject) {
                        AudioObject audioObject = (AudioObject) audio;
                        audioObject.setTimeRange(MiscUtils.s2ms(mediaObject.getTrimStart()) + newMo.getTimelineFrom(), newMo.getTimeEnd());
                        float intrinsicDuration = mediaObject.getIntrinsicDuration();
                        // Audio uses absolute times and is cut where the source runs out: entry
                        // 6–8 with intrinsic duration 1.5 gives 6 to 7.5.
                        audioObject.setTimelineRange(MiscUtils.s2ms(tl.getStartTime()), MiscUtils.s2ms(Math.min(intrinsicDuration + tl.getStartTime(), tl.getEndTime())));
                        audioObject.setAudioType(AudioObject.AUDIO_TYPE_DUBBING);
                        audioObject.setMixFactor(mediaObject.getMixFactor());
                        aeFragmentTimeLine.addAudio(audioObject);
                    }
                }
            }
            mGroup.addChild(newMo);
        }
        // The group is added after all children, and loadMedia later finds it by matching its tag
        // against the asset key.
        aeFragmentTimeLine.addGroup(mGroup);
    }

    /**
     * 是否需要组
     *
     * @param mediaObject mediaObject
     * @return true需要
     */
    private boolean needsGroup(MediaObject mediaObject) {
        // True for video, for media with at least one filter, or for a motion image of image type;
        // other media are served directly as a MediaLayerSource by the loader.
        return mediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE ||
                (mediaObject.getFilterList() != null && mediaObject.getFilterList().size() > 0) ||
                (mediaObject.isMotionImage() && mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE);
    }

    /**
     * The renderer must exist first because registerLoader installs the loader on it. Composed
     * fragments take layers from a LayerComposition, others need classifyLayers before the
     * editable and non-editable lists are read.
     */
    public void prepare(Context context, AEFragmentTimeLine aeFragmentTimeLine) {
        aeFragmentTimeLine.createRenderer(context);
        List<LayerInfoImpl> tagLayers;
        List<LayerInfoImpl> notTagLayers;
        if (aeFragmentTimeLine.composeLayers) {
            LayerComposition composition = new LayerComposition(aeFragmentTimeLine.info.getComposition());
            tagLayers = composition.getLayers();
            notTagLayers = composition.getBackgroundLayers();
        } else {
            aeFragmentTimeLine.info.classifyLayers();
            tagLayers = aeFragmentTimeLine.info.getEditableLayers();
            notTagLayers = aeFragmentTimeLine.info.getNoneEditLayers();
        }

        // Scenes and their media keep their order here, since later pairing with layers is purely
        // by index.
        mediaObjects = new ArrayList<>();
        if (scenes != null) {
            int sceneN = scenes.size();
            for (int i = 0; i < sceneN; i++) {
                Scene scene = scenes.get(i);
                if (scene != null && scene.getAllMedia() != null) {
                    //加上普通媒体
                    int mediaSize = scene.getAllMedia().size();
                    for (int j = 0; j < mediaSize; j++) {
                        mediaObjects.add(scene.getAllMedia().get(j));
                    }
                }
            }
        }
        //所有图层的id
        refIds.clear();
        for (int i = 0; i < tagLayers.size(); i++) {
            LayerInfoImpl layerInfo = tagLayers.get(i);
            if (layerInfo != null) {
                String refId = layerInfo.getRefId();
                if (!TextUtils.isEmpty(refId) && !refIds.contains(refId)) {
                    refIds.add(refId);
                }
            }
        }
        // A fragment prepared again by a later build drops the groups and sounds of the earlier one.
        aeFragmentTimeLine.clear();
        aeFragmentTimeLine.clearTimeLines();
        // When false each editable layer carries its own media or file path; when true the scene
        // media are matched to editable layers by position.
        boolean isUseAllScene = aeFragmentTimeLine.info.isUseAllScene();

        if (!isUseAllScene) {
            //先进行重叠检测;
            for (LayerInfoImpl layerInfo : tagLayers) {
                boolean isVideoLayer;
                MediaObject mediaObject = layerInfo.getMediaObject();
                if (mediaObject != null && needsGroup(mediaObject)) {
                    isVideoLayer = true;
                } else if (!TextUtils.isEmpty(layerInfo.getPath())) {
                    try {
                        // A path-only layer is probed by building a MediaObject just to test
                        // needsGroup; a construction failure counts as not needing a group.
                        MediaObject source = new MediaObject(layerInfo.getPath());
                        isVideoLayer = needsGroup(source);
                    } catch (InvalidArgumentException e) {
                        isVideoLayer = false;
                    }
                } else {
                    isVideoLayer = false;
                }
                if (isVideoLayer && layerInfo.hasOverlappingTimeLines()) {
                    aeFragmentTimeLine.setNeedsAudio(true);
                    break;
                }
            }

            for (LayerInfoImpl layerInfo : tagLayers) {
                if (layerInfo != null) {
                    MediaObject mediaObject = layerInfo.getMediaObject();
                    // A layer without media falls back to its path. A failed construction leaves
                    // it null, so that layer gets no group.
                    if (mediaObject == null && !TextUtils.isEmpty(layerInfo.getPath())) {
                        try {
                            mediaObject = new MediaObject(layerInfo.getPath());
                        } catch (InvalidArgumentException e) {
                        }
                    } else {
                        LogUtil.i(logTag, "prepareAEFragTimeLineInfo:  isUseAllScene:" + isUseAllScene + " , no data , refId:" + layerInfo.getRefId());
                    }
                    if (mediaObject != null && needsGroup(mediaObject)) {
                        addLayerGroup(aeFragmentTimeLine, layerInfo, mediaObject);
                    }
                }
            }
        } else {

            int mediaCount = mediaObjects.size();
            if (syncTimeRange) {
                // Expects at least as many editable layers as the first scene has media, since
                // layer and media share each index.
                int alSize = scenes.get(0).getAllMedia().size();
                for (int position = 0; position < alSize; position++) {
                    LayerInfoImpl layerInfo = tagLayers.get(position);
                    MediaObject mediaObject = scenes.get(0).getAllMedia().get(position);
                    mediaObject.setTimelineRange(layerInfo.getStartTime(), layerInfo.getEndTime());
                }
            }
            // Aspect ratio of the first editable layer left without media, index mediaCount. For
            // example, 3 media and 5 layers read layer 3's ratio.
            float lastRatio;
            if (mediaCount < tagLayers.size()) {
                lastRatio = tagLayers.get(mediaCount).getAspectRatio();
            } else {
                lastRatio = 1;
            }
            // The ratio is kept only when it lies strictly between 0 and 1, sync is off and layers
            // are composed; a ratio of 1.78 or any other case becomes 1.
            if (lastRatio > 0 && lastRatio < 1 && !syncTimeRange && aeFragmentTimeLine.composeLayers) {
            } else {
                lastRatio = 1;
            }
            // Media and layers are paired index by index; extra entries on either side are
            // ignored.
            int count = Math.min(mediaObjects.size(), tagLayers.size());
            //audio check
            for (int i = 0; i < count; i++) {
                MediaObject mediaObject = mediaObjects.get(i);
                if (needsGroup(mediaObject)) {
                    if (tagLayers.get(i).hasOverlappingTimeLines()) {
                        aeFragmentTimeLine.setNeedsAudio(true);
                        break;
                    }
                }
            }
            for (int i = 0; i < count; i++) {
                MediaObject mediaObject = mediaObjects.get(i);
                if (needsGroup(mediaObject)) {
                    addLayerGroup(aeFragmentTimeLine, tagLayers.get(i), mediaObject);
                }
            }
            aeFragmentTimeLine.setLastRatio(lastRatio);
        }

        // The loader reads the edit lists when it is called, not when it is installed, so
        // addBreaks can fill them afterwards.
        registerLoader(aeFragmentTimeLine);
        addBreaks(isUseAllScene, aeFragmentTimeLine, notTagLayers, tagLayers);
    }

    /**
     * Records the time span and source of each layer, then binds. Editable layers keep their own
     * in and out points; background layers span the whole fragment duration.
     */
    private void addBreaks(boolean isUseAllScene, AEFragmentTimeLine timeLine, List<LayerInfoImpl> notTagLayers, List<LayerInfoImpl> tagLayers) {
        float duration = timeLine.info.getDuration();
        int tagCount = tagLayers.size();
        //先查找所有替换图层
        for (int i = 0; i < tagCount; i++) {
            LayerInfoImpl layerInfo = tagLayers.get(i);
            float startTime = layerInfo.getStartTime();
            float endTime = layerInfo.getEndTime();
            // Source priority: the layer's media, then its path, then, only in use-all-scene mode,
            // the scene media found by refId position, which may be null. Otherwise the layer is
            // not recorded.
            if (layerInfo.getMediaObject() != null) {
                timeLine.getEditLayers().add(new LayerTimeInfo(startTime, endTime, layerInfo.getRefId(), layerInfo.getMediaObject(), layerInfo));
            } else if (!TextUtils.isEmpty(layerInfo.getPath())) {
                timeLine.getEditLayers().add(new LayerTimeInfo(startTime, endTime, layerInfo.getRefId(), layerInfo.getPath(), layerInfo));
            } else if (isUseAllScene) {
                MediaObject mediaObject = findMediaObject(layerInfo.getRefId(), tagLayers);
                timeLine.getEditLayers().add(new LayerTimeInfo(startTime, endTime, layerInfo.getRefId(), mediaObject, layerInfo));
            }
        }
        // Collections.sort is stable, so layers with equal start times keep their list order.
        Collections.sort(timeLine.getEditLayers(), new Comparator<LayerTimeInfo>() {
            @Override
            public int compare(LayerTimeInfo lhs, LayerTimeInfo rhs) {
                return Float.compare(lhs.getStart(), rhs.getStart());
            }
        });

        //查找非替换图层片段
        if (notTagLayers != null && notTagLayers.size() > 0) {
            int subCount = notTagLayers.size();
            for (int i = 0; i < subCount; i++) {
                LayerInfoImpl layerInfo = notTagLayers.get(i);
                if (layerInfo.getMediaObject() != null) {
                    timeLine.getNoneEditLayers().add(new LayerTimeInfo(0, duration, layerInfo.getRefId(), layerInfo.getMediaObject(), layerInfo));
                } else if (!TextUtils.isEmpty(layerInfo.getPath())) {
                    timeLine.getNoneEditLayers().add(new LayerTimeInfo(0, duration, layerInfo.getRefId(), layerInfo.getPath(), layerInfo));
                } else {
                    // A background layer with no media or path is recorded only if a theme
                    // resource path matches its name.
                    String filePath = findResourcePath(layerInfo.getRefId(), notTagLayers);
                    if (!TextUtils.isEmpty(filePath))
                        timeLine.getNoneEditLayers().add(new LayerTimeInfo(0, duration, layerInfo.getRefId(), filePath, layerInfo));
                }
            }
        }
        // Binding runs last so that it sees the groups, the loader and both filled lists.
        timeLine.bindLayers();
    }

    /**
     * Editable assets resolve in this order: null when syncing; a matching group or the media; a
     * matching group or the file path; finally a file in the images folder. Image assets use the
     * background path or the images folder.
     */
    private void registerLoader(final AEFragmentTimeLine aeFragmentTimeLine) {
        aeFragmentTimeLine.getRenderer().setLayerLoader(new LayerLoader() {

            // Only an absolute images folder, one starting with "/", is searched. The asset's
            // directory and file name are concatenated under it, and any exception yields null.
            private MediaLayerSource fileLayer(LayerAsset info) {
                AEFragmentInfoImpl aeFragmentInfo = (AEFragmentInfoImpl) aeFragmentTimeLine.getInfo();
                String folder = aeFragmentInfo.getImagesFolder();
                if (!TextUtils.isEmpty(folder) && folder.startsWith("/")) {
                    try {
                        File file = new File(folder, info.getDirectory() + info.getFileName());
                        if (FileUtils.isExist(file.getAbsolutePath())) {
                            return new MediaLayerSource(LayerSourceFactory.create(file.getAbsolutePath(), info), layerInfoOf(info));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            // Asset keys are matched against layer refIds.
            private AEFragmentInfo.LayerInfo layerInfoOf(LayerAsset info) {
                return aeFragmentTimeLine.info.getLayerByRefId(info.getKey());
            }

            @Override
            public LayerLoader.Source loadMedia(LayerAsset info) {
                if (syncTimeRange) return null;
                MediaObject mediaObject = findMediaObject(aeFragmentTimeLine.getEditLayers(), info.getKey());
                if (mediaObject != null) {
                    //in scene use ;
                    for (MGroup gp : aeFragmentTimeLine.getGroups()) {
                        Object tag = gp.getTag();
                        if (tag != null && tag.equals(info.getKey())) {
                            return new GroupLayerSource(gp, layerInfoOf(info));
                        }
                    }
                    return new MediaLayerSource(LayerSourceFactory.create(mediaObject, info), layerInfoOf(info));
                } else {
                    String filePath = findFilePath(aeFragmentTimeLine.getEditLayers(), info.getKey());
                    if (!TextUtils.isEmpty(filePath)) {
                        for (MGroup gp : aeFragmentTimeLine.getGroups()) {
                            Object tag = gp.getTag();
                            if (tag != null && tag.equals(info.getKey())) {
                                return new GroupLayerSource(gp, aeFragmentTimeLine.info.getLayerByRefId(info.getKey()));
                            }
                        }
                        return new MediaLayerSource(LayerSourceFactory.create(filePath, info), layerInfoOf(info));
                    }
                }
                return fileLayer(info);
            }


            // Returns the first entry whose key equals the asset key; null when none matches or
            // the entry has no path.
            private String findFilePath(List<LayerTimeInfo> layerTimeInfos, String lottieKey) {
                int size = layerTimeInfos.size();
                for (int i = 0; i < size; i++) {
                    LayerTimeInfo layerTimeInfo = layerTimeInfos.get(i);
                    if (layerTimeInfo.getLottieKey().equals(lottieKey)) {
                        return layerTimeInfo.getFilePath();
                    }
                }
                return null;
            }

            // Same first-match lookup as findFilePath, returning the entry's media, which may
            // itself be null.
            private MediaObject findMediaObject(List<LayerTimeInfo> layerTimeInfos, String lottieKey) {
                int size = layerTimeInfos.size();
                for (int i = 0; i < size; i++) {
                    LayerTimeInfo layerTimeInfo = layerTimeInfos.get(i);
                    if (layerTimeInfo.getLottieKey().equals(lottieKey)) {
                        return layerTimeInfo.getMediaObject();
                    }
                }
                return null;
            }

            @Override
            public LayerLoader.Source loadImage(LayerAsset info) {
                String filePath = findFilePath(aeFragmentTimeLine.getNoneEditLayers(), info.getKey());
                if (!TextUtils.isEmpty(filePath)) {
                    // A matching background path is decoded straight into a bitmap source.
                    return new MediaLayerSource(BitmapExFactory.decodeFile(filePath), layerInfoOf(info));
                } else
                    return fileLayer(info);
            }
        });
    }


    /**
     * Returns the media at the refId's position in refIds, searching only the first min(media
     * count, refId count) entries. With refIds a, b, c and two media, "b" gives media 1 and "c"
     * gives null.
     */
    private MediaObject findMediaObject(String refId, List<LayerInfoImpl> layerInfoList) {
        int count = mediaObjects.size();
        if (layerInfoList.size() < count) {
            layerInfoList.size();
        }

        int size = refIds.size();
        if (size < count) count = size;
        //先找到 是属于
        int index = -1;
        for (int i = 0; i < count; i++) {
            String id = refIds.get(i);
            if (refId.equals(id)) {
                index = i;
                break;
            }
        }
        if (index == -1 || mediaObjects.size() <= index) return null;
        return mediaObjects.get(index);
    }


    /**
     * Finds the layer with this refId, strips its name from the first dot on, and returns the
     * first theme resource path containing that stem; "bg.png" matches any path containing "bg".
     */
    private String findResourcePath(String refId, List<LayerInfoImpl> layerInfoList) {
        for (LayerInfoImpl layerInfo : layerInfoList) {
            if (layerInfo.getRefId().equals(refId)) {
                if (themeInfo != null && themeInfo.getResourcePaths() != null) {
                    String layerName = layerInfo.getName();
                    int dot = layerName.indexOf(".");
                    String name = dot >= 0 ? layerName.substring(0, dot) : layerName;
                    for (String path : themeInfo.getResourcePaths()) {
                        if (path.contains(name)) {
                            return path;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Null entries are skipped.
     */
    public void release(List<AEFragmentTimeLine> aeTimeLines) {
        for (AEFragmentTimeLine aeTimeLine : aeTimeLines) {
            if (aeTimeLine != null) {
                aeTimeLine.release();
            }
        }
    }

    /**
     * Only syncTimeRange is reset here; useMediaDuration and zishuo keep their values.
     */
    public void reset(List<AEFragmentTimeLine> aeTimeLines) {
        for (AEFragmentTimeLine aeTimeLine : aeTimeLines) {
            aeTimeLine.clear();
        }
        syncTimeRange = false;
    }


}
