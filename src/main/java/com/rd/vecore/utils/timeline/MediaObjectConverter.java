/*
 * Turns MediaObject descriptions into engine render objects (ImageObject and VideoObject) and
 * appends them to the caller's visual list, and also to the audio list for unmuted videos with
 * sound. Image and video builders share applyImageSettings, which handles placement, cropping,
 * trim, filters, blending and masks, and then set timeline ranges for the permutation mode. In
 * COMBINATION_MODE objects are placed at absolute positions on the parent timeline. In the other
 * mode they are trimmed against a duration limit, and the method returns a duration for the caller
 * to add to its running total. Keyframe animations are handled two ways: split into one object per
 * keyframe interval through LayoutHelper.bindAnimation, or built as a single object that carries
 * every keyframe quad through buildImageAnimation. The class holds no state, so calls share only
 * the lists and objects passed in.
 */
package com.rd.vecore.utils.timeline;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.rd.vecore.models.AnimationGroup;
import com.rd.vecore.models.AnimationObject;
import com.rd.vecore.models.AspectRatioFitMode;
import com.rd.vecore.models.FlipType;
import com.rd.vecore.models.MediaObject;
import com.rd.vecore.models.MediaType;
import com.rd.vecore.models.MusicFilterType;
import com.rd.vecore.models.PermutationMode;
import com.rd.vecore.models.VisualFilterConfig;
import com.rd.vecore.utils.MiscUtils;
import com.rd.xpk.editor.modal.AudioObject;
import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.M;
import com.rd.xpk.editor.modal.RangeQuad;
import com.rd.xpk.editor.modal.VideoObject;
import com.rd.xpk.editor.modal.VisualM;

import java.util.List;

/**
 * Holds only static helpers and no fields, so callers may invoke the methods in any order; all
 * accumulated state lives in the lists and the returned totals that the caller threads from one
 * call to the next.
 */
public class MediaObjectConverter {

    /**
     * Builds one still-image object, lets applyImageSettings configure it, and then overrides the
     * timeline for the mode. Returns 0 in COMBINATION_MODE; in the other mode it returns the line
     * duration (or the object's intrinsic duration when there is none) minus timelineTotal. For
     * example, a line duration of 3 seconds converted by s2ms, minus a timelineTotal of 1000,
     * gives s2ms(3) - 1000.
     */
    public static int addImageObject(Context mContext, List<VisualM> visualMs, PermutationMode permutationMode, MediaObject mo, int durationRemaining, int audioDurationVal, int timelineTotal, boolean disableLineDuration, boolean isClean, Rect outputSize) {
        // Seeds the constructor and serves as the length compared against the space left under the
        // limit in the non-combination branch.
        int durationInMilliseconds = MiscUtils.s2ms(mo.getIntrinsicDuration());
        ImageObject imageObject = new ImageObject(mo.getMediaPath(), durationInMilliseconds, mo.getWidthInternal(), mo.getHeightInternal());
        // Background filter parameters are only pushed when the background is visible, so a hidden
        // background keeps whatever filter the object was built with.
        imageObject.setBackgroundVisiable(mo.isBackgroundVisiable());
        if (mo.isBackgroundVisiable()) {
            imageObject.setBackgroundFilterType(mo.getBackgroundFilterType(), mo.getBackgroundFilterParam());
        }
        int addedDuration = 0;
        // Runs before the mode branch on purpose: it may set a layout mode, an animation type and
        // a timeline range, and the branches below must be able to overwrite all three.
        applyImageSettings(mContext, imageObject, mo, isClean, outputSize, permutationMode == PermutationMode.COMBINATION_MODE);
        if (permutationMode == PermutationMode.COMBINATION_MODE) {
            // Combination placement forces layout mode 0 and a static animation regardless of what
            // applyImageSettings chose from the aspect-ratio mode.
            imageObject.setLayoutMode(0);
            imageObject.setAnimationType(M.AnimationType.MO_ANIMATION_TYPE_STATIC);
            // With line durations disabled the range is (0, 0), which leaves placement to the
            // engine rather than to mo's timeline.
            if (disableLineDuration) {
                imageObject.setTimelineRange(0, 0);
            } else if (mo.getTimelineFrom() >= 0 && mo.getTimelineTo() > mo.getTimelineFrom()) {
                imageObject.setTimelineRange(MiscUtils.s2ms(mo.getTimelineFrom()), MiscUtils.s2ms(mo.getTimelineTo()));
            } else {
                // Fallback places the image from the start of the timeline for mo.getDuration(),
                // so an image without its own range fills its full duration.
                imageObject.setTimelineRange(0, MiscUtils.s2ms(mo.getDuration()));
            }
        } else {
            // space left before the duration limit
            int maxDuration = audioDurationVal - durationRemaining;
            // A zero audioDurationVal means no limit. With a limit of 10000, 7000 already used and
            // an image of 5000, maxDuration is 3000 and the source range is cut to 0..3000.
            if (audioDurationVal != 0 && durationInMilliseconds > maxDuration) {
                imageObject.setTimeRange(0, maxDuration);
            }
            // Same disabled and explicit-range rules as the combination branch, except the
            // fallback below is (0, 0) instead of the full duration.
            if (disableLineDuration) {
                imageObject.setTimelineRange(0, 0);
            } else if (mo.getTimelineFrom() >= 0 && mo.getTimelineTo() > mo.getTimelineFrom()) {
                imageObject.setTimelineRange(MiscUtils.s2ms(mo.getTimelineFrom()), MiscUtils.s2ms(mo.getTimelineTo()));
            } else {
                imageObject.setTimelineRange(0, 0);
            }
            // Reads getIntrinsicDuration from the object, not from mo, so the value set by
            // applyImageSettings is the one used; the caller adds the result to its running total.
            addedDuration = (mo.getLineDuration() > 0 ? MiscUtils.s2ms(mo.getLineDuration()) : imageObject.getIntrinsicDuration()) - timelineTotal;
        }
        visualMs.add(imageObject);
        return addedDuration;
    }

