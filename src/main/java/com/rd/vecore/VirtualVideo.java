package com.rd.vecore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.text.TextUtils;

import com.rd.auth.RdAuth;
import com.rd.lib.utils.BitmapUtils;
import com.rd.lib.utils.FileUtils;
import com.rd.lib.utils.LogUtil;
import com.rd.vecore.exception.InvalidArgumentException;
import com.rd.vecore.exception.InvalidStateException;
import com.rd.vecore.exception.SnapshotOnMainThreadException;
import com.rd.vecore.graphics.Canvas;
import com.rd.vecore.graphics.Paint;
import com.rd.vecore.listener.ExportListener;
import com.rd.vecore.models.AEFragmentInfo;
import com.rd.vecore.models.AnimationGroup;
import com.rd.vecore.models.BlendEffectObject;
import com.rd.vecore.models.CustomDrawObject;
import com.rd.vecore.models.DewatermarkObject;
import com.rd.vecore.models.EffectInfo;
import com.rd.vecore.models.EffectType;
import com.rd.vecore.models.MediaObject;
import com.rd.vecore.models.MediaType;
import com.rd.vecore.models.MusicFilterType;
import com.rd.vecore.models.PermutationMode;
import com.rd.vecore.models.Scene;
import com.rd.vecore.models.Trailer;
import com.rd.vecore.models.Transition;
import com.rd.vecore.models.TransitionType;
import com.rd.vecore.models.VideoConfig;
import com.rd.vecore.models.VisualFilterConfig;
import com.rd.vecore.models.VisualFilterInterface;
import com.rd.vecore.models.Watermark;
import com.rd.vecore.models.WatermarkBuilder;
import com.rd.vecore.models.caption.CaptionLiteObject;
import com.rd.vecore.models.caption.CaptionObject;
import com.rd.vecore.models.layer.AEFragmentInfoImpl;
import com.rd.vecore.models.layer.AEFragmentTimeLine;
import com.rd.vecore.models.layer.EffectResource;
import com.rd.vecore.models.layer.ExtMosaic;
import com.rd.vecore.models.layer.TimeLineDrawable;
import com.rd.vecore.models.theme.ThemeInfo;
import com.rd.vecore.models.theme.ThemeManager;
import com.rd.vecore.utils.Log;
import com.rd.vecore.utils.MiscUtils;
import com.rd.vecore.utils.timeline.ApplyAEFragmentHandler;
import com.rd.vecore.utils.timeline.CanvasDrawHelper;
import com.rd.vecore.utils.timeline.CaptionLayout;
import com.rd.vecore.utils.timeline.EffectAnimations;
import com.rd.vecore.utils.timeline.EffectUtils;
import com.rd.vecore.utils.timeline.MediaObjectConverter;
import com.rd.vecore.utils.timeline.PlaybackSourceHolder;
import com.rd.vecore.utils.timeline.SingleMediaExtractor;
import com.rd.vecore.utils.timeline.TransitionFactory;
import com.rd.vecore.utils.timeline.VideoObjectUtils;
import com.rd.xpk.editor.BaseVideoEditor;
import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.AnimationEffects;
import com.rd.xpk.editor.modal.AudioObject;
import com.rd.xpk.editor.modal.BlendVisualM;
import com.rd.xpk.editor.modal.CustomDrawM;
import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.M;
import com.rd.xpk.editor.modal.MGroup;
import com.rd.xpk.editor.modal.SEO;
import com.rd.xpk.editor.modal.T;
import com.rd.xpk.editor.modal.VideoConfiguration;
import com.rd.xpk.editor.modal.VideoObject;
import com.rd.xpk.editor.modal.VisualM;
import com.rd.xpk.editor.transition.TCustomShader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 虚拟视频类，作为视频预览编辑的虚拟表示；多个素材片段、效果、特效、动画、文字、字幕、滤镜、音乐等可以添加到该类的实例对象；播放是通过{@link VirtualVideoView}实现，只需要指定VirtualVideo对象即可实现播放预览；
 **/
public final class VirtualVideo implements VisualFilterInterface {
    /**
     * 成功
     */
    public static int RESULT_SUCCESS = 0;
    /**
     * 导出成功，并且所有帧均为关键帧
     */
    public static int RESULT_SUCCESS_AND_ALL_KEY_FRAMES = 2;

    /**
     * 保存文件过程中取消保存错误
     */
    @Deprecated
    public static int RESULT_SAVE_CANCEL = -8;

    /**
     * 导出操作被取消
     */
    public static int RESULT_EXPORT_CANCEL = -8;

    /**
     * 应用认证失败错误码
     */
    public static final int RESULT_APPVERIFY_ERROR = -2002;

    /**
     * 自动重复播放时，开始下一轮播放，通过该常量返回给onInfo；
     */
    public static final int INFO_WHAT_RESTART_WHILE_AUTO_REPEAT = 202;
    /**
     * 视频播放的间隔时长
     * {@link VirtualVideoView.OnInfoListener}
     */
    public static final int INFO_WHAT_PLAYBACK_FPS = 3;
    /**
     * 开始播放逻辑
     * {@link VirtualVideoView.OnInfoListener}
     */
    public static final int INFO_WHAT_PLAYBACK_PREPARING = 2;
    /**
     * 播放第一帧开始正式播放
     * {@link VirtualVideoView.OnInfoListener}
     */
    public static final int INFO_WHAT_PLAYBACK_FIRST_FRAME = 4;


    /**
     * Like the other RESULT_CORE_ERROR codes this value is negative; such codes can reach
     * ExportListener.onExportEnd because saveByEditor hands the editor's error type to the
     * listener unchanged, and also hands over any return value of save below RESULT_SUCCESS.
     */
    public static int RESULT_CORE_ERROR_UNKNOWN = -257;
    /**
     * 内核错误码:解码音频错误
     */
    public static int RESULT_CORE_ERROR_DECODE_AUDIO = -267;
    /**
     * 内核错误码:解码视频错误
     */
    public static int RESULT_CORE_ERROR_DECODE_VIDEO = -266;
    /**
     * 内核错误码:编码音频错误
     */
    public static int RESULT_CORE_ERROR_ENCODE_AUDIO = -265;
    /**
     * 内核错误码:编码视频错误
     */
    public static int RESULT_CORE_ERROR_ENCODE_VIDEO = -264;
    /**
     * 内核错误码:打开音频解码器失败。
     */
    public static int RESULT_CORE_ERROR_OPEN_AUDIO_DECODER = -263;
    /**
     * 内核错误码:打开视频解码器失败
     */
    public static int RESULT_CORE_ERROR_OPEN_VIDEO_DECODER = -262;
    /**
     * 内核错误码:打开音频编码器失败
     */
    public static int RESULT_CORE_ERROR_OPEN_AUDIO_ENCODER = -261;
    /**
     * 内核错误码:打开视频编码器失败
     */
    public static int RESULT_CORE_ERROR_OPEN_VIDEO_ENCODER = -260;
    /**
     * 内核错误码:空间不足
     */
    public static int RESULT_CORE_ERROR_LOW_DISK = -281;

    /**
     * 表示当前无素材，无法完成任务。
     */
    public static int RESULT_EDITOR_NO_MEDIA = -9;
    //===========================
    /**
     * 未初始化
     */
    public static final int WHAT_EDITOR_NO_INITIALIZED = -10;
    /**
     * 构建失败
     */
    public static final int WHAT_CODE_BUILD_FAILED = -11;
    /**
     * 无效的参数
     */
    public static final int WHAT_INVALID_PARAM = -4;
    /**
     * 无效的操作
     */
    public static final int WHAT_INVALID_OPERATION = -2;
    /**
     * 调用底层的接口失败
     */
    public static final int WHAT_CORE_API_CALL_FAILED = -7;
    /**
     * 无可用媒体资源
     */
    public static final int WHAT_EDITOR_NO_MEDIA = -9;
    /**
     * 未知错误
     */
    public static final int WHAT_CODE_UNKNOWN = -101;
    /**
     * 获取精彩片段的点事件
     */
    public static int INFO_WHAT_GET_VIDEO_HIGHTLIGHTS = 201;
    /**
     * 绑定的预览播放器；
     */
    private VirtualVideoView view;
    /**
     * 水印对象；
     */
    private Watermark watermark;
    /**
     * Ending shown by addTrailerSource in preview and export; null means bindView and doExport add
     * no trailer at all.
     */
    private Trailer trailer;
    /**
     * When set, doExport renders the builder's view to its path and uses that file as the
     * watermark, ahead of the plain watermark field.
     */
    private WatermarkBuilder watermarkBuilder;
    /**
     * Cleared at the start of every buildVisuals call, and recycled and cleared by reset.
     */
    private List<M> mediaModels = new ArrayList<M>();
    /**
     * Scene-level visuals from the most recent build; buildTransitions reads entries i and i + 1
     * as the two visuals around scene i's transition. buildVisuals empties it and the build paths
     * refill it with the returned list.
     */
    private List<VisualM> sceneVisuals = new ArrayList<VisualM>();
    /**
     * 导出最长时长
     */
    private int exportDuration = 0;
    /**
     * MV特效是否使用滤镜
     */
    private boolean mvFilterEnabled;
    /**
     * 当前使用MV编号；
     */
    private int mvId = 0;
    /**
     * 是否去除MV音乐
     */
    private boolean mvMusicRemoved = false;
    /**
     * 预览尺寸;
     */
    private Size previewSize = new Size(0, 0);

    /**
     * Target width/height ratio for sizing; 0 is both the initial and the reset value.
     * prepareEditor overwrites it from the first AE fragment and bindView from the view, so a
     * value set by setPreviewAspectRatio survives only when neither applies.
     */
    private float previewAspectRatio = 0;

    /**
     * Media that addMediaVisuals places in front of all scene visuals; only image and video types
     * are turned into visuals.
     */
    private List<MediaObject> backgroundMedia = new ArrayList<MediaObject>();
    /**
     * Written only by applyFilterList and passed to SingleMediaExtractor in doExport when it
     * decides whether a single source file can stand for the whole export.
     */
    private boolean filterEnabled = true;
    /**
     * Monitor that buildPreviewEditor waits on while an MV loads asynchronously; the load callback
     * sets the flag and calls notifyAll under it.
     */
    private final Object lock = new Object();
    /**
     * Marker value meaning no export ratio yet; buildVisuals compares aspectRatio against it
     * before letting hwEncoder affect clip rectangles.
     */
    private final float unsetAspectRatio = -1f;
    /**
     * 导出比例，负值表示未定义;当实例经历了export操作后才赋值;
     */
    private float aspectRatio = unsetAspectRatio;
    /**
     * Noise suppression level in 0..3, validated by setAudioNsLevel and handed to the export
     * editor in doExport or to the view in bindView.
     */
    private int audioNsLevel;
    /**
     * Copied from VideoConfig in doExport; buildVisuals uses it only when aspectRatio is also set,
     * as an argument to MiscUtils.fixClipRect.
     */
    private boolean hwEncoder = true;
    /**
     * 音乐滤镜
     */
    private MusicFilterType musicFilter = null;
    /**
     * Echo and reverb options of a custom music filter, kept by setMusicFilter(MusicFilterType,
     * ...) so later builds can apply the same processing to audio split from grouped video.
     */
    private MusicFilterType.MusicReverbOption[] musicEchoOptions = null;
    /**
     * Reverb counterpart of musicEchoOptions; both are only replaced when the custom filter type
     * is set.
     */
    private MusicFilterType.MusicReverbOption[] musicReverbOptions = null;
    /**
     * Strength of a custom music filter, clamped to 0..1 when set; reset puts it at 0, not at this
     * 0.5 default.
     */
    private float musicFilterStrength = 0.5f;
    /**
     * Shortest scene, in seconds, that may take part in a transition; getDuration subtracts no
     * transition time when either neighbour is shorter.
     */
    private final float minDuration = 0.05f;
    /**
     * minDuration in milliseconds, compared by buildTransitions against visual durations, which
     * are in milliseconds.
     */
    private final int minDurationMs = MiscUtils.s2ms(minDuration);

    /**
     * User custom draw objects; addCustomVisuals folds all of them, together with the AE
     * fragments, into a single CustomDrawM.
     */
    private List<CustomDrawObject> customDraws;

    /**
     * Created lazily by export and released by releaseExportEditor when an export ends or by
     * reset, so each export after that starts from a new editor.
     */
    private EnhanceVideoEditor exportEditor;
    /**
     * Created by the first snapshot build and kept; later builds call reset on it instead of
     * creating another one.
     */
    private EnhanceVideoEditor previewEditor;
    /**
     * Decides source order in every build: when true the MV sources are added before subtitle and
     * caption SEOs, when false after them. findFilterTarget also reads it to choose insertion
     * points.
     */
    private boolean titlingEnabled = true;

    /**
     * 视频对象列表
     */
    private List<VideoObject> videoObjects;
    /**
     * 音乐音频列表;
     */
    private List<AudioObject> musicAudioObjects;
    /**
     * Audio treated as original sound: music added with isOriginal, audio split from grouped
     * videos in buildVisuals, and audio from custom draws and AE fragments added by
     * addCustomVisuals.
     */
    private List<AudioObject> mediaAudioObjects;

    /**
     * Music objects that passed validation in addMusic, each bound to its AudioObject;
     * setMusicFilter updates them and reset unbinds them before clearing.
     */
    private List<Music> musicList;
    private List<Watermark> watermarkList;
    /**
     * 按特效类型分组的特效资源
     */
    private Map<EffectType, List<EffectResource>> effectsByType;
    /**
     * 按滤镜id(或特效类型)分组的特效资源
     */
    private Map<Integer, List<EffectResource>> effectsByInfoId;

    /**
     * 当前所有素材的特效资源
     */
    private List<EffectResource> effectResources;

    /**
     * 已构建的特效动画
     **/
    private List<AnimationEffects> animationEffects;
    /**
     * 去水印特效列表
     */
    private List<AnimationEffects> watermarkEffects;

    /**
     * Scenes in timeline order; getDuration, buildVisuals, buildAeScenes and buildTransitions all
     * walk them in this order.
     */
    private List<Scene> scenes;
    /**
     * Subtitles with a non-empty path that are not applied by mask; each build binds every one to
     * its list of built SEOs.
     */
    private List<CaptionLiteObject> subtitles;
    /**
     * Subtitles applied by mask; buildBlendSubtitles blends them into one group instead of drawing
     * them as plain SEOs.
     */
    private List<CaptionLiteObject> maskedSubtitles;
    /**
     * Captions, each bound after a build to a map from subtitle path to the SEOs laid out for it.
     */
    private List<CaptionObject> captions;
    /**
     * Mosaic-type entries become ExtMosaic blend visuals and watermark-type entries become
     * AnimationEffects; the built object is bound back onto each entry.
     */
    private List<DewatermarkObject> dewatermarks;


    /**
     * Blend effects applied to an empty ThemeInfo only when mvId is 0; setMV clears them.
     */
    private List<BlendEffectObject> mvEffects;

    /**
     * 全局滤镜列表
     */
    private List<VisualFilterConfig> filterList;

    /**
     * 字幕seo列表。
     */
    private List<SEO> captionSeos;
    /**
     * Lays out caption entries against previewSize; its canvas size is set right before each use
     * because previewSize changes with every build.
     */
    private CaptionLayout captionLayout;

    /**
     * Loads the MV for mvId and prepares and releases AE fragments for every build path.
     */
    private ApplyAEFragmentHandler aeHandler;

    /**
     * AE片段列表
     */
    private List<AEFragmentTimeLine> aeFragments;
    /**
     * Fragments a build adds (the scenes' copies, an MV's fragment); the next build takes them out
     * of aeFragments before adding its own, and clearAEFragments releases them.
     */
    private final List<AEFragmentTimeLine> builtAeFragments = new ArrayList<>();

    /**
     * 去水印(马赛克)列表
     */
    private List<BlendVisualM> dewatermarkVisuals;
    /**
     * mv visualm,或通用模板 对应model
     */
    private List<M> mvModels;
    /**
     * The single CustomDrawM built by addCustomVisuals spanning all custom draws and AE fragments;
     * it stays null when neither exists.
     */
    private CustomDrawM customDraw;

    /**
     * Gives CanvasDrawHelper access to the bound view and to customDraw while custom drawing runs.
     */
    private final PlaybackSourceHolder playbackSourceHolder;
    /**
     * Set by bindView once a view plays this instance; export throws while it is set, and only
     * reset clears it.
     */
    private boolean inPlayback;

    public void setEnableTitlingAndSpEffectOuter(boolean enableTitlingAndSpEffect) {
        // Takes effect at the next build only; sources already in a view or editor keep their
        // order.
        this.titlingEnabled = enableTitlingAndSpEffect;
    }

    public boolean isEnableTitlingAndSpEffectOuter() {
        return titlingEnabled;
    }

    /**
     * 获取mv滤镜开关的true 为打开,false 为关闭
     *
     * @return
     */
    public boolean isMVFilterEnabled() {
        // Read by applyMvFilters, which adds the global filters to MV models only while this is
        // true.
        return mvFilterEnabled;
    }

    /**
     * MV 滤镜开关
     *
     * @param enabled true 为打开,false 为关闭;
     */
    public VirtualVideo setMVFilterEnabled(boolean enabled) {
        // Changes nothing already built; applyMvFilters checks it when filters change or when MV
        // sources are added.
        this.mvFilterEnabled = enabled;
        return this;
    }

    /**
     * 创建一个虚拟视频{@link VirtualVideo};
     */
    @SuppressWarnings("SpellCheckingInspection")
    public VirtualVideo() {
        // Construction only logs an uninitialized core; build, buildPreviewEditor and export check
        // again and report the failure there.
        if (!RdVECore.isInitialized()) {
            LogUtil.e(TAG, "RdVECore  not be initialized....");
        }
        customDraws = new ArrayList<>();
        titlingEnabled = true;
        videoObjects = new ArrayList<>();
        musicAudioObjects = new ArrayList<>();
        mediaAudioObjects = new ArrayList<>();
        musicList = new ArrayList<>();
        watermarkList = new ArrayList<>();
        effectsByType = new HashMap<>();
        effectsByInfoId = new HashMap<>();
        effectResources = new ArrayList<>();
        animationEffects = new ArrayList<>();
        watermarkEffects = new ArrayList<>();
        aeFragments = new ArrayList<>();


        scenes = new ArrayList<>();
        subtitles = new ArrayList<>();
        maskedSubtitles = new ArrayList<>();
        captions = new ArrayList<>();
        dewatermarks = new ArrayList<>();
        mvEffects = new ArrayList<>();
        mvId = 0;
        mvMusicRemoved = false;
        filterList = new ArrayList<>();
        captionSeos = new ArrayList<>();
        captionLayout = new CaptionLayout();
        aeHandler = new ApplyAEFragmentHandler();
        dewatermarkVisuals = new ArrayList<>();
        // The holder keeps a reference to this instance for custom drawing during playback.
        playbackSourceHolder = new PlaybackSourceHolder(this);
    }

