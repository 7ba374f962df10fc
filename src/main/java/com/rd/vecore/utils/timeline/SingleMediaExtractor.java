/*
 * Returns the only MediaObject of a project when it can be used with nothing added, and null
 * otherwise. First it rejects any extra layer: custom draws, a start offset, overlay, music,
 * watermark or trailer. Then it needs exactly one scene with exactly one unmodified media. Last,
 * that media must match the output width and aspect ratio, span its whole intrinsic length, and
 * carry no captions, marks, blends, animations, effects or AE fragments.
 */
package com.rd.vecore.utils.timeline;

import com.rd.vecore.Music;
import com.rd.vecore.models.BlendEffectObject;
import com.rd.vecore.models.CustomDrawObject;
import com.rd.vecore.models.DewatermarkObject;
import com.rd.vecore.models.MediaObject;
import com.rd.vecore.models.Scene;
import com.rd.vecore.models.Trailer;
import com.rd.vecore.models.WatermarkBuilder;
import com.rd.vecore.models.caption.CaptionLiteObject;
import com.rd.vecore.models.caption.CaptionObject;
import com.rd.vecore.models.layer.AEFragmentTimeLine;
import com.rd.vecore.models.layer.EffectResource;
import com.rd.xpk.editor.modal.AnimationEffects;

import java.util.List;

public class SingleMediaExtractor {

    public static MediaObject extract(float disAspectRatio, int width,
                                      int timelineFrom, boolean overlayEnable, List<Music> customMusics,
                                      WatermarkBuilder watermark, Trailer trailer, List<Scene> scenes,
                                      int timelineTo, List<CaptionLiteObject> captionLiteObjects,
                                      List<CaptionLiteObject> extraCaptionObjects,
                                      List<CaptionObject> captionObjects, List<DewatermarkObject> marks,
                                      List<BlendEffectObject> blendEffectObjects,
                                      List<AnimationEffects> animationEffects,
                                      List<EffectResource> effectResources,
                                      List<AEFragmentTimeLine> aeFragmentTimeLines,
                                      List<CustomDrawObject> customDrawObjects) {
        // Each of these checks returns null for a non-empty list; a null or empty list passes.
        if (customDrawObjects != null && customDrawObjects.size() > 0)
            return null;
        if (timelineFrom != 0) {
            return null;
        }
        if (overlayEnable) {
            return null;
        }

        if (customMusics != null && customMusics.size() > 0) {
            return null;
        }

        if (watermark != null) {
            return null;
        }
        if (trailer != null) {
            return null;
        }
        MediaObject mediaObject = null;
        // scenes must not be null. Zero or several scenes, or a scene with other than one media,
        // leave the candidate null.
        if (scenes.size() == 1) {
            List<MediaObject> medias = scenes.get(0).getAllMedia();
            if (medias != null && medias.size() == 1) {
                mediaObject = medias.get(0);
                // A media whose internal object is not unmodified is rejected.
                if (!mediaObject.getInternalObj().isUnmodified()) {
                    mediaObject = null;
                }
            }
        }
        // The remaining checks run only for a candidate; without one, null is returned at the end
        // anyway.
        if (mediaObject != null) {
            if (mediaObject.getWidth() != width) {
                return null;
            }

            // The ratio is compared by exact float equality. For example, 1920x1080 gives
            // 1.7777778, so disAspectRatio must be computed the same way, as width over height in
            // float.
            float ratio = mediaObject.getWidth() / (mediaObject.getHeight() + 0f);
            if (ratio != disAspectRatio) {
                return null;
            }

            // A timelineTo of 0 means no limit; any other value must equal the intrinsic duration.
            if (timelineTo != 0 && timelineTo != mediaObject.getIntrinsicDuration()) {
                return null;
            }
            // Captions of any of the three kinds disqualify the media.
            if (captionLiteObjects != null && captionLiteObjects.size() > 0) {
                return null;
            }
            if (extraCaptionObjects != null && extraCaptionObjects.size() > 0) {
                return null;
            }
            if (captionObjects != null && captionObjects.size() > 0) {
                return null;
            }

            if (marks != null && marks.size() > 0) {
                return null;
            }

            if (blendEffectObjects != null && blendEffectObjects.size() > 0) {
                return null;
            }

            if (animationEffects != null && animationEffects.size() > 0) {
                return null;
            }
            if (effectResources != null && effectResources.size() > 0) {
                return null;
            }

            if (aeFragmentTimeLines != null && aeFragmentTimeLines.size() > 0) {
                return null;

            }
        }
        return mediaObject;
    }
}