    /**
     * Shared configuration for image and video objects: chooses a destination rectangle or a
     * four-corner quad, derives layout mode and source crop from the aspect-ratio mode, then
     * copies angle, trim, flip, timeline, filters, opacity, blending and mask from mo. The steps
     * are ordered so that later layout-mode assignments win over earlier ones. isCombinationMode
     * only changes the default destination for KEEP_ASPECTRATIO.
     */
    public static void applyImageSettings(Context mContext, ImageObject imageObject, MediaObject mo, boolean isClean, Rect outputSize, boolean isCombinationMode) {
        // The default image animation is cleared only for image media; video media keep their
        // animation type here.
        if (mo.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
            if (mo.isClearImageDefaultAnimation()) {
                imageObject.setAnimationType(M.AnimationType.MO_ANIMATION_TYPE_STATIC);
            }
        }

        RectF normalShowRectF = null;
        RangeQuad rangeQuad = null;
        // Chooses between rectangle placement (normalized show rect) and quad placement (four
        // normalized corners); the two paths produce different objects for setShowRectangle and
        // setShowQuad2 further down.
        boolean isRect = mo.isShowByRectF();
        boolean hasShowRectF = false;
        if (isRect) {
            RectF showRect = mo.getShowRectF();
            AspectRatioFitMode mode = mo.getAspectRatioFitMode();
            // KEEP_ASPECTRATIO_EXPANDING always falls back to the full output (0,0,1,1) when no
            // show rect is set; KEEP_ASPECTRATIO does so only in combination mode, and any other
            // case leaves hasShowRectF false.
            if (mode == AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING) {
                if (showRect == null || showRect.isEmpty()) {
                    showRect = new RectF(0, 0, 1, 1);
                }
            } else if (mode == AspectRatioFitMode.KEEP_ASPECTRATIO && isCombinationMode) {
                if (showRect == null || showRect.isEmpty()) {
                    showRect = new RectF(0, 0, 1, 1);
                }
            }
            // The normalized rect becomes output pixels here; an empty rect is treated the same as
            // none, so layout mode is left untouched.
            if (showRect != null && !showRect.isEmpty()) {
                hasShowRectF = true;
                normalShowRectF = mapRect(showRect, outputSize);
            }

        } else {
            // Quad mode reads x and y of every mapped corner below, so all four corners and
            // outputSize must be non-null here, since mapPoint returns null for either.
            PointF lt = mapPoint(mo.getLt(), outputSize);
            PointF rt = mapPoint(mo.getRt(), outputSize);
            PointF lb = mapPoint(mo.getLb(), outputSize);
            PointF rb = mapPoint(mo.getRb(), outputSize);
            // Quad mode always counts as having a destination, so the layout-mode and crop rules
            // below apply to it as well.
            rangeQuad = new RangeQuad(lt, rt, lb, rb);
            hasShowRectF = true;
            // Axis-aligned bounding box of the quad, used for the crop and fit steps. Corners
            // (10,20), (110,30), (0,120) and (100,130) give left 0, right 110, top 20 and bottom
            // 130.
            float left = Math.min(Math.min(lt.x, rt.x), Math.min(lb.x, rb.x));
            float right = Math.max(Math.max(lt.x, rt.x), Math.max(lb.x, rb.x));
            float top = Math.min(Math.min(lt.y, rt.y), Math.min(lb.y, rb.y));
            float bottom = Math.max(Math.max(lt.y, rt.y), Math.max(lb.y, rb.y));
            normalShowRectF = new RectF(left, top, right, bottom);
        }
        // Layout mode mapping: KEEP_ASPECTRATIO is 1, IGNORE_ASPECTRATIO is 0, and any other mode,
        // including KEEP_ASPECTRATIO_EXPANDING, is 2.
        if (hasShowRectF) {
            if (mo.getAspectRatioFitMode() == AspectRatioFitMode.KEEP_ASPECTRATIO) {
                imageObject.setLayoutMode(1);
            } else if (mo.getAspectRatioFitMode() == AspectRatioFitMode.IGNORE_ASPECTRATIO) {
                imageObject.setLayoutMode(0);
            } else {
                imageObject.setLayoutMode(2);
            }
        }
        Rect clipRect = null;
        RectF clipRectF = mo.getClipRectF();
        // An explicit crop overrides the mapping above: with no destination it ends at 1; with a
        // destination it passes through 0 and is set to 2 inside the branch below, so crop plus
        // destination always ends at 2.
        if (clipRectF != null && !clipRectF.isEmpty()) {
            if (!hasShowRectF) {
                imageObject.setLayoutMode(1);
            } else {
                imageObject.setLayoutMode(0);
            }
            clipRect = new Rect();
            // Left and top are truncated to ints; width and height are passed through
            // MiscUtils.alignValue with 2 before being added back, so right and bottom follow the
            // aligned size rather than the raw float edges.
            clipRect.left = (int) clipRectF.left;
            clipRect.top = (int) clipRectF.top;
            clipRect.right = clipRect.left + MiscUtils.alignValue((int) clipRectF.width(), 2);
            clipRect.bottom = clipRect.top + MiscUtils.alignValue((int) clipRectF.height(), 2);
            RectF show = mo.getShowRectF();
            // Mapped from mo's show rect only when it has one, so the whole-output fallback taken
            // above stays. Quad mode uses rangeQuad at the setShowQuad2 step below.
            if (hasShowRectF) {
                // Since hasShowRectF is also true in quad mode, mo.getShowRectF() must be non-null
                // here whenever a crop is set.
                if (!show.isEmpty()) {
                    normalShowRectF = mapRect(show, outputSize);
                }
                imageObject.setLayoutMode(2);
            }
        } else if (hasShowRectF) {
            // Without an explicit crop, KEEP_ASPECTRATIO_EXPANDING lets fixClipRect compute the
            // source crop for the destination; at 90 or 270 degrees, width and height are passed
            // swapped because the rotated source is displayed sideways.
            if (mo.getAspectRatioFitMode() == AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING) {
                clipRect = new Rect();
                if (mo.getAngle() == 90 || mo.getAngle() == 270)
                    MiscUtils.fixClipRect(normalShowRectF, mo.getHeight(), mo.getWidth(), clipRect);
                else
                    MiscUtils.fixClipRect(normalShowRectF, mo.getWidth(), mo.getHeight(), clipRect);

            } else if (mo.getAspectRatioFitMode() == AspectRatioFitMode.KEEP_ASPECTRATIO) {
                // KEEP_ASPECTRATIO shrinks the destination to the source's aspect ratio inside the
                // show rect; the offsets fitRect writes into fixedRectf are added to the show
                // rect's left and top, so they are relative to that rect's origin.
                RectF fixedRectf = new RectF();
                float ratio = (float) mo.getWidthInternal() / (float) (mo.getHeightInternal());
                LayoutHelper.fitRect(normalShowRectF.width(), normalShowRectF.height(), ratio, fixedRectf);
                normalShowRectF = new RectF(normalShowRectF.left + fixedRectf.left, normalShowRectF.top + fixedRectf.top, normalShowRectF.left + fixedRectf.right, normalShowRectF.top + fixedRectf.bottom);
                // The fitted destination shows the whole source, so the crop is the full
                // mo.getWidth() by mo.getHeight() frame.
                clipRect = new Rect(0, 0, mo.getWidth(), mo.getHeight());
            } else {
                clipRect = new Rect(0, 0, mo.getWidth(), mo.getHeight());
            }
        }
        // In rectangle mode normalShowRectF may still be null when no destination was resolved;
        // the same rect is passed as both arguments of setShowRectangle.
        if (mo.isShowByRectF())
            imageObject.setShowRectangle(normalShowRectF, normalShowRectF);
        else
            imageObject.setShowQuad2(rangeQuad);

        // clipRect stays null when there is neither an explicit crop nor a destination, and the
        // same Rect instance is passed as both arguments.
        imageObject.setClipRectangle(clipRect, clipRect);
        imageObject.setAngle(mo.getAngleInternal());
        // A non-positive intrinsic duration keeps the value given to the constructor.
        if (mo.getIntrinsicDuration() > 0) {
            imageObject.setIntrinsicDuration(MiscUtils.s2ms(mo.getIntrinsicDuration()));
        }
        // The source trim is set here; addVideoObject later replaces it when a line duration is
        // set, and the duration-limit steps may shorten it.
        imageObject.setTimeRange(MiscUtils.s2ms(mo.getTrimStart()), MiscUtils.s2ms(mo.getTrimEnd()));
        applyFlip(imageObject, mo);
        // A timelineTo of 0 is taken to mean unset and leaves the range alone; every caller in
        // this class sets the range again afterwards.
        if (mo.getTimelineTo() != 0) {
            imageObject.setTimelineRange(MiscUtils.s2ms(mo.getTimelineFrom()), MiscUtils.s2ms(mo.getTimelineTo()));
        }
        float bitmapOutputAspectRatio = 0;
        // The ratio stays 0 when outputSize is null or empty, which also keeps the division from
        // using a zero height.
        if (outputSize != null && !outputSize.isEmpty())
            bitmapOutputAspectRatio = (float) outputSize.width() / outputSize.height();
        // isClean routes the filter setup through EffectUtils.applyFilterConfigs; otherwise mo
        // binds itself to the object, and in both cases the output aspect ratio is passed along.
        if (isClean) {
            EffectUtils.applyFilterConfigs(imageObject, mo, bitmapOutputAspectRatio);
        } else
            mo.bindImageObjectInternal(imageObject, bitmapOutputAspectRatio);

        // Opacity becomes an inverted percentage: alpha 1.0 gives 0, 0.75 gives 25 and 0 gives
        // 100, passed as the third argument with -1 for the first two.
        int alpha = (int) (100 - mo.getAlpha() * 100);
        imageObject.setFadeInOutMax(-1, -1, alpha);
        imageObject.setBlendEnabled(mo.isBlendEnabled());
        // One-mode blending is enabled only when the source factor is exactly BLEND_GL_ONE.
        imageObject.setBlendOneMode(mo.getBlendSrcFactor() == MediaObject.BlendFactorType.BLEND_GL_ONE);
        // The mask path is set only when the mask object exists and its file is found through the
        // context; otherwise no gray mask is set.
        if (mo.getMaskObject() != null && MiscUtils.existsFile(mContext, mo.getMaskObject().getMediaPath())) {
            imageObject.setGrayMediaFilePath(mo.getMaskObject().getMediaPath(), 1, 255, null);
        }
    }

    /**
     * Scales a normalized point by the output size and offsets it by the output's origin. A point
     * (0.5, 0.25) in Rect(0,0,1280,720) becomes (640, 180). A null point or a null size returns
     * null.
     */
    public static PointF mapPoint(PointF localPointF, Rect mOutputSize) {
        if (localPointF == null || mOutputSize == null)
            return null;
        return new PointF(mOutputSize.left + localPointF.x * mOutputSize.width(),
                mOutputSize.top + localPointF.y * mOutputSize.height());
    }