    /**
     * 获取视频总时长,单位：秒；
     *
     * @return 视频总时长。
     */
    public float getDuration() {
        // Sums scene lengths, taking each transition's length off the scene before it because
        // neighbouring scenes overlap for that time. Example: scenes of 3 s and 4 s with a 1 s
        // fade give 3 - 1 + 4 = 6 s. The last scene is never shortened.
        int n = scenes.size();
        float duration = 0;

        for (int i = 0; i < n; i++) {
            final Scene s = scenes.get(i);
            float d = 0;
            if (i < n - 1) {
                float transitionDuration = 0;
                final Transition trans = s.getTransition();
                final Scene ns = scenes.get(i + 1);
                // A transition counts only when both neighbours last at least minDuration; blink
                // white, blink black and null transitions count as zero length.
                if (s.getDuration() >= minDuration && ns.getDuration() >= minDuration) {
                    if (trans != null
                            && trans.getType() != TransitionType.TRANSITION_BLINK_WHITE
                            && trans.getType() != TransitionType.TRANSITION_BLINK_BLACK
                            && trans.getType() != TransitionType.TRANSITION_NULL) {
                        transitionDuration = trans.getDuration();
                    }
                }
                d += s.getDuration() - transitionDuration;
            } else {
                d = s.getDuration();
            }
            duration += d;
        }

        return duration;
    }

    /**
     * 添加音乐文件
     *
     * @param music       音乐文件路径
     * @param startTime   截取的起始时长，单位：秒
     * @param endTime     截取的结束时长，单位：秒
     * @param mixFactor   混音比例 [0-100]
     */
    public Music addMusic(String music, float startTime, float endTime, int mixFactor)
            throws InvalidArgumentException {
        // Uses the normal music filter; startTime and endTime become the trim range and the
        // timeline range stays 0..0.
        return addMusic(music, startTime, endTime, mixFactor,
                MusicFilterType.MUSIC_FILTER_NORMAL);
    }

    /**
     * 添加音乐文件
     *
     * @param music       音乐文件路径
     * @param startTime   截取的起始时长，单位：秒
     * @param endTime     截取的结束时长，单位：秒
     * @param mixFactor   混音比例 [0-100]
     * @param musicFilter 音频滤镜
     */
    public Music addMusic(String music, float startTime, float endTime, int mixFactor,
                          MusicFilterType musicFilter) throws InvalidArgumentException {
        // Trim range as given, timeline 0..0, speed 1 and filter strength 0; addMusicInternal then
        // validates everything through addMusic(Music, boolean).
        return addMusicInternal(music, startTime, endTime, 0f, 0f, mixFactor,
                1f, musicFilter, 0f, false);
    }

    /**
     * 添加音乐文件
     *
     * @param music              音乐文件路径
     * @param startTime          截取的起始时长，单位：秒
     * @param endTime            截取的结束时长，单位：秒
     * @param mixFactor          混音比例 [0-100]
     * @param musicFilter        音频滤镜
     * @param filterStrength     音乐滤镜强度
     */
    public Music addMusic(String music, float startTime, float endTime, int mixFactor,
                          MusicFilterType musicFilter, float filterStrength) throws InvalidArgumentException {
        // Same as the previous overload but passes the caller's filter strength through to
        // Music.setMusicFilter.
        return addMusicInternal(music, startTime, endTime, 0f, 0f, mixFactor,
                1f, musicFilter, filterStrength, false);
    }


    /**
     * 添加音乐文件
     *
     * @param music      音乐路径
     * @param startTime  时间线开始时间
     * @param endTime    时间线结束时间
     * @param mixFactor  混音因子
     * @param speed      变速
     * @param isOriginal 是否是原声
     */
    public Music addMusic(String music, float startTime, float endTime,
                          int mixFactor, float speed, boolean isOriginal) throws InvalidArgumentException {
        // In this overload startTime and endTime are the timeline range, not the trim range.
        return addMusic(music, startTime, endTime, mixFactor, speed, MusicFilterType.MUSIC_FILTER_NORMAL, isOriginal);
    }

    /**
     * 添加音乐文件
     *
     * @param music       音乐路径
     * @param startTime   时间线开始时间
     * @param endTime     时间线结束时间
     * @param mixFactor   混音因子
     * @param speed       变速
     * @param musicFilter 音频滤镜
     * @param isOriginal  是否是原声
     */
    public Music addMusic(String music, float startTime,
                          float endTime, int mixFactor, float speed, MusicFilterType musicFilter,
                          boolean isOriginal) throws InvalidArgumentException {
        // Unlike the overloads above, the trim range stays 0..0 and startTime/endTime go to the
        // timeline.
        return addMusicInternal(music, 0f, 0f, startTime, endTime, mixFactor,
                speed, musicFilter, 0f, isOriginal);
    }

    /**
     * 添加音乐文件
     *
     * @param music          音乐路径
     * @param trimStart      开始编辑时间
     * @param trimEnd        结束编辑时间
     * @param timelineStart  开始应用时间
     * @param timelineEnd    结束应用时间
     * @param mixFactor      混音因子
     * @param speed          变速
     * @param isOriginal     是否是原声
     */
    public Music addMusic(String music, float trimStart, float trimEnd, float timelineStart, float timelineEnd,
                          int mixFactor, float speed, boolean isOriginal) throws InvalidArgumentException {
        // The only overload that sets both trim and timeline ranges; the filter is always the
        // normal one with strength 0.
        return addMusicInternal(music, trimStart, trimEnd, timelineStart, timelineEnd, mixFactor,
                speed, MusicFilterType.MUSIC_FILTER_NORMAL, 0f, isOriginal);
    }

    /**
     * Copies every argument into a new Music, then hands it to addMusic(Music, boolean), so path
     * and timeline checks happen there and failures throw from there.
     */
    private Music addMusicInternal(String music, float trimStart, float trimEnd, float timelineStart, float timelineEnd,
                                   int mixFactor, float speed, MusicFilterType musicFilter, float filterStrength, boolean isOriginal) throws InvalidArgumentException {
        Music info = createMusic(music);
        info.setTimeRange(trimStart, trimEnd);
        info.setTimelineRange(timelineStart, timelineEnd);
        info.setMixFactor(mixFactor);
        info.setSpeed(speed);
        info.setMusicFilter(musicFilter, filterStrength);
        addMusic(info, isOriginal);
        return info;
    }

    /***
     * 增加音频music 到虚拟视频中
     * @param info   音频信息对象
     * @return 添加后的VirtualVideo
     */
    public VirtualVideo addMusic(Music info) throws InvalidArgumentException {
        return addMusic(info, false);
    }

    /**
     * 增加音频music 到虚拟视频中
     *
     * @param info       音频信息对象
     * @param isOriginal 是否是原声
     */
    public VirtualVideo addMusic(Music info, boolean isOriginal) throws InvalidArgumentException {
        if (info == null)
            throw new InvalidArgumentException("null music object.");

        String music = info.getMusicPath();
        // The path is parsed into a model; anything other than an AudioObject, null included, is
        // rejected with InvalidArgumentException.
        M mo = EnhanceVideoEditor.createMediaObject(null, music, true);
        if (mo == null || !(mo instanceof AudioObject)) {
            throw new InvalidArgumentException("Add invalid music..");
        }

        AudioObject ao = (AudioObject) mo;
        // Music stores seconds while the audio model takes milliseconds, so every range and fade
        // goes through s2ms.
        ao.setTimeRange(MiscUtils.s2ms(info.getTrimStart()), MiscUtils.s2ms(info.getTrimEnd()));
        ao.setTimelineRange(MiscUtils.s2ms(info.getTimelineStart()), MiscUtils.s2ms(info.getTimelineEnd()));
        // The timeline must run forward; 0..0 is also allowed. Any other empty or backward range
        // is only logged, the music is not added and the method still returns normally.
        if (ao.getTimelineFrom() >= ao.getTimelineTo()
                && !(ao.getTimelineTo() == ao.getTimelineFrom() && ao
                .getTimelineFrom() == 0)) {
            Log.e(TAG, "addMusic invalid timeline: " + ao.getTimelineFrom() + "," + ao.getTimelineTo());
        } else {
            ao.setMixFactor(info.getMixFactor());
            ao.setSpeed(info.getSpeed());
            ao.setFadeInOut(MiscUtils.s2ms(info.getFadeInTime()), MiscUtils.s2ms(info.getFadeOutTime()));
            if (info.getMusicFilter() != null) {
                AudioObject.AudioProcessing ap = null;
                // Custom processing is built only for MUSIC_FILTER_CUSTOM from the music's
                // strength, echo and reverb; any other filter type is passed as its ordinal with
                // null processing.
                if (info.getMusicFilter() == MusicFilterType.MUSIC_FILTER_CUSTOM) {
                    ap = MediaObjectConverter.createAudioProcessing(info.getFilterStrength(), info.getEchoParam(), info.getReverbParam());
                }
                ao.setAudioFilterType(info.getMusicFilter().ordinal(), ap);
            }
            // Binding lets reset detach the model from the Music later.
            info.bindAudioObject(ao);

            // Original sound and music go to separate lists so setOriginalMixFactor and
            // setMusicMixFactor can adjust each group on its own.
            if (isOriginal) {
                mediaAudioObjects.add(ao);
            } else {
                musicAudioObjects.add(ao);
            }
            musicList.add(info);
        }
        return this;

    }


    /**
     * 把场景添加到编辑器；
     *
     * @param s 要添加的场景{@link Scene}
     */
    public synchronized VirtualVideo addScene(Scene s) {
        // Only the reference is stored, so later edits to the scene show up at the next build.
        scenes.add(s);
        // Every media of the added scene has cleanBindedImageObjectInternal called on it, as reset
        // also does, before any build uses it.
        List<MediaObject> mediaList = s.getAllMedia();
        if (mediaList != null) {
            int mediaSize = mediaList.size();
            for (int i = 0; i < mediaSize; i++) {
                MediaObject media = mediaList.get(i);
                media.cleanBindedImageObjectInternal();
            }
        }
        return this;
    }

    /**
     * 增加背景媒体
     *
     * @param media 背景媒体对象；
     */
    public synchronized VirtualVideo addBackgroundMedia(MediaObject media) {
        backgroundMedia.add(media);
        return this;
    }


    /**
     * 添加字幕对象
     *
     * @param co 字幕对象，路径为空时不会被添加到列表中；
     */
    public VirtualVideo addSubtitle(CaptionLiteObject co) {
        // Java assertions are normally off on Android, so a null subtitle fails at getPath with
        // NullPointerException rather than here.
        assert (co != null);
        String path = co.getPath();

        // An empty path means the subtitle is dropped with a warning; a masked subtitle goes to
        // maskedSubtitles and any other to subtitles.
        if (!TextUtils.isEmpty(path)) {
            if (co.isAppliedByMask()) {
                maskedSubtitles.add(co);
            } else {
                subtitles.add(co);
            }
        } else {
            Log.w(TAG, "Add subtitle failed,path not exists.");
        }
        return this;
    }

    /**
     * 添加字幕对象
     *
     * @param co 字幕对象，
     */
    public VirtualVideo addCaption(CaptionObject co) {
        // Stored as given, without copying; updateCaption can adopt a caption later if it was
        // never added here.
        captions.add(co);
        return this;
    }

    /**
     * 添加去水印功能
     */
    public VirtualVideo addDewatermark(DewatermarkObject dwo) {
        // Stored as given; updateDewatermark adopts objects that were never added here.
        dewatermarks.add(dwo);
        return this;
    }

    /**
     * 添加自定义绘制
     */
    public void addCustomDraw(CustomDrawObject drawObj) {
        if (drawObj != null) {
            // Any canvas binding is cleared before the object joins the list; null objects are
            // ignored.
            drawObj.bindCanvasObjectInternal(null, null);
            customDraws.add(drawObj);
        }
    }

    /**
     * 定义特效
     *
     * @param eType 特效类型；
     * @param start 开始时刻，单位：秒；
     * @param end   结束时刻，单位：秒；
     * @return 添加后的VirtualVideo
     * @throws InvalidArgumentException 无效的参数异常
     */
    @SuppressWarnings("UnusedReturnValue")
    public VirtualVideo addEffect(EffectType eType, float start, float end, Object... param)
            throws InvalidArgumentException {
        // Null types add nothing. The resource goes into effectResources, which the builders read,
        // and into the per-type bucket so clearEffect(EffectType) can remove exactly these.
        if (eType != null) {
            // Filter id -1 marks this as a type-only effect, which buildEffectAnimations selects
            // by type range.
            EffectResource er = new EffectResource(-1, eType, start, end, param);
            effectResources.add(er);
            List<EffectResource> effects;

            // The bucket is created on first use and put back each time, so duplicate types share
            // one list.
            if (effectsByType.containsKey(eType))
                effects = effectsByType.get(eType);
            else
                effects = new ArrayList<EffectResource>();
            effects.add(er);
            effectsByType.put(eType, effects);
        }
        return this;
    }

    /**
     * An effect with filter id -1 is keyed by its type's ordinal instead, so an effect with filter
     * id 3 and a type-only effect whose ordinal is 3 land in the same bucket. A null type with id
     * -1 cannot be keyed, which addEffect(EffectInfo) rules out first.
     */
    private Integer getEffectKey(EffectInfo effect) {
        int k = effect.getFilterId();
        if (k == -1) {
            k = effect.getEffectType().ordinal();
        }
        return k;
    }

    /**
     * 定义特效
     *
     * @param effectInfo 特效信息
     * @return 添加后的VirtualVideo
     * @throws InvalidArgumentException 无效的参数异常
     */
    @SuppressWarnings("UnusedReturnValue")
    public VirtualVideo addEffect(EffectInfo effectInfo)
            throws InvalidArgumentException {
        if (effectInfo != null) {
            // Needs a filter id or a type; with neither nothing is recorded.
            if (effectInfo.getFilterId() == -1 && effectInfo.getEffectType() == null) {
                return this;
            }
            // Buckets here are keyed by getEffectKey, separate from the per-type buckets of
            // addEffect(EffectType, ...).
            int key = getEffectKey(effectInfo);
            EffectResource er = new EffectResource(effectInfo);
            effectResources.add(er);
            List<EffectResource> effects;

            if (effectsByInfoId.containsKey(key))
                effects = effectsByInfoId.get(key);
            else
                effects = new ArrayList<>();
            effects.add(er);
            effectsByInfoId.put(key, effects);
        }
        return this;
    }

    /**
     * 设置水印对象
     *
     * @param wm 水印对象
     * @deprecated 请使用{@link #setWatermark(Watermark)}
     */
    @Deprecated
    @SuppressWarnings("UnusedReturnValue")
    public VirtualVideo addWatermark(Watermark wm) {
        this.setWatermark(wm);
        return this;
    }


    /**
     * 设置水印对象
     *
     * @param wm 水印对象
     */
    public VirtualVideo setWatermark(Watermark wm) {
        // Read only by doExport; when a watermark builder is also set, the builder wins.
        this.watermark = wm;
        return this;
    }

    public VirtualVideo setWatermark(WatermarkBuilder builder) {
        // Replaces the builder only; a watermark set before stays stored, but doExport ignores it
        // while a builder exists.
        this.watermarkBuilder = builder;
        return this;
    }

    /**
     * 设置片尾对象
     *
     * @param trailer 片尾对象
     */
    public VirtualVideo setTrailer(Trailer trailer) {
        // A trailer with an empty path is stored but adds nothing when sources are built.
        this.trailer = trailer;
        return this;
    }

    /**
     * 清除设置的特效；
     */
    public VirtualVideo clearEffect(EffectType eType) {
        // Removes the type's resources from effectResources and empties the bucket; effects
        // already built into animationEffects stay until updateEffects or a rebuild.
        if (effectsByType.containsKey(eType)) {
            List<EffectResource> effects = effectsByType.get(eType);
            if (effects != null) {
                for (EffectResource er : effects) {
                    effectResources.remove(er);
                }
                effects.clear();
            }
        }
        return this;
    }

    /**
     * Keyed like addEffect(EffectInfo), so this also clears a type-only bucket whose ordinal
     * equals the filter id.
     */
    public VirtualVideo clearEffect(EffectInfo effectInfo) {
        Integer k = getEffectKey(effectInfo);
        if (effectsByInfoId.containsKey(k)) {
            List<EffectResource> effects = effectsByInfoId.get(k);
            if (effects != null) {
                for (EffectResource er : effects) {
                    effectResources.remove(er);
                }
                effects.clear();
            }
        }
        return this;
    }

    /**
     * Built animations are dropped without recycling; clearEffects and reset recycle them before
     * calling this.
     */
    private VirtualVideo clearEffectMaps() {
        animationEffects.clear();
        effectsByType.clear();
        effectsByInfoId.clear();
        effectResources.clear();
        return this;
    }

    /**
     * With a view, each built animation is removed from it and recycled and the view is refreshed
     * once; with none the lists are only cleared.
     */
    public VirtualVideo clearEffects(VirtualVideoView videoView) {
        if (videoView != null && animationEffects.size() > 0) {
            for (AnimationEffects ae : animationEffects) {
                videoView.removeDataSource(ae, false);
                ae.recycle();
            }
            videoView.refresh();
        }
        clearEffectMaps();
        return this;
    }


    /**
     * 清除设置的音乐。
     */
    public VirtualVideo clearMusic() {
        // Only the audio lists are cleared; musicList keeps its Music objects and the models are
        // not recycled here.
        mediaAudioObjects.clear();
        musicAudioObjects.clear();
        return this;
    }

