/*
 * Describes one image or video clip for the editing engine. The constructor probes the file
 * through EnhanceVideoEditor, copies its id, size, rotation, duration and audio flag, then
 * recycles the probe. Setters record the trim range, timeline placement, speed, display geometry,
 * blending, filters, animations and audio filters. Filter, mix-factor and audio-filter changes are
 * also pushed into engine ImageObject instances once some are bound, either as a single object or
 * as a list; each binding mode clears the other. Parcelable serves both storage and copying: clone
 * and the copy constructor write to a Parcel and read it back, so only the fields that
 * writeToParcel writes survive a copy.
 */
package com.rd.vecore.models;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.rd.lib.utils.FileUtils;
import com.rd.vecore.RdVECore;
import com.rd.vecore.exception.InvalidArgumentException;
import com.rd.vecore.models.MusicFilterType.MusicReverbOption;
import com.rd.vecore.models.layer.EffectResourceBuilder;
import com.rd.vecore.utils.MiscUtils;
import com.rd.vecore.utils.timeline.EffectUtils;
import com.rd.vecore.utils.timeline.MediaObjectConverter;
import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.Effectable;
import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.M;
import com.rd.xpk.editor.modal.VideoObject;
import com.rd.xpk.editor.modal.VisualM;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 媒体数据：支持视频 或 照片
 */
public class MediaObject implements Parcelable, VisualFilterInterface, Effectable {
    private final String logTag = "MediaObject";
    private int mediaId;
    private String mediaPath;
    /**
     * Forwarded by setMixFactor only to bound objects that are VideoObject instances.
     */
    private int mixFactor = 100;// 图像透明度。0:透明 100:不透明
    private MediaType mediaType;
    private boolean hasAudio;
    private float speed = 1f;
    private AspectRatioFitMode aspectRatioFitMode = AspectRatioFitMode.KEEP_ASPECTRATIO;
    /**
     * width and height are the source size before rotation. originalAngle comes from the file,
     * angle is the user rotation kept by setAngle, and getAngleInternal adds the two.
     */
    private int width, height, angle, originalAngle;
    /**
     * setBackgroundFilterType accepts only FILTER_ID_DARK or FILTER_ID_GAUSSIAN_BLUR. Its
     * parameter may stay NaN and is otherwise held in 0..1.
     */
    private int backgroundFilterType = VisualFilterConfig.FILTER_ID_DARK;
    private float backgroundFilterParam = 0.1f;
    /**
     * 媒体的显示区域
     */
    private RectF showRectF = new RectF();
    private FlipType flipType = FlipType.FLIP_TYPE_NONE;
    private RectF clipRectF = new RectF();
    private boolean audioMute = false;
    /**
     * 时间线上的起止时间
     */
    private float timelineFrom = 0, timelineTo = 0;
    /**
     * 绘制滤镜
     */
    private List<VisualFilterConfig> filterList;
    /**
     * 视频：预期时长 图片：实际时长
     */
    private float intrinsicDuration = 0;
    /**
     * Set by the bind methods after rounding, reset to 0 by cleanBindedImageObjectInternal, and
     * passed to EffectUtils.applyFilterConfigs.
     */
    private float outputAspectRatio;
    /**
     * 用户自定义数据
     */
    private Object tag = null;
    /**
     * 真实的图片|视频源
     */
    private ImageObject bindedImageObject;
    /**
     * 真实的默认透明混合
     */
    private boolean blendEnabled;
    /**
     * 真实的默认透明混合因子
     */
    private BlendFactorType blendSrcFactor = BlendFactorType.BLEND_GL_SRC_ALPHA;
    private BlendFactorType blendDstFactor = BlendFactorType.BLEND_GL_ONE_MINUS_SRC_ALPHA;
    private BlendEquationMode blendMode = BlendEquationMode.EQUATION_GL_FUNC_ADD;
    private MusicFilterType musicFilterType = null;
    private MusicReverbOption[] echoParam = null;
    private MusicReverbOption[] reverbParam = null;
    private float pitch = 0.5f;
    /**
     * 真实的
     * 多个源共享 （遮罩支持）
     */
    private List<ImageObject> bindedImageObjects;
    /**
     * setAlpha clamps this to 0..1, a separate scale from mixFactor, which runs 0..100.
     */
    private float alpha = 1.0f;
    /**
     * 裁剪起止时间
     */
    private float trimStart;
    /**
     * Holds seconds of source time; getDuration is derived from it together with trimStart.
     * setTimeRange caps it at intrinsicDuration, and for videos setTimelineRange caps it there
     * too.
     */
    private float trimEnd;
    private MaskObject maskObject;
    /**
     * 新的尺寸编辑方式四个点位
     */
    private PointF leftTop;
    private PointF rightTop;
    private PointF leftBottom;
    private PointF rightBottom;
    /**
     * True while the display area comes from showRectF, and false after setShowPointFs supplies
     * four corner points; each of the two setters flips it.
     */
    private boolean showByRectF = true;
    /**
     * Stays null until setEffectInfos or a parcel carrying effect data fills it. applyFilters adds
     * each entry whose filter id is not -1 to every listed bound object.
     */
    private ArrayList<EffectInfo> effectInfos = null;
    /**
     * Each constructor creates this with the current object, so every copy gets its own builder;
     * setEffectInfos delegates to it.
     */
    private final EffectResourceBuilder effectResourceBuilder;
    @Deprecated
    private List<AnimationObject> animationObjects;
    private boolean clearImageDefaultAnimation = false;
    private boolean motionImage = false;
    private boolean enableRepeat = false;
    private boolean backgroundVisiable = true;
    private boolean independentMixFactor;
    private List<AnimationGroup> animationGroups;