    /**
     * Scales each edge of a normalized rect to output pixels. (0.1, 0.2, 0.6, 0.7) in a 1000x500
     * output at the origin gives (100, 100, 600, 350). Returns null for either null argument.
     */
    public static RectF mapRect(RectF localRectF, Rect mOutputSize) {
        if (localRectF == null || mOutputSize == null)
            return null;
        int w = mOutputSize.width();
        int h = mOutputSize.height();
        return new RectF(mOutputSize.left + localRectF.left * w,
                mOutputSize.top + localRectF.top * h,
                mOutputSize.left + localRectF.right * w,
                mOutputSize.top + localRectF.bottom * h);
    }


    /**
     * Picks the audio filter in priority order: mo's own filter type, then the caller's current
     * filter type, then MUSIC_FILTER_NORMAL. Only MUSIC_FILTER_CUSTOM builds pitch, echo and
     * reverb processing; other types pass null. The type is sent as its enum ordinal, so the enum
     * order must match what AudioObject expects.
     */
    public static void applyAudioFilter(AudioObject audioObject, MediaObject mo, MusicFilterType mCurrentFilterType,
                                        float mPitchLevel, MusicFilterType.MusicReverbOption[] mEchoOption, MusicFilterType.MusicReverbOption[] mReverbOption) {
        MusicFilterType musicFilterType = mo.getMusicFilterType();
        if (musicFilterType != null) {
            AudioObject.AudioProcessing audioProcessing = null;
            if (musicFilterType == MusicFilterType.MUSIC_FILTER_CUSTOM) {
                // Custom processing uses mo's pitch, echo and reverb values, not the caller's,
                // because mo's own filter is the one chosen.
                audioProcessing = createAudioProcessing(mo.getPitch(), mo.getEchoParam(), mo.getReverbParam());
            }
            audioObject.setAudioFilterType(musicFilterType.ordinal(), audioProcessing);
        } else if (mCurrentFilterType != null) {
            AudioObject.AudioProcessing audioProcessing = null;
            if (mCurrentFilterType == MusicFilterType.MUSIC_FILTER_CUSTOM) {
                // The caller-supplied pitch and echo and reverb options are used only when mo has
                // no filter of its own.
                audioProcessing = createAudioProcessing(mPitchLevel, mEchoOption, mReverbOption);
            }
            audioObject.setAudioFilterType(mCurrentFilterType.ordinal(), audioProcessing);
        } else {
            // Uses the single-argument overload, so no processing object is attached.
            audioObject.setAudioFilterType(MusicFilterType.MUSIC_FILTER_NORMAL.ordinal());
        }
    }

    /**
     * Builds an AudioProcessing from a pitch level and two optional option arrays. Pitch is mapped
     * linearly: 0 becomes 0.8655366 and 1 becomes 1.15535274. A null array passes null to the
     * setter; any non-null array, even an empty one, is converted element by element into an
     * EchoTap array of the same length, so every element must be non-null.
     */
    public static AudioObject.AudioProcessing createAudioProcessing(float pitch, MusicFilterType.MusicReverbOption[] echoParam,
                                                                    MusicFilterType.MusicReverbOption[] reverbParam) {
        AudioObject.AudioProcessing audioProcessing = new AudioObject.AudioProcessing();
        audioProcessing.setPitch(pitch * 0.28981614f + 0.8655366f);
        AudioObject.AudioProcessing.EchoTap[] taps = null;
        if (echoParam != null) {
            int len = echoParam.length;
            // Array lengths are never negative, so this check always holds; an empty input
            // therefore yields an empty tap array rather than null.
            if (len >= 0) {
                taps = new AudioObject.AudioProcessing.EchoTap[len];
                for (int i = 0; i < len; i++) {
                    taps[i] = echoParam[i].toReverOption();
                }
            }
        }
        audioProcessing.setEchoParam(taps);
        // Reset so that a null reverbParam sends null instead of reusing the echo taps already
        // handed to setEchoParam.
        taps = null;
        if (reverbParam != null) {
            int len = reverbParam.length;
            if (len >= 0) {
                taps = new AudioObject.AudioProcessing.EchoTap[len];
                for (int i = 0; i < len; i++) {
                    taps[i] = reverbParam[i].toReverOption();
                }
            }
        }
        audioProcessing.setReverbParam(taps);
        return audioProcessing;
    }

    /**
     * Same priority rules as the AudioObject overload above, applied to a VideoObject; the two
     * must be changed together to keep audio and video filtering consistent.
     */
    public static void applyAudioFilter(VideoObject videoObject, MediaObject mo, MusicFilterType mCurrentFilterType,
                                        float mPitchLevel, MusicFilterType.MusicReverbOption[] mEchoOption, MusicFilterType.MusicReverbOption[] mReverbOption) {
        MusicFilterType musicFilterType = mo.getMusicFilterType();
        if (musicFilterType != null) {
            AudioObject.AudioProcessing audioProcessing = null;
            if (musicFilterType == MusicFilterType.MUSIC_FILTER_CUSTOM) {
                audioProcessing = createAudioProcessing(mo.getPitch(), mo.getEchoParam(), mo.getReverbParam());
            }
            videoObject.setAudioFilterType(musicFilterType.ordinal(), audioProcessing);
        } else if (mCurrentFilterType != null) {
            AudioObject.AudioProcessing audioProcessing = null;
            if (mCurrentFilterType == MusicFilterType.MUSIC_FILTER_CUSTOM) {
                audioProcessing = createAudioProcessing(mPitchLevel, mEchoOption, mReverbOption);
            }
            videoObject.setAudioFilterType(mCurrentFilterType.ordinal(), audioProcessing);
        } else {
            videoObject.setAudioFilterType(MusicFilterType.MUSIC_FILTER_NORMAL.ordinal());
        }
    }

    /**
     * Maps the flip type to the engine's integer: horizontal is 1, vertical is 2, and anything
     * else, including a null flip type since == is null-safe for enums, is 0.
     */
    public static void applyFlip(ImageObject imageObject, MediaObject mo) {
        if (mo.getFlipType() == FlipType.FLIP_TYPE_HORIZONTAL) {
            imageObject.setFlipType(1);
        } else if (mo.getFlipType() == FlipType.FLIP_TYPE_VERTICAL) {
            imageObject.setFlipType(2);
        } else {
            imageObject.setFlipType(0);
        }
    }