    /**
     * Wraps the id in a one-element list; id 0 passes false, so filtering turns off. Returns false
     * only when applyFilterList throws.
     */
    public boolean changeFilter(int filterId) {
        List<VisualFilterConfig> list = new ArrayList<>();
        boolean isApply = filterId != 0;
        list.add(new VisualFilterConfig(filterId));
        try {
            applyFilterList(list, isApply);
            return true;
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    public void changeFilterList(List<VisualFilterConfig> filters) throws InvalidArgumentException {
        applyFilterList(filters, true);
    }


    /**
     * 给所有片段添加滤镜
     *
     * @param filters          滤镜列表
     * @param enableParticular 是否启用滤镜；列表为空时关闭，多于一个时开启
     * @throws InvalidArgumentException
     */
    private void applyFilterList(List<VisualFilterConfig> filters, boolean enableParticular) throws InvalidArgumentException {

        // filterList is replaced, not appended to, so each call states the whole set of global
        // filters.
        if (filterList == null) {
            filterList = new ArrayList<>();
        } else {
            filterList.clear();
        }
        // Enabled state: a null or empty list turns it off, more than one filter turns it on, and
        // exactly one keeps the caller's flag. Example: changeFilter(0) passes one config with
        // flag false, so filtering stays off.
        filterEnabled = enableParticular;

        if (filters == null || filters.size() == 0) {
            filterEnabled = false;
        } else if (filters != null && filters.size() > 1) {
            filterEnabled = true;
        }
        if (filters != null) {
            for (int index = 0; index < filters.size(); index++) {
                filterList.add(filters.get(index));
            }
        }
        // Scenes get the new list only when it is non-empty; the MV models and the custom draw
        // below are re-filtered on every call.
        if (filters != null && filters.size() > 0) {
            int count = scenes.size();
            for (int i = 0; i < count; i++) {
                Scene scene = scenes.get(i);
                scene.changeFilterList(filterList);
            }
        }
        // applyMvFilters acts only while MV filtering is on and MV models exist;
        // applyCustomDrawFilters only when a custom draw has been built.
        applyMvFilters();
        applyCustomDrawFilters();

    }

    @Override
    public void changeFilter(int filterId, float... args) throws InvalidArgumentException {
        // The id and arguments become one config; id 0 turns filtering off as in
        // changeFilter(int).
        VisualFilterConfig vfc = new VisualFilterConfig(filterId, args);
        List<VisualFilterConfig> list = new ArrayList<>();
        list.add(vfc);
        try {
            applyFilterList(list, vfc.getId() != 0);

        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void changeFilter(VisualFilterConfig filter) throws InvalidArgumentException {
        // A null filter throws NullPointerException at getId, which the catch below does not
        // cover.
        List<VisualFilterConfig> list = new ArrayList<>();
        list.add(filter);
        try {
            applyFilterList(list, filter.getId() != 0);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }

    }

    @Override
    public List<VisualFilterConfig> getFilterList() {
        // The live list is returned; the next filter change clears and refills this same object.
        return filterList;
    }

    /**
     * 设置MV是否去除MV音乐。
     *
     * @param enable true,删除MV的音乐。
     */
    @SuppressWarnings("SameParameterValue")
    public void removeMVMusic(boolean enable) {
        // Read by addMvSources when it converts the theme into models at the next build.
        this.mvMusicRemoved = enable;
    }

    /**
     * 设置MV的样式
     *
     * @param mv MV样式的编号;
     */
    @SuppressWarnings("SameParameterValue")
    public void setMV(int mv) {
        // Changing the MV discards blend effects added with addMVEffect, which only ever apply
        // while mvId is 0.
        mvId = mv;
        mvEffects.clear();
    }

    /**
     * 获取当前使用的MV的编号
     *
     * @return 返回当前MV的id值；
     * @see #setMV(int)
     */
    @SuppressWarnings("unused")
    public int getCurrentMVId() {
        return mvId;
    }

    /**
     * 创建用于取帧的编辑器，并分配相关资源；
     *
     * @param context 上下文，不能为NULL；
     * @deprecated {@link #build(VirtualVideoView)}
     */
    @Deprecated
    public VirtualVideo build(Context context) throws InvalidStateException {
        // No extended snapshot mode and a black background.
        return buildPreviewEditor(context, false, Color.BLACK);
    }

    /**
     * 设置预览比例
     *
     * @param aspectRatio  预览比例
     */
    public void setPreviewAspectRatio(float aspectRatio) {
        // prepareEditor overwrites this whenever an AE fragment exists, and bindView overwrites it
        // from the view.
        this.previewAspectRatio = aspectRatio;
    }

    /**
     * 创建用于取帧的编辑器，并分配相关资源；
     *
     * @param context 上下文，不能为NULL；
     * @param useEx   是否使用扩展取帧模式，为true时先等待MV加载完成
     * @param bgColor 背景色
     */
    private synchronized VirtualVideo buildPreviewEditor(Context context, final boolean useEx, int bgColor) throws InvalidStateException {
        // Throws before touching any editor when the core is not initialized.
        if (!RdVECore.isInitialized()) {
            LogUtil.e("RdVECore  not be initialized.................");
            throw new InvalidStateException("RdVECore  not be initialized.");
        }
        // The editor is kept across builds and only reset, so its context stays the one from the
        // first build.
        if (previewEditor == null) {
            previewEditor = new EnhanceVideoEditor(context);
        } else {
            previewEditor.reset();
        }
        // A 0x0 size makes getMediaObjectOutSize fall back to its 640 default for the longer side.
        previewSize.set(0, 0);
        boolean sync = true;
        // When load returns false, the fragment arrives through the callback, and this thread
        // waits on lock until the callback has marked itself done (it may do so before the wait).
        if (useEx) {
            // One-element array so the anonymous callback can set a flag the waiting thread can
            // read.
            final boolean[] loaded = {false};
            sync = aeHandler.load(context, mvId, scenes, new ApplyAEFragmentHandler.LoadCallback() {
                @Override
                public void onLoaded(AEFragmentInfoImpl info) {
                    // The loaded MV fragment is added in mvMode, replacing any earlier main
                    // fragment, and marked as using all scenes so scene visuals are skipped.
                    if (info != null) {
                        info.setUseAllScene(true);
                        addAEFragmentInternal(info, 0, 0, true);
                    }
                    // The flag is set and waiters are woken under lock, so a callback that runs
                    // before the wait below cannot be missed.
                    synchronized (lock) {
                        loaded[0] = true;
                        lock.notifyAll();
                    }
                }
            });
            if (!sync) {
                synchronized (lock) {
                    try {
                        while (!loaded[0]) {
                            lock.wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Runs after the wait, so prepareSources sees the MV fragment when one was loaded.
        prepareEditor(useEx, bgColor);
        return this;
    }

    private void prepareEditor(boolean useEx, int bgColor) {

        // Only the first fragment counts: its width over height becomes the target ratio, e.g.
        // 720x1280 gives 0.5625.
        for (AEFragmentTimeLine fragment : aeFragments) {
            previewAspectRatio = fragment.getInfo().getWidth()
                    / (fragment.getInfo().getHeight() + 0f);
            break;
        }
        // prepareSources fills previewSize from getMediaObjectOutSize before adding any source.
        prepareSources(previewEditor, previewAspectRatio, false, false);

        if (!useEx) {
            // 存在组合模式的场景时启用扩展取帧模式
            for (Scene scene : scenes) {
                if (scene.getPermutationMode() == PermutationMode.COMBINATION_MODE) {
                    useEx = true;
                    break;
                }
            }
        }
        // Extended mode is used when the caller asked for it or any scene uses combination mode.
        previewEditor.setSnapshotExMode(useEx);
        // The output ratio comes from the size just computed, e.g. 1280x720 gives about 1.78.
        previewEditor.prepare(true, previewSize.getWidth()
                / (float) previewSize.getHeight(), false, false, false, bgColor);

    }

    /**
     * 取1帧；
     *
     * @param context     上下文，为null时要求此前已调用{@link #build(VirtualVideoView)}或已构建成功;
     * @param time        时刻，单位：秒；
     * @param outSnapshot 输出快照位图；
     * @return 如果失败，返回false
     */
    public synchronized boolean getSnapshot(Context context, float time,
                                            Bitmap outSnapshot, boolean useImmediatelyCache) {
        // useImmediatelyCache is passed on as isSupportPreCache, which also chooses extended mode
        // when the editor is first built.
        return getSnapshot(context, time, outSnapshot,
                useImmediatelyCache, Color.BLACK);
    }


    private static final String TAG = "VirtualVideo";

    @Override
    public VirtualVideo clone() {
        // The copy gets deep copies of scenes, captions, subtitles, masked subtitles,
        // dewatermarks, effect resources, background media and custom draws, plus the MV id.
        // Music, watermark, trailer, filters, AE fragments, MV effects and the per-type and per-id
        // effect buckets are not carried over, so clearEffect on the copy finds no buckets.
        VirtualVideo virtualVideo = new VirtualVideo();
        int size = scenes.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                Scene scene = scenes.get(i);
                Scene newScene = scene.clone();
                virtualVideo.scenes.add(newScene);
            }
        }
        size = captions.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                CaptionObject captionObject = captions.get(i);
                CaptionObject newCaptionObject = captionObject.clone();
                virtualVideo.captions.add(newCaptionObject);
            }
        }
        size = subtitles.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                CaptionLiteObject subtitle = subtitles.get(i);
                CaptionLiteObject newSubtitle = subtitle.clone();
                virtualVideo.subtitles.add(newSubtitle);
            }
        }
        size = maskedSubtitles.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                CaptionLiteObject maskedSubtitle = maskedSubtitles.get(i);
                CaptionLiteObject newMaskedSubtitle = maskedSubtitle.clone();
                virtualVideo.maskedSubtitles.add(newMaskedSubtitle);
            }
        }
        size = dewatermarks.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                DewatermarkObject dewatermark = dewatermarks.get(i);
                DewatermarkObject newDewatermark = dewatermark.clone();
                virtualVideo.dewatermarks.add(newDewatermark);
            }
        }

