/*
 * Turns one JSON animation block into a list of timed move animations for the editor. parse reads
 * the project size and the tracks array, and builds one AnimationFrame per track. Each frame
 * stores its show rectangle, and sometimes a crop rectangle, as fractions of the project size.
 * toMediaObjects then pairs each frame with the next one to make one AnimationEffects segment per
 * pair, using a grey-filter flag taken from the parent theme's effects. A JSONException anywhere
 * makes parse return null, so one bad track drops the whole block.
 */
package com.rd.vecore.models.theme;

import android.graphics.RectF;
import android.text.TextUtils;

import com.rd.xpk.editor.modal.AnimationEffects;
import com.rd.xpk.editor.modal.M;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ThemeAnimationInfo {
    /**
     * One keyframe, with times in milliseconds and both rectangles normalised to the range 0 to 1
     * of the project size.
     */
    private static class AnimationFrame {
        int timestamp;
        float left, top, scaleX, scaleY;
        int pivotX, pivotY;
        RectF clipRect, showRect;
        int fadeIn, fadeOut;

        @SuppressWarnings("SuspiciousNameCombination")
        static AnimationFrame create(int projectW, int projectH, final JSONObject track) throws JSONException {
            AnimationFrame newFrame = new AnimationFrame();
            // Track times are in seconds and are rounded to whole milliseconds, e.g. 1.25 gives
            // 1250.
            newFrame.timestamp = (int) Math.round(track.getDouble("tp") * 1000.0);

            // 保存句柄位置（绝对坐标单位）
            newFrame.left = (float) track.getDouble("x") - projectW / 2f;
            newFrame.top = (float) track.getDouble("y") - projectH / 2f;
            newFrame.pivotX = track.getInt("cx");
            newFrame.pivotY = track.getInt("cy");

            newFrame.scaleX = (float) track.getDouble("sw");
            // A scale of 0 is read as "unscaled" (1), so a missing or zeroed size never collapses
            // the rectangle.
            newFrame.scaleX = newFrame.scaleX == 0 ? 1f : newFrame.scaleX;
            newFrame.scaleY = (float) track.getDouble("sh");
            newFrame.scaleY = newFrame.scaleY == 0 ? 1f : newFrame.scaleY;

            // 填充区域（0-1.0）
            newFrame.showRect = new RectF(newFrame.left, newFrame.top, newFrame.left + projectW, newFrame.top + projectH);
            // Zooming in on both axes keeps the show rect at full frame and crops the source
            // instead. For a 1000x500 project with scale 2 and pivot (500,250), the 1/2 scale maps
            // the frame to (250,125,750,375), which normalises to (0.25,0.25,0.75,0.75).
            if (newFrame.scaleX > 1.0 && newFrame.scaleY > 1.0) {
                // 需要裁剪的源区域
                RectF showRectW = new RectF(0, 0, projectW, projectH);
                newFrame.clipRect = new RectF(showRectW);
                // The matrix is shared through MatrixHolder, so it is reset before each setScale
                // so no earlier transform leaks in.
                MatrixHolder.getMatrixHolder().matrix.reset();
                MatrixHolder.getMatrixHolder().matrix.setScale(1.0f / newFrame.scaleX, 1 / newFrame.scaleY, newFrame.pivotX,
                        newFrame.pivotY);
                MatrixHolder.getMatrixHolder().matrix.mapRect(newFrame.clipRect, showRectW);

                // 裁剪区域
                newFrame.clipRect.left /= projectW;
                newFrame.clipRect.right /= projectW;
                newFrame.clipRect.top /= projectH;
                newFrame.clipRect.bottom /= projectH;

            } else if (newFrame.scaleX != 1 || newFrame.scaleY != 1) {
                RectF newSinkRect = new RectF(newFrame.showRect);
                MatrixHolder.getMatrixHolder().matrix.reset();
                MatrixHolder.getMatrixHolder().matrix.setScale(newFrame.scaleX, newFrame.scaleY, newFrame.pivotX,
                        newFrame.pivotY);

                MatrixHolder.getMatrixHolder().matrix.mapRect(newFrame.showRect, newSinkRect);
            }
            // 填充区域
            newFrame.showRect.left /= projectW;
            newFrame.showRect.right /= projectW;
            newFrame.showRect.top /= projectH;
            newFrame.showRect.bottom /= projectH;

            // Fade times are truncated, not rounded like the timestamp, so 0.0019 s gives 1 ms.
            newFrame.fadeIn = (int) (track.getDouble("fi") * 1000.0);
            newFrame.fadeOut = (int) (track.getDouble("fo") * 1000.0);
            return newFrame;
        }
    }

    final int beginTime;
    final int duration;
    final int width;
    final int height;
    final String type;
    final List<AnimationFrame> frames;

    private ThemeAnimationInfo(int beginTime, int duration, int width, int height, String type,
                               List<AnimationFrame> frames) {
        this.beginTime = beginTime;
        this.duration = duration;
        this.width = width;
        this.height = height;
        // An empty or null type falls back to "normal".
        this.type = TextUtils.isEmpty(type) ? "normal" : type;
        this.frames = frames;
    }

    /**
     * Returns null when there are no frames, and otherwise a list that may still be empty, because
     * the last frame has no successor and so starts no segment.
     */
    public List<M> toMediaObjects(ThemeInfo parent) {
        if (frames.size() > 0) {
            List<M> animations = new ArrayList<>();
            // 检测变灰
            int filterType = 0;
            for (ThemeEffectInfo themeEffectInfo : parent.getEffects()) {
                if ("buildin".equalsIgnoreCase(themeEffectInfo.getFilterType())) {
                    filterType = themeEffectInfo.getBuildinGrayType();
                    break;
                }
            }
            for (int i = 0; i < frames.size();) {
                AnimationFrame beginFrame = frames.get(i);
                int next = i + 1;
                // A pair is skipped when the next frame's timestamp is 0 or less.
                if (next < frames.size() && frames.get(next).timestamp > 0) {
                    AnimationFrame endFrame = frames.get(next);
                    AnimationEffects animation = new AnimationEffects(M.AnimationType.MO_ANIMATION_TYPE_MOVE,
                            beginTime + Math.min(beginFrame.timestamp, duration),
                            beginTime + Math.min(endFrame.timestamp, duration));
                    animation.setShowRectangle(beginFrame.showRect, endFrame.showRect);
                    animation.setClipRectangle(beginFrame.clipRect, endFrame.clipRect);
                    animation.setFilterType(filterType);
                    // The fade-in comes from the starting frame and the fade-out from the ending
                    // frame.
                    animation.setFadeInOut(beginFrame.fadeIn, endFrame.fadeOut);
                    animations.add(animation);
                }
                i = next;
            }
            return animations;
        }
        return null;
    }

    public static ThemeAnimationInfo parse(JSONObject json) {
        ThemeAnimationInfo info = null;
        try {
            JSONArray tracks = json.getJSONArray("tracks");
            int w = json.getInt("w");
            int h = json.getInt("h");
            List<AnimationFrame> frames = new ArrayList<>();
            for (int i = 0; tracks != null && i < tracks.length(); i++) {
                AnimationFrame newFrame = AnimationFrame.create(w, h, tracks.getJSONObject(i));
                if (newFrame != null) {
                    frames.add(newFrame);
                }
            }
            // begintime and duration are read in seconds and truncated to milliseconds, so 1.5
            // gives 1500.
            info = new ThemeAnimationInfo((int) (json.getDouble("begintime") * 1000), (int) (json.getDouble("duration") * 1000), w, h,
                    json.getString("type"), frames);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }
}