    /**
     * Builds one VideoObject, applies the shared settings and video-specific playback options,
     * sets timeline and trim for the mode, cuts the trim to the duration limit, and registers
     * unmuted audio in aoArray. Returns duration minus timelineTotal only in LINEAR_MODE; any
     * other mode returns 0.
     */
    public static int addVideoObject(Context mContext, List<VisualM> visualMs, List<VideoObject> aoArray, PermutationMode permutationMode, MediaObject mo, int durationRemaining, int audioDurationVal,
                                     int timelineTotal, boolean disableLineDuration, boolean isClean, int globalTrack, Rect outputSize, MusicFilterType mCurrentFilterType, float mPitchLevel, MusicFilterType.MusicReverbOption[] mEchoOption, MusicFilterType.MusicReverbOption[] mReverbOption) {
        int durationInMilliseconds = MiscUtils.s2ms(mo.getIntrinsicDuration());
        VideoObject videoObject = new VideoObject(mo.getMediaPath(), durationInMilliseconds, mo.getWidthInternal(), mo.getHeightInternal(), mo.isHasAudio());
        // Shared settings come first so the mode branch below can overwrite layout mode, animation
        // type, timeline range and trim.
        applyImageSettings(mContext, videoObject, mo, isClean, outputSize, permutationMode == PermutationMode.COMBINATION_MODE);
        videoObject.setSpeed(mo.getSpeed());
        videoObject.setBackgroundVisiable(mo.isBackgroundVisiable());
        if (mo.isBackgroundVisiable()) {
            videoObject.setBackgroundFilterType(mo.getBackgroundFilterType(), mo.getBackgroundFilterParam());
        }

        videoObject.setMixFactor(mo.getMixFactor());
        videoObject.setSpeed(mo.getSpeed());
        videoObject.enableForceSW(mo.isForceSWDecoder());
        // Audio type 2 is used when mo mixes independently and 0 otherwise; unmuted audio is
        // switched to 2 again further down.
        videoObject.setAudioType(mo.isIndependentMixFactor() ? 2 : 0);
        if (permutationMode == PermutationMode.COMBINATION_MODE) {
            videoObject.setLayoutMode(0);
            videoObject.setAnimationType(M.AnimationType.MO_ANIMATION_TYPE_STATIC);
            if (disableLineDuration) {
                videoObject.setTimelineRange(0, 0);
            } else {
                float length = mo.getLineDuration();
                // With a positive line duration, the source trim becomes trimStart to trimStart
                // plus that length, replacing the trim from applyImageSettings. For trimStart 2
                // and length 5 the range is s2ms(2) to s2ms(7).
                if (length > 0) {

                    videoObject.setTimelineRange(MiscUtils.s2ms(mo.getTimelineFrom()), MiscUtils.s2ms(mo.getTimelineTo()));
                    videoObject.setTimeRange(MiscUtils.s2ms(mo.getTrimStart()), MiscUtils.s2ms(mo.getTrimStart() + length));

                } else {
                    // Without a line duration the combination fallback spans 0 to
                    // mo.getDuration(), while the linear fallback below is (0, 0).
                    videoObject.setTimelineRange(0, MiscUtils.s2ms(mo.getDuration()));
                }
            }
        } else {
            if (disableLineDuration) {
                videoObject.setTimelineRange(0, 0);
            } else {
                float length = mo.getLineDuration();
                if (length > 0) {

                    videoObject.setTimelineRange(MiscUtils.s2ms(mo.getTimelineFrom()), MiscUtils.s2ms(mo.getTimelineTo()));

                    videoObject.setTimeRange(MiscUtils.s2ms(mo.getTrimStart()), MiscUtils.s2ms(mo.getTrimStart() + length));
                } else {
                    videoObject.setTimelineRange(0, 0);
                }
            }

        }
        // cut the clip so it does not run past the duration limit
        if (audioDurationVal != 0 && durationRemaining + videoObject.getDuration() > audioDurationVal) {
            // Keeps the trim start and moves the end so the clip fits. Limit 10000, 8000 already
            // used and a clip of 4000 gives 12000 > 10000, so the end becomes start plus 2000.
            videoObject.setTimeRange(videoObject.getTimeStart(), videoObject.getTimeStart()
                    + audioDurationVal - durationRemaining);

        }
        // Audio is only touched for media that has it; muted audio is marked muted but not added
        // to aoArray, so the audio list holds only clips that will be heard.
        if (mo.isHasAudio()) {
            videoObject.setAudioMute(mo.isAudioMute());
            if (!mo.isAudioMute()) {
                // Unmuted audio is forced to type 2 whatever setAudioType chose earlier, then
                // filtered with the same priority rules as standalone audio.
                videoObject.setAudioType(2);
                applyAudioFilter(videoObject, mo, mCurrentFilterType, mPitchLevel, mEchoOption, mReverbOption);
                videoObject.setMixFactor(mo.getMixFactor());
                aoArray.add(videoObject);
            }
        }
        // In LINEAR_MODE the returned increment is the final duration, after the limit cut, minus
        // timelineTotal.
        int addedDuration = permutationMode == PermutationMode.LINEAR_MODE
                ? videoObject.getDuration() - timelineTotal : 0;

        // Repeat is decided after the timeline range is final, because applyRepeat checks that
        // range.
        applyRepeat(videoObject, mo);
        visualMs.add(videoObject);
        return addedDuration;
    }

    /**
     * Enables looping only when the timeline range has positive length and mo asks for it; it
     * never turns looping off.
     */
    private static void applyRepeat(VideoObject videoObject, MediaObject mo) {
        if (videoObject.getTimelineFrom() < videoObject.getTimelineTo()) {
            if (mo.isEnableRepeat())
                videoObject.enableRepeat(true);
        }
    }

    /**
     * Splits an image into one ImageObject per keyframe interval, from start to each atTime, and
     * returns the accumulated timeline total. The list must be non-empty, because get(0) and
     * get(count-1) are called.
     */
    public static int addImageAnimations(List<VisualM> visualMs, PermutationMode permutationMode, MediaObject mo,
                                         AnimationGroup group, int durationRemaining, int audioDurationVal, boolean disableLineDuration, int implodeBegin,
                                         int timelineToAudioBase, Rect outputSize) {
        // The list must hold at least one keyframe; each loop pass builds an object for the
        // interval between two keyframe times.
        List<AnimationObject> animationObjectList = group.getAnimationObjectList();
        final int count = animationObjectList.size();

        AnimationObject end;
        AnimationObject start = null;
        int i = 0;
        // A keyframe at time 0 becomes the first start and the loop begins at index 1; otherwise a
        // synthetic keyframe at 0 is prepended. Times [0, 2, 5] give intervals 0–2 and 2–5; [1, 3]
        // give 0–1 and 1–3.
        if (animationObjectList.get(0).getAtTime() == 0) {
            i = 1;
            start = animationObjectList.get(0);
        } else {
            start = new AnimationObject(0);
        }
        // Set only when fixImageCombination rejects an interval; it then suppresses the trailing
        // piece after the loop.
        boolean isBreak = false;
        int timelineTotal = 0;
        for (; i < count; i++) {
            end = animationObjectList.get(i);
            float parentLineDuration = mo.getLineDuration();
            // A non-positive time, or one beyond mo's positive line duration, stops the loop after
            // logging; isBreak stays false, so the trailing piece is still considered from the
            // last accepted keyframe.
            if (end.getAtTime() <= 0 || (parentLineDuration > 0 && end.getAtTime() > parentLineDuration)) {
                Log.e("ApplyTimeEffectHandler", "createRectFImage: please check Image AnimationObject.setAtTime(float)\uff01" + end + "  " + mo.getTimelineFrom() + "<>" + mo.getTimelineTo() + "   " + parentLineDuration);
                break;
            }

            ImageObject imageObject = new ImageObject(mo.getMediaPath(), (int) (mo.getIntrinsicDuration() * 1000), mo.getWidthInternal(), mo.getHeightInternal());
            // Positions the object between the start and end keyframes; the timeline range is set
            // separately below.
            LayoutHelper.bindAnimation(imageObject, mo, start, end, outputSize);
            imageObject.setBackgroundVisiable(mo.isBackgroundVisiable());
            if (mo.isBackgroundVisiable()) {
                imageObject.setBackgroundFilterType(mo.getBackgroundFilterType(), mo.getBackgroundFilterParam());
            }

            if (permutationMode == PermutationMode.COMBINATION_MODE) {
                // In combination mode a rejected interval stops the loop and is not added to
                // visualMs.
                boolean isInValid = fixImageCombination(imageObject, mo, group, start, end, disableLineDuration);
                if (isInValid) {
                    isBreak = true;
                    break;
                }
            } else {
                // The duration limit here is durationRemaining minus implodeBegin and applies only
                // when durationRemaining is non-zero. With 5000 and 2000 the source range is cut
                // to 0..3000.
                int offsetImplode = durationRemaining - implodeBegin;
                if (durationRemaining != 0 && imageObject.getIntrinsicDuration() > offsetImplode) {
                    imageObject.setTimeRange(0, offsetImplode);
                }
                // Keyframe times are offsets: with line durations disabled they are used as they
                // are; with a positive line duration they are shifted by mo's timelineFrom, so 4 s
                // plus the interval 1–3 gives s2ms(5)..s2ms(7); otherwise timelineToAudioBase is
                // added after conversion.
                if (disableLineDuration) {
                    imageObject.setTimelineRange(MiscUtils.s2ms(start.getAtTime()), MiscUtils.s2ms(end.getAtTime()));

                } else {
                    if (mo.getLineDuration() > 0) {
                        imageObject.setTimelineRange(MiscUtils.s2ms(mo.getTimelineFrom() + start.getAtTime()), MiscUtils.s2ms(mo.getTimelineFrom() + end.getAtTime()));
                    } else {
                        imageObject.setTimelineRange(timelineToAudioBase + MiscUtils.s2ms(start.getAtTime()), timelineToAudioBase
                                + MiscUtils.s2ms(end.getAtTime()));
                    }
                }
                float span = end.getAtTime() - start.getAtTime();
                // Each interval adds its converted span minus audioDurationVal. A 2-second span
                // with audioDurationVal 0 adds s2ms(2); a non-positive span uses the object's
                // intrinsic duration instead.
                timelineTotal += (span > 0 ? MiscUtils.s2ms(span) : imageObject.getIntrinsicDuration()) - audioDurationVal;
            }
            visualMs.add(imageObject);
            // Chaining start to end makes consecutive intervals share their boundary keyframe.
            start = end;
        }
        // Reads the last keyframe of the list even when the loop stopped early, so objectEnd is
        // the list's final time, not the last one accepted.
        end = animationObjectList.get(count - 1);
        float objectEnd = end.getAtTime();

        // The target length is the group's line duration, else mo's line duration, else mo's
        // intrinsic duration.
        float aniLineDuration = group.getLineDuration();
        float aDuration = mo.getLineDuration() > 0 ? mo.getLineDuration() : mo.getIntrinsicDuration();
        if (aniLineDuration <= 0)
            aniLineDuration = aDuration;

        // When the last keyframe ends before the target length, one more piece is added from the
        // current start to the target. Keyframes ending at 3 with a target of 5 add a 3–5 object.
        if (!isBreak && objectEnd > 0 && objectEnd < aniLineDuration) {
            end = new AnimationObject(aniLineDuration);
            ImageObject imageObject = new ImageObject(mo.getMediaPath(), MiscUtils.s2ms(mo.getIntrinsicDuration()), mo.getWidthInternal(), mo.getHeightInternal());
            LayoutHelper.bindAnimation(imageObject, mo, start, end, outputSize);
            imageObject.setBackgroundVisiable(mo.isBackgroundVisiable());
            if (mo.isBackgroundVisiable()) {
                imageObject.setBackgroundFilterType(mo.getBackgroundFilterType(), mo.getBackgroundFilterParam());
            }

            boolean isNoneIgnore = false;
            if (permutationMode == PermutationMode.COMBINATION_MODE) {
                boolean isInValid = fixImageCombination(imageObject, mo, group, start, end, disableLineDuration);
                // A rejected tail in combination mode is configured but not added to visualMs.
                isNoneIgnore |= isInValid;
            } else {
                int offsetImplode = durationRemaining - implodeBegin;
                if (durationRemaining != 0 && imageObject.getIntrinsicDuration() > offsetImplode) {
                    imageObject.setTimeRange(0, offsetImplode);
                }
                if (disableLineDuration) {
                    imageObject.setTimelineRange(MiscUtils.s2ms(start.getAtTime()), MiscUtils.s2ms(end.getAtTime()));
                } else {
                    if (mo.getLineDuration() > 0) {
                        imageObject.setTimelineRange(MiscUtils.s2ms(mo.getTimelineFrom() + start.getAtTime()), MiscUtils.s2ms(mo.getTimelineFrom() + end.getAtTime()));
                    } else {
                        imageObject.setTimelineRange(timelineToAudioBase + MiscUtils.s2ms(start.getAtTime()), timelineToAudioBase
                                + MiscUtils.s2ms(end.getAtTime()));
                    }
                }
                float span = end.getAtTime() - start.getAtTime();
                timelineTotal += (span > 0 ? MiscUtils.s2ms(span) : imageObject.getIntrinsicDuration()) - audioDurationVal;
            }
            if (!isNoneIgnore)
                visualMs.add(imageObject);
        }
        return timelineTotal;
    }