        // Effect resources are copied into effectResources only, so the builders of the copy still
        // see them.
        size = effectResources.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                EffectResource effectResource = effectResources.get(i);
                EffectResource newEffectResource = effectResource.copy();
                virtualVideo.effectResources.add(newEffectResource);
            }
        }
        size = backgroundMedia.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                MediaObject bgMedia = backgroundMedia.get(i);
                MediaObject newBgMedia = bgMedia.clone();
                virtualVideo.backgroundMedia.add(newBgMedia);
            }
        }
        // setMV also clears the copy's MV effects, which are empty anyway.
        virtualVideo.setMV(mvId);
        size = customDraws.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                CustomDrawObject customDraw = customDraws.get(i);
                CustomDrawObject newCustomDraw = customDraw.clone();
                // Custom draws whose clone returns null are left out of the copy.
                if (newCustomDraw != null) {
                    virtualVideo.customDraws.add(newCustomDraw);
                }
            }
        }
        return virtualVideo;
    }


    /**
     * 取1帧；
     *
     * @param context           上下文，为null时要求此前已调用{@link #build(VirtualVideoView)}或已构建成功;
     * @param time              时刻，单位：秒；
     * @param outSnapshot       输出快照位图；
     * @param isSupportPreCache 是否使用扩展取帧模式；
     * @param bgColor           背景色
     * @return 如果失败，返回false
     */
    public synchronized boolean getSnapshot(Context context, float time,
                                            Bitmap outSnapshot, boolean isSupportPreCache, int bgColor) {
        // Snapshots block while decoding, so a call on the main thread throws instead of returning
        // false.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Log.w(TAG, "Snapshot on main thread.");
            throw new SnapshotOnMainThreadException("Snapshot on main thread.");
        }
        // The editor is built lazily; once it exists, context and bgColor are no longer used, and
        // isSupportPreCache only reaches getSnapshot.
        if (previewEditor == null) {
            if (context == null) {
                Log.w(TAG, "Context is null while snapshot`s not built.");
                return false;
            }
            try {
                buildPreviewEditor(context, isSupportPreCache, bgColor);
            } catch (InvalidStateException e) {
                e.printStackTrace();
                return false;
            }
        }
        // Seconds become milliseconds for the editor.
        return previewEditor.getSnapshot(MiscUtils.s2ms(time), outSnapshot, isSupportPreCache);
    }

    /**
     * 取1帧；
     *
     * @param time        时刻，单位：秒；
     * @param outSnapshot 输出快照位图；
     * @return 如果失败，返回false
     */
    @Deprecated
    public boolean getSnapshot(float time, Bitmap outSnapshot) {
        // With a null context this works only after a snapshot editor has been built.
        return getSnapshot(null, time, outSnapshot);
    }

    /**
     * 取1帧；
     *
     * @param context     上下文
     * @param time        时刻，单位：秒；
     * @param outSnapshot 输出快照位图；
     * @return 如果失败，返回false
     */
    public boolean getSnapshot(Context context, float time, Bitmap outSnapshot) {
        return getSnapshot(context, time, outSnapshot, false);
    }

    /**
     * 取1帧；<br/>
     *
     * @param videoPath   视频路径
     * @param time        取帧时间 单位秒
     * @param outSnapshot 输出快照位图
     * @return 是否取帧操作成功
     */
    @SuppressWarnings("unused")
    public static boolean getSnapShot(String videoPath, float time, Bitmap outSnapshot) {
        // The cast truncates, e.g. 1.2345 s becomes 1234 ms.
        return EnhanceVideoEditor.getSnapshot(videoPath, outSnapshot, (int)
                (time * 1000), false);
    }

    /**
     * 取1帧；<br/>
     *
     * @param videoPath         视频路径
     * @param time              取帧时间 单位秒
     * @param outSnapshot       输出快照位图
     * @param scale             是否缩放解码
     * @return 是否取帧操作成功
     */
    public static boolean getSnapShot(String videoPath, float time, Bitmap outSnapshot, boolean scale) {
        return EnhanceVideoEditor.getSnapshot(videoPath, outSnapshot, (int) (time * 1000), scale);
    }

    /**
     * 取1帧
     *
     * @param videoPath 视频路径
     * @param savePath  图片保存路径
     * @param time      取帧时间 单位秒
     * @return 是否取帧操作成功
     */
    public static boolean getSnapShot(String videoPath, String savePath, float time, int outX, int outY) {
        // Empty or null paths return false before any decoding.
        if (videoPath == null || videoPath.isEmpty()) {
            return false;
        }
        if (savePath == null || savePath.isEmpty()) {
            return false;
        }
        // A width or height of 0 or less makes both sides fall back to the video's own size.
        if (outX <= 0 || outY <= 0) {
            VideoConfiguration mediaInfo = new VideoConfiguration();
            EnhanceVideoEditor.getMediaInfo(videoPath, mediaInfo, null);
            outX = mediaInfo.getVideoWidth();
            outY = mediaInfo.getVideoHeight();
        }
        // Negative times become 0.1 s.
        if (time < 0) {
            time = 0.1f;
        }
        // The bitmap matches the requested or source size; decoding fills it in place.
        Bitmap outSnapshot = Bitmap.createBitmap(outX, outY, Bitmap.Config.ARGB_8888);
        if (!EnhanceVideoEditor.getSnapshot(videoPath, outSnapshot, (int) (time * 1000), false)) {
            return false;
        }
        try {
            // The second argument is true only when the extension is exactly ".png" in lower case;
            // 80 is passed in every case.
            BitmapUtils.saveBitmapToFile(outSnapshot, ".png".equals(getFileExtension(savePath)), 80, savePath);
            return true;
        } catch (IOException e) {
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 开始导出；
     *
     * @param context          上下文环境
     * @param filePath         保存路径，不能为NULL
     * @param videoConfig      导出参数,不能为NULL
     * @param listener 导出监听、必需实现。
     * @return 返回自己
     */
    public VirtualVideo export(Context context, final String filePath, final VideoConfig videoConfig,
                               final ExportListener listener) {
        // Without an initialized core the listener receives WHAT_EDITOR_NO_INITIALIZED and nothing
        // else happens.
        if (!RdVECore.isInitialized()) {
            LogUtil.e("RdVECore not be initialized.................");
            if (listener != null) {
                listener.onExportEnd(WHAT_EDITOR_NO_INITIALIZED);
            }
            return this;
        }
        // An instance bound to a view for playback cannot be exported; the exception message asks
        // for a new instance.
        if (inPlayback) {
            throw new IllegalArgumentException("Current object using for playback,Please create new one!");
        }
        // Created on first export and after every releaseExportEditor, which each export end
        // calls.
        if (exportEditor == null) {
            exportEditor = new EnhanceVideoEditor(context);
        }
        RdAuth.checkExport();
        // Clears sources left from an earlier use before this export adds its own.
        exportEditor.reset();
        // When load reports it is done, doExport runs below; on the callback path the loaded MV
        // fragment is added first and doExport runs from the callback.
        boolean sync = aeHandler.load(context, mvId, scenes, new ApplyAEFragmentHandler.LoadCallback() {
            @Override
            public void onLoaded(AEFragmentInfoImpl info) {
                if (info != null) {
                    info.setUseAllScene(true);
                    addAEFragmentInternal(info, 0, 0, true);
                }
                doExport(filePath, videoConfig, listener);

            }
        });
        if (sync) {
            doExport(filePath, videoConfig, listener);
        }
        return this;
    }

    /**
     * 异步方法获取视频最大尺寸；
     *
     * @param videoView 视频预览播放器对象
     * @param cb   回调接口{@link PreviewSizeCallBack}，不能为NULL；
     * @throws InvalidArgumentException 无效的参数异常
     */
    public void asyncGetPreviewSize(final VirtualVideoView videoView, final PreviewSizeCallBack cb)
            throws InvalidArgumentException {

        // Needs a view, a callback and at least one scene; the size is always delivered through
        // the callback, even when it is ready at once.
        if (videoView == null || cb == null
                || scenes == null || scenes.size() == 0) {
            throw new InvalidArgumentException(
                    "asyncGetPreviewSize, param is null");
        }
        // Only a non-zero MV needs loading, and only on the callback path does its aspect ratio
        // drive the size.
        if (mvId != 0) {
            boolean isLoadEnd = aeHandler.load(videoView.getContext(), mvId, scenes, new ApplyAEFragmentHandler.LoadCallback() {
                @Override
                public void onLoaded(AEFragmentInfoImpl info) {
                    float aspectRatio = 0;
                    if (info != null) {
                        aspectRatio = info.getAspectRatio();
                    }
                    Size size = new Size(0, 0);
                    // The view's maximum side is the width limit and height 0 lets
                    // getMediaObjectOutSize choose the other side.
                    size.set(videoView.getPreviewMaxWH(), 0);
                    VirtualVideo.getMediaObjectOutSize(scenes, aspectRatio, size);
                    cb.onPreivewSize(size);
                }
            });
            // When the load finishes at once, ratio 0 is passed, the same as when there is no MV.
            if (isLoadEnd) {
                Size size = new Size(0, 0);
                size.set(videoView.getPreviewMaxWH(), 0);
                VirtualVideo.getMediaObjectOutSize(scenes, 0, size);
                cb.onPreivewSize(size);
            }
        } else {
            Size size = new Size(0, 0);
            size.set(videoView.getPreviewMaxWH(), 0);
            VirtualVideo.getMediaObjectOutSize(scenes, 0, size);
            cb.onPreivewSize(size);
        }
    }

    private void doExport(String filePath, final VideoConfig videoConfig, final ExportListener listener) {
        // Square-size calculation is asked for only when the config leaves the ratio at 0; any set
        // ratio turns it off.
        boolean calcSquareSize = (videoConfig.getAspectRatio() == 0) ? videoConfig.isCalcSquareSize()
                : false;
        // previewSize starts as the requested video size, prepareSources replaces it with the
        // computed output size, and that size is written back into videoConfig below.
        previewSize.set(videoConfig.getVideoWidth(), videoConfig.getVideoHeight());
        // The export editor gets the noise level before sources are added.
        exportEditor.setAudioNsLevel(audioNsLevel);
        hwEncoder = videoConfig.isEnableHWEncoder();
        // Storing the ratio lets buildVisuals compare combination scenes against it and lets
        // hwEncoder influence clip rectangles.
        aspectRatio = videoConfig.getAspectRatio();
        prepareSources(exportEditor, videoConfig.getAspectRatio(),
                calcSquareSize, videoConfig.isEnableHWEncoder());

        // The caller's config now carries the real output size, which the encoder and the
        // watermark layout both use.
        videoConfig.setVideoSize(previewSize.getWidth(), previewSize.getHeight());
        // A builder wins over a plain watermark: its view is saved to its path and shown in its
        // rect.
        if (watermarkBuilder != null) {
            EffectUtils.saveWatermark(watermarkBuilder.getView(), watermarkBuilder.getPath());
            Watermark watermark = new Watermark(watermarkBuilder.getPath());
            watermark.setShowRect(watermarkBuilder.getShowRect());
            addWatermarkSource(watermark, exportEditor);
        } else if (watermark != null) {
            addWatermarkSource(watermark, exportEditor);
        }
        // The trailer is added after the watermark, so it follows the same output size.
        if (trailer != null) {
            addTrailerSource(exportEditor);
        }

        VideoConfiguration videoConfiguration = videoConfig.getVideoConfiguration();

        // The path is checked only after all sources are added; an empty one throws
        // IllegalArgumentException out of export or out of the load callback.
        if (TextUtils.isEmpty(filePath)) {
            throw new IllegalArgumentException("Export filepath is null.");
        }
        File parent = new File(filePath).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // When the extractor finds a single media that can stand for the whole result and it has
        // an absolute path, the file is copied instead of encoded.
        // A plain watermark must be drawn, so it rules out the copy.
        MediaObject singleMedia = watermark != null ? null : SingleMediaExtractor.extract(videoConfig.getAspectRatio(), videoConfig.getVideoWidth(), mvId,
                filterEnabled, musicList, watermarkBuilder, trailer, scenes, exportDuration, subtitles, maskedSubtitles, captions, dewatermarks, mvEffects, animationEffects, effectResources, aeFragments, customDraws);
        // Logs the destination and the media chosen for copying, or null.
        LogUtil.i(TAG, "doExport :" + filePath + ">> " + singleMedia);
        // Only absolute paths are copied; a relative or asset path still goes through the encoder.
        if (singleMedia != null && singleMedia.getMediaPath().startsWith("/")) {
            // The copy path reports its start here instead of through an editor callback.
            listener.onExportStart();
            FileUtils.AsyncCopyFile(new File(singleMedia.getMediaPath()), new File(filePath), new FileUtils.IExport2() {

                @Override
                public boolean onProgress(int progress, int total) {
                    // Before the end, a refusal from onExporting ends with RESULT_EXPORT_CANCEL
                    // and a failed export check with RESULT_APPVERIFY_ERROR; reaching total ends
                    // with RESULT_SUCCESS. Each case releases exportEditor, although the copy
                    // never saved through it.
                    if (progress < total) {
                        if (!listener.onExporting(progress, total)) {
                            releaseExportEditor();
                            listener.onExportEnd(RESULT_EXPORT_CANCEL);
                            return true;
                        } else if (!RdAuth.exportEnable()) {
                            releaseExportEditor();
                            android.util.Log.e(TAG, "onProgress: executeEx:" + RdAuth.exportFailedMsg());
                            listener.onExportEnd(RESULT_APPVERIFY_ERROR);
                            return true;
                        }
                    } else {
                        releaseExportEditor();
                        listener.onExportEnd(RESULT_SUCCESS);
                    }
                    return false;
                }

                @Override
                public void onError() {
                    // A copy error is reported as RESULT_EXPORT_CANCEL.
                    releaseExportEditor();
                    listener.onExportEnd(RESULT_EXPORT_CANCEL);
                }
            });
        } else {
            saveByEditor(filePath, videoConfig, videoConfiguration, listener);
        }
    }

    private void saveByEditor(String filePath, VideoConfig videoConfig, VideoConfiguration videoConfiguration, final ExportListener listener) {
        // Returns a code; any value below RESULT_SUCCESS is passed straight to onExportEnd below.
        int ret = exportEditor.save(filePath,
                videoConfig.getVideoDescription(), videoConfiguration,
                videoConfig.getAudioConfiguration(), false, new EnhanceVideoEditor.OnSaveListener() {
                    // Makes cancelling one-shot, so later progress calls neither reach the
                    // listener nor cancel again.
                    private boolean isCanceled;

                    @Override
                    public void onSaveStart(EnhanceVideoEditor editor) {
                        listener.onExportStart();
                    }

                    @Override
                    public void onSaving(EnhanceVideoEditor editor, int progress, int total) {
                        if (isCanceled) {
                            return;
                        }
                        // Both a refusal from the listener and a failed export check cancel the
                        // save; the end is reported in onSavePost.
                        if (!listener.onExporting(progress, total)) {
                            isCanceled = true;
                            exportEditor.cancelSave();
                        }
                        if (!RdAuth.exportEnable()) {
                            isCanceled = true;
                            exportEditor.cancelSave();
                        }
                    }

                    @Override
                    public void onSavePost(EnhanceVideoEditor editor, int errType) {
                        // The editor is released before the listener is told, so an export started
                        // from onExportEnd creates a new editor.
                        releaseExportEditor();
                        if (RdAuth.exportEnable()) {
                            listener.onExportEnd(errType);
                        } else {
                            android.util.Log.e(TAG, "onSavePost: " + RdAuth.exportFailedMsg());
                            listener.onExportEnd(RESULT_APPVERIFY_ERROR);
                        }
                    }

                });

        // RESULT_SUCCESS is 0, so every negative return counts as failure.
        if (ret < RESULT_SUCCESS) {
            listener.onExportEnd(ret);
        }
    }

    private void releaseExportEditor() {
        // Nulling the field makes the next export create a new editor and makes cancelExport do
        // nothing until then.
        if (exportEditor != null) {
            exportEditor.release();
            exportEditor = null;
        }
    }

    /**
     * 开始保存；
     *
     * @param context  上下文环境
     * @param filePath 保存路径，不能为NULL
     * @param cfg      保存配置,不能为NULL
     * @param l        保存监听、必需实现。
     * @deprecated use{@link #export(Context, String, VideoConfig, ExportListener)}
     */
    @Deprecated
    public void save(Context context, String filePath, VideoConfig cfg,
                     ExportListener l) {
        // Same as export, including the exception while the instance is used for playback.
        export(context, filePath, cfg, l);
    }

    /**
     * 取消正在保存中的视频文件
     *
     * @deprecated use{@link #cancelExport()}
     */
    @Deprecated
    @SuppressWarnings("unused")
    public void cancelSave() {
        cancelExport();
    }

    /**
     * 取消正在保存中的视频文件
     */
    public VirtualVideo cancelExport() {
        // Works only while an export editor exists; the copy path is stopped through onExporting
        // instead.
        if (exportEditor != null) {
            exportEditor.cancelSave();
        }
        return this;
    }


    private void addWatermarkSource(Watermark watermark, EnhanceVideoEditor editor) {
        // A missing or empty path, or a file FileUtils cannot find, adds nothing.
        if (watermark.getPath() == null || TextUtils.isEmpty(watermark.getPath())) {
            return;
        }
        if (!FileUtils.isExist(editor.getContext(), watermark.getPath())) {
            return;
        }
        int width = 0;
        int height = 0;
        VideoConfiguration mediaInfo = new VideoConfiguration();
        String waterPath = watermark.getPath();
        if (waterPath.startsWith("asset")) {
            String assetName = waterPath.replaceFirst("assets://", "").replaceFirst("asset://", "");
            try (InputStream in = editor.getContext().getAssets().open(assetName)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    width = bitmap.getWidth();
                    height = bitmap.getHeight();
                    bitmap.recycle();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            // Other paths get their size from media info.
            EnhanceVideoEditor.getMediaInfo(watermark.getPath(), mediaInfo, null);
            width = mediaInfo.getVideoWidth();
            height = mediaInfo.getVideoHeight();
        }

        // Rect values are fractions of the output size or of the image size, depending on the mode
        // below.
        RectF rectf = watermark.getShowRect();


        SEO siObj = new SEO(watermark.getPath(),
                width, height);

        // The watermark is drawn blended over the video.
        siObj.setBlendEnabled(true);
        Rect dest = new Rect();
        // Layout-rect mode: a zero-width rect sizes by height keeping the image ratio and uses
        // left to share out the leftover width. Example on 1280x720: top 0, height 0.1, left 1 and
        // a 200x100 image give height 72, width 144 and left (1280 - 144) * 1 = 1136, flush right.
        if (watermark.isUseLayoutRect()) {
            float aspectRatioView = ((float) width) / height;
            int showLeft = 0;
            int showTop = 0;
            if (rectf != null) {
                showLeft = (int) (previewSize.getWidth() * rectf.left);
                showTop = (int) (previewSize.getHeight() * rectf.top);
                if (rectf.width() == 0) {
                    height = (int) (previewSize.getHeight() * rectf.height());
                    width = (int) (height * aspectRatioView);
                    showLeft = (int) ((previewSize.getWidth() - width) * rectf.left);
                } else if (rectf.height() == 0) {
                    width = (int) (previewSize.getWidth() * rectf.width());
                    height = (int) (width / aspectRatioView);
                    showTop = (int) ((previewSize.getHeight() - height) * rectf.top);
                } else {
                    width = (int) (previewSize.getWidth() * rectf.width());
                    height = (int) (previewSize.getHeight() * rectf.height());
                }
            }
            // Without a rect the image keeps its own size at the top left.
            dest.set(showLeft, showTop, showLeft + width, showTop + height);
            siObj.setLayoutMode(0);
        } else if (watermark.getShowMode() == Watermark.MODE_DEFAULT) {
            int showLeft = 0;
            int showTop = 0;
            if (rectf != null) {
                if (rectf.right > 0) {
                    width = (int) (width * rectf.right);
                }
                if (rectf.bottom > 0) {
                    height = (int) (height * rectf.bottom);
                }
                showLeft = (int) ((previewSize.getWidth() - width) * rectf.left);
                showTop = (int) ((previewSize.getHeight() - height) * rectf.top);
            }
            dest.set(showLeft, showTop, showLeft + width, showTop + height);
            siObj.setLayoutMode(0);
        } else {
            // Custom rect modes: rect fractions map straight to pixel edges of the output.
            int showLeft = 0;
            int showTop = 0;
            // Without a show rect dest stays empty, and an empty show rect covers the whole output.
            if (rectf != null) {
                showLeft = (int) (previewSize.getWidth() * rectf.left);
                showTop = (int) (previewSize.getHeight() * rectf.top);
                dest.set(showLeft, showTop, (int) (previewSize.getWidth() * rectf.right), (int) (previewSize.getHeight() * rectf.bottom));
            }

            // Modes none and expanding map to layout modes 0 and 2; any other custom mode uses 1.
            if (watermark.getShowMode() == Watermark.MODE_CUSTOM_RECT_NONE) {
                siObj.setLayoutMode(0);
            } else if (watermark.getShowMode() == Watermark.MODE_CUSTOM_RECT_EXPANDING) {
                siObj.setLayoutMode(2);
            } else {
                siObj.setLayoutMode(1);
            }
        }

        // dest serves as both rectangles, with the computed width and height.
        siObj.setShowRectangle(dest, dest, width, height);
        siObj.setAnimationType(M.AnimationType.MO_ANIMATION_TYPE_STATIC);
        int startTime = (int) (watermark.getStartTime() * 1000);
        // The watermark lasts at least as long as the video: the end is the larger of its end time
        // and getDuration, e.g. end 0 on a 12 s video gives 0..12000 ms.
        int endTime = (int) (Math.max(watermark.getEndTime(), getDuration()) * 1000);
        siObj.setTimelineRange(startTime, endTime);
        editor.addDataSource(siObj);
    }

    private void addTrailerSource(BaseVideoEditor editor) {
        // An empty trailer path adds nothing.
        if (TextUtils.isEmpty(trailer.getPath())) {
            return;
        }
        String path = trailer.getPath();
        // The path must be an image: the cast sits outside the try below.
        ImageObject image = (ImageObject) EnhanceVideoEditor.createMediaObject(path);
        // Seconds become milliseconds, truncated.
        int fadeDuration = (int) (trailer.getFadeDuration() * 1000);
        int duration = (int) (trailer.getTrailerDuration() * 1000);
        if (image != null) {

            try {
                // All times are negative, counted back from 0: with a 1 s fade and a 3 s trailer
                // the effect covers -4000..0 ms and the image -3000..0 ms.
                AnimationEffects ae = new AnimationEffects(-(fadeDuration + duration), 0);
                //淡入
                ae.addFilterType(65548,
                        new VisualM.FilterParams().put("default", 0f, 0.2f)
                                .put("brightness", 1f, 0.45f).
                                setTimelineRange(0, fadeDuration));
                //保持
                ae.addFilterType(65548,
                        new VisualM.FilterParams().put("default", 0.2f)
                                .put("brightness", 0.45f).
                                setTimelineRange(fadeDuration, fadeDuration + duration));
                // The effect is finished after both stages are added and before it goes into the
                // editor.
                ae.addFilterTypeFinished();
                editor.addDataSource(ae);

                // The trailer image is shown over the last duration ms and fades in over
                // fadeDuration.
                SEO signature = new SEO(path, image.getWidth(), image.getHeight());
                signature.setTimelineRange(-duration, 0);
                signature.setBlendOneMode(true);
                signature.setLayoutMode(1);
                signature.setFadeInOut(fadeDuration, 0);
                editor.addDataSource(signature);
                // The probing model is recycled once its size has been read.
                image.recycle();
            } catch (Exception e) {

            }


        }
    }


    /**
     * 清除所有内容
     */
    public synchronized void reset() {
        // Restores the fields to their constructed values; built models are recycled before their
        // lists are cleared, and user objects are unbound from what was built for them.
        aspectRatio = unsetAspectRatio;
        previewAspectRatio = 0;
        inPlayback = false;
        mvMusicRemoved = false;
        mvId = 0;
        mvEffects.clear();

        // Video objects are recycled here and not in buildVisuals, which only clears the list.
        for (VideoObject vobj : videoObjects) {
            vobj.recycle();
        }
        videoObjects.clear();
        for (AudioObject aobj : mediaAudioObjects) {
            aobj.recycle();
        }
        mediaAudioObjects.clear();

        for (AudioObject aobj : musicAudioObjects) {
            aobj.recycle();
        }
        musicAudioObjects.clear();

        for (AnimationEffects aeObj : animationEffects) {
            aeObj.recycle();
        }
        animationEffects.clear();
        effectResources.clear();

        for (AnimationEffects wae : watermarkEffects) {
            wae.recycle();
        }
        watermarkEffects.clear();

        // Music objects are unbound before the list is cleared.
        for (Music music : musicList) {
            music.bindAudioObject(null);
        }
        musicList.clear();

        // animationEffects was recycled just above, so clearing the maps drops no live animation.
        clearEffectMaps();


        for (M mo : mediaModels) {
            mo.recycle();
        }
        mediaModels.clear();

        // Scene media are unbound the same way addScene does before the scenes go.
        final int n = scenes.size();
        for (int i = 0; i < n; i++) {
            final Scene s = scenes.get(i);

            List<MediaObject> mediaList = s.getAllMedia();
            if (mediaList != null) {
                int mediaSize = mediaList.size();
                for (int k = 0; k < mediaSize; k++) {
                    MediaObject media = mediaList.get(k);
                    media.cleanBindedImageObjectInternal();
                }
            }
        }
        scenes.clear();
        // Subtitles, captions and masked subtitles are unbound; dewatermarks, caption SEOs and
        // mosaic visuals are recycled.
        for (CaptionLiteObject cl : subtitles) {
            cl.bindInternalObject(null);
        }
        subtitles.clear();
        for (CaptionObject cl : captions) {
            cl.bindInternalObject(null);
        }
        captions.clear();
        for (DewatermarkObject dw : dewatermarks) {
            dw.recycle();
        }
        dewatermarks.clear();
        for (SEO seo : captionSeos) {
            seo.recycle();
        }
        captionSeos.clear();
        for (VisualM vm : dewatermarkVisuals) {
            vm.recycle();
        }
        dewatermarkVisuals.clear();

        for (CaptionLiteObject cl : maskedSubtitles) {
            cl.bindInternalObject(null);
        }
        maskedSubtitles.clear();
        // MV models are dropped without recycling.
        if (mvModels != null) {
            mvModels.clear();
            mvModels = null;
        }
        // Both editors are released, so the next snapshot or export builds new ones.
        if (exportEditor != null) {
            exportEditor.release();

            exportEditor = null;
        }
        if (previewEditor != null) {
            previewEditor.release();
            previewEditor = null;
        }
        filterList.clear();
        backgroundMedia.clear();
        titlingEnabled = true;
        // Fragments are released through aeHandler before the lists are cleared.
        clearAEFragments();
        if (customDraw != null) {
            customDraw.recycle();
            customDraw = null;
        }


        musicEchoOptions = null;
        musicReverbOptions = null;
        musicFilter = null;
        // Strength goes to 0, not the 0.5 field default.
        musicFilterStrength = 0;
        if (customDraws != null) {
            customDraws.clear();
        }
        if (watermarkList != null) {
            watermarkList.clear();
        }
        // Asks for a collection after all these references are dropped.
        System.gc();
    }


    /**
     * 是否设置mv使用动态
     *
     * @deprecated
     */
    @SuppressWarnings("SameParameterValue")
    @Deprecated
    public void setVideoAnimation(boolean videoAnimation) {
        // Passed to aeHandler; takes effect at the next MV load.
        aeHandler.setVideoAnimation(videoAnimation);
    }

    public void setIsZishuo(boolean zishuo) {
        // Passed to aeHandler; takes effect at the next MV load.
        aeHandler.setZishuo(zishuo);
    }

    /**
     * 利用预览视频显示器构建VirtualVideo对象内部逻辑，建立与视频显示器之间的相互作用关系；
     *
     * @param videoView 视频预览显示器，为NULL时直接返回；
     */
    public synchronized void build(final VirtualVideoView videoView) throws InvalidStateException {
        // A null view returns silently.
        if (videoView == null) {
            return;
        }
        // An uninitialized core is reported through the view's notifyError and the method returns
        // without throwing.
        if (!RdVECore.isInitialized()) {
            LogUtil.e("RdVECore  not be initialized.................");
            videoView.notifyError(WHAT_EDITOR_NO_INITIALIZED, 0, "RdVECore  not be initialized");
            return;
        }
        // Remembered for the overloads of deleteSubtitleObject and updateSubtitleObject that take
        // no view.
        view = videoView;
        // Custom drawing needs the view during playback.
        playbackSourceHolder.setVideoView(view);
        // When load reports it is done, bindView runs below; otherwise the callback binds after
        // adding the MV fragment.
        if (aeHandler.load(videoView.getContext(), mvId, scenes, new ApplyAEFragmentHandler.LoadCallback() {
            @Override
            public void onLoaded(AEFragmentInfoImpl info) {
                if (info != null) {
                    // The MV's aspect ratio goes to the view before bindView reads it back.
                    videoView.setPreviewAspectRatio(info.getAspectRatio());
                    info.setUseAllScene(true);
                    addAEFragmentInternal(info, 0, 0, true);
                }
                bindView(videoView);
            }
        })) {
            bindView(videoView);
        }

    }

    /**
     * Lets aeHandler refresh its state for the current fragment list.
     */
    void refreshAeHandler() {
        if (aeHandler != null) {
            aeHandler.refresh(aeFragments);
        }
    }

    private void bindView(final VirtualVideoView videoView) {
        // A view showing another VirtualVideo is reset first; one already showing this instance is
        // not reset.
        if (videoView.getVirtualVideo() != this) {
            videoView.reset();
        }
        // The view's maximum side with height 0 is the limit; getMediaObjectOutSize replaces
        // previewSize with the real output size for the view's ratio.
        previewSize.set(videoView.getPreviewMaxWH(), 0);
        previewAspectRatio = videoView.getPreviewAspectRatio();
        getMediaObjectOutSize(scenes, previewAspectRatio, previewSize);
        List<VisualM> mediaList = new ArrayList<VisualM>();
        List<T> transList = new ArrayList<T>();
        // A fragment using all scenes replaces scene visuals and transitions; background media, AE
        // fragments, custom draws, effects and captions are still added.
        if (!hasAllSceneFragment()) {
            mediaList = buildVisuals(videoView.getContext(), false);
            sceneVisuals.addAll(mediaList);
            transList = buildTransitions();
        }

        // Background media are put at the front of the list, so they are added to the view first.
        addMediaVisuals(videoView.getContext(), mediaList, false);
        // buildAeScenes must run before addCustomVisuals, which reads aeFragments.
        buildAeScenes();
        // Custom draw groups and fragment groups join mediaList, and their audio joins
        // mediaAudioObjects.
        addCustomVisuals(videoView.getContext(), mediaList);
        // New animations are appended to animationEffects, which is not cleared here.
        List<AnimationEffects> aeList = buildEffectAnimations(effectResources);
        if (aeList.size() > 0) {
            animationEffects.addAll(aeList);
        }
        // Visuals are added in list order: background, scenes, then custom groups.
        for (VisualM mo : mediaList) {

            videoView.addDataSource(mo);

        }
        // Caption SEOs are rebuilt for the new previewSize; each subtitle and caption is bound to
        // its new SEOs.
        captionSeos.clear();
        captionSeos.addAll(buildSubtitleSeos());
        // Mosaic visuals and watermark-removal effects are rebuilt before addMvToView adds them.
        dewatermarkVisuals.clear();
        dewatermarkVisuals.addAll(buildDewatermarkVisuals());
        // Watermark effects are collected again; each watermark-type dewatermark is bound to its
        // effect.
        watermarkEffects.clear();
        watermarkEffects.addAll(collectWatermarkEffects());
        for (AnimationEffects ae : animationEffects) {
            videoView.addDataSource(ae);
        }
        if (customDraw != null) {
            videoView.addDataSource(customDraw);
        }

        // Only the order differs: with titling on the MV goes before the caption SEOs, with it off
        // after them.
        if (titlingEnabled) {
            addMvToView(videoView);
            for (SEO se : captionSeos) {
                // SEOs with an empty time range are skipped here but are still kept in
                // captionSeos.
                if (se.getTimelineFrom() < se.getTimelineTo()) {
                    videoView.addDataSource(se);
                }
            }
        } else {
            for (SEO se : captionSeos) {
                if (se.getTimelineFrom() < se.getTimelineTo()) {
                    videoView.addDataSource(se);
                }
            }

            addMvToView(videoView);
        }
        // Original audio first, then music.
        for (int i = 0; i < mediaAudioObjects.size(); i++) {
            videoView.addDataSource(mediaAudioObjects.get(i));
        }

        for (int i = 0; i < musicAudioObjects.size(); i++) {
            videoView.addDataSource(musicAudioObjects.get(i));
        }
        // Transitions are added last, after every visual they refer to.
        for (T t : transList) {
            videoView.addDataSource(t);
        }
        // The trailer goes into the view's editor right after preparePreview.
        videoView.preparePreview(previewSize.max(), videoView.getPreviewAspectRatio(), false);
        if (trailer != null) {
            addTrailerSource(videoView.getEditor());
        }
        videoView.setAudioNsLevel(audioNsLevel);
        // Sources become active only after this commit.
        videoView.commitSources();
        // Playback starts from the beginning.
        videoView.seekTo(0);
        videoView.setVirtualVideo(this);
        // From here on export refuses this instance until reset.
        inPlayback = true;
    }

    private boolean hasAllSceneFragment() {
        // True when any fragment uses all scenes, which the MV load callbacks set.
        for (AEFragmentTimeLine fragment : aeFragments) {
            if (fragment.info.isUseAllScene()) {
                return true;
            }
        }
        return false;
    }

    private void addMediaVisuals(Context context, List<VisualM> mediaList, boolean isExport) {

        List<VisualM> bgVisuals = new ArrayList<>();
        // Only image and video media become visuals; other types are skipped.
        for (MediaObject mo : backgroundMedia) {
            ImageObject iobj = null;
            if (mo.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                iobj = new ImageObject(mo.getMediaPath(),
                        (int) (mo.getIntrinsicDuration() * 1000), mo.getWidthInternal(), mo.getHeightInternal());
            } else if (mo.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                // The VideoObject is stored in an ImageObject variable, so VideoObject extends
                // ImageObject and shares the settings below.
                iobj = new VideoObject(mo.getMediaPath(),
                        (int) (mo.getIntrinsicDuration() * 1000), mo.getWidthInternal(), mo.getHeightInternal(), mo.isHasAudio());
            } else {
                continue;
            }
            // Background media are laid out against the full preview rectangle.
            MediaObjectConverter.applyImageSettings(context, iobj, mo, isExport, new Rect(0, 0, previewSize.width, previewSize.height), false);

            // Video-only settings follow; images skip them.
            if (mo.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                // A video whose timeline slot is longer than its trimmed source repeats: a 10 s
                // slot for a 4 s trim loops.
                int duration = ((VideoObject) iobj).getTimelineTo() - ((VideoObject) iobj).getTimelineFrom();
                if (duration > 0 && duration > ((VideoObject) iobj).getTimeEnd() - ((VideoObject) iobj).getTimeStart()) {
                    ((VideoObject) iobj).enableRepeat(true);
                }
                ((VideoObject) iobj).setAudioMute(mo.isAudioMute());
                ((VideoObject) iobj).setMixFactor(mo.getMixFactor());
                ((VideoObject) iobj).setSpeed(mo.getSpeed());
                ((VideoObject) iobj).enableForceSW(mo.isForceSWDecoder());
                ((VideoObject) iobj).setAudioType(mo.isIndependentMixFactor() ? 2 : 0);
            }

            // Collected separately so they can go in front of the scene visuals as one block.
            bgVisuals.add(iobj);

        }
        // Inserted at index 0 so background media come before scene visuals.
        mediaList.addAll(0, bgVisuals);

    }

    private void addCustomVisuals(Context context, List<VisualM> mediaList) {
        // Fragments that the draw callback below walks.
        final List<AEFragmentTimeLine> allList = new ArrayList<>();
        // Fragments are prepared before their groups and audio are read below.
        aeHandler.prepareAll(context, aeFragments);
        // fromTime and toTime collect the span of all custom draws and fragments.
        float fromTime = Float.MAX_VALUE;
        float toTime = Float.MIN_VALUE;
        for (CustomDrawObject cdo : customDraws) {
            fromTime = Math.min(cdo.getTimelineFrom(), fromTime);
            toTime = Math.max(cdo.getTimelineTo(), toTime);
            // Each custom draw is fitted to previewSize before its groups and original audio join
            // the build.
            cdo.fixMediaList(previewSize);
            mediaList.addAll(cdo.getMGroupList());
            mediaAudioObjects.addAll(cdo.getOriginalAudios());
        }

        for (AEFragmentTimeLine item : aeFragments) {

            fromTime = Math.min(fromTime, item.getStartTime());
            // With useInfoDuration the fragment's own info duration is its end instead of its end
            // time.
            if (aeHandler.useInfoDuration()) {
                toTime = Math.max(toTime, item.getInfoDuration());
            } else {
                toTime = Math.max(toTime, item.getEndTime());
            }

            // Every fragment is drawn by the custom draw and also contributes its groups and
            // audio.
            allList.add(item);
            mediaList.addAll(item.getGroups());
            mediaAudioObjects.addAll(item.getAudios());
        }
        // One CustomDrawM covers everything; e.g. a custom draw at 1..5 s and a fragment at 0..8 s
        // give a span of 0..8 s and d = 8000 ms.
        if (allList.size() > 0 || customDraws.size() > 0) {
            final float duration = toTime - fromTime;
            final float startTime = fromTime;
            int d = (int) (1000 * duration);
            customDraw = new CustomDrawM(d) {
                private final Paint paint = new Paint();

                @Override
                public void draw(Canvas canvas, float currentTime) {
                    // The paint is set before every frame because CanvasDrawHelper may change it.
                    paint.setAntiAlias(true);
                    paint.setColor(Color.WHITE);


                    // currentTime arrives as a fraction of the span, which starts at startTime.
                    // Example: 0.25 of a 2..10 s span is 4 s.
                    currentTime = startTime + currentTime * duration;
                    // Each item draws within the canvas clip bounds.
                    final Rect clip = canvas.getClipBounds();
                    // Custom draws with zero duration are skipped; others draw only inside their
                    // own timeline range.
                    for (CustomDrawObject item : customDraws) {
                        if (item.getDuration() > 0) {
                            if (item.getTimelineFrom() <= currentTime && currentTime <= item.getTimelineTo()) {
                                CanvasDrawHelper.draw(canvas, playbackSourceHolder, item, currentTime, clip, paint);
                            }
                        }
                    }

                    // Fragments draw only inside their start..end range, in list order after the
                    // custom draws.
                    for (TimeLineDrawable item : allList) {
                        if (currentTime >= item.getStartTime()
                                && currentTime <= item.getEndTime()) {
                            CanvasDrawHelper.draw(canvas, item, currentTime, clip, paint);
                        }
                    }
                }
            };
            // The span in milliseconds places the custom draw on the timeline.
            customDraw.setTimelineRange((int) (1000 * fromTime), (int) (1000 * toTime));
            // Global filters are added with true as the last argument for the first one and false
            // for the rest, as applyMvFilters also does.
            int n = filterList.size();
            for (int k = 0; k < n; k++) {
                VisualFilterConfig vsc = filterList.get(k);
                customDraw.addFilterType(vsc.getId(), vsc.build(), k == 0);
            }

            customDraw.addFilterTypeFinished();
            // The holder gives the drawing code access to this custom draw.
            playbackSourceHolder.setCustomDraw(customDraw);
        }

    }

    /**
     * Adds a shifted copy of each scene's first AE fragment to aeFragments, positioned by the
     * scene's start time.
     */
    private void buildAeScenes() {
        int n = scenes.size();
        float offsetTime = 0;
        // Copies from the previous build are taken out first; the main MV fragment stays.
        for (AEFragmentTimeLine built : builtAeFragments) {
            if (!built.mainFragment) {
                aeFragments.remove(built);
            }
        }

        for (int i = 0; i < n; i++) {
            Scene s = scenes.get(i);
            List<AEFragmentTimeLine> fragments = s.getAllAEFragmentList();
            if (fragments != null) {
                // At most the first fragment of each scene is used.
                int count = Math.min(1, fragments.size());
                for (int k = 0; k < count; k++) {
                    AEFragmentTimeLine aeFragment = fragments.get(k);
                    // The copy is shifted by the scene's start: a fragment at 0.5 s in the third
                    // scene after scenes of 2.5 s and 3 s starts at 6 s.
                    AEFragmentTimeLine copy = new AEFragmentTimeLine((AEFragmentInfoImpl) aeFragment.getInfo(),
                            offsetTime + aeFragment.getStartTime(), aeFragment.getDuration(), false);
                    // Copies go into both lists so the next build can remove them and
                    // clearAEFragments can release them.
                    aeFragments.add(copy);
                    // Recorded so the next buildAeScenes can remove exactly these copies.
                    builtAeFragments.add(copy);
                }

            }

            // Scenes of 2.5 s and 3 s give offsets 0 and 2.5.
            offsetTime += s.getDuration();

        }
    }

    /**
     * Export and snapshot version of bindView's build, adding to an editor: audio goes in before
     * effects, and SEOs are added even when their time range is empty.
     */
    private synchronized void prepareSources(EnhanceVideoEditor editor, float targetRatio, boolean calcSquareSize, boolean hw) {
        // hw is passed as autoRatio and calcSquareSize as isKeepMax2K, by position.
        getMediaObjectOutSize(scenes, targetRatio, previewSize, hw, calcSquareSize);
        // The lists stay empty when a fragment uses all scenes.
        List<VisualM> mediaList = new ArrayList<VisualM>();
        List<T> transList = new ArrayList<T>();
        // Scene visuals are built in export form for both export and snapshot builds.
        if (!hasAllSceneFragment()) {
            mediaList = buildVisuals(editor.getContext(), true);
            sceneVisuals.addAll(mediaList);
            transList = buildTransitions();
        }

        // Background media go to the front, as in bindView.
        addMediaVisuals(editor.getContext(), mediaList, true);
        buildAeScenes();
        addCustomVisuals(editor.getContext(), mediaList);
        List<AnimationEffects> aeList = buildEffectAnimations(effectResources);
        if (aeList.size() > 0) {
            animationEffects.addAll(aeList);
        }

        // Visuals go in before audio in this path.
        for (VisualM mo : mediaList) {
            editor.addDataSource(mo);
        }
        // Original audio before music, as in bindView.
        for (int i = 0; i < mediaAudioObjects.size(); i++) {
            editor.addDataSource(mediaAudioObjects.get(i));
        }
        for (int i = 0; i < musicAudioObjects.size(); i++) {
            editor.addDataSource(musicAudioObjects.get(i));
        }

        // Caption SEOs, mosaic visuals and watermark effects are rebuilt for the new size and
        // bound to their objects.
        captionSeos.clear();
        captionSeos.addAll(buildSubtitleSeos());
        dewatermarkVisuals.clear();
        dewatermarkVisuals.addAll(buildDewatermarkVisuals());
        watermarkEffects.clear();
        watermarkEffects.addAll(collectWatermarkEffects());
        // Effects follow the visuals, then the custom draw.
        for (AnimationEffects ae : animationEffects) {
            editor.addDataSource(ae);
        }
        if (customDraw != null) {
            editor.addDataSource(customDraw);
        }

        // Same ordering rule as bindView: titling on puts MV before caption SEOs.
        if (titlingEnabled) {
            addMvToEditor(editor);
            for (SEO se : captionSeos) {
                editor.addDataSource(se);
            }
        } else {
            for (SEO se : captionSeos) {
                editor.addDataSource(se);
            }
            addMvToEditor(editor);
        }


        // Transitions are added last.
        for (T t : transList) {
            editor.addDataSource(t);
        }


    }

    /**
     * Only one target is passed; addMvSources uses whichever is not null.
     */
    private void addMvToEditor(BaseVideoEditor editor) {
        addMvSources(editor, null);
    }

    /**
     * Only one target is passed; addMvSources uses whichever is not null.
     */
    private void addMvToView(VirtualVideoView videoView) {
        addMvSources(null, videoView);
    }

    /**
     * Adds the MV models, theme models, mosaic visuals, masked subtitles and watermark-removal
     * effects, in that order, to whichever target is set.
     */
    private void addMvSources(BaseVideoEditor editor, VirtualVideoView videoView) {
        ThemeInfo mv;
        // MV id 0 builds an empty theme carrying only the blend effects from addMVEffect.
        if (mvId == 0) {
            mv = new ThemeInfo();
            ThemeManager.getInstance().applyBlendEffects(mv, mvEffects);
        } else {
            // A null MV skips the theme models; the dewatermark visuals and effects below are
            // added anyway.
            mv = RdVECore.getCurrentMV(mvId);

        }
        if (mv != null) {

            // Kept in mvModels for applyMvFilters and findFilterTarget.
            mvModels = mv.toMediaObjects(true, mvMusicRemoved);
            if (mvModels != null) {
                if (editor != null) {
                    for (M m : mvModels) {
                        editor.addDataSource(m);
                    }
                } else if (videoView != null) {
                    for (M m : mvModels) {
                        videoView.addDataSource(m);
                    }
                }
                // Global filters are applied to the new MV models when MV filtering is on.
                applyMvFilters();
            }

            // Theme models follow the MV models in the same target.
            List<M> modelList = RdVECore.getThemeModels(mv, mvMusicRemoved);
            if (null != modelList) {
                float maxDuration = getDuration();
                for (M m : modelList) {
                    // Models with a 0..0 range are stretched over the whole video, e.g. 0..15000
                    // ms for 15 s; when getDuration is 0 they keep 0..0.
                    if (maxDuration > 0 && m.getTimelineFrom() == m.getTimelineTo() && m.getTimelineTo() == 0) {
                        m.setTimelineRange(0, (int) (1000 * maxDuration));

                    }
                    if (editor != null) {
                        editor.addDataSource(m);
                    } else if (videoView != null) {
                        videoView.addDataSource(m);
                    }
                }
            }
        }

        // Mosaic visuals go in after the MV.
        for (VisualM vm : dewatermarkVisuals) {
            if (editor != null) {
                editor.addDataSource(vm);
            } else if (videoView != null) {
                videoView.addDataSource(vm);
            }
        }

        // Masked subtitles are blended after the mosaics.
        for (VisualM bv : buildBlendSubtitles()) {
            if (editor != null) {
                editor.addDataSource(bv);
            } else if (videoView != null) {
                videoView.addDataSource(bv);
            }
        }
        // Watermark-removal effects go in last.
        for (AnimationEffects ae : watermarkEffects) {
            if (editor != null) {
                editor.addDataSource(ae);
            } else if (videoView != null) {
                videoView.addDataSource(ae);
            }

        }
    }


    private void applyMvFilters() {
        // Only with MV filtering on and built MV models; filters apply only to visual models.
        if (mvFilterEnabled && mvModels != null && mvModels.size() > 0) {
            for (M mo : mvModels) {
                if (mo instanceof VisualM) {
                    VisualM vm = (VisualM) mo;

                    int n = filterList.size();
                    for (int k = 0; k < n; k++) {
                        // The first filter is added with true and the rest with false as the last
                        // argument.
                        vm.addFilterType(filterList.get(k).getId(), filterList.get(k).build(), k == 0);
                    }

                    // Each visual model's filter set is finished after all filters are added.
                    vm.addFilterTypeFinished();


                }
            }
        }


    }

    /**
     * Re-applies the global filters to the built custom draw, if any.
     */
    private void applyCustomDrawFilters() {
        if (customDraw != null) {
            int n = filterList.size();
            for (int k = 0; k < n; k++) {
                customDraw.addFilterType(filterList.get(k).getId(), filterList.get(k).build(), k == 0);
            }
            customDraw.addFilterTypeFinished();
        }
    }


    /**
     * 更新音乐
     *
     * @param videoView 预览对象
     */
    public synchronized void updateMusic(VirtualVideoView videoView) {
        // A first call with null and true, then every original and music audio object in that
        // order.
        videoView.updateAudioSource(null, true);
        for (int i = 0; i < mediaAudioObjects.size(); i++) {
            videoView.updateAudioSource(mediaAudioObjects.get(i), false);
        }
        for (int i = 0; i < musicAudioObjects.size(); i++) {
            videoView.updateAudioSource(musicAudioObjects.get(i), false);
        }
    }

    /**
     * 更新特效
     *
     * @param videoView 预览对象
     */
    public void updateEffects(VirtualVideoView videoView) {
        // Rebuilds all global effects from effectResources and swaps them into the view; each old
        // one is removed and recycled first.
        for (AnimationEffects ae : animationEffects) {
            videoView.removeDataSource(ae, false);
            ae.recycle();
        }

        animationEffects.clear();

        // Built from effectResources, so effects removed by clearEffect no longer appear.
        List<AnimationEffects> aeList = buildEffectAnimations(effectResources);

        if (aeList.size() > 0) {
            animationEffects.addAll(aeList);
            for (AnimationEffects ae : aeList) {
                // The insertion target is the custom draw, the first visual MV model, or a mosaic
                // or caption SEO, as findFilterTarget(2) chooses.
                VisualM target = findFilterTarget(2);
                videoView.insertDataSource(ae, target, false, false);
            }
        }
        // One refresh after all swaps.
        videoView.refresh();
    }

    /**
     * 更新片段特效
     *
     * @param videoView 预览对象
     * @param media     媒体对象
     */
    public void updateEffects(VirtualVideoView videoView, MediaObject media) {
        // The media must have been built: getInternalObj is used without a null check.
        List<AnimationEffects> list = media.getInternalObj().getAnimationEffects();
        if (list != null) {
            for (AnimationEffects ae : list) {
                videoView.removeDataSource(ae, false);
                ae.recycle();
            }
            // Cleared before rebuilding, so a media whose resources yield nothing keeps no stale
            // list.
            media.getInternalObj().setAnimationEffects(null);
        }

        // Built from the media's own resources, not from the global list.
        List<AnimationEffects> aeList = buildEffectAnimations(media.getInternalObj().getResources());
        if (aeList.size() > 0) {
            media.getInternalObj().setAnimationEffects(aeList);
        }
        // Each new effect is inserted relative to findFilterTarget(2).
        for (AnimationEffects ae : aeList) {
            VisualM target = findFilterTarget(2);
            videoView.insertDataSource(ae, target, false, false);
        }
        videoView.refresh();
    }

    /**
     * 更新片段字幕
     *
     * @param videoView 预览对象
     * @param caption       字幕对象
     */
    public void updateCaption(VirtualVideoView videoView, CaptionObject caption) {
        // Needs both a caption and a view.
        if (caption == null || videoView == null) {
            return;
        }
        // A caption not added before is adopted.
        if (!captions.contains(caption)) {
            captions.add(caption);
        }

        // Old SEOs are taken out of the view, captionSeos and the binding before new ones are
        // built.
        unbindCaption(videoView, caption);
        // A LinkedHashMap is also a HashMap, so the cast in unbindCaption still holds while
        // subtitle order is kept.
        Map<String, ArrayList<SEO>> map = new LinkedHashMap<String, ArrayList<SEO>>();

        List<CaptionLiteObject> list = caption.getList();
        // The layout uses the current previewSize.
        captionLayout.setCanvasSize(previewSize);
        for (CaptionLiteObject item : list) {
            ArrayList<SEO> seoList = captionLayout.layout(item);
            // Subtitles with the same path share a key: the later list replaces the earlier one in
            // the map, though both lists' SEOs go into captionSeos.
            map.put(item.getPath(), seoList);
            captionSeos.addAll(seoList);
        }

        // The binding lets the next update or delete find these SEOs.
        caption.bindInternalObject(map);
        for (Map.Entry<String, ArrayList<SEO>> en : map.entrySet()) {
            if (en != null) {
                for (SEO se : en.getValue()) {
                    if (se != null) {
                        // Only SEOs with a positive time range are inserted, relative to
                        // findFilterTarget(1).
                        if (se.getTimelineFrom() < se.getTimelineTo()) {
                            videoView.insertDataSource(se, findFilterTarget(1), false, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * 删除片段字幕
     *
     * @param videoView 预览对象
     * @param caption       字幕对象
     */
    public void deleteCaption(VirtualVideoView videoView, CaptionObject caption) {
        // Needs both a caption and a view.
        if (caption == null || videoView == null) {
            return;
        }
        // Removal from the list happens before unbinding, and unbinding still runs for captions
        // that were never added.
        if (captions.contains(caption)) {
            captions.remove(caption);
        }
        // Unbinding takes its SEOs out of captionSeos and the view and recycles them.
        unbindCaption(videoView, caption);
    }

    /**
     * 删除去水印
     *
     * @param videoView 预览对象
     * @param dewatermark 去水印对象
     */
    public void deleteDewatermark(VirtualVideoView videoView, DewatermarkObject dewatermark) {
        // A null view is allowed; then the bound object is released without touching any view.
        if (dewatermark == null) {
            return;
        }

        // Removed from the list only if present; the binding is undone either way.
        if (dewatermarks.contains(dewatermark)) {
            dewatermarks.remove(dewatermark);
        }

        // Undoes whatever was bound, mosaic or effect.
        unbindDewatermark(videoView, dewatermark);
    }

    /**
     * 删除字幕
     *
     * @param videoView 预览对象
     * @param subtitle  字幕对象
     */
    public void deleteSubtitleObject(VirtualVideoView videoView, CaptionLiteObject subtitle) {
        // A null subtitle does nothing; one not in the list is still unbound.
        if (subtitle != null) {
            if (subtitles.contains(subtitle)) {
                subtitles.remove(subtitle);
            }
            // Masked subtitles are not removed from their own list here.
            this.unbindSubtitle(videoView, subtitle);
        }
    }

    /**
     * 删除字幕
     *
     * @param subtitle 字幕对象
     */
    public void deleteSubtitleObject(CaptionLiteObject subtitle) {
        // Uses the view remembered by build, which may be null.
        deleteSubtitleObject(this.view, subtitle);
    }

    /**
     * 更新字幕样式
     *
     * @param videoView 预览对象
     * @param subtitle  字幕对象
     */
    public void updateSubtitleObject(VirtualVideoView videoView, final CaptionLiteObject subtitle) {
        // Needs both a subtitle and a view.
        if (subtitle == null || videoView == null) {
            return;
        }

        // A subtitle not added before joins the plain list, even if it is masked.
        if (!subtitles.contains(subtitle)) {
            subtitles.add(subtitle);
        }
        // Old SEOs are removed before new ones are laid out.
        unbindSubtitle(videoView, subtitle);
        // Laid out against the current previewSize.
        List<SEO> seoList = CaptionLayout.createSubtitleSeos(subtitle, previewSize);
        if (seoList != null) {
            captionSeos.addAll(seoList);
            // Bound so the next update or delete can find these SEOs.
            subtitle.bindInternalObject(seoList);
            int n = seoList.size();
            for (int k = 0; k < n; k++) {
                SEO se = seoList.get(k);
                // Only SEOs with a positive time range are inserted, relative to
                // findFilterTarget(1).
                if (se.getTimelineFrom() < se.getTimelineTo()) {
                    videoView.insertDataSource(se, findFilterTarget(1), false, false);
                }
            }
        }
    }

    /**
     * 更新字幕样式
     *
     * @param subtitle 字幕内容
     */
    public void updateSubtitleObject(CaptionLiteObject subtitle) {
        updateSubtitleObject(view, subtitle);
    }

    /**
     * 解绑字幕
     *
     * @param videoView 预览对象
     * @param subtitle  字幕对象
     */
    private void unbindSubtitle(VirtualVideoView videoView, CaptionLiteObject subtitle) {
        // The binding is one SEO or a list of them, depending on how it was built.
        final Object obj = subtitle.getBindInternalObject();
        if (obj != null) {
            // Unbound first, so a second call finds nothing.
            subtitle.bindInternalObject(null);
            // A single SEO is removed only when a view is given; otherwise it is left as is.
            if (obj instanceof SEO) {
                if (videoView != null) {
                    removeSeo(videoView, (SEO) obj);
                }
            } else if (obj instanceof List) {
                // Lists come from buildSubtitleSeos and updateSubtitleObject.
                List<SEO> list = (List<SEO>) obj;
                if (null != list) {
                    int n = list.size();
                    // Without a view the SEOs are neither removed nor recycled, but the list is
                    // still emptied.
                    if (videoView != null) {
                        for (int k = 0; k < n; k += 1) {
                            SEO seo = list.get(k);
                            removeSeo(videoView, seo);
                        }
                    }
                    // Emptying the list drops the caller's references to the SEOs.
                    list.clear();
                }
            }
        }
    }

    /**
     * 移除字幕
     *
     * @param videoView 预览对象
     * @param seo       字幕对象
     */
    private void removeSeo(VirtualVideoView videoView, SEO seo) {
        // Taken out of captionSeos and recycled in every case; only SEOs with a positive range
        // were added to a view, so only those are removed from it.
        if (seo != null) {
            captionSeos.remove(seo);
            if (seo.getTimelineFrom() < seo.getTimelineTo()) {
                videoView.removeDataSource(seo, false);
            }
            seo.recycle();
        }
    }

    /**
     * 解绑字幕
     *
     * @param videoView 预览对象
     * @param caption       字幕对象
     */
    private void unbindCaption(VirtualVideoView videoView, CaptionObject caption) {
        // The binding is a path-to-SEO map set by buildSubtitleSeos or updateCaption.
        Object obj = caption.getBindInternalObject();
        if (obj != null) {
            // Unbound first, so a repeated unbind does nothing.
            caption.bindInternalObject(null);
            // Both writers store a HashMap or a subclass of it, which this cast needs.
            HashMap<String, ArrayList<SEO>> map = (HashMap<String, ArrayList<SEO>>) obj;
            for (Map.Entry<String, ArrayList<SEO>> en : map.entrySet()) {
                if (en != null) {
                    for (SEO se : en.getValue()) {
                        if (se != null) {
                            // Only SEOs still in captionSeos are removed from the view; every SEO
                            // is recycled.
                            if (captionSeos.remove(se)) {
                                videoView.removeDataSource(se, false);
                            }
                            se.recycle();
                        }
                    }
                    // Each list and then the map are emptied, dropping their references.
                    en.getValue().clear();
                }

            }
            map.clear();
        }
    }

    /**
     * 解绑去水印
     *
     * @param videoView 预览对象
     * @param object    去水印对象
     */
    private void unbindDewatermark(VirtualVideoView videoView, DewatermarkObject object) {

        // Read before unbinding so the old object can still be released.
        Object obj = object.getBindInternalObject();
        // Cleared before releasing, so a failed release leaves no stale binding.
        object.bindInternalObject(null);
        // Watermark-type objects are bound to an AnimationEffects and mosaic-type objects to an
        // ExtMosaic, which is taken out whatever the type is now. An unbound object falls through
        // without any change.
        if (obj instanceof AnimationEffects) {
            // The effect leaves watermarkEffects and the view and is then recycled.
            AnimationEffects ae = (AnimationEffects) obj;
            watermarkEffects.remove(ae);
            if (videoView != null) {
                videoView.removeDataSource(ae, false);
            }
            // Recycled even without a view.
            ae.recycle();

        } else if (obj instanceof ExtMosaic) {
            ExtMosaic mosaic = (ExtMosaic) obj;
            if (videoView != null) {
                videoView.removeDataSource(mosaic.getBlendVisual(), false);
            }
            // The blend visual leaves dewatermarkVisuals whether or not a view is given.
            dewatermarkVisuals.remove(mosaic.getBlendVisual());
            // The mosaic releases its own resources after leaving every list.
            mosaic.release();
        }

    }

    /**
     * 更新去水印效果
     *
     * @param videoView 预览对象
     * @param object    去水印对象
     */
    public void updateDewatermark(VirtualVideoView videoView, DewatermarkObject object) {
        // Needs both the object and a view; the old binding is undone first and then rebuilt for
        // the current type.
        if (object != null && videoView != null) {
            unbindDewatermark(videoView, object);
            // A new object is adopted into the list.
            if (!dewatermarks.contains(object)) {
                dewatermarks.add(object);
            }
            // Mosaic type: a new blend visual is built and bound.
            if (DewatermarkObject.Type.mosaic == object.getType()) {
                // addMosaicVisual appends to dewatermarkVisuals and binds the ExtMosaic.
                addMosaicVisual(object, dewatermarkVisuals);
                // The binding is read back to reach the new mosaic.
                Object mosaic = object.getBindInternalObject();
                if (mosaic instanceof ExtMosaic) {
                    ExtMosaic m = (ExtMosaic) mosaic;
                    SEO seo = m.getStillImage();
                    // The blend visual is inserted only when the still image has a positive range,
                    // relative to findFilterTarget(3).
                    if (seo.getTimelineFrom() < seo.getTimelineTo()) {
                        videoView.insertDataSource(m.getBlendVisual(),
                                findFilterTarget(3), false, false);
                    }
                }
            } else if (DewatermarkObject.Type.watermark == object.getType()) {
                // Watermark type: the object's effect is bound, kept in watermarkEffects and
                // inserted relative to findFilterTarget(4).
                AnimationEffects ae = object.getEffect();
                if (ae != null) {
                    object.bindInternalObject(ae);
                    watermarkEffects.add(ae);
                    videoView.insertDataSource(ae,
                            findFilterTarget(4), false, false);
                }
                // Only this branch refreshes the view.
                videoView.refresh();
            }
        }
    }


    /**
     * 设置音频降噪等级
     *
     * @param level 级别(0～3)，0：不降噪；数值越大降噪强度越大；缺省为0.
     */
    public boolean setAudioNsLevel(int level) {
        // Levels outside 0..3 are rejected and the old level stays.
        if (level >= 0 && level <= 3) {
            audioNsLevel = level;
            return true;
        }
        return false;
    }

    /**
     * 获取当前设置的音频降噪等级
     *
     * @return 音频降噪等级 [0-3]
     * @see #setAudioNsLevel(int)
     */
    public int getAudioNsLevel() {
        return audioNsLevel;
    }


    /**
     * 设置指定媒体的音频滤镜效果
     *
     * @param path        音频路径
     * @param musicFilter 音频滤镜效果
     * @return 虚拟视频类
     */
    public VirtualVideo setMusicFilter(String path, MusicFilterType musicFilter) {
        // Strength 0 with no echo or reverb options.
        return this.setMusicFilter(path, musicFilter, 0);
    }

    /**
     * 设置指定媒体的音频滤镜效果
     *
     * @param path           音频路径
     * @param musicFilter    音频滤镜效果
     * @param filterStrength 音乐滤镜强度
     * @return 虚拟视频类
     */
    public VirtualVideo setMusicFilter(String path, MusicFilterType musicFilter, float filterStrength) {
        // No echo or reverb options.
        return setMusicFilter(path, musicFilter, filterStrength, null, null);
    }

    /**
     * 设置指定媒体的音频滤镜效果
     *
     * @param path            音频路径
     * @param musicFilter     音频滤镜效果
     * @param filterStrength  音乐滤镜强度;
     *                        特别说明：仅当musicFilter == MUSIC_FILTER_CUSTOM时，该参数才有意义；
     * @param echoList        音效类型：仅当musicFilter == MUSIC_FILTER_CUSTOM时，该参数才有意义；
     * @param reverbParamList 音效特效：仅当musicFilter == MUSIC_FILTER_CUSTOM时，该参数才有意义；
     * @return 虚拟视频类
     */
    public VirtualVideo setMusicFilter(String path, MusicFilterType musicFilter, float filterStrength,
                                       MusicFilterType.MusicReverbOption[] echoList, MusicFilterType.MusicReverbOption[] reverbParamList) {
        // An empty path changes nothing.
        if (TextUtils.isEmpty(path)) {
            return this;
        }
        // Null means the normal filter.
        if (musicFilter == null) {
            musicFilter = MusicFilterType.MUSIC_FILTER_NORMAL;
        }

        // A NaN strength turns custom processing off even for the custom type.
        boolean customChanger = musicFilter == MusicFilterType.MUSIC_FILTER_CUSTOM && !Float.isNaN(filterStrength);

        // Only models whose path equals path exactly are changed; music tracks are not searched
        // and the stored global settings stay as they are.
        for (int i = 0; i < videoObjects.size(); i++) {
            final VideoObject vo = videoObjects.get(i);
            if (path.equals(vo.getMediaFilePath())) {
                // Each match gets its own processing object.
                vo.setAudioFilterType(musicFilter.ordinal(), customChanger ?
                        MediaObjectConverter.createAudioProcessing(filterStrength, echoList, reverbParamList) : null);
            }
        }

        // Original audio with the same path gets the same filter.
        for (int i = 0; i < mediaAudioObjects.size(); i++) {
            final AudioObject ao = mediaAudioObjects.get(i);
            if (path.equals(ao.getMediaFilePath())) {
                ao.setAudioFilterType(musicFilter.ordinal(), customChanger ?
                        MediaObjectConverter.createAudioProcessing(filterStrength, echoList, reverbParamList) : null);
            }
        }
        return this;
    }

    /**
     * 设置音乐滤镜
     *
     * @param musicFilter 音频滤镜效果
     * @return 虚拟视频类
     */
    public VirtualVideo setMusicFilter(MusicFilterType musicFilter) {
        // Default strength 0.5.
        setMusicFilter(musicFilter, 0.5f);
        return this;
    }

    /**
     * 设置音乐滤镜
     *
     * @param musicFilter    音频滤镜效果
     * @param filterStrength 音乐滤镜强度
     * @return 虚拟视频类
     */
    public VirtualVideo setMusicFilter(MusicFilterType musicFilter, float filterStrength) {
        // No echo or reverb options.
        return setMusicFilter(musicFilter, filterStrength, null, null);
    }

    /**
     * 设置音乐滤镜
     *
     * @param musicFilter     音频滤镜效果
     * @param filterStrength  音乐滤镜强度[0~1];
     *                        特别说明：仅当musicFilter == MUSIC_FILTER_CUSTOM时，该参数才有意义；
     * @param echoList        音效类型：仅当musicFilter == MUSIC_FILTER_CUSTOM时，该参数才有意义；
     * @param reverbParamList 混响音效类型：仅当musicFilter == MUSIC_FILTER_CUSTOM时，该参数才有意义；
     * @return 虚拟视频类
     */
    public VirtualVideo setMusicFilter(MusicFilterType musicFilter, float filterStrength,
                                       MusicFilterType.MusicReverbOption[] echoList, MusicFilterType.MusicReverbOption[] reverbParamList) {
        // Null means the normal filter.
        if (musicFilter == null) {
            musicFilter = MusicFilterType.MUSIC_FILTER_NORMAL;
        }
        // Stored so later builds apply it to audio split from grouped video.
        this.musicFilter = musicFilter;
        // Only the custom type builds processing; others pass their ordinal with null.
        boolean customChanger = musicFilter == MusicFilterType.MUSIC_FILTER_CUSTOM;
        if (customChanger) {
            // Strength is clamped to 0..1, e.g. 1.4 becomes 1; for non-custom types the last
            // custom settings are kept.
            musicFilterStrength = Math.min(1, Math.max(0, filterStrength));
            this.musicEchoOptions = echoList;
            this.musicReverbOptions = reverbParamList;
        }
        // Built video objects get the new filter; before a build the list is empty.
        for (int i = 0; i < videoObjects.size(); i++) {
            videoObjects.get(i).setAudioFilterType(musicFilter.ordinal(), customChanger ?
                    MediaObjectConverter.createAudioProcessing(musicFilterStrength, this.musicEchoOptions, this.musicReverbOptions) : null);

        }

        // Original audio gets the same filter; music tracks are not changed here.
        for (int i = 0; i < mediaAudioObjects.size(); i++) {
            mediaAudioObjects.get(i).setAudioFilterType(musicFilter.ordinal(), customChanger ? MediaObjectConverter.createAudioProcessing(musicFilterStrength,
                    this.musicEchoOptions, this.musicReverbOptions) : null);
        }

        // Music objects get the stored strength, not the argument.
        for (int i = 0; i < musicList.size(); i++) {
            Music music = musicList.get(i);
            music.setMusicFilter(musicFilter, musicFilterStrength);
        }
        return this;
    }

    /**
     * 设置原音音轨混音比例
     *
     * @param mixFactor [0~100]
     */
    public void setOriginalMixFactor(int mixFactor) {
        // Applies only to models built so far; before a build videoObjects is empty.
        for (int i = 0; i < videoObjects.size(); i++) {
            VideoObject vo = videoObjects.get(i);
            vo.setMixFactor(mixFactor);
        }

        // Original audio, including music added with isOriginal, gets the same factor.
        for (int i = 0; i < mediaAudioObjects.size(); i++) {
            AudioObject ao = mediaAudioObjects.get(i);
            ao.setMixFactor(mixFactor);
        }
    }

    /**
     * 设置mediaObject的混音比例
     *
     * @param path       mediaPath
     * @param mixFactor [0~100]
     */
    public void setOriginalMixFactor(String path, int mixFactor) {
        // An empty path changes nothing.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Only exact path matches are changed.
        for (int i = 0; i < videoObjects.size(); i++) {
            VideoObject vo = videoObjects.get(i);
            if (path.equals(vo.getMediaFilePath())) {
                vo.setMixFactor(mixFactor);
            }

        }
        for (int i = 0; i < mediaAudioObjects.size(); i++) {
            AudioObject ao = mediaAudioObjects.get(i);
            if (path.equals(ao.getMediaFilePath())) {
                ao.setMixFactor(mixFactor);
            }

        }
    }

    /**
     * 设置音乐音轨混音比例
     *
     * @param mixFactor [0~100]
     */
    public void setMusicMixFactor(int mixFactor) {
        // Only music tracks; original sound keeps its factor.
        for (int i = 0; i < musicAudioObjects.size(); i++) {
            AudioObject ao = musicAudioObjects.get(i);
            ao.setMixFactor(mixFactor);
        }
    }

    /**
     * True when any media of the scene has more than one animation group; callers pass only scenes
     * with media.
     */
    private boolean hasMultiAnimGroup(Scene s) {
        List<MediaObject> mediaList = s.getAllMedia();
        int n = mediaList.size();
        boolean same = true;
        for (int i = 0; i < n; i++) {
            final MediaObject mo = mediaList.get(i);
            List<AnimationGroup> animGroups = mo.getAnimGroupList();
            if (!(animGroups == null || animGroups.size() <= 1)) {
                same = false;
                break;
            }
        }
        return !same;
    }

    /**
     * Turns the scenes into visual models on a millisecond timeline, wraps each scene's models in
     * an MGroup and fills videoObjects and mediaAudioObjects along the way.
     */
    private List<VisualM> buildVisuals(final Context context, final boolean exportVer) {
        // sceneVisuals is emptied here; the caller refills it with the returned list.
        sceneVisuals.clear();
        List<VisualM> mediaList = new ArrayList<VisualM>();
        // len is the running timeline position in milliseconds.
        int len = 0;

        // Both lists are emptied without recycling.
        mediaModels.clear();
        videoObjects.clear();
        final int n = scenes.size();
        // 首个场景中AE片段的时长
        int fragmentDuration = 0;
        // lastFragmentDuration is where the next scene group starts when the first scene had an AE
        // fragment.
        int lastFragmentDuration = 0;

        for (int i = 0; i < n; i++) {


            final Scene s = scenes.get(i);
            // Stops once len reaches a set exportDuration; e.g. with 10000 ms and two 6 s linear
            // scenes, len is 12000 when the third scene comes up, so it is not built.
            if (this.exportDuration != 0 && this.exportDuration <= len) {
                break;
            }
            List<MediaObject> sceneMedia = s.getAllMedia();
            // A first scene without media counts only through its first AE fragment's length;
            // later scenes without media are skipped.
            if (i == 0) {
                if (sceneMedia == null || sceneMedia.size() == 0) {
                    List<AEFragmentTimeLine> fragments = s.getAllAEFragmentList();
                    if (fragments != null && fragments.size() > 0) {
                        AEFragmentTimeLine fragment = fragments.get(0);
                        if (aeHandler.useInfoDuration()) {
                            fragmentDuration = MiscUtils.s2ms(fragment.getInfoDuration());
                        } else {
                            fragmentDuration = MiscUtils.s2ms(fragment.getEndTime());
                        }
                        // The fragment's length moves both len and the group start.
                        len += fragmentDuration;
                        lastFragmentDuration = fragmentDuration;
                    }
                    continue;
                } else {
                    // With media, the fragment's length sets fragmentDuration without moving len.
                    List<AEFragmentTimeLine> fragments = s.getAllAEFragmentList();
                    if (fragments != null && fragments.size() > 0) {
                        AEFragmentTimeLine fragment = fragments.get(0);
                        if (fragment != null) {
                            if (aeHandler.useInfoDuration()) {
                                fragmentDuration = MiscUtils.s2ms(fragment.getInfoDuration());
                            } else {
                                fragmentDuration = MiscUtils.s2ms(fragment.getEndTime());
                            }
                            lastFragmentDuration = fragmentDuration;
                        }

                    }
                }

            } else if (sceneMedia == null || sceneMedia.size() == 0) {
                continue;
            }
            // The permutation mode decides how media in the scene share time below.
            final PermutationMode permutationMode = s.getPermutationMode();
            // repeatRect defaults to the whole preview.
            Rect repeatRect = new Rect(0, 0, previewSize.getWidth(), previewSize.getHeight());
            // Combination scenes whose display ratio differs from the export ratio by more than
            // 0.001 get a clipped rectangle.
            if (permutationMode == PermutationMode.COMBINATION_MODE
                    && !(Math.abs(s.getDisAspectRatioByCombination() - aspectRatio) <= 0.001)) {
                MiscUtils.fixClipRect(s.getDisAspectRatioByCombination(), previewSize.getWidth(), previewSize.getHeight(), repeatRect, hwEncoder && aspectRatio != unsetAspectRatio);
            }
            List<VisualM> sceneModels = new ArrayList<VisualM>();
            final int mediaCount = sceneMedia.size();

            List<VisualM> groupModelList = new ArrayList<VisualM>();
            // True when any media of the scene has more than one animation group; any media with
            // effect infos clears it below.
            boolean hasMultiGroup = hasMultiAnimGroup(s);
            int offsetDuration = 0;
            for (int k = 0; k < mediaCount;
                 k++) {
                final MediaObject mo = sceneMedia.get(k);
                // moStart records where this media starts, for setTimeRange below.
                final int moStart = len;

                // 无动画组
                List<AnimationGroup> animGroups = mo.getAnimGroupList();
                // sameAnims is true when the media has no animation groups.
                boolean sameAnims = animGroups == null || animGroups.size() == 0;
                boolean multiGroup = sameAnims ? false : animGroups.size() > 1;
                // 是否含有变速类特效(慢放~倒放)
                boolean hasSEEffects = false;
                List<VisualM> singleEffectMediaList = null;
                ArrayList<EffectInfo> effectInfos = mo.getEffectInfos();
                // Any effect info on a media forces the plain (non-grouped) path: animation groups
                // are ignored for it, and hasMultiGroup is cleared for the rest of this scene.
                if (effectInfos != null && effectInfos.size() > 0) {
                    singleEffectMediaList = new ArrayList<VisualM>();
                    sameAnims = true;
                    hasMultiGroup = false;
                    int infoCount = effectInfos.size();
                    for (int j = 0; j < infoCount; j++) {
                        final EffectType et = effectInfos.get(j).getEffectType();

                        // Effect types from SLOW through REVERSE by ordinal count as time effects.
                        if (et != null && (
                                (et.ordinal() >= EffectType.SLOW.ordinal() && et.ordinal() <= EffectType.REVERSE.ordinal())
                        )) {
                            hasSEEffects = true;
                            break;
                        }
                    }


                }
                int moLen = 0;
                // Images; videos take the else branch.
                if (mo.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                    // 图片
                    if (sameAnims == false) {
                        int mgroupLen = 0;
                        int groupCount = animGroups.size();
                        ArrayList<VisualM> mediaGroupModels = new ArrayList<VisualM>();
                        for (int j = 0; j < groupCount; j++) {
                            final AnimationGroup ag = animGroups.get(j);
                            // Invalid groups are skipped.
                            if (ag.isValid() == false) {
                                continue;
                            }
                            // The first animation of the group decides between rect-based and
                            // group-based conversion.
                            final boolean animByRect = ag.getAnimationObjectList().get(0).isShowByRectF();
                            int anLen;
                            if (animByRect) {
                                anLen = MediaObjectConverter.addImageAnimations((hasMultiGroup ? mediaGroupModels : sceneModels), permutationMode,
                                        mo, ag, exportDuration, 0, hasMultiGroup,
                                        len, offsetDuration, repeatRect);
                            } else {
                                anLen = MediaObjectConverter.addImageGroup(hasMultiGroup ? mediaGroupModels : sceneModels, permutationMode, mo,
                                        ag, exportDuration, 0, hasMultiGroup, len, offsetDuration, repeatRect);
                            }
                            // The media lasts as long as its longest group.
                            mgroupLen = Math.max(mgroupLen, anLen);
                        }
                        moLen = mgroupLen;
                        // Only linear scenes advance time per media; combination scenes advance
                        // once per scene at the end.
                        if (s.getPermutationMode() == PermutationMode.LINEAR_MODE) {
                            offsetDuration += moLen;
                            len += moLen;
                        }
                        // Wraps the group models only when the scene has multiple groups.
                        addGroupToList(multiGroup, hasMultiGroup, groupModelList, mediaGroupModels, permutationMode, len, offsetDuration, mo);

                    } else {


                        if (hasMultiGroup) {
                            ArrayList<VisualM> mediaGroupModels = new ArrayList<VisualM>();
                            moLen = MediaObjectConverter.addImageObject(context, mediaGroupModels, permutationMode, mo,
                                    len, exportDuration, 0, true, exportVer, repeatRect);
                            // The third argument is always groupModelList here, since this branch
                            // runs only with hasMultiGroup.
                            addGroupToList(multiGroup, hasMultiGroup, hasMultiGroup ? groupModelList : mediaList, mediaGroupModels, permutationMode, len, offsetDuration, mo);
                        } else {
                            // Time-effect media go into their own list so the effect can be
                            // applied to them alone before they join the scene.
                            if (hasSEEffects) {
                                moLen = MediaObjectConverter.addImageObject(context, singleEffectMediaList, permutationMode,
                                        mo, len, exportDuration, 0, false, exportVer, repeatRect);

                            } else {
                                moLen = MediaObjectConverter.addImageObject(context, sceneModels, permutationMode, mo, len,
                                        exportDuration, 0, false, exportVer, repeatRect);
                            }
                        }
                        // Linear scenes advance by the media length.
                        if (s.getPermutationMode() == PermutationMode.LINEAR_MODE) {
                            offsetDuration += moLen;
                            len += moLen;

                        }
                    }
                } else {
                    // 视频
                    if (sameAnims == false) {

                        int mgroupLen = 0;

                        int groupCount = animGroups.size();
                        // A fresh list for this media's group models.
                        singleEffectMediaList = new ArrayList<VisualM>();
                        // The original mute state decides below whether the sound is split off.
                        boolean mute = mo.isAudioMute();
                        // 原声单独以音频对象添加
                        mo.setAudioMute(true);
                        for (int j = 0; j < groupCount; j++) {
                            final AnimationGroup ag = animGroups.get(j);
                            if (ag.isValid() == false) {
                                continue;
                            }
                            // The first animation decides rect-based versus group-based
                            // conversion, as for images.
                            final boolean animByRect = ag.getAnimationObjectList().get(0).isShowByRectF();
                            int anLen;
                            if (animByRect) {
                                anLen = MediaObjectConverter.addVideoAnimations((hasMultiGroup ? singleEffectMediaList : sceneModels),
                                        videoObjects, permutationMode, mo, ag, len, exportDuration, 0, hasMultiGroup,
                                        offsetDuration, repeatRect);
                            } else {
                                anLen = MediaObjectConverter.addVideoGroup(hasMultiGroup ? singleEffectMediaList : sceneModels,
                                        videoObjects, permutationMode, mo, ag, len, exportDuration, 0, hasMultiGroup,
                                        offsetDuration, repeatRect);
                            }
                            // The media lasts as long as its longest group.
                            mgroupLen = Math.max(mgroupLen, anLen);
                        }
                        if (mute == false) {
                            // Unless the media was muted, its sound is recreated as a separate
                            // audio object.
                            M audioModel = EnhanceVideoEditor.createMediaObject(null, mo.getMediaPath(), true);
                            if (audioModel instanceof AudioObject) {
                                AudioObject ao = (AudioObject) audioModel;
                                // Trim comes from the media's trim in seconds.
                                ao.setTimeRange(MiscUtils.s2ms(mo.getTrimStart()),
                                        MiscUtils.s2ms(mo.getTrimEnd()));
                                // An explicit timeline is shifted by lastFragmentDuration;
                                // otherwise the audio starts at lastFragmentDuration +
                                // offsetDuration and lasts the longest group, e.g. 2000 + 3000
                                // with 4000 gives 5000..9000.
                                if (mo.getTimelineFrom() < mo.getTimelineTo()) {
                                    ao.setTimelineRange(
                                            lastFragmentDuration + MiscUtils.s2ms(mo.getTimelineFrom()),
                                            lastFragmentDuration + MiscUtils.s2ms(mo.getTimelineTo()));
                                } else {
                                    int from = lastFragmentDuration + offsetDuration;
                                    ao.setTimelineRange(from, from + mgroupLen);
                                }
                                // Added only for a forward range or 0..0, the same rule addMusic
                                // uses.
                                if (ao.getTimelineFrom() < ao.getTimelineTo()
                                        || ao.getTimelineTo() == ao.getTimelineFrom()
                                        && ao.getTimelineFrom() == 0) {
                                    // Stored global music filter settings are applied.
                                    MediaObjectConverter.applyAudioFilter(ao, mo, musicFilter, musicFilterStrength,
                                            musicEchoOptions, musicReverbOptions);
                                    ao.setMixFactor(mo.getMixFactor());
                                    ao.setSpeed(mo.getSpeed());
                                    // 100 ms fades at both ends.
                                    ao.setFadeInOut(100, 100);
                                    mediaAudioObjects.add(ao);
                                }
                            }
                        }


                        // Linear scenes advance by the media length.
                        moLen = mgroupLen;
                        if (s.getPermutationMode() == PermutationMode.LINEAR_MODE) {
                            offsetDuration += moLen;
                            len += moLen;
                        }
                        // Wraps the group models when the scene has multiple groups.
                        addGroupToList(multiGroup, hasMultiGroup, groupModelList, singleEffectMediaList, permutationMode, len, offsetDuration, mo);


                    } else {
                        if (hasMultiGroup) {
                            ArrayList<VisualM> mediaGroupModels = new ArrayList<VisualM>();
                            moLen = MediaObjectConverter.addVideoObject(context, mediaGroupModels, videoObjects, permutationMode, mo,
                                    len, exportDuration, 0, true, exportVer, offsetDuration, repeatRect,
                                    musicFilter, musicFilterStrength, musicEchoOptions, musicReverbOptions);
                            // Always groupModelList here, since this branch runs only with
                            // hasMultiGroup.
                            addGroupToList(multiGroup, hasMultiGroup, hasMultiGroup ? groupModelList : mediaList, mediaGroupModels, permutationMode, len, offsetDuration, mo);
                        } else {
                            // Time-effect media go into their own list first.
                            if (hasSEEffects) {
                                moLen = MediaObjectConverter.addVideoObject(context, singleEffectMediaList, videoObjects, permutationMode, mo,
                                        len, exportDuration, 0, false, exportVer, offsetDuration, repeatRect,
                                        musicFilter, musicFilterStrength, musicEchoOptions, musicReverbOptions);

                            } else {
                                moLen = MediaObjectConverter.addVideoObject(context, sceneModels, videoObjects, permutationMode, mo,
                                        len, exportDuration, 0, false, exportVer, offsetDuration, repeatRect,
                                        musicFilter, musicFilterStrength, musicEchoOptions, musicReverbOptions);
                            }
                        }
                        // Linear scenes advance by the media length.
                        if (s.getPermutationMode() == PermutationMode.LINEAR_MODE) {
                            offsetDuration += moLen;
                            len += moLen;

                        }

                    }
                }
                // Records the media's span in seconds, e.g. 6000..9000 ms gives 6..9; in
                // combination scenes len has not moved, so the span is empty.
                mo.getInternalObj().setTimeRange(MiscUtils.ms2s(moStart),
                        MiscUtils.ms2s(len));
                // The media's own time effects are applied to its separate list.
                if (hasSEEffects) {
                    List<EffectResource> resources = mo.getInternalObj().getResources();
                    if (resources != null) {
                        int resourceCount = resources.size();
                        if (resourceCount > 0) {
                            for (int j = 0; j < resourceCount; j++) {
                                EffectResource eRes = resources.get(j);

                                if (eRes.getEffectType() != null && eRes.getEffectType().ordinal() >= EffectType.SLOW.ordinal()
                                        && eRes.getEffectType().ordinal() <= EffectType.REVERSE.ordinal()) {
                                    VideoObjectUtils.applyTimeEffect(eRes,
                                            singleEffectMediaList, eRes.getExtraArgs());
                                }
                            }
                        }
                    }
                }
                // Then that list joins the scene.
                if (hasSEEffects) {
                    sceneModels.addAll(singleEffectMediaList);
                }
            }
            // Scene group: retimed only when the first scene had an AE fragment; e.g. fragment
            // 2000 ms and a 5 s scene give 2000..7000.
            if (sceneModels.size() > 0) {
                MGroup modelGroup = new MGroup(sceneModels);
                int sceneLen = MiscUtils.s2ms(s.getDuration());
                int groupTo = lastFragmentDuration + sceneLen;
                if (fragmentDuration > 0) {
                    modelGroup.setTimelineRange(lastFragmentDuration, groupTo);
                }
                // The next group starts where this one ends.
                lastFragmentDuration = groupTo;
                mediaList.add(modelGroup);
            }
            if (groupModelList.size() > 0) {
                MGroup modelGroup = new MGroup(groupModelList);
                // The group list ends at its latest model end.
                int groupTo = lastFragmentDuration + maxTimelineTo(groupModelList);
                if (fragmentDuration > 0) {
                    modelGroup.setTimelineRange(lastFragmentDuration, groupTo);
                }
                lastFragmentDuration = groupTo;
                mediaList.add(modelGroup);
            }
            // Combination scenes advance once by their whole duration.
            if (permutationMode == PermutationMode.COMBINATION_MODE) {
                len += MiscUtils.s2ms(s.getDuration());
            }
        }

        // Only the first global time effect in effectResources is applied to the whole list; later
        // ones are skipped by the break. Filter effects have no type and are no time effects.
        for (EffectResource er : effectResources) {
            if (er.getEffectType() != null && er.getEffectType().ordinal() >= EffectType.SLOW.ordinal()
                    && er.getEffectType().ordinal() <= EffectType.REVERSE.ordinal()) {
                VideoObjectUtils.applyTimeEffect(er, mediaList, er.getExtraArgs());
                break;
            }
        }

        // The returned list is what the caller stores in sceneVisuals.
        return mediaList;
    }


    /**
     * The latest end among the models, or 0 for an empty list.
     */
    private int maxTimelineTo(List<VisualM> models) {
        int n = models.size();
        int maxDuration = 0;
        for (int i = 0; i < n; i++) {
            VisualM vm = models.get(i);
            maxDuration = Math.max(maxDuration, vm.getTimelineTo());
        }
        return maxDuration;
    }


    private void addGroupToList(boolean multiGroup, boolean hasMultiGroup, List<VisualM> moList,
                                List<VisualM> mediaGroupModels, PermutationMode permutationMode, int len,
                                int offsetTime, MediaObject mo) {
        // Does nothing unless the scene has multiple groups; an empty model list is only logged.
        if (hasMultiGroup == true) {
            if (mediaGroupModels != null && mediaGroupModels.size() > 0) {
                MGroup modelGroup = new MGroup(mediaGroupModels);
                // Merged media loading is turned on for the group.
                modelGroup.enableMergeMediaLoad(true);
                // A positive line duration wins over the media duration.
                float lineDuration = mo.getLineDuration();
                float duration = lineDuration > 0 ? lineDuration
                        : mo.getDuration();
                // Multi-group media in combination use their own timeline or 0..duration; linear
                // media with a line duration use their own timeline; otherwise the group ends at
                // offsetTime, e.g. 8000 and 3 s give 5000..8000.
                if (multiGroup) {
                    if (permutationMode == PermutationMode.COMBINATION_MODE) {
                        if (mo.getTimelineFrom() < mo.getTimelineTo()) {
                            modelGroup.setTimelineRange(
                                    MiscUtils.s2ms(mo.getTimelineFrom()),
                                    MiscUtils.s2ms(mo.getTimelineTo()));
                        } else {
                            modelGroup.setTimelineRange(0,
                                    MiscUtils.s2ms(duration));
                        }
                    } else if (lineDuration > 0) {
                        modelGroup.setTimelineRange(
                                MiscUtils.s2ms(mo.getTimelineFrom()),
                                MiscUtils.s2ms(mo.getTimelineTo()));
                    } else {
                        modelGroup.setTimelineRange(offsetTime
                                - MiscUtils.s2ms(duration), offsetTime);
                    }

                } else {
                    // Single-group media are shifted by len in combination, or end at len in
                    // linear scenes, e.g. len 9000 and 3 s give 6000..9000.
                    if (permutationMode == PermutationMode.COMBINATION_MODE) {
                        if (mo.getTimelineFrom() < mo.getTimelineTo()) {
                            modelGroup
                                    .setTimelineRange(
                                            MiscUtils.s2ms(mo.getTimelineFrom()) + len, len
                                            + MiscUtils.s2ms(mo.getTimelineTo()));
                        } else {
                            modelGroup.setTimelineRange(len,
                                    MiscUtils.s2ms(duration) + len);
                        }
                    } else if (lineDuration > 0) {
                        modelGroup.setTimelineRange(
                                MiscUtils.s2ms(mo.getTimelineFrom()),
                                MiscUtils.s2ms(mo.getTimelineTo()));
                    } else {
                        modelGroup.setTimelineRange(len
                                - MiscUtils.s2ms(duration), len);
                    }
                }

                // The wrapped group goes to the given list.
                moList.add(modelGroup);
            } else {
                android.util.Log.e(TAG, "onMediaGroupImp:  mScene：" + mediaGroupModels);
            }
        }
    }


    /**
     * Turns effect resources into AnimationEffects.
     */
    private List<AnimationEffects> buildEffectAnimations(List<EffectResource> resources) {
        List<AnimationEffects> aeList = new ArrayList<AnimationEffects>();
        boolean sync;
        // An empty or null list gives an empty result.
        if (resources != null && resources.size() > 0) {
            int n = resources.size();
            List<EffectResource> syncList = new ArrayList<EffectResource>();
            List<EffectResource> randTrembleMixed = new ArrayList<EffectResource>();
            for (int i = 0; i < n; i++) {
                final EffectResource resource = resources.get(i);
                EffectType type = resource.getEffectType();
                // Type-only effects count only from TREMBLE through SPOTLIGHT by ordinal; every
                // effect with a filter id counts. Time effects are handled in buildVisuals
                // instead.
                if (type != null && -1 == resource.getFilterId()) {

                    if (type.ordinal() >= EffectType.TREMBLE.ordinal() && type.ordinal() <= EffectType.SPOTLIGHT.ordinal()) {

                        randTrembleMixed.add(resource);
                    }

                } else if (resource.getFilterId() != -1) {
                    randTrembleMixed.add(resource);
                }

            }

            // When mergeResources returns false, only the first candidate goes into syncList.
            sync = EffectAnimations.mergeResources(syncList, randTrembleMixed);
            if (sync == false) {
                if (randTrembleMixed.size() > 0) {
                    syncList.add(randTrembleMixed.get(0));
                }
            }
            int syncCount = syncList.size();
            for (int i = 0; i < syncCount; i++) {
                EffectResource resource = syncList.get(i);
                // Each resource can yield several animations; null is skipped.
                List<AnimationEffects> aes = EffectAnimations.getAnimations(resource);
                if (aes != null) {
                    aeList.addAll(aes);
                }
            }

        }
        return aeList;
    }


    private List<SEO> buildSubtitleSeos() {


        // Plain subtitles first, then captions.
        List<SEO> seoList = new ArrayList<SEO>();
        for (CaptionLiteObject capObject : subtitles) {

            // Subtitles without a path are skipped.
            if (!TextUtils.isEmpty(capObject.getPath())) {
                // Laid out against the current previewSize and bound to their SEOs.
                List<SEO> subtitleSeos = CaptionLayout.createSubtitleSeos(capObject, previewSize);
                capObject.bindInternalObject(subtitleSeos);
                seoList.addAll(subtitleSeos);
            }
        }

        // Captions are laid out against the current size.
        captionLayout.setCanvasSize(previewSize);
        for (int index = 0; index < captions.size(); index++) {
            CaptionObject captionObject = captions.get(index);
            // A HashMap keyed by subtitle path, matching the cast in unbindCaption.
            Map<String, ArrayList<SEO>> seoListMap = new HashMap<String, ArrayList<SEO>>();
            List<CaptionLiteObject> captionList = captionObject.getList();
            for (CaptionLiteObject caption : captionList) {
                ArrayList<SEO> layoutSeos = captionLayout.layout(caption);
                seoList.addAll(layoutSeos);
                // Subtitles sharing a path keep only the last list in the map.
                seoListMap.put(caption.getPath(), layoutSeos);
            }

            // Bound so later updates can find these SEOs.
            captionObject.bindInternalObject(seoListMap);
            captions.set(index, captionObject);
        }
        return seoList;
    }


    private List<VisualM> buildBlendSubtitles() {
        List<VisualM> list = new ArrayList<VisualM>();
        if (maskedSubtitles.size() > 0) {
            // Masked subtitles without filters are skipped; the filter used is the first one of
            // the last subtitle that had any.
            MGroup blendGroup = new MGroup().enableRepeat(false);
            VisualFilterConfig vfc = null;
            for (CaptionLiteObject capObject : maskedSubtitles) {
                if (capObject.getFilterList() == null
                        || capObject.getFilterList().size() == 0) {
                    continue;
                }
                vfc = capObject.getFilterList().get(0);
                SEO seo = CaptionLayout.createSeo(capObject, previewSize);
                blendGroup.addChild(seo);

            }
            // Nothing is blended when no subtitle qualified.
            if (vfc != null && blendGroup.getChildCount() > 0) {
                BlendVisualM bv = new BlendVisualM(4, blendGroup);
                // The filter is applied to the blend source.
                bv.setBlendSourceFilterType(vfc.getId(), vfc.build());
                list.add(bv);
            }
        }

        return list;
    }

    private void addMosaicVisual(DewatermarkObject dewatermark, List<BlendVisualM> visuals) {
        // Only mosaic-type objects with a lite object get a visual.
        if (DewatermarkObject.Type.mosaic == dewatermark.getType()) {
            final CaptionLiteObject mosaicObj = dewatermark.getLiteObject();
            if (mosaicObj != null) {

                // Laid out against the current previewSize.
                SEO seo = CaptionLayout.createSeo(mosaicObj, previewSize);
                // Seconds become milliseconds for the mosaic's range.
                ExtMosaic mosaic = new ExtMosaic(seo, MiscUtils.s2ms(dewatermark.getTimelineStart()), MiscUtils.s2ms(dewatermark.getTimelineEnd()));
                // Bound so unbindDewatermark can release it.
                dewatermark.bindInternalObject(mosaic);
                visuals.add(mosaic.createBlendVisual());
            }
        }
    }

    /**
     * One visual per mosaic-type dewatermark, in list order.
     */
    private List<BlendVisualM> buildDewatermarkVisuals() {
        final List<BlendVisualM> list = new ArrayList<BlendVisualM>();
        int n = dewatermarks.size();
        for (int i = 0; i < n; i++) {
            final DewatermarkObject dwObject = dewatermarks.get(i);
            addMosaicVisual(dwObject, list);
        }
        return list;
    }

    /**
     * Collects the effect of every watermark-type dewatermark, in list order.
     */
    private List<AnimationEffects> collectWatermarkEffects() {
        final List<AnimationEffects> list = new ArrayList<>();
        int n = dewatermarks.size();
        for (int i = 0; i < n; i++) {
            final DewatermarkObject dwObject = dewatermarks.get(i);
            if (DewatermarkObject.Type.watermark == dwObject.getType()) {
                AnimationEffects ae = dwObject.getEffect();
                // Bound so unbindDewatermark can release it.
                dwObject.bindInternalObject(ae);
                list.add(ae);
            }

        }
        return list;
    }

    /**
     * 增加mv特效
     *
     * @param model mv特效对象
     */
    @SuppressWarnings("WeakerAccess")
    public void addMVEffect(BlendEffectObject model) {
        // Used only while mvId is 0; setMV clears the list.
        mvEffects.add(model);
    }


    /**
     * 增加AE片段到虚拟视频中
     *
     * @param info AE片段信息
     * @return VirtualVideo
     */
    @SuppressWarnings("WeakerAccess")
    public VirtualVideo addAEFragment(AEFragmentInfo info) {

        // Start and end 0, so the fragment's duration is 0.
        return addAEFragmentInternal(info, 0, 0, false);
    }

    /**
     * 增加AE片段到虚拟视频中
     *
     * @param info          AE片段信息
     * @param startTime     增加到时间线中的开始时间
     * @return VirtualVideo
     */
    @SuppressWarnings("WeakerAccess")
    public VirtualVideo addAEFragment(final AEFragmentInfo info, float startTime) {
        // End 0 is passed.
        return this.addAEFragment(info, startTime, 0);
    }

    /**
     * 增加AE片段到虚拟视频中
     *
     * @param info          AE片段信息
     * @param startTime     增加到时间线中的开始时间
     * @param endTime       增加到时间线中的结束时间
     * @return VirtualVideo
     */
    @SuppressWarnings("WeakerAccess")
    public VirtualVideo addAEFragment(final AEFragmentInfo info, float startTime, float endTime) {
        // Not in MV mode, so any MV fragment stays.
        return addAEFragmentInternal(info, startTime, endTime, false);
    }

    private VirtualVideo addAEFragmentInternal(final AEFragmentInfo info, float startTime, float endTime, boolean mvMode) {
        // Duration is endTime - startTime, e.g. 2..7 gives 5.
        AEFragmentTimeLine fragment = new AEFragmentTimeLine((AEFragmentInfoImpl) info, startTime, endTime - startTime, mvMode);
        // MV mode replaces the previous main fragment in aeFragments and records the new one in
        // builtAeFragments.
        if (mvMode) {
            for (AEFragmentTimeLine built : builtAeFragments) {
                if (built.mainFragment) {
                    aeFragments.remove(built);
                }
            }
            builtAeFragments.add(fragment);
        }
        aeFragments.add(fragment);
        // A user fragment that uses all scenes cancels any MV id.
        if (info.isUseAllScene() && !mvMode) {
            mvId = 0;
        }
        return this;
    }

    /**
     * 清除该虚拟视频的所有AE片段
     *
     * @return VirtualVideo
     */
    public VirtualVideo clearAEFragments() {
        // Both lists are released through aeHandler before being cleared.
        aeHandler.release(aeFragments);
        aeFragments.clear();
        aeHandler.release(builtAeFragments);
        builtAeFragments.clear();
        return this;
    }


    private List<T> buildTransitions() {
        List<T> transitionList = new ArrayList<T>();

        // Transition i sits between sceneVisuals i and i + 1; the loop stops at the first index
        // past either list.
        for (int i = 0; i < scenes.size(); i++) {
            try {
                if (i >= scenes.size()) {
                    break;
                }
                final Transition trans = scenes.get(i).getTransition();
                if (trans == null) {
                    continue;
                }
                if (i >= sceneVisuals.size()) {
                    break;
                }
                final VisualM prevMo = sceneVisuals.get(i);
                final int j = i + 1;
                if (j >= scenes.size() || j >= sceneVisuals.size()) {
                    break;
                }
                final VisualM nextMo = sceneVisuals.get(j);
                // Skipped when either side is shorter than minDurationMs.
                if (prevMo.getDuration() < minDurationMs
                        || nextMo.getDuration() < minDurationMs) {
                    continue;
                }
                // Seconds become milliseconds, truncated.
                final int duration = (int) (trans.getDuration() * 1000);
                // A filter id selects a custom shader, which needs both visuals to be MGroups.
                if (trans.getFilterId() != -1) {
                    //转场参数支持
                    VisualM.FilterParams filterParams = TransitionFactory.createFilterParams(trans.getParameter());
                    // Shader parameters come from the transition's own parameter.
                    transitionList.add(new TCustomShader(((MGroup) prevMo), ((MGroup) nextMo), trans.getFilterId(), filterParams, duration));
                } else {
                    // Otherwise the factory builds the transition; null results are skipped.
                    final T rt = TransitionFactory
                            .createTransition(trans, prevMo,
                                    nextMo, duration);
                    if (rt != null) {
                        transitionList.add(rt);
                    }
                }

            } catch (Exception e) {
                // A failure skips only this transition.
                e.printStackTrace();
            }

        }
        return transitionList;
    }

    /**
     * 创建一个场景；
     *
     * @return 返回一个场景{@link Scene}
     **/
    public static Scene createScene() {
        return new Scene();
    }

    /**
     * 创建一个音乐对象{@link Music}
     *
     * @param path 音乐路径
     * @return 音乐对象
     */
    public static Music createMusic(String path) {
        return new Music(path);
    }

    /**
     * 直接设定导出的结束时间
     *
     * @param second 时长 单位 秒
     */
    @SuppressWarnings("unused")
    public void setExportDuration(float second) {
        // Stored in milliseconds, truncated, e.g. 10.5 s becomes 10500; 0 means no limit in
        // buildVisuals.
        this.exportDuration = ((int) (second * 1000));
    }

    /**
     * 获取文件信息
     *
     * @param videoPath 视频路径
     * @param config    导出配置（可空）
     * @return 视频文件时长
     */
    public static float getMediaInfo(String videoPath, VideoConfig config) {
        return getMediaInfo(videoPath, config, false);
    }

    /**
     * 获取文件信息
     *
     * @param videoPath 视频路径
     * @param config    导出配置（可空）
     * @param adjust    是否矫正数据, 默认不矫正,
     * @return 视频文件时长
     */
    public static float getMediaInfo(String videoPath, VideoConfig config, boolean adjust) {
        // Returns the duration in seconds and may fill the config.
        return EffectUtils.getMediaDuration(videoPath, config, adjust);
    }

    /**
     * 根据素材大小重新设置输出大小
     *
     * @param scenes      场景列表
     * @param targetRatio 目标比例
     * @param outSize     输出尺寸
     * @return 真实比例
     */
    public static float getMediaObjectOutSize(List<Scene> scenes, float targetRatio,
                                              Size outSize) {
        // autoRatio and isKeepMax2K are both false.
        return getMediaObjectOutSize(scenes, targetRatio, outSize, false, false);
    }


    /**
     * 根据素材大小重新设置输出大小
     *
     * @param targetRatio 目标比例
     * @param outSize     输出尺寸
     * @return 真实比例
     */
    public float getMediaObjectOutSize(float targetRatio, Size outSize) {
        if (scenes == null && scenes.size() <= 0) {
            return 0;
        }
        return getMediaObjectOutSize(scenes, targetRatio, outSize, false, false);
    }

    /**
     * 根据素材大小重新设置输出大小
     *
     * @param scenes      场景列表
     * @param targetRatio 目标比例
     * @param outSize     输出尺寸
     * @param isKeepMax2K 最大边不小于3840时强制为true
     * @return 真实比例
     */
    public static float getMediaObjectOutSize(List<Scene> scenes, float targetRatio,
                                              Size outSize, boolean autoRatio, boolean isKeepMax2K) {
        // The editor gets its own copy of the scene list.
        List<Scene> scenes2 = new ArrayList<Scene>(scenes);
        // 640 is the default longer side when outSize is 0x0.
        int maxWidth = 640;
        if (outSize.max() > 0) {
            maxWidth = outSize.max();
        }
        // Sides of 3840 or more force isKeepMax2K.
        if (maxWidth >= 3840) {
            isKeepMax2K = true;
        }

        return EnhanceVideoEditor.getMediaObjectOutSize(scenes2,
                outSize, targetRatio,
                maxWidth, autoRatio, isKeepMax2K);
    }

    /**
     * 释放所有资源.
     */
    public void release() {
        // Same as reset.
        reset();
    }


    /**
     * 获得指定文件的扩展名
     */
    private static String getFileExtension(String filePath) {

        // Includes the dot, e.g. "a/b.png" gives ".png"; a dot in a folder name counts too, so
        // "dir.v2/file" gives ".v2/file".
        int dotIndex = filePath.lastIndexOf(".");
        if (dotIndex >= 0) {
            return filePath.substring(dotIndex);
        }
        return "";
    }


    /**
     * 预览尺寸接口；
     */
    public interface PreviewSizeCallBack {
        /**
         * 当视频最大尺寸获取完成后回调。
         *
         * @param previewSize 视频尺寸。
         */
        void onPreivewSize(Size previewSize);
    }

    /**
     * 视频尺寸；
     */
    public static class Size extends EnhanceVideoEditor.Dimension {

        /**
         * 创建一个视频尺寸{@link Size}
         *
         * @param width  宽
         * @param height 高
         */
        public Size(int width, int height) {
            // Width and height are kept in the fields of EnhanceVideoEditor.Dimension.
            super(width, height);
        }

        /**
         * 获取宽
         *
         * @return 宽
         */
        public int getWidth() {
            return width;
        }

        /**
         * 获取高
         *
         * @return 高
         */
        public int getHeight() {
            return height;
        }

        /**
         * 尺寸赋值
         *
         * @param width  宽
         * @param height 高
         */
        public void set(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /**
         * 获取宽高中的最大值
         *
         * @return 宽高中的最大值
         */
        public int max() {
            // getMediaObjectOutSize uses this as its longest-side limit.
            return Math.max(width, height);
        }

        @Override
        public String toString() {
            // Adds both sides to the parent text.
            return super.toString() + " w:" + width + ",h:" + height;
        }
    }

    /**
     * 编辑或播放视频信息回调
     */
    public interface OnInfoListener {

        /**
         * 信息回调
         *
         * @param what  消息ID <br/>
         *              {@link #INFO_WHAT_PLAYBACK_FPS}<br/>
         *              {@link #INFO_WHAT_PLAYBACK_FIRST_FRAME}<br/>
         *              {@link #INFO_WHAT_PLAYBACK_PREPARING}<br/>
         *              {@link #INFO_WHAT_RESTART_WHILE_AUTO_REPEAT}<br/>
         * @param extra 附加参数，内容与what有关
         * @param object 附加的结果对象
         **/
        boolean onInfo(int what, int extra, Object object);
    }

    /**
     * 查找插入新数据源时参照的对象；
     * 1:字幕 2:特效 3:马赛克 4:去水印特效
     */
    private  VisualM findFilterTarget(int type) {
        // Subtitles: with titling on, null; with it off, the first MV model, else the first mosaic
        // visual.
        if (type == 1) {
            if (!titlingEnabled) {
                int mvSize = mvModels != null ? mvModels.size() : 0;
                if (mvSize > 0) {
                    return (VisualM) mvModels.get(0);
                }
                if (dewatermarkVisuals.size() > 0) {
                    return dewatermarkVisuals.get(0);
                }

            }
            return null;
        } else if (type == 2) {

            // Effects: the custom draw first, then the first visual MV model, or the first mosaic
            // visual or caption SEO when there are no MV models.
            if (customDraw != null) {
                return customDraw;
            }
            int mvSize = mvModels != null ? mvModels.size() : 0;
            if (mvSize > 0) {
                for (M mv : mvModels) {
                    if (mv instanceof VisualM) {
                        return ((VisualM) mv);
                    }
                }
            } else {
                if (dewatermarkVisuals.size() > 0) {
                    return dewatermarkVisuals.get(0);
                }
                if (captionSeos.size() > 0) {
                    return captionSeos.get(0);
                }
            }
        } else if (type == 3) {


            // Mosaics: with titling on, the first caption SEO; with it off, null.
            if (!titlingEnabled) {
                return null;
            }
            if (captionSeos.size() > 0) {
                return captionSeos.get(0);
            }
            return null;
        } else if (type == 4) {
            // Watermark-removal effects: same rule as mosaics.
            if (!titlingEnabled) {
                return null;
            }
            if (captionSeos.size() > 0) {
                return captionSeos.get(0);
            }
            return null;
        }
        // Other types give null.
        return null;
    }


}