    /**
     * 是否强制用用软解
     */
    private boolean forceSWDecoder = false;

    public float getPitch() {
        return pitch;
    }

    public boolean isEnableRepeat() {
        return enableRepeat;
    }

    public boolean isMotionImage() {
        return motionImage;
    }

    /**
     * 设置允许视频循环，配合speed 使用
     *
     * @param enable true=允许
     */
    public void enableRepeat(boolean enable) {
        //只对视频有效
        if (getMediaType() == MediaType.MEDIA_VIDEO_TYPE)
            this.enableRepeat = enable;
    }

    /**
     * 构造器
     *
     * @param path 图片|视频源绝对路径
     * @throws InvalidArgumentException 参数不合法
     */
    public MediaObject(String path) throws InvalidArgumentException {
        // Passes a null Context to the full constructor.
        this(null, path);
    }

    /**
     * 构造器
     *
     * @param context 上下文
     * @param path    图片|视频源绝对路径
     * @throws InvalidArgumentException 参数不合法
     */
    public MediaObject(Context context, String path) throws InvalidArgumentException {
        // A null probe result throws below. The finally block recycles the probe on every other
        // path, including the throw for an unknown object type.
        M obj = EnhanceVideoEditor.createMediaObject(context, path);
        try {
            if (obj == null) {
                throw new InvalidArgumentException(path + " is not image or video");
            }
            // Only the path suffix is checked, case-sensitively, so any path ending in "png" turns
            // on default alpha blending.
            if (path.endsWith("png"))
                setBlendEnabled(true);
            mediaId = obj.getId();
            // Converts the engine value to seconds, e.g. 2500 becomes 2.5, and the trim range then
            // starts as the whole source, 0..2.5.
            intrinsicDuration = obj.getIntrinsicDuration() / 1000.0f;
            trimStart = 0;
            trimEnd = intrinsicDuration;
            if (obj instanceof VideoObject) {
                mediaType = MediaType.MEDIA_VIDEO_TYPE;
                hasAudio = ((VideoObject) obj).isHasAudio();
            } else if (obj instanceof ImageObject) {
                mediaType = MediaType.MEDIA_IMAGE_TYPE;
                // A GIF MIME type marks the image as a motion image, which blocks
                // setIntrinsicDuration and image retiming in setTimelineRange.
                String mime = obj.getMime().toLowerCase();
                motionImage = "image/gif".equals(mime);
            } else {
                throw new InvalidArgumentException(path + " is not image or video");
            }
            // Only video and image probes get here, because the else branch above has already
            // thrown for anything else.
            originalAngle = ((ImageObject) obj).getAngle();
            width = ((ImageObject) obj).getIntrinsicWidth();
            height = ((ImageObject) obj).getIntrinsicHeight();
        } finally {
            if (obj != null) {
                obj.recycle();
            }
        }
        // mediaPath and the builder are set only after a successful probe, so a throwing
        // constructor yields no object.
        mediaPath = path;
        effectResourceBuilder = new EffectResourceBuilder(this);
    }

    public EffectResourceBuilder getInternalObj() {
        return effectResourceBuilder;
    }

    /**
     * Stores the four corner references without copying them, so later edits to those PointF
     * instances change this clip. Display switches to point mode.
     */
    public MediaObject setShowPointFs(PointF lt, PointF rt, PointF lb, PointF rb) {
        leftTop = lt;
        rightTop = rt;
        leftBottom = lb;
        rightBottom = rb;
        showByRectF = false;
        return this;
    }

    /*存储*/
    private MediaObject(Parcel in) {
        // The builder must exist before readFromParcel, because reading effect data calls
        // setEffectInfos, which uses it.
        effectResourceBuilder = new EffectResourceBuilder(this);
        readFromParcel(in);
    }