    /**
     * Sets an animation piece's timeline range in combination mode and returns true when the piece
     * starts at or past its allowed end, so callers drop it. When the group's range is invalid
     * (negative start, empty, or longer than mo's timeline span) keyframe times are offset from
     * mo's timelineFrom and clamped to its timelineTo. When the group's range is valid they are
     * offset from the group's start and clamped to the group's end.
     */
    private static boolean fixImageCombination(ImageObject imageObject, MediaObject mo, AnimationGroup group, AnimationObject start,
                                               AnimationObject as, boolean disableLineDuration) {
        float dif = mo.getTimelineTo() - mo.getTimelineFrom();
        float groupFrom = group.getLineFrom();
        float groupTo = group.getLineTo();
        // The group range is checked in seconds against mo's timeline length, dif = timelineTo -
        // timelineFrom.
        if (groupFrom < 0 || groupFrom >= groupTo || groupTo > dif) {

            // If mo has no positive timeline range, raw keyframe times are used and the piece is
            // never rejected.
            if (mo.getTimelineFrom() < mo.getTimelineTo()) {
                float startTrack = mo.getTimelineFrom() + start.getAtTime();
                float endTrack = Math.min(mo.getTimelineTo(), mo.getTimelineFrom() + as.getAtTime());
                // A piece starting at or after mo's timelineTo cannot be shown; it is logged and
                // reported as rejected.
                if (startTrack >= mo.getTimelineTo()) {
                    Log.e("ApplyTimeEffectHandler", "fixImageCombination:xx exception:  target childAnimMedia 222:" + startTrack + "<>" + endTrack + "  group:" + group + " parentMedia :" + mo.getTimelineFrom() + "<>" + mo.getTimelineTo() + " object:" + as + " start:" + start);
                    return true;
                }
                if (disableLineDuration) {
                    imageObject.setTimelineRange(MiscUtils.s2ms(start.getAtTime()), MiscUtils.s2ms(as.getAtTime()));
                } else {
                    imageObject.setTimelineRange(MiscUtils.s2ms(startTrack), MiscUtils.s2ms(endTrack));
                }
            } else {
                imageObject.setTimelineRange(MiscUtils.s2ms(start.getAtTime()), MiscUtils.s2ms(as.getAtTime()));
            }
        } else {
            // With line durations enabled the group range moves onto mo's timeline and its end is
            // clamped to mo's end. mo at 10–20 with group 2–6 gives 12–16; keyframes 1–3 map to
            // 13–15, 3–5 map to 15–16, and a piece starting at 4 starts at 16 and is rejected.
            if (!disableLineDuration) {
                groupFrom += mo.getTimelineFrom();
                groupTo = Math.min(mo.getTimelineTo(), mo.getTimelineFrom() + groupTo);
            }

            float startTrack = (groupFrom + start.getAtTime());
            float endTrack = Math.min(groupTo, groupFrom + as.getAtTime());
            if (startTrack >= groupTo) {
                Log.e("ApplyTimeEffectHandler", "fixImageCombination: exception: target childAnimMedia:" + startTrack + "<>" + endTrack + "  group:" + groupFrom + "<>" + groupTo + " " + group + " parentMedia :" + mo.getTimelineFrom() + "<>" + mo.getTimelineTo() + " object:" + as);
                return true;
            }
            imageObject.setTimelineRange(MiscUtils.s2ms(startTrack), MiscUtils.s2ms(endTrack));
        }
        return false;
    }

    /**
     * Video counterpart of addImageAnimations: one VideoObject per keyframe interval, each with
     * playback options, mode-specific timeline, a duration-limit cut and per-piece audio
     * registration, plus an optional tail piece up to the target length. The list must be
     * non-empty. Only non-positive times stop the loop here; mo's line duration is not checked.
     */
    public static int addVideoAnimations(List<VisualM> visualMs, List<VideoObject> aoArray, PermutationMode permutationMode, MediaObject mo,
                                         AnimationGroup group, int durationRemaining, int audioDurationVal, int implodeBegin, boolean disableLineDuration,
                                         int timelineToAudioBase, Rect outputSize) {
        List<AnimationObject> animationObjectList = group.getAnimationObjectList();
        final int sizeO = animationObjectList.size();
        AnimationObject as;

        AnimationObject start = null;
        int i = 0;
        // Same start rule as the image version: a keyframe at 0 is used as the first start,
        // otherwise a synthetic one at 0 is added.
        if (animationObjectList.get(0).getAtTime() == 0) {
            i = 1;
            start = animationObjectList.get(0);
        } else {
            start = new AnimationObject(0);
        }
        boolean isBreak = false;
        int timelineTotal = 0;
        for (; i < sizeO; i++) {
            as = animationObjectList.get(i);
            // Stops on a non-positive time without setting isBreak, so the tail step below still
            // runs.
            if (as.getAtTime() <= 0) {
                Log.e("ApplyTimeEffectHandler", "createRectFVideo: please check video AnimationObject.setAtTime(float)\uff01");
                break;
            }

            // Pieces are sized from mo.getDuration(), whereas the image pieces use the intrinsic
            // duration.
            VideoObject videoObject = new VideoObject(mo.getMediaPath(), (int) (mo.getDuration() * 1000), mo.getWidthInternal(),
                    mo.getHeightInternal(), mo.isHasAudio());
            LayoutHelper.bindAnimation(videoObject, mo, start, as, outputSize);
            videoObject.setBackgroundVisiable(mo.isBackgroundVisiable());
            if (mo.isBackgroundVisiable()) {
                videoObject.setBackgroundFilterType(mo.getBackgroundFilterType(), mo.getBackgroundFilterParam());
            }

            videoObject.setMixFactor(mo.getMixFactor());
            videoObject.setSpeed(mo.getSpeed());
            videoObject.enableForceSW(mo.isForceSWDecoder());

            videoObject.setAudioType(mo.isIndependentMixFactor() ? 2 : 0);
            if (permutationMode == PermutationMode.COMBINATION_MODE) {
                // Uses the same combination placement and rejection rules as the image pieces; a
                // rejected piece ends the loop and is not added.
                boolean isInValid = fixImageCombination(videoObject, mo, group, start, as, disableLineDuration);
                if (isInValid) {
                    isBreak = true;
                    break;
                }
            } else {
                if (disableLineDuration) {
                    videoObject.setTimelineRange(MiscUtils.s2ms(start.getAtTime()), MiscUtils.s2ms(as.getAtTime()));
                } else {
                    if (mo.getLineDuration() > 0) {
                        videoObject.setTimelineRange(MiscUtils.s2ms(mo.getTimelineFrom() + start.getAtTime()), MiscUtils.s2ms(mo.getTimelineFrom() + as.getAtTime()));
                    } else {
                        videoObject.setTimelineRange(timelineToAudioBase + MiscUtils.s2ms(start.getAtTime()), timelineToAudioBase
                                + MiscUtils.s2ms(as.getAtTime()));
                    }

                }
                // Adds the piece's timeline length minus implodeBegin, in converted units. A range
                // of 2000–5000 with implodeBegin 500 adds 2500.
                timelineTotal += videoObject.getTimelineTo() - videoObject.getTimelineFrom() - implodeBegin;
            }

            // Each piece is checked on its own against the limit with the same durationRemaining,
            // so earlier pieces in this loop do not count toward it.
            if (audioDurationVal != 0 && durationRemaining + videoObject.getDuration() > audioDurationVal) {
                videoObject.setTimeRange(videoObject.getTimeStart(), videoObject.getTimeStart()
                        + audioDurationVal - durationRemaining);

            }
            start = as;
            visualMs.add(videoObject);
            // The group's mute flag takes precedence over mo's; only unmuted pieces go into
            // aoArray, each piece separately.
            if (mo.isHasAudio()) {
                if (group.isAudioMute()) {
                    videoObject.setAudioMute(true);
                } else {
                    videoObject.setAudioMute(mo.isAudioMute());
                    if (!mo.isAudioMute()) {
                        videoObject.setMixFactor(mo.getMixFactor());
                        aoArray.add(videoObject);
                    }
                }
            }

        }
        as = animationObjectList.get(sizeO - 1);
        float objectEnd = as.getAtTime();

        float aniLineDuration = group.getLineDuration();
        // Target length: the group's line duration, else mo's line duration, else
        // mo.getDuration().
        float aDuration = mo.getLineDuration() > 0 ? mo.getLineDuration() : mo.getDuration();
        if (aniLineDuration <= 0)
            aniLineDuration = aDuration;

        if (!isBreak && objectEnd > 0 && objectEnd < aniLineDuration) {
            as = aniLineDuration > 0 ? new AnimationObject(Math.min(mo.getLineDuration(), group.getLineTo())) : new AnimationObject(mo.getDuration());
            if (as.getAtTime() > 0) {
                VideoObject videoObject = new VideoObject(mo.getMediaPath(), (int) (aDuration * 1000), mo.getWidthInternal(),
                        mo.getHeightInternal(), mo.isHasAudio());

                LayoutHelper.bindAnimation(videoObject, mo, start, as, outputSize);
                videoObject.setBackgroundVisiable(mo.isBackgroundVisiable());
                if (mo.isBackgroundVisiable()) {
                    videoObject.setBackgroundFilterType(mo.getBackgroundFilterType(), mo.getBackgroundFilterParam());
                }

                videoObject.setMixFactor(mo.getMixFactor());
                videoObject.setSpeed(mo.getSpeed());
                videoObject.enableForceSW(mo.isForceSWDecoder());
                videoObject.setAudioType(mo.isIndependentMixFactor() ? 2 : 0);
                // A rejected tail is still configured but is neither added to visualMs nor
                // registered for audio.
                boolean isInvalid = false;
                if (permutationMode == PermutationMode.COMBINATION_MODE) {
                    boolean isNoneIgnore = fixImageCombination(videoObject, mo, group, start, as, disableLineDuration);
                    isInvalid |= isNoneIgnore;

                } else {


                    if (disableLineDuration) {
                        videoObject.setTimelineRange(MiscUtils.s2ms(start.getAtTime()), MiscUtils.s2ms(as.getAtTime()));
                    } else {
                        if (mo.getLineDuration() > 0) {
                            videoObject.setTimelineRange(MiscUtils.s2ms(mo.getTimelineFrom() + start.getAtTime()), MiscUtils.s2ms(mo.getTimelineFrom() + as.getAtTime()));
                        } else {
                            videoObject.setTimelineRange(timelineToAudioBase + MiscUtils.s2ms(start.getAtTime()), timelineToAudioBase
                                    + MiscUtils.s2ms(as.getAtTime()));
                        }
                    }
                    timelineTotal += videoObject.getTimelineTo() - videoObject.getTimelineFrom() - implodeBegin;
                }

                // The tail gets the same limit cut as the loop pieces.
                if (audioDurationVal != 0 && durationRemaining + videoObject.getDuration() > audioDurationVal) {
                    videoObject.setTimeRange(videoObject.getTimeStart(), videoObject.getTimeStart()
                            + audioDurationVal - durationRemaining);
                }
                if (!isInvalid) {
                    visualMs.add(videoObject);
                    if (mo.isHasAudio()) {
                        if (group.isAudioMute()) {
                            videoObject.setAudioMute(true);
                        } else {
                            videoObject.setAudioMute(mo.isAudioMute());
                            if (!mo.isAudioMute()) {
                                videoObject.setMixFactor(mo.getMixFactor());
                                aoArray.add(videoObject);
                            }
                        }
                    }
                }
            }

        }
        return timelineTotal;
    }

    /**
     * Builds a single ImageObject that carries every keyframe of the group through
     * buildImageAnimation instead of one object per interval. Combination mode places it on the
     * group's range when that range fits inside mo's timeline span, otherwise on mo's range or its
     * full duration. The other mode cuts the source to the limit and returns the line duration (or
     * intrinsic duration) minus audioDurationVal.
     */
    public static int addImageGroup(List<VisualM> visualMs, PermutationMode permutationMode, MediaObject mo, AnimationGroup group, int durationRemaining,
                                    int audioDurationVal, boolean disableLineDuration, int implodeBegin, int timelineToAudioBase, Rect outputSize) {

        ImageObject imageObject = new ImageObject(mo.getMediaPath(), MiscUtils.s2ms(mo.getIntrinsicDuration()), mo.getWidthInternal(), mo.getHeightInternal());
        buildImageAnimation(imageObject, mo, group, outputSize);
        imageObject.setBackgroundVisiable(mo.isBackgroundVisiable());
        if (mo.isBackgroundVisiable()) {
            imageObject.setBackgroundFilterType(mo.getBackgroundFilterType(), mo.getBackgroundFilterParam());
        }

        int timelineTotal = 0;
        if (permutationMode == PermutationMode.COMBINATION_MODE) {
            imageObject.setLayoutMode(0);
            float groupFrom = group.getLineFrom();
            float groupTo = group.getLineTo();
            // The group range counts only if it starts at or after 0, has positive length, and
            // ends within mo's timeline span; otherwise the image falls back to mo's own timeline.
            if (groupFrom >= 0 && groupFrom < groupTo && groupTo <= mo.getTimelineTo() - mo.getTimelineFrom()) {
                if (disableLineDuration) {
                    imageObject.setTimelineRange(MiscUtils.s2ms(groupFrom), MiscUtils.s2ms(groupTo));
                } else {
                    imageObject.setTimelineRange(MiscUtils.s2ms(mo.getTimelineFrom() + groupFrom), MiscUtils.s2ms(mo.getTimelineFrom() + groupTo));
                }
            } else {

                // The fallback is (0, 0) whenever line durations are disabled; otherwise it is
                // mo's timeline when a line duration exists, or 0 to mo.getDuration().
                if (mo.getLineDuration() > 0) {
                    if (disableLineDuration) {
                        imageObject.setTimelineRange(0, 0);
                    } else {
                        imageObject.setTimelineRange(MiscUtils.s2ms(mo.getTimelineFrom()), MiscUtils.s2ms(mo.getTimelineTo()));
                    }
                } else {
                    if (disableLineDuration) {
                        imageObject.setTimelineRange(0, 0);
                    } else {
                        imageObject.setTimelineRange(0, MiscUtils.s2ms(mo.getDuration()));
                    }
                }
            }

        } else {
            // Same limit cut as the per-interval image pieces: durationRemaining minus
            // implodeBegin, applied only when durationRemaining is non-zero.
            int offsetImplode = durationRemaining - implodeBegin;
            if (durationRemaining != 0 && imageObject.getIntrinsicDuration() > offsetImplode) {
                imageObject.setTimeRange(0, offsetImplode);
            }
            // With line durations disabled the image spans 0 to its intrinsic duration; without a
            // line duration it starts at timelineToAudioBase and lasts getDuration(), which
            // reflects the trim set above.
            if (disableLineDuration) {
                imageObject.setTimelineRange(0, imageObject.getIntrinsicDuration());
            } else {
                if (mo.getLineDuration() > 0)
                    imageObject.setTimelineRange(MiscUtils.s2ms(mo.getTimelineFrom()), MiscUtils.s2ms(mo.getTimelineTo()));
                else
                    imageObject.setTimelineRange(timelineToAudioBase, imageObject.getDuration() + timelineToAudioBase);
            }
            float span = mo.getLineDuration();
            // With a 4-second line duration and audioDurationVal 1000 this gives s2ms(4) - 1000.
            timelineTotal += (span > 0 ? MiscUtils.s2ms(span) : imageObject.getIntrinsicDuration()) - audioDurationVal;
        }

        // Logged at error level on every call, with the resulting trim and timeline values for
        // both the object and mo.
        Log.e("ApplyTimeEffectHandler", permutationMode + " createPointFImage: nTimelineTotal:" + timelineTotal + " trim:" + imageObject.getTimeStart() + "<>" + imageObject.getTimeEnd() + ">>" + "line:>" + imageObject.getTimelineFrom() + " < >" + imageObject.getTimelineTo() + ">>" + "mo.line:" + mo.getTimelineFrom() + "<>" + mo.getTimelineTo() + ">>" + imageObject.getIntrinsicDuration());

        visualMs.add(imageObject);
        return timelineTotal;
    }