    public MediaObject(MediaObject obj) {
        effectResourceBuilder = new EffectResourceBuilder(this);
        // Copies through a Parcel by writing, rewinding to position 0 so reading starts at the
        // marker, reading, then recycling. Without the rewind, reading would start at the end of
        // the written data. Fields writeToParcel does not write keep their defaults in the copy:
        // the bindings, blend settings, forced software decoding and independent mix factor.
        Parcel parcel = Parcel.obtain();
        obj.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);//注意
        readFromParcel(parcel);
        parcel.recycle();
    }

    @Override
    public String toString() {
        return "MediaObject{" +
                "mMediaPath='" + mediaPath + "'" +
                " line:" + timelineFrom + " <>" + timelineTo +
                " trim:" + trimStart + "<>" + trimEnd +
                " mShowRectF:" + showRectF +
                '}';
    }

    public PointF getLt() {
        return leftTop;
    }

    public PointF getRt() {
        return rightTop;
    }

    public PointF getLb() {
        return leftBottom;
    }

    public PointF getRb() {
        return rightBottom;
    }

    public boolean isShowByRectF() {
        return showByRectF;
    }

    /**
     * 透明度
     * 0.0f --1.0f
     *
     * @return 透明度
     */
    public float getAlpha() {
        return alpha;
    }

    public MediaObject setAlpha(float alpha) {
        // Clamps to 0..1, e.g. 1.4 becomes 1 and -0.2 becomes 0.
        this.alpha = Math.min(1.f, Math.max(0.f, alpha));
        return this;
    }

    public boolean isBackgroundVisiable() {
        return backgroundVisiable;
    }

    public int getBackgroundFilterType() {
        return backgroundFilterType;
    }

    public float getBackgroundFilterParam() {
        return backgroundFilterParam;
    }

    public MediaObject setBackgroundVisiable(boolean backgroundVisiable) {
        this.backgroundVisiable = backgroundVisiable;
        return this;
    }

    /**
     * 设置背景滤镜类型，只支持高斯模糊或暗化两种
     */
    public MediaObject setBackgroundFilterType(int filterType) {
        // Passes NaN as the parameter, and the two-argument form stores NaN as is rather than
        // clamping it.
        return setBackgroundFilterType(filterType, Float.NaN);
    }

    public MediaObject setBackgroundFilterType(int filterType, float filterParam) {
        // Any other type is logged and ignored, leaving both previous values in place. A valid
        // type with a parameter of 1.5 stores 1.
        if (filterType == VisualFilterConfig.FILTER_ID_DARK || filterType == VisualFilterConfig.FILTER_ID_GAUSSIAN_BLUR) {
            backgroundFilterType = filterType;
            backgroundFilterParam = Float.isNaN(filterParam) ? Float.NaN : Math.min(1.f, Math.max(filterParam, 0.0f));
        } else {
            Log.e(logTag, "setBackgroundFilterType failed,only support FILTER_ID_GAUSSIAN_BLUR / FILTER_ID_DARK");
        }
        return this;
    }

    /**
     * 设置媒对象素材动画
     *
     * @param animEs 动画
     * @return MediaObject
     */
    public MediaObject setAnimationList(List<AnimationObject> animEs) {
        // Replaces all groups with at most one group built from the list. Unlike
        // addAnimationGroup, it does not call isValid.
        clearAnimationGroup();
        if (animEs != null && animEs.size() > 0) {
            animationGroups.add(new AnimationGroup(animEs));
        }
        return this;

    }

    /**
     * 清空所有动画
     *
     * @return MediaObject
     */
    public MediaObject clearAnimationGroup() {
        // Creates the list lazily. getAnimGroupList is therefore non-null after this or any add
        // call, but may be null before.
        if (animationGroups == null) {
            animationGroups = new ArrayList<>();
        } else {
            animationGroups.clear();
        }
        return this;
    }

    public List<AnimationGroup> getAnimGroupList() {
        return animationGroups;
    }

    /**
     * 添加动画组
     *
     * @param group 动画组，无效时忽略
     * @return MediaObject
     */
    public MediaObject addAnimationGroup(AnimationGroup group) {
        if (animationGroups == null) {
            animationGroups = new ArrayList<>();
        }
        // Null or invalid groups are dropped silently, though the list is still created.
        if (group != null && group.isValid()) {
            animationGroups.add(group);
        }
        return this;
    }


    /***
     * 获取滤镜特效读取数据
     */
    @Override
    public List<VisualFilterConfig> getFilterList() {
        return filterList;
    }

    public float getOutputAspectRatio() {
        return outputAspectRatio;
    }

    /**
     * 绑定数据
     *
     * @param imageObject 绑定后就可以使用滤镜了
     */
    public void bindImageObjectInternal(ImageObject imageObject, float outputAspectRatio) {
        // A non-null object switches to single binding and drops any list binding, so the two
        // modes never both hold objects. A null object leaves an existing list in place. The ratio
        // is passed through EffectUtils.roundFloat with precision 2, and filters are reapplied at
        // once.
        this.bindedImageObject = imageObject;
        this.outputAspectRatio = EffectUtils.roundFloat(outputAspectRatio, 2);
        if (bindedImageObject != null) {
            clearBindedImageObjects();
        }
        applyFilters();
    }

    private void clearBindedImageObjects() {
        if (bindedImageObjects != null) {
            bindedImageObjects.clear();
            bindedImageObjects = null;
        }
    }

    /**
     * Clears both binding modes and the ratio; after this, filter, mix-factor and audio-filter
     * changes are only stored.
     */
    public void cleanBindedImageObjectInternal() {
        clearBindedImageObjects();
        bindedImageObject = null;
        this.outputAspectRatio = 0;
    }

    /**
     * Appending switches to list mode by nulling the single binding, and a null argument is
     * ignored. No filters are applied here; list objects receive them on the next changeFilter or
     * changeFilterList call.
     */
    public void addBindedImageObjectInternal(ImageObject imageObject, float outputAspectRatio) {
        if (imageObject != null) {
            if (bindedImageObjects == null) {
                bindedImageObjects = new ArrayList<>();
            }
            bindedImageObjects.add(imageObject);
            this.outputAspectRatio = EffectUtils.roundFloat(outputAspectRatio, 2);
            bindedImageObject = null;
        }
    }

    /**
     * 变更滤镜（多个）
     *
     * @param filterConfigs 滤镜 null，值为删除滤镜
     * @throws InvalidArgumentException 参数不合法
     */
    @Override
    public void changeFilterList(List<VisualFilterConfig> filterConfigs) throws InvalidArgumentException {
        // Replaces rather than appends: the list is cleared first and null entries are skipped. A
        // null or all-null input leaves it empty, which applyFilters turns into one placeholder
        // config with id 0.
        resetFilterList();
        if (filterConfigs != null) {
            int length = filterConfigs.size();
            for (int j = 0; j < length; j++) {
                VisualFilterConfig config = filterConfigs.get(j);
                if (config != null)
                    filterList.add(config);
            }
        }
        applyFilters();
    }

    /**
     * 变更滤镜参数(单个)
     *
     * @param filterId 滤镜id
     * @param params   滤镜参数
     * @throws InvalidArgumentException 异常抛出
     */
    @Override
    public void changeFilter(int filterId, float... params) throws InvalidArgumentException {
        resetFilterList();
        // Replaces all filters with one config built from the id and parameters.
        filterList.add(new VisualFilterConfig(filterId, params));
        applyFilters();
    }

    /**
     * Reuses the existing list instance, so a list obtained earlier from getFilterList sees the
     * change.
     */
    private void resetFilterList() {
        if (filterList == null) {
            filterList = new ArrayList<>();
        } else {
            filterList.clear();
        }
    }

    /**
     * 变更滤镜参数(单个)
     *
     * @param filterConfig 滤镜 null，值为删除滤镜
     * @throws InvalidArgumentException 参数不合法
     */
    @Override
    public void changeFilter(VisualFilterConfig filterConfig) throws InvalidArgumentException {
        resetFilterList();
        if (filterConfig != null)
            filterList.add(filterConfig);
        applyFilters();
    }

    private void applyFilters() {
        // Guarantees at least one config, so every listed object gets a first addFilterType call
        // with the timeline flag true.
        if (filterList == null || filterList.size() == 0) {
            filterList = new ArrayList<>();
            filterList.add(new VisualFilterConfig(0));//提供一个空的
        }
        // EffectUtils configures the single binding; the loop below configures list bindings
        // directly.
        EffectUtils.applyFilterConfigs(bindedImageObject, this, outputAspectRatio);
        if (bindedImageObjects != null) {
            for (ImageObject imageObject : bindedImageObjects) {
                if (imageObject == null)
                    continue;
                //只有第一个filter传入true
                boolean setTimeline = true;
                for (int j = 0; j < filterList.size(); j++) {
                    VisualFilterConfig config = filterList.get(j);
                    imageObject.addFilterType(config.getId(), config.build(), setTimeline);
                    setTimeline = false;
                }
                if (effectInfos != null) {
                    int size = effectInfos.size();
                    for (int i = 0; i < size; i++) {
                        EffectInfo info = effectInfos.get(i);
                        int typeId = info.getFilterId();
                        // Effects with id -1 are skipped and do not use up the true flag.
                        if (typeId != -1) {
                            // A timed range needs start < end and end > 0. For example, 1.5..3
                            // seconds is converted with MiscUtils.s2ms and limits the filter to
                            // that span, while 0..0 applies it with default parameters.
                            if (info.getStartTime() < info.getEndTime() && info.getEndTime() > 0) {
                                //以秒为单位
                                VisualM.FilterParams params = new VisualM.FilterParams()
                                        .setTimelineRange(MiscUtils.s2ms(info.getStartTime()), MiscUtils.s2ms(info.getEndTime()));
                                imageObject.addFilterType(typeId, params, setTimeline);
                            } else {
                                imageObject.addFilterType(typeId, new VisualM.FilterParams(), setTimeline);
                            }
                            setTimeline = false;
                        }
                    }
                }

                //完成
                imageObject.addFilterTypeFinished();

            }
        }
    }


    /**
     * 获取媒体片段id
     *
     * @return id
     */
    public int getId() {
        return mediaId;
    }

    /**
     * @return 素材类型
     */
    public MediaType getMediaType() {
        return mediaType;
    }

    /**
     * 按速度换算后的时长
     *
     * @return 媒体时长
     */
    public float getDuration() {
        // Returns the duration in output time, the trimmed length divided by speed; e.g. trim 2..8
        // at speed 2 gives 3. A zero or NaN length falls back to intrinsicDuration, e.g. 10 at
        // speed 0.5 gives 20.
        float ret = trimEnd - trimStart;
        if (Float.isNaN(ret) || ret == 0)
            ret = getIntrinsicDuration();
        return ret / speed;
    }

    /**
     * 设置静态图片时长（动图不能设定时长）
     *
     * @param intrinsicDuration 图片时长 秒
     * @return MediaObject
     */
    public MediaObject setIntrinsicDuration(float intrinsicDuration) {
        // Videos and GIFs ignore the call; for a still image the trim range is reset to
        // 0..duration.
        if (mediaType == MediaType.MEDIA_IMAGE_TYPE && !isMotionImage()) {
            this.intrinsicDuration = intrinsicDuration;
            trimStart = 0;
            trimEnd = this.intrinsicDuration;
        }
        return this;
    }

    /**
     * 获取视频预期的时间 | 图片实际的时间
     *
     * @return 媒体时长
     */
    public float getIntrinsicDuration() {
        return intrinsicDuration;
    }

    /**
     * 显示区域
     *
     * @return 显示区域
     */
    public RectF getShowRectF() {
        return showRectF;
    }

    /**
     * 设置显示区域
     *
     * @param showRectF 显示区域
     * @return MediaObject
     */

    public MediaObject setShowRectF(RectF showRectF) {
        // Copies the rectangle, so later edits to the argument do not affect this clip, and
        // returns to rectangle display mode.
        this.showRectF = new RectF(showRectF);
        showByRectF = true;
        return this;
    }

    public RectF getClipRectF() {
        return clipRectF;
    }

    /**
     * <p>
     * 设置片段的剪裁矩形，参数均为百分比
     * <p>
     * 将媒体原来画面剪裁。
     *
     * @param clipRectF 空矩形或者不设不会剪裁媒体
     * @return 修改后的媒体片段
     */
    public MediaObject setClipRectF(RectF clipRectF) {
        // Copied for the same reason as the show rectangle; getDisAspectRatio uses its proportions
        // when no show rectangle applies.
        this.clipRectF = new RectF(clipRectF);
        return this;
    }

    /**
     * 设置片段的剪裁矩形
     *
     * @param clipRect 空矩形或者不设不会剪裁媒体
     * @return 修改后的媒体
     */
    public MediaObject setClipRect(Rect clipRect) {
        // Converts integer coordinates to floats, stored in the same field that setClipRectF
        // fills.
        this.clipRectF = new RectF(clipRect);
        return this;
    }

    /**
     * 获取图片|视频角度
     *
     * @return 角度
     */
    public int getAngle() {
        return angle;
    }

    /**
     * 图片|视频角度
     *
     * @return 设置的角度加原始角度
     */
    public int getAngleInternal() {
        // Gives the total rotation, not reduced modulo 360; e.g. user 90 plus original 270 gives
        // 360.
        return angle + originalAngle;
    }

    /**
     * 图片|视频原始角度
     *
     * @return 角度
     */
    public int getOriginalAngle() {
        return originalAngle;
    }

    /**
     * 角度，负值按加360后取余处理
     *
     * @param angle 角度
     * @return MediaObject
     */
    public MediaObject setAngle(int angle) {
        // Normalizes into 0..359 for inputs from -360 upward, e.g. -90 gives 270 and 450 gives 90.
        this.angle = (angle + 360) % 360;
        return this;
    }

    public FlipType getFlipType() {
        return flipType;
    }

    /**
     * 翻转
     *
     * @param flipType 视频翻转类型
     * @return MediaObject
     */
    public MediaObject setFlipType(FlipType flipType) {
        this.flipType = flipType;
        return this;
    }

    public AspectRatioFitMode getAspectRatioFitMode() {
        return aspectRatioFitMode;
    }

    /**
     * 设置填充方式
     *
     * @param aspectRatioFitMode 填充方式
     */
    public void setAspectRatioFitMode(AspectRatioFitMode aspectRatioFitMode) {
        this.aspectRatioFitMode = aspectRatioFitMode;
    }

    public int getMixFactor() {
        return mixFactor;
    }

    /**
     * 是否静音
     *
     * @param mute true 静音
     * @return MediaObject
     */
    public MediaObject setAudioMute(boolean mute) {
        this.audioMute = mute;
        return this;
    }

    public boolean isAudioMute() {
        return audioMute;
    }

    /**
     * 根据按方向显示计算
     *
     * @return 根据方向计算后的宽
     */
    public int getWidth() {
        // Swaps the axes when the source rotation is 90 or 270, e.g. a 1920x1080 stream with
        // original angle 90 reports width 1080. The user angle is not considered here.
        return originalAngle % 180 == 0 ? width : height;
    }

    /**
     * 根据按方向显示计算
     *
     * @return 根据方向计算后的高
     */
    public int getHeight() {
        return originalAngle % 180 == 0 ? height : width;
    }

    /**
     * 原始宽（未按角度调整）
     *
     * @return 原始宽
     */
    public int getWidthInternal() {
        return width;
    }

    /**
     * 原始高（未按角度调整）
     *
     * @return 原始高
     */
    public int getHeightInternal() {
        return height;
    }

    /**
     * 设置媒体混合因子 值为：0~100 <br/>
     * 0 媒体将透明<br/>
     * 100 不透明<br/>
     *
     * @param mixFactor 混合因子（透明度）
     * @return MediaObject
     */
    public MediaObject setMixFactor(int mixFactor) {
        // Stored as given, then pushed only to bound VideoObject instances, single or listed,
        // skipping null list entries. Plain image objects are not updated.
        this.mixFactor = mixFactor;
        if (bindedImageObject != null && bindedImageObject instanceof VideoObject) {
            ((VideoObject) bindedImageObject).setMixFactor(mixFactor);
        }
        if (bindedImageObjects != null && bindedImageObjects.size() > 0) {
            for (ImageObject imageObject : bindedImageObjects) {
                if (imageObject == null)
                    continue;
                if (imageObject instanceof VideoObject) {
                    ((VideoObject) imageObject).setMixFactor(mixFactor);
                }
            }
        }
        return this;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public float getTrimStart() {
        return trimStart;
    }

    public float getTrimEnd() {
        return trimEnd;
    }

    /**
     * 设置裁剪的起止时间，不超过原始时长
     *
     * @param start 开始 秒
     * @param end   结束 秒
     * @return MediaObject
     */
    public MediaObject setTimeRange(float start, float end) {
        // Caps only the upper bound: with intrinsic 10, start 3 and end 20 give 3..10. Negative or
        // reversed values are stored as given.
        trimStart = Math.min(getIntrinsicDuration(), start);
        trimEnd = Math.min(getIntrinsicDuration(), end);
        return this;
    }

    /**
     * 设置插入时间轴时间
     * 时长 非特殊图片 头部不为0 则不会取intrinsicDuration 而是取这两值之间的差
     *
     * @param from 秒
     * @param to   秒
     * @return MediaObject
     */
    public MediaObject setTimelineRange(float from, float to) {
        this.timelineFrom = from;
        this.timelineTo = to;
        float duration = timelineTo - timelineFrom;
        // A still image takes the span as its new duration with trim 0..span. GIFs and
        // non-positive spans leave the trim untouched.
        if (this.mediaType == MediaType.MEDIA_IMAGE_TYPE) {
            if (!isMotionImage() && duration > 0) {
                setIntrinsicDuration(duration);
            }
        } else if (mediaType == MediaType.MEDIA_VIDEO_TYPE && duration > 0) {//时长小于视频的，默认截取前面部分
            // A video keeps trimStart and moves trimEnd to cover the span, capped at the source
            // length; e.g. trimStart 2, span 5 and intrinsic 6 give trimEnd 6.
            trimEnd = Math.min(getIntrinsicDuration(), trimStart + duration);
        }
        return this;
    }

    public float getTimelineFrom() {
        return timelineFrom;
    }

    public float getTimelineTo() {
        return timelineTo;
    }

    /**
     * 返回时间码
     *
     * @return 时间线
     */
    public float getLineDuration() {
        float duration = (timelineTo - timelineFrom);
        // Rounds half up to three decimals through a BigDecimal built from the float, e.g. 1.23456
        // becomes 1.235.
        return new BigDecimal(duration).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
    }


    public float getSpeed() {
        return speed;
    }

    /**
     * 设置速度
     *
     * @param speed 速度
     * @return MediaObject
     */
    public MediaObject setSpeed(float speed) {
        // getDuration divides by this value, so a speed of 2 halves the reported duration.
        this.speed = speed;
        return this;
    }

    public boolean isHasAudio() {
        return hasAudio;
    }

    public MediaObject setHasAudio(boolean audio) {
        this.hasAudio = audio;
        return this;
    }

    public MediaObject setMaskObject(MaskObject maskObject) {
        this.maskObject = maskObject;
        return this;
    }

    public MaskObject getMaskObject() {
        return maskObject;
    }

    /**
     * 设置默认的透明混合（建议只在图片时使用）
     *
     * @param enable png默认启用
     */
    public void setBlendEnabled(boolean enable) {
        blendEnabled = enable;
    }

    public boolean isBlendEnabled() {
        return blendEnabled;
    }

    /**
     * 设置透明混合
     *
     * @param srcFactor 默认BlendFactorType.GL_SRC_ALPHA
     * @return true 若参数合法
     */
    public boolean setBlendParameters(BlendFactorType srcFactor) {
        // Defaults the destination factor to one minus source alpha.
        return setBlendParameters(srcFactor, BlendFactorType.BLEND_GL_ONE_MINUS_SRC_ALPHA);
    }

    /**
     * 默认EXUBlendEquationMode.GL_FUNC_ADD
     *
     * @return true 若参数合法
     * @see #setBlendParameters(BlendFactorType)
     */
    public boolean setBlendParameters(BlendFactorType srcFactor, BlendFactorType dstFactor) {
        return setBlendParameters(srcFactor, dstFactor, BlendEquationMode.EQUATION_GL_FUNC_ADD);

    }

    public boolean setBlendParameters(BlendFactorType srcFactor, BlendFactorType dstFactor, BlendEquationMode mode) {
        // Stores the factors without checking them and always reports true.
        this.blendSrcFactor = srcFactor;
        this.blendDstFactor = dstFactor;
        this.blendMode = mode;
        return true;

    }

    public BlendFactorType getBlendSrcFactor() {
        return blendSrcFactor;

    }

    public BlendFactorType getBlendDstFactor() {
        return blendDstFactor;
    }

    public BlendEquationMode getBlendMode() {
        return blendMode;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public boolean isForceSWDecoder() {
        // A global RdVECore setting overrides the per-clip flag.
        if (RdVECore.isForceSWDecoder())
            return true;
        return forceSWDecoder;
    }

    /**
     * 强制用软解
     *
     * @param forceSWDecoder true 强制软解
     * @return MediaObject
     */
    public MediaObject setForceSWDecoder(boolean forceSWDecoder) {
        this.forceSWDecoder = forceSWDecoder;
        return this;
    }

    /**
     * 获取裁剪源矩形
     *
     * @param width       显示区域
     * @param height      显示区域
     *                    原始比例
     * @param aspectRatio 输出比例：包含角度比例翻转处理
     * @param showRect    预测拉伸后的尺寸
     */
    public static void getClipSrcRect(int width, int height, float aspectRatio, Rect showRect) {
        // Delegates entirely to M.getClipSrcRect.
        M.getClipSrcRect(width, height, aspectRatio, showRect);
    }

    /**
     * 充满裁剪比例
     * 若有显示区域 则用显示区域
     * 素材比例宽高适当颠倒
     *
     * @return 输出画幅比例
     */
    @Override
    public float getDisAspectRatio(float outputRatio) {
        float aRatio;
        // A show rectangle wins unless it is empty or exactly 1x1, the full-frame case. For
        // example, 0,0,0.5,1 gives 0.5, while 0,0,1,1 falls through to the clip rectangle.
        if (!showRectF.isEmpty() && (showRectF.width() != showRectF.height() || showRectF.width() != 1)) {
            //采用裁剪后的比例 重新计算
            aRatio = showRectF.width() / showRectF.height();
        } else if (!clipRectF.isEmpty()) {
            aRatio = clipRectF.width() / clipRectF.height();
        } else if (getWidth() == 0 || getHeight() == 0) {
            aRatio = outputRatio;

        } else {
            // getWidth and getHeight already account for the source rotation, and a user angle of
            // 90 or 270 swaps them again. For example, 1920x1080 with angle 90 gives 1080/1920 =
            // 0.5625 before rounding.
            if (getAngle() % 180 != 0) {
                aRatio = getHeight() * 1.0f / getWidth();
            } else {
                aRatio = getWidth() * 1.0f / getHeight();
            }

        }
        return EffectUtils.roundFloat(aRatio, 2);
    }


    public boolean isIndependentMixFactor() {
        return independentMixFactor;
    }

    /**
     * 混合因子独占
     *
     * @param independentMixFactor true 独占
     * @return MediaObject
     */
    public MediaObject setIndependentMixFactor(boolean independentMixFactor) {
        this.independentMixFactor = independentMixFactor;
        return this;
    }


    /**
     * 克隆
     *
     * @return MediaObject
     */
    @Override
    public MediaObject clone() {
        // Goes through the Parcel round trip, so the copy gets its own builder, filter list and
        // rectangles, and a tag that is not Parcelable becomes null.
        return new MediaObject(this);
    }

    /*存储*/
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The marker and version let readFromParcel tell this layout from one that starts directly
        // with mediaPath. Version-gated fields follow newest first, so a new field belongs right
        // after the version int, with a raised version number and a matching check in
        // readFromParcel.
        dest.writeString("181224mediaobj");//版本标识
        dest.writeInt(7);//版本号
        dest.writeByte(motionImage ? (byte) 1 : (byte) 0);
        dest.writeParcelableArray(echoParam, flags);
        dest.writeParcelableArray(reverbParam, flags);
        dest.writeFloat(pitch);
        dest.writeByte(enableRepeat ? (byte) 1 : (byte) 0);
        dest.writeByte(clearImageDefaultAnimation ? (byte) 1 : (byte) 0);
        // Enums are stored by ordinal, with -1 for null, so reordering the constants of these
        // enums changes what stored data decodes to.
        dest.writeInt(musicFilterType == null ? -1 : musicFilterType.ordinal());
        // Written whenever the marker is written, and readFromParcel reads it for every version.
        dest.writeTypedList(effectInfos);
        dest.writeString(mediaPath);
        dest.writeFloat(trimStart);
        dest.writeFloat(trimEnd);
        dest.writeByte(hasAudio ? (byte) 1 : (byte) 0);
        dest.writeInt(mixFactor);
        dest.writeFloat(speed);
        dest.writeInt(aspectRatioFitMode == null ? -1 : aspectRatioFitMode.ordinal());
        dest.writeInt(angle);
        dest.writeInt(originalAngle);
        dest.writeInt(flipType == null ? -1 : flipType.ordinal());
        dest.writeParcelable(showRectF, flags);
        dest.writeParcelable(clipRectF, flags);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(mediaType != null ? mediaType.ordinal() : -1);
        dest.writeByte(audioMute ? (byte) 1 : (byte) 0);
        dest.writeInt(mediaId);
        dest.writeFloat(intrinsicDuration);
        dest.writeFloat(timelineFrom);
        dest.writeFloat(timelineTo);
        dest.writeFloat(alpha);
        // The order from here on must match readFromParcel field by field.
        dest.writeTypedList(getFilterList());
        dest.writeTypedList(animationObjects);
        // Only Parcelable tags are stored; any other tag is written as null.
        if (tag instanceof Parcelable) {
            dest.writeParcelable((Parcelable) tag, flags);
        } else {
            dest.writeParcelable(null, flags);
        }
        dest.writeParcelable(maskObject, flags);
        dest.writeParcelable(leftTop, flags);
        dest.writeParcelable(rightTop, flags);
        dest.writeParcelable(leftBottom, flags);
        dest.writeParcelable(rightBottom, flags);
        dest.writeByte(showByRectF ? (byte) 1 : (byte) 0);
        dest.writeByte(backgroundVisiable ? (byte) 1 : (byte) 0);
        dest.writeInt(backgroundFilterType);
        dest.writeFloat(backgroundFilterParam);
        dest.writeTypedList(animationGroups);

    }

    protected void readFromParcel(Parcel in) {
        // Records the start position, so a parcel without the marker can be re-read from its first
        // byte using the older layout.
        int start = in.dataPosition();
        if ("181224mediaobj".equals(in.readString())) {
            int version = in.readInt();
            // Each gated field exists only in parcels at or above its version; older parcels leave
            // that field at its default. For example, a version 5 parcel keeps motionImage false
            // and the echo and reverb arrays null.
            if (version >= 7)
                motionImage = in.readByte() == 1;
            if (version >= 6) {
                Parcelable[] param = in.readParcelableArray(MusicReverbOption.class.getClassLoader());
                if (param != null)
                    echoParam = java.util.Arrays.copyOf(param, param.length, MusicReverbOption[].class);
                param = in.readParcelableArray(MusicReverbOption.class.getClassLoader());
                if (param != null)
                    reverbParam = java.util.Arrays.copyOf(param, param.length, MusicReverbOption[].class);
            }
            if (version >= 5) {
                pitch = in.readFloat();
            }
            if (version >= 4)
                enableRepeat = in.readByte() == 1;

            if (version >= 3) {
                clearImageDefaultAnimation = in.readByte() == 1;
            }
            if (version >= 2) {
                int filterType = in.readInt();
                this.musicFilterType = filterType == -1 ? null : MusicFilterType.values()[filterType];
            }


            ArrayList<EffectInfo> imageEffects = in.createTypedArrayList(EffectInfo.CREATOR);
            if (imageEffects != null) {
                // Goes through setEffectInfos and the builder, using whatever bindedImageObject
                // holds, which is null when called from either constructor.
                setEffectInfos(imageEffects);
                // The temporary list is emptied after setEffectInfos returns.
                imageEffects.clear();
            }
        } else {
            // Without the marker there is no effect data, and reading restarts at the recorded
            // position.
            effectInfos = null;
            in.setDataPosition(start);
        }

        mediaPath = in.readString();
        trimStart = in.readFloat();
        trimEnd = in.readFloat();
        hasAudio = in.readByte() != 0;
        mixFactor = in.readInt();
        speed = in.readFloat();
        int fitMode = in.readInt();
        // Goes through the setter, with -1 mapped back to null.
        setAspectRatioFitMode(fitMode == -1 ? null : AspectRatioFitMode.values()[fitMode]);
        angle = in.readInt();
        originalAngle = in.readInt();
        int flip = in.readInt();
        flipType = flip == -1 ? null : FlipType.values()[flip];
        showRectF = in.readParcelable(RectF.class.getClassLoader());
        clipRectF = in.readParcelable(RectF.class.getClassLoader());
        width = in.readInt();
        height = in.readInt();
        int type = in.readInt();
        // An ordinal outside the current enum range throws ArrayIndexOutOfBoundsException.
        mediaType = type != -1 ? MediaType.values()[type] : null;
        audioMute = in.readByte() != 0;
        mediaId = in.readInt();
        intrinsicDuration = in.readFloat();
        timelineFrom = in.readFloat();
        timelineTo = in.readFloat();
        alpha = in.readFloat();
        filterList = in.createTypedArrayList(VisualFilterConfig.CREATOR);
        animationObjects = in.createTypedArrayList(AnimationObject.CREATOR);
        // Read with this class's loader; the null written for a tag that is not Parcelable reads
        // back as null.
        tag = in.readParcelable(getClass().getClassLoader());
        maskObject = in.readParcelable(MaskObject.class.getClassLoader());
        leftTop = in.readParcelable(PointF.class.getClassLoader());
        rightTop = in.readParcelable(PointF.class.getClassLoader());
        leftBottom = in.readParcelable(PointF.class.getClassLoader());
        rightBottom = in.readParcelable(PointF.class.getClassLoader());
        showByRectF = in.readByte() != 0;
        backgroundVisiable = in.readByte() != 0;
        backgroundFilterType = in.readInt();
        backgroundFilterParam = in.readFloat();
        animationGroups = in.createTypedArrayList(AnimationGroup.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaObject> CREATOR = new Creator<MediaObject>() {
        @Override
        public MediaObject createFromParcel(Parcel in) {
            // Uses the private constructor, which creates the effect builder before reading.
            return new MediaObject(in);
        }

        @Override
        public MediaObject[] newArray(int size) {
            return new MediaObject[size];
        }
    };

    public MediaObject moveToDraft(final String draftDir) {
        // Returns null when the directory does not exist.
        if (FileUtils.isExist(draftDir)) {
            // Substring test: a path that already contains the directory string is treated as
            // inside it and only cloned, without copying the file.
            if (!mediaPath.contains(draftDir)) {
                File sFile = new File(mediaPath);
                File dFile = new File(draftDir, sFile.getName());
                // Copies the file synchronously under its original name. The returned clone points
                // at the copy, while this object keeps the old path.
                FileUtils.syncCopyFile(sFile, dFile, null);
                MediaObject mediaObject = this.clone();
                mediaObject.mediaPath = dFile.getAbsolutePath();
                return mediaObject;
            } else {
                return this.clone();
            }
        }
        return null;
    }


    /**
     * Only one equation mode exists, the one setBlendParameters uses by default.
     */
    public enum BlendEquationMode {
        /**
         * 源颜色与目标颜色相加
         */
        EQUATION_GL_FUNC_ADD
    }

    /**
     * 混合因子
     */
    public enum BlendFactorType {
        /**
         * 常数，zero
         */
        BLEND_GL_ZERO,

        /**
         * 常数，one
         */
        BLEND_GL_ONE,

        /**
         * Source Alpha
         */
        BLEND_GL_SRC_ALPHA,

        /**
         * (1 - Source Alpha)
         */
        BLEND_GL_ONE_MINUS_SRC_ALPHA,
    }

    public MusicReverbOption[] getEchoParam() {
        return echoParam;
    }

    public MusicReverbOption[] getReverbParam() {
        return reverbParam;
    }

    public MusicFilterType getMusicFilterType() {
        return musicFilterType;
    }

    public void setMusicFilterType(MusicFilterType musicFilterType) {
        // Uses pitch 0 and no echo or reverb, which take effect only for the custom type.
        setMusicFilterType(musicFilterType, 0);
    }

    public void setMusicFilterType(MusicFilterType musicFilterType, float pitch) {
        setMusicFilterType(musicFilterType, pitch, null, null);
    }

    public void setMusicFilterType(MusicFilterType musicFilterType, float pitch,
                                   MusicReverbOption[] echoParam, MusicReverbOption[] reverbParam) {
        // Ignored for images. The custom type clamps pitch to 0..1 and stores the echo and reverb
        // arrays; any other type keeps the earlier pitch and arrays.
        if (getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {//只对视频有效
            this.musicFilterType = musicFilterType;
            boolean custom = this.musicFilterType == MusicFilterType.MUSIC_FILTER_CUSTOM;
            if (custom) {
                this.pitch = Math.min(1, Math.max(0, pitch));
                this.echoParam = echoParam;
                this.reverbParam = reverbParam;
            }
            if (bindedImageObject != null) {
                // A null type is sent as NORMAL, and processing parameters reach the engine only
                // for the custom type. Only the single binding is updated, cast to VideoObject;
                // list bindings are not touched.
                int type = (musicFilterType == null ? MusicFilterType.MUSIC_FILTER_NORMAL : musicFilterType).ordinal();
                ((VideoObject) bindedImageObject).setAudioFilterType(type,
                        custom ? MediaObjectConverter.createAudioProcessing(this.pitch, this.echoParam, this.reverbParam) : null);
            }
        }
    }


    public ArrayList<EffectInfo> getEffectInfos() {
        // Returns a new list holding the same EffectInfo elements: adding or removing entries
        // leaves this clip unchanged, but editing an element does not.
        ArrayList<EffectInfo> copy = new ArrayList<>();
        if (effectInfos != null)
            copy.addAll(effectInfos);
        return copy;
    }

    public void setEffectInfos(ArrayList<EffectInfo> effectInfos) {
        // Reuses and clears the field list, then passes it to the builder as the destination
        // together with the current single binding.
        if (this.effectInfos == null)
            this.effectInfos = new ArrayList<>();
        else
            this.effectInfos.clear();
        this.effectResourceBuilder.build(effectInfos, this.effectInfos, bindedImageObject);
    }


    public boolean isClearImageDefaultAnimation() {
        return clearImageDefaultAnimation;
    }

    public void setClearImageDefaultAnimation(boolean clearImageDefaultAnimation) {
        // Stored in parcels of version 3 and later.
        this.clearImageDefaultAnimation = clearImageDefaultAnimation;
    }

}