    /**
     * Video counterpart of addImageGroup: one VideoObject with all keyframes, playback options, a
     * timeline for the mode, a limit cut and audio registration. Returns the final duration in
     * LINEAR_MODE and 0 otherwise; nothing is subtracted from it, unlike the image variant.
     */
    public static int addVideoGroup(List<VisualM> visualMs, List<VideoObject> aoArray, PermutationMode permutationMode, MediaObject mo, AnimationGroup group, int durationRemaining, int audioDurationVal,
                                    int implodeBegin, boolean disableLineDuration, int timelineToAudioBase, Rect outputSize) {
        VideoObject videoObject = new VideoObject(mo.getMediaPath(), (int) (mo.getIntrinsicDuration() * 1000), mo.getWidthInternal(), mo.getHeightInternal(), mo.isHasAudio());
        buildImageAnimation(videoObject, mo, group, outputSize);
        videoObject.setSpeed(mo.getSpeed());
        videoObject.setBackgroundVisiable(mo.isBackgroundVisiable());
        if (mo.isBackgroundVisiable()) {
            videoObject.setBackgroundFilterType(mo.getBackgroundFilterType(), mo.getBackgroundFilterParam());
        }

        videoObject.setMixFactor(mo.getMixFactor());
        videoObject.setSpeed(mo.getSpeed());
        videoObject.enableForceSW(mo.isForceSWDecoder());
        videoObject.setAudioType(mo.isIndependentMixFactor() ? 2 : 0);
        int timelineTotal = 0;
        if (permutationMode == PermutationMode.COMBINATION_MODE) {
            videoObject.setLayoutMode(0);
            float groupFrom = group.getLineFrom();
            float groupTo = group.getLineTo();
            // In combination mode a valid group range is always offset by mo's timelineFrom;
            // disableLineDuration is not consulted in this branch.
            if (groupFrom >= 0 && groupFrom < groupTo && groupTo <= mo.getTimelineTo() - mo.getTimelineFrom()) {
                videoObject.setTimelineRange(MiscUtils.s2ms(mo.getTimelineFrom() + groupFrom), MiscUtils.s2ms(mo.getTimelineFrom() + groupTo));
            } else {
                // Without a valid group range, mo's range is used when it starts at or after 0 and
                // has positive length, otherwise 0 to mo.getDuration().
                if (mo.getTimelineFrom() >= 0 && mo.getTimelineTo() > mo.getTimelineFrom()) {
                    videoObject.setTimelineRange(MiscUtils.s2ms(mo.getTimelineFrom()), MiscUtils.s2ms(mo.getTimelineTo()));
                } else {
                    videoObject.setTimelineRange(0, MiscUtils.s2ms(mo.getDuration()));
                }
            }
        } else {
            if (disableLineDuration) {
                videoObject.setTimelineRange(0, videoObject.getIntrinsicDuration());
            } else {
                if (mo.getLineDuration() > 0)
                    videoObject.setTimelineRange(MiscUtils.s2ms(mo.getTimelineFrom()), MiscUtils.s2ms(mo.getTimelineTo()));
                else
                    videoObject.setTimelineRange(timelineToAudioBase, videoObject.getDuration() + timelineToAudioBase);
            }

        }

        // Same cut as addVideoObject: a zero audioDurationVal means no limit, otherwise the trim
        // end moves so durationRemaining plus the duration does not exceed it.
        if (audioDurationVal != 0 && durationRemaining + videoObject.getDuration() > audioDurationVal) {
            videoObject.setTimeRange(videoObject.getTimeStart(), videoObject.getTimeStart() + audioDurationVal - durationRemaining);
        }

        visualMs.add(videoObject);

        // The group's mute flag overrides mo's, and only audible clips are added to aoArray.
        if (mo.isHasAudio()) {
            if (group.isAudioMute()) {
                videoObject.setAudioMute(true);
            } else {
                videoObject.setAudioMute(mo.isAudioMute());
                if (!mo.isAudioMute()) {
                    videoObject.setMixFactor(mo.getMixFactor());
                    aoArray.add(videoObject);
                }
            }
        }
        if (permutationMode == PermutationMode.LINEAR_MODE)
            timelineTotal += videoObject.getDuration();
        return timelineTotal;
    }

    /**
     * Configures one object to move through every keyframe of the group. The first keyframe's quad
     * and opacity are added at its time, then each later keyframe whose time is within the end
     * limit. The source crop is derived for the start and the end, along with trim, flip, filters,
     * binding, blending and mask. The keyframe list must be non-empty and every corner point
     * non-null, since corner coordinates are read directly.
     */
    private static void buildImageAnimation(ImageObject imageObject, MediaObject mo, AnimationGroup group, Rect outputSize) {
        if (mo.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
            if (mo.isClearImageDefaultAnimation()) {
                imageObject.setAnimationType(M.AnimationType.MO_ANIMATION_TYPE_STATIC);
            }
        }

        List<AnimationObject> animationObjectList = group.getAnimationObjectList();
        AnimationObject objectStart = animationObjectList.get(0);
        PointF lt = mapPoint(objectStart.getLt(), outputSize);
        PointF rt = mapPoint(objectStart.getRt(), outputSize);
        PointF lb = mapPoint(objectStart.getLb(), outputSize);
        PointF rb = mapPoint(objectStart.getRb(), outputSize);
        RangeQuad rangeQuad = new RangeQuad(lt, rt, lb, rb);
        // Opacity uses the same inverted percentage as applyImageSettings: keyframe alpha 0.8
        // gives 20.
        int alpha = (int) (100 - objectStart.getAlpha() * 100);
        imageObject.addShowQuad2AndTime(rangeQuad, MiscUtils.s2ms(objectStart.getAtTime()), alpha);
        // The first quad's bounding box sets the aspect ratio used for the source crop in the
        // expanding mode.
        float left = Math.min(Math.min(lt.x, rt.x), Math.min(lb.x, rb.x));
        float right = Math.max(Math.max(lt.x, rt.x), Math.max(lb.x, rb.x));
        float top = Math.min(Math.min(lt.y, rt.y), Math.min(lb.y, rb.y));
        float bottom = Math.max(Math.max(lt.y, rt.y), Math.max(lb.y, rb.y));

        RectF rectFShowCurrent = new RectF(left, top, right, bottom);
        Rect clipRectSrc = null;
        // Source crop priority: mo's explicit crop, then a crop matching the destination's aspect
        // ratio for KEEP_ASPECTRATIO_EXPANDING, then the full internal size for KEEP_ASPECTRATIO,
        // else the full mo.getWidth() by mo.getHeight() frame.
        if (mo.getClipRectF() != null && !mo.getClipRectF().isEmpty()) {
            clipRectSrc = LayoutHelper.toRect(mo.getClipRectF());
        } else if (mo.getAspectRatioFitMode() == AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING) {
            clipRectSrc = new Rect();
            M.getClipSrcRect(mo.getWidthInternal(), mo.getHeightInternal(), rectFShowCurrent.width() / rectFShowCurrent.height(), clipRectSrc);
        } else if (mo.getAspectRatioFitMode() == AspectRatioFitMode.KEEP_ASPECTRATIO) {
            RectF fixedRectf = new RectF();
            float ratio = (float) mo.getWidthInternal() / (float) (mo.getHeightInternal());
            LayoutHelper.fitRect(rectFShowCurrent.width(), rectFShowCurrent.height(), ratio, fixedRectf);
            clipRectSrc = new Rect(0, 0, mo.getWidthInternal(), mo.getHeightInternal());
        } else
            clipRectSrc = new Rect(0, 0, mo.getWidth(), mo.getHeight());
        Rect clipRectCurrent;
        int size = animationObjectList.size();
        // The keyframe time limit is the group's line duration when positive, else mo's line
        // duration, else mo.getDuration(); writing !(end > 0) also sends NaN to the fallback.
        float end = mo.getLineDuration();

        float aniEnd = group.getLineDuration();
        if (aniEnd > 0) {
            end = aniEnd;
        } else if (!(end > 0)) {
            end = mo.getDuration();
        }
        AnimationObject objectEnd = null;
        // Starts as the last keyframe's time times speed and is replaced by each accepted
        // keyframe's time times speed, so it ends as the last accepted one. With speed 2, times 0,
        // 1, 3 and a limit of 2, time 3 is logged and skipped and the value is 2.
        float reallyShowDuration = animationObjectList.get(size - 1).getAtTime() * mo.getSpeed();
        for (int i = 1; i < size; i++) {

            objectStart = animationObjectList.get(i);
            PointF plt = mapPoint(objectStart.getLt(), outputSize);
            PointF prt = mapPoint(objectStart.getRt(), outputSize);
            PointF plb = mapPoint(objectStart.getLb(), outputSize);
            PointF prb = mapPoint(objectStart.getRb(), outputSize);
            RangeQuad prangeQuad = new RangeQuad(plt, prt, plb, prb);
            alpha = (int) (100 - objectStart.getAlpha() * 100);
            // Keyframes past the limit are logged and skipped rather than clamped; objectEnd
            // records the last accepted one.
            if (objectStart.getAtTime() <= end) {
                reallyShowDuration = objectStart.getAtTime() * mo.getSpeed();
                imageObject.addShowQuad2AndTime(prangeQuad, MiscUtils.s2ms(objectStart.getAtTime()), alpha);
                objectEnd = objectStart;
            } else {
                Log.e("ApplyTimeEffectHandler", "buildMediaByAnimPointF: time error\uff1a atTime:" + objectStart.getAtTime() + ">> mo:" + mo.getIntrinsicDuration() + ">>" + end);
            }
        }
        AnimationObject first = animationObjectList.get(0);
        // The starting crop comes from the first keyframe when its clip is valid, otherwise from a
        // copy of the source crop.
        if (first != null && first.clipIsValid())
            clipRectCurrent = LayoutHelper.toRect(new RectF(first.getClipRect()));
        else
            clipRectCurrent = new Rect(clipRectSrc);

        // The ending crop comes from the last accepted keyframe when its clip is valid; otherwise
        // the object keeps the source crop from start to end.
        if (objectEnd != null && objectEnd.clipIsValid()) {
            Rect rect = LayoutHelper.toRect(new RectF(objectEnd.getClipRect()));
            imageObject.setClipRectangle(clipRectCurrent, rect);
        } else {
            imageObject.setClipRectangle(clipRectCurrent, new Rect(clipRectSrc));
        }

        imageObject.setAngle(mo.getAngleInternal());
        imageObject.setLayoutMode(0);

        // After the loop objectStart holds the list's last keyframe, even if its time was
        // rejected, or the first one when there is only one; its interpolation, when set, is
        // mapped by ordinal to M.Interpolation.
        if (objectStart == null || objectStart.getAnimationInterpolation() == null)
            imageObject.setAnimationType(M.AnimationType.MO_ANIMATION_TYPE_MOVE);
        else
            imageObject.setAnimationType(M.AnimationType.MO_ANIMATION_TYPE_MOVE,
                    M.Interpolation.valueOf(objectStart.getAnimationInterpolation().ordinal()));
        // A VideoObject keeps the duration given to its constructor; only still images take mo's
        // intrinsic duration, and only when it is positive.
        if (!(imageObject instanceof VideoObject)) {
            if (mo.getIntrinsicDuration() > 0) {
                imageObject.setIntrinsicDuration((int) (mo.getIntrinsicDuration() * 1000));
            }
        }
        // The trim start skips the source time before the first keyframe, scaled by speed.
        float trimStart = animationObjectList.get(0).getAtTime();
        trimStart *= mo.getSpeed();
        float trimEnd = reallyShowDuration;
        // A group trim is used only when it has positive length and ends within mo's duration,
        // adding to both ends. mo trimStart 1, first time 0, speed 1, reallyShowDuration 4 and
        // group trim 0.5–2 give s2ms(1.5) to s2ms(7); otherwise the end is mo's trimEnd.
        if (group.getTrimStart() < group.getTrimEnd() && group.getTrimEnd() <= mo.getDuration())
            imageObject.setTimeRange(MiscUtils.s2ms(mo.getTrimStart() + trimStart + group.getTrimStart()),
                    MiscUtils.s2ms(mo.getTrimStart() + trimEnd + group.getTrimEnd()));
        else
            imageObject.setTimeRange(MiscUtils.s2ms(mo.getTrimStart() + trimStart),
                    MiscUtils.s2ms(mo.getTrimEnd()));

        applyFlip(imageObject, mo);

        // filters of the last key frame take precedence over the media's own filters
        List<VisualFilterConfig> visualFilters = animationObjectList.get(size - 1).getVisualFilterConfigList();
        // Passes true for the first filter so it resets the object's filter chain and later ones
        // append to it; addFilterTypeFinished is then called once for either source.
        if (visualFilters != null && visualFilters.size() > 0) {
            int nFilterSize = visualFilters.size();
            for (int nCurFilterIndex = 0; nCurFilterIndex < nFilterSize; ++nCurFilterIndex) {
                VisualFilterConfig visualFilterConfig = visualFilters.get(nCurFilterIndex);
                boolean isResetFilter = (nCurFilterIndex == 0);
                imageObject.addFilterType(visualFilterConfig.getId(), visualFilterConfig.build(), isResetFilter);
            }
        } else {
            List<VisualFilterConfig> filterArray = mo.getFilterList();
            for (int nCurFilterIndex = 0; filterArray != null && nCurFilterIndex < filterArray.size(); ++nCurFilterIndex) {
                VisualFilterConfig visualFilterConfig = filterArray.get(nCurFilterIndex);
                boolean isResetFilter = (nCurFilterIndex == 0);
                imageObject.addFilterType(visualFilterConfig.getId(), visualFilterConfig.build(),
                        isResetFilter);
            }
        }
        imageObject.addFilterTypeFinished();

        // Not guarded like applyImageSettings, so outputSize must be non-null here.
        float bitmapOutputAspectRatio = (float) outputSize.width() / outputSize.height();
        mo.addBindedImageObjectInternal(imageObject, bitmapOutputAspectRatio);
        imageObject.setBlendEnabled(mo.isBlendEnabled());
        imageObject.setBlendOneMode(mo.getBlendSrcFactor() == MediaObject.BlendFactorType.BLEND_GL_ONE);

        // The mask file is checked with a null context, unlike the context-based check in
        // applyImageSettings.
        if (mo.getMaskObject() != null && MiscUtils.existsFile(null, mo.getMaskObject().getMediaPath())) {
            imageObject.setGrayMediaFilePath(mo.getMaskObject().getMediaPath(), 1, 255, null);
        }
    }
}
