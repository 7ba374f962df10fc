/*
 * Loads an AE animation description from a file or stream into a Composition and turns it into an
 * AEFragmentInfo listing the image layers with the time spans in which each is visible. Every
 * public loadSync and load entry point ends in parse. When custom texts are given, parse finds the
 * placeholder image layers whose names contain ReplaceableText and orders them by appearance. Slot
 * by slot, it then moves every later keyframe boundary so each slot lasts as long as its
 * replacement text. collectImages then walks layers and nested precomps, offsetting and clipping
 * each child span by its parent's visible range.
 */
package com.rd.vecore.utils;

import android.graphics.PointF;
import android.graphics.RectF;

import com.rd.animation.Composition;
import com.rd.animation.CompositionFactory;
import com.rd.animation.ImageAsset;
import com.rd.animation.model.animatable.AnimatableValue;
import com.rd.animation.model.animatable.KeyframedPointValue;
import com.rd.animation.model.layer.Layer;
import com.rd.animation.value.Keyframe;
import com.rd.animation.value.ScaleValue;
import com.rd.lib.utils.ThreadPoolUtils;
import com.rd.vecore.VirtualVideo;
import com.rd.vecore.exception.InvalidArgumentException;
import com.rd.vecore.models.AECustomTextInfo;
import com.rd.vecore.models.AEFragmentInfo;
import com.rd.vecore.models.AETextFocusTimeLine;
import com.rd.vecore.models.layer.AEFragmentInfoImpl;
import com.rd.vecore.models.layer.LayerInfoImpl;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/*
fragment 自定义文字处理：每段自定义文字之后的所有资源，在时间轴上后移 delta（新文字帧数 - 原文字占位帧数 + 1）
*/
public class AEFragmentUtils {

    /**
     * 同步加载，一般不放在主线程调用
     *
     * @param path AE配置文件
     * @return {@link AEFragmentInfo}
     * @throws InvalidArgumentException 无效的AE文件
     */
    public static AEFragmentInfo loadSync(String path) throws InvalidArgumentException {
        // With no texts and a minimum duration of 0, parse computes a target end of 0 and leaves
        // the composition's end frame as loaded.
        return loadSync(path, null, 0);

    }

    /**
     * 同步加载
     *
     * @param path        AE配置文件
     * @param customTexts 对相对应的AE自定义文字占位符，进行替换，超出AE实际占位数的部分被忽略
     * @param minDuration 最短长度(如果自定义文字后AE长度不够，就延长到指定长度)
     * @return {@link AEFragmentInfo}
     * @throws InvalidArgumentException 无效的AE文件
     */
    public static AEFragmentInfo loadSync(String path, List<AECustomTextInfo> customTexts, float minDuration) throws
            InvalidArgumentException {
        // Declared outside the try so the finally block can close it; if the FileInputStream
        // constructor throws, in stays null and nothing is closed.
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            return loadSync(in, customTexts, minDuration);
        } catch (IOException e) {
            // A missing or unreadable file (FileNotFoundException is an IOException) reaches the
            // caller as InvalidArgumentException carrying only the message text.
            throw new InvalidArgumentException(e.getMessage());
        } finally {
            if (in != null) {
                try {
                    // A failure while closing is only printed; the value or exception already
                    // produced by the try block still stands.
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Uses no custom texts and a minimum duration of 0; the stream is not closed here, so the
     * caller remains responsible for it.
     */
    public static AEFragmentInfo loadSync(InputStream stream) throws InvalidArgumentException {
        return loadSync(stream, null, 0f);

    }

    /**
     * 同步加载
     *
     * @param stream      流
     * @param customTexts 对相对应的AE自定义文字占位符，进行替换，超出AE实际占位数的部分被忽略
     * @param minDuration 最短长度(如果自定义文字后AE长度不够，就延长到指定长度)
     * @return {@link AEFragmentInfo}
     * @throws InvalidArgumentException 无效的AE文件
     */
    public static AEFragmentInfo loadSync(InputStream stream, List<AECustomTextInfo> customTexts, float minDuration)
            throws InvalidArgumentException {
        // Checked before parsing so a null stream gets its own message instead of the generic one.
        if (stream == null)
            throw new InvalidArgumentException("null stream");
        try {
            // Any exception thrown while parsing, including NoSuchElementException from
            // earliestKeyTime when a placeholder has no keyframe ending after it appears, is
            // handled below.
            AEFragmentInfo fragmentInfo = parse(stream, customTexts, minDuration);
            if (fragmentInfo == null)
                throw new InvalidArgumentException("Invalid AE fragment.");

            return fragmentInfo;
        } catch (Exception e) {
            // Every parse failure reaches callers with the same message; the original exception is
            // only printed.
            e.printStackTrace();
            throw new InvalidArgumentException("Invalid AE fragment.");
        }

    }

    /**
     * Works in three steps on the freshly loaded composition: retime it for the custom texts, set
     * its end frame to the longest text or minDuration, then collect the image layers with their
     * visible spans. Results are in frames, since end times and minDuration are multiplied by the
     * composition's frame rate.
     */
    private static synchronized AEFragmentInfo parse(InputStream stream, List<AECustomTextInfo> customTexts, float minDuration) {
        // A null Composition makes parse return null, which loadSync turns into an exception and
        // load turns into onLoadFailed.
        Composition composition = (Composition) CompositionFactory.fromInputStream(stream, null).getValue();
        if (composition == null)
            return null;

        AEFragmentInfoImpl fragmentInfo = new AEFragmentInfoImpl(composition);
        List<LayerInfoImpl> assets = new ArrayList<>();
        // Largest custom-text end time seen, in the same unit as getEndTime before conversion to
        // frames; stays 0 when no texts are given.
        float maxTextEnd = 0;
        if (customTexts != null && customTexts.size() > 0) {        //支持用户自定义文字

            // The time lines come back sorted by appearance, so text i in customTexts maps to the
            // i-th placeholder to appear.
            List<AETextFocusTimeLine> timeLines = buildFocusTimeLines(composition);
            // Texts beyond the number of placeholders are ignored, and placeholders beyond the
            // number of texts keep their original timing.
            int focusSize = customTexts.size() < timeLines.size() ? customTexts.size() : timeLines.size();

            for (int index = 0; index < focusSize; index++) {
                // The pending list is a static field shared by all calls, cleared once per text
                // slot; parse is synchronized so concurrent loads do not share it.
                if (pending == null)
                    pending = new ArrayList<>();
                pending.clear();
                AECustomTextInfo customTextInfo = customTexts.get(index);
                AETextFocusTimeLine timeLine = timeLines.get(index);

                //平移量 = 新的结束帧 - 原结束帧 + 1
                float delta = (composition.getFrameRate() * customTextInfo.getEndTime() - timeLine.getEndFrame() + 1);
                //重新设置时间,设置自定义时间，向后延伸的时间，需包含最后一帧
                float slotStart = timeLine.getStartFrame();
                // Example: at 25 fps a text ending at 4 gives 100 frames; if the slot's
                // placeholder ends at frame 60, delta = 100 - 60 + 1 = 41, and every boundary
                // strictly after the slot start moves 41 frames later. A text shorter than its
                // slot gives a negative delta and pulls later boundaries earlier.
                for (Layer layer : composition.getLayers()) {
                    shiftTimes(layer, slotStart, delta);
                }

                //重新对文字时间赋值；（当前已经新增几段文字，0-n，按顺序shift下去）
                for (AETextFocusTimeLine t : timeLines) {
                    // The placeholder time lines must move by the same rule, strictly after
                    // slotStart, or later slots would compute their delta against stale frames.
                    if (t.getStartFrame() > slotStart) {
                        // The current slot's own start equals slotStart and so stays put, while
                        // its end becomes frame rate × end time + 1 (60 + 41 = 101 in the example
                        // above).
                        t.setStartFrame(t.getStartFrame() + delta);
                    }
                    if (t.getEndFrame() > slotStart)
                        t.setEndFrame(t.getEndFrame() + delta);
                }
                //持续时间=所有自定义时长中最大时长
                maxTextEnd = Math.max(maxTextEnd, customTextInfo.getEndTime());
            }

        }

        //--设置总时间
        float latest = Math.max(maxTextEnd, minDuration); //以所有自定义文字设置的最大时长，和默认最短时长取最大值
        // Example: texts ending at 3 and 5 with minDuration 4 give latest 5, which at 30 fps is
        // 150 frames.
        latest = latest * composition.getFrameRate();          //换算为帧数


        // A zero or negative target leaves the composition's loaded end frame unchanged.
        if (latest > 0)
            composition.setEndFrame(latest);

        // A range of 0..0 makes top-level layers use their own spans unclipped, because
        // collectImages clips only when rangeMin < rangeMax.
        for (Layer layer : composition.getLayers()) {
            collectImages(composition.getImages(), assets, layer, 0, 0);
        }
        fragmentInfo.setLayers(assets);
        return fragmentInfo;
    }

    /**
     * 异步加载
     *
     * @param stream   AE配置文件
     * @param listener 加载结果
     * @throws InvalidArgumentException 无效的AE文件
     */
    public static void load(final InputStream stream, final AEFragmentListener
            listener) throws InvalidArgumentException {
        // Only the null check and the task submission happen on the calling thread. Parsing runs
        // in onBackground, with no custom texts and no minimum duration.
        if (stream == null)
            throw new InvalidArgumentException("null stream");
        try {
            // Exceptions thrown by the submission itself are rethrown with their cause; parse
            // failures are not thrown but delivered through the listener.
            ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
                // These fields carry the outcome from onBackground to onEnd; errorCode and
                // errorMessage are set only when result stays null.
                private int errorCode;
                private String errorMessage;
                AEFragmentInfo result;

                @Override
                public void onBackground() {
                    try {
                        result = parse(stream, null, 0);
                        // A null composition and a thrown exception are reported identically, with
                        // RESULT_EDITOR_NO_MEDIA.
                        if (result == null) {
                            errorCode = VirtualVideo.RESULT_EDITOR_NO_MEDIA;
                            errorMessage = "Invalid AE fragment.";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorCode = VirtualVideo.RESULT_EDITOR_NO_MEDIA;
                        errorMessage = "Invalid AE fragment.";
                    }


                }

                @Override
                public void onEnd() {
                    // The listener is used without a null check here, so this overload needs a
                    // non-null listener.
                    if (result != null)
                        listener.onLoadComplete(result);
                    else
                        listener.onLoadFailed(errorCode, errorMessage);
                }
            });

        } catch (Exception e) {
            throw new InvalidArgumentException("Invalid AE frament", e);
        }
    }

    /**
     * 异步加载
     *
     * @param path     AE配置文件
     * @param listener 加载结果
     * @throws InvalidArgumentException 无效的AE文件
     */
    public static void load(String path,
                            final AEFragmentListener listener) throws InvalidArgumentException {
        try {
            // The opened stream is handed to the asynchronous load, which reads it on the pool
            // thread; it is not closed here.
            InputStream in = new FileInputStream(path);
            load(in, listener);
        } catch (IOException e) {
            // Only failures to open the file go to the listener, as RESULT_CORE_ERROR_UNKNOWN;
            // with a null listener they are dropped silently.
            if (listener != null)
                listener.onLoadFailed(VirtualVideo.RESULT_CORE_ERROR_UNKNOWN, e.getMessage());
        }

    }

    /**
     * Recursively gathers image layers into images, with one LayerInfoImpl per refId. rangeMin and
     * rangeMax are the enclosing precomp's visible span: child spans are shifted by rangeMin and,
     * when rangeMin < rangeMax, their ends are clipped to rangeMax. bounds supplies each image's
     * width and height by refId.
     */
    private static void collectImages(
            Map<String, ImageAsset> bounds, List<LayerInfoImpl> images, Layer layer
            , float
                    rangeMin, float rangeMax) {
        if (layer.getLayerType() == Layer.LayerType.IMAGE) {

            // Every time line of the layer gets the same duration, the layer's composition
            // duration divided by 1000.
            float duration = layer.getComposition().getDuration() / 1000.0f;
            spans:
            for (Keyframe<Float> keyFrame : layer.getInOutKeyframes()) {
                // In/out keyframes whose value is 0 are skipped; every other one yields one
                // candidate time line.
                if (keyFrame.value == 0f)
                    continue;
                float startFrame = keyFrame.getStartProgress();
                float endFrame = keyFrame.getEndProgress();

                float newStartTime = (rangeMin + startFrame);
                float newEndTime = (rangeMin + endFrame);


                // Example: inside a precomp range 10..50, a child span 0..100 becomes 10..110,
                // then 10..50 after clipping. At top level the range is 0..0 and nothing is
                // clipped.
                if (rangeMin < rangeMax) {
                    newEndTime = Math.min(rangeMax, newEndTime);
                }
                // Layers that share a refId collapse into one LayerInfoImpl holding several
                // time lines. A time line with an identical start and end is not added twice.
                for (LayerInfoImpl asset : images) {
                    //同一资源
                    if (asset.getRefId().equals(layer.getRefId())) {
                        //已存在相同的区间则不再添加
                        for (AEFragmentInfo.TimeLine timeLine : asset.getTimeLine()) {
                            LayerInfoImpl.TimeLineImpl imageTimeLine = (LayerInfoImpl.TimeLineImpl) timeLine;
                            // Floats are compared exactly, so spans that differ by any fraction
                            // are kept as separate time lines.
                            if (imageTimeLine.getStart() == newStartTime && imageTimeLine.getEnd() == newEndTime)
                                continue spans;

                        }
                        asset.addTimeLine(new LayerInfoImpl.TimeLineImpl(newStartTime, newEndTime, duration));

                        continue spans;
                    }

                }
                // First span for this refId: the asset takes this layer's name, and later layers
                // with the same refId only add time lines to it.
                LayerInfoImpl asset = new LayerInfoImpl(layer.getName(), layer.getRefId(),
                        duration);
                asset.addTimeLine(new LayerInfoImpl.TimeLineImpl
                        (newStartTime, newEndTime, duration));

                // Without an ImageAsset for the refId, no aspect rectangle is set on the asset.
                ImageAsset bound = bounds.get(layer.getRefId());
                if (bound != null)
                    asset.setAspectRatio(new RectF(0, 0, bound.getWidth(), bound.getHeight()));
                images.add(asset);
            }


        } else if (layer.getLayerType() == Layer.LayerType.PRE_COMP) {
            // If no keyframe has a nonzero value, min and max stay 0 and the children are
            // collected as at top level, unshifted and unclipped.
            float min = 0;
            float max = 0;
            // Each visible keyframe overwrites min and max, so only the last one decides the range
            // passed to the children.
            for (Keyframe<Float> keyFrame : layer.getInOutKeyframes()) {
                if (keyFrame.value == 0f)
                    continue;
                // Nested case: with parent range 10..50 and this precomp's span 5..20, the
                // children get 10..min(50, 15 + 10) = 10..25. The precomp's own start of 5 is
                // dropped and only its length counts.
                if (rangeMin < rangeMax && rangeMin >= 0) {
                    min = rangeMin;
                    max = Math.min(rangeMax, (keyFrame.getEndProgress() - keyFrame
                            .getStartProgress()) + rangeMin);

                } else {
                    // Top-level precomps, or a parent range that is empty or negative, use the
                    // precomp's own span.
                    min = keyFrame.getStartProgress();
                    max = keyFrame.getEndProgress();
                }
            }
            // Children are looked up by the precomp's refId; a null list ends the recursion for
            // this layer.
            List<Layer> children = layer.getComposition().getPrecomps(layer
                    .getRefId());
            if (children != null) {
                for (Layer child : children) {
                    collectImages(bounds, images, child, min, max);
                }
            }
        }

    }

    //*********************自定义文案适配********************************
    private static List<AETextFocusTimeLine> buildFocusTimeLines(Composition composition) {
        // Builds one AETextFocusTimeLine per distinctly named placeholder layer, in order of
        // appearance. Each slot ends when the next placeholder appears, and the last slot ends
        // where its own visible keyframe ends.
        List<AETextFocusTimeLine> result = new ArrayList<>();
        List<Layer> replaceableTexts = new ArrayList<>();
        //----获取所有名字包含有"ReplaceableText"的图片图层
        for (Layer lottieLayer : composition.getLayers()) {
            // Placeholders nested in precomps at any depth are found, so the same layer name can
            // be collected more than once.
            replaceableTexts.addAll(findReplaceableText(lottieLayer));
        }
        //同一个名称可能重复，需要去掉重复的内容
        for (int i = 0; i < replaceableTexts.size() - 1; i++) {
            for (int j = replaceableTexts.size() - 1; j > i; j--) {
                if (replaceableTexts.get(j).getName().equals(replaceableTexts.get(i).getName()))
                    replaceableTexts.remove(j);
            }
        }
        // Layers are ordered by the start of their last keyframe with value 1, or 0 if there is
        // none. The difference is truncated to int, so starts less than one apart compare equal,
        // and the stable Collections.sort keeps their found order.
        Collections.sort(replaceableTexts, new Comparator() {
            @Override
            public int compare(Object obj1, Object obj2) {
                return compareLayers((Layer) obj1, (Layer) obj2);
            }


            public int compareLayers(Layer layer1, Layer layer2) {
                float start1 = 0;
                float start2 = 0;


                for (Keyframe<Float> keyFrame : layer1.getInOutKeyframes()) {
                    if (keyFrame.value == 1) {
                        start1 = keyFrame.start;
                    }
                }

                for (Keyframe<Float> keyFrame : layer2.getInOutKeyframes()) {
                    if (keyFrame.value == 1) {
                        start2 = keyFrame.start;
                    }
                }
                return (int) (start1 - start2);
            }

        });


        for (int i = 0; i < replaceableTexts.size(); i++) {
            Layer textLayer = replaceableTexts.get(i);

            {
                float start = 0;
                float end = 0;
                // earliestKeyTime runs for every layer, including the first whose result is
                // replaced below, so each placeholder needs a transform keyframe ending after it
                // appears.
                start = earliestKeyTime(textLayer);
                // Example: placeholders appearing at 0, 40 and 80, with the last visible until
                // 120. If the middle one's earliest keyframe end after 40 is 45, the slots are
                // 0..40, 45..80, and the third layer's earliestKeyTime..120.
                if (i == replaceableTexts.size() - 1) {
                    //最后一个取自身的结束时间
                    Layer lottieLayer = textLayer;
                    for (Keyframe<Float> keyFrame : lottieLayer.getInOutKeyframes()) {
                        if (keyFrame.value == 1) {
                            end= keyFrame.end;
                        }
                    }
                } else {
                    //取下一个对象的出现时间
                    Layer lottieLayer = replaceableTexts.get(i + 1);
                    for (Keyframe<Float> keyFrame : lottieLayer.getInOutKeyframes()) {
                        if (keyFrame.value == 1) {
                            end=keyFrame.start;
                        }
                    }
                }
                //第一段使用原来的出现时间
                if (i == 0) {
                    Layer lottieLayer = textLayer;
                    for (Keyframe<Float> keyFrame : lottieLayer.getInOutKeyframes()) {
                        if (keyFrame.value == 1) {
                            start= keyFrame.start;
                        }
                    }
                }
                AETextFocusTimeLine timeLine = new AETextFocusTimeLine(start, end);
                result.add(timeLine);
            }

        }

        return result;
    }

    /**
     * 找到含有ReplaceableText的图片元素。
     *
     * @param layer 元素
     */
    private static List<Layer> findReplaceableText(Layer layer) {
        // Matching on the name is case-insensitive and only IMAGE layers qualify; precomp children
        // are searched recursively in their stored order.
        List<Layer> textMaps = new ArrayList<>();
        if (layer.getLayerType() == Layer.LayerType.IMAGE && layer.getName().toLowerCase().contains("ReplaceableText".toLowerCase())) {
            textMaps.add(layer);
        }
        if (layer.getLayerType() == Layer.LayerType.PRE_COMP) {
            List<Layer> children = layer.getComposition().getPrecomps(layer.getRefId());
            if (children != null) {
                for (Layer child : children) {
                    textMaps.addAll(findReplaceableText(child));
                }
            }
        }

        return textMaps;
    }

    /**
     * Returns the earliest end among the layer's position, size, scale, opacity and shape
     * keyframes that end after it appears. Appearance is the start of its last in/out keyframe
     * with value 1, or 0 if there is none. Example: a layer appearing at 40 with position
     * keyframes ending at 30 and 60 and a scale keyframe ending at 45 gives 45. When no keyframe
     * qualifies, Collections.min throws NoSuchElementException.
     */
    private static float earliestKeyTime(Layer layer) {
        //获取框体model的各种属性
        List<Float> entTimes = new ArrayList<>();
        float appearTime = 0;


        //出现时间
        for (Keyframe<Float> keyFrame : layer.getInOutKeyframes()) {
            if (keyFrame.value == 1) {
                appearTime = keyFrame.start;
            }
        }
        //position
        List<Keyframe<PointF>> positions = layer.getTransform().getPosition().getKeyframes();
        if (positions != null && positions.size() > 0)
            for (Keyframe<PointF> position : positions) {
                if (position.end > appearTime)
                    entTimes.add(position.end);
            }
        //size
        List<Keyframe<Integer>> sizes = layer.getTransform().getSize().getKeyframes();
        if (sizes != null && sizes.size() > 0)
            for (Keyframe<Integer> size : sizes) {
                if (size.end > appearTime)
                    entTimes.add(size.end);
            }
        //scale
        List<Keyframe<ScaleValue>> scales = layer.getTransform().getScale().getKeyframes();
        if (scales != null && scales.size() > 0)
            for (Keyframe<ScaleValue> scale : scales) {
                if (scale.end > appearTime)
                    entTimes.add(scale.end);
            }
        //opacity
        if (layer.getTransform() != null && layer.getTransform().getOpacity() != null) {
            List<Keyframe<Float>> opacitys = layer.getTransform().getOpacity().getKeyframes();
            if (opacitys != null && opacitys.size() > 0)
                for (Keyframe<Float> opacity : opacitys) {
                    if (opacity.end > appearTime)
                        entTimes.add(opacity.end);
                }
        }
        //shape

        AnimatableValue<PointF, PointF> shape = layer.getTransform().getShape();

        // Only a keyframed shape contributes; any other AnimatableValue kind is ignored.
        if (shape instanceof KeyframedPointValue) {
            KeyframedPointValue path = (KeyframedPointValue) shape;
            for (Keyframe<PointF> point : path.getKeyframes()) {
                if (point.end > appearTime)
                    entTimes.add(point.end);
            }
        }

        return Collections.min(entTimes);
    }


    /**
     * Layers already shifted in the current slot, matched by name in shiftTimes; parse creates and
     * clears it before shifting, as shiftTimes needs it non-null.
     */
    private static List<Layer> pending;

    /**
     * Moves every in/out, position, size, scale, opacity and shape keyframe boundary lying
     * strictly after earlier by time, then recurses into precomp children. With earlier 40 and
     * time 41, a keyframe 30..60 becomes 30..101 and one at 60..90 becomes 101..131.
     */
    private static void shiftTimes(Layer layer, float earlier, float time) {

        //同一元素可能在时间轴中重复出现，防止重复平移
        for (Layer shifted : pending) {
            if (shifted.getName().equals(layer.getName())) {
                copyKeyframes(layer, shifted);
                return;
            }
        }

        // Registered before its keyframes move, so any later layer with this name in the same slot
        // copies from it.
        pending.add(layer);

        for (Keyframe keyFrame : layer.getInOutKeyframes()) {
            if (keyFrame.start > earlier) {
                keyFrame.start += time;
            }
            if (keyFrame.end > earlier)
                keyFrame.end += time;
        }

        //position
        List<Keyframe<PointF>> positions = layer.getTransform().getPosition().getKeyframes();
        for (Keyframe<PointF> point : positions) {
            if (point.start > earlier) {
                point.start += time;
            }
            if (point.end > earlier) {
                point.end += time;
            }
        }
        //size
        List<Keyframe<Integer>> sizes = layer.getTransform().getSize().getKeyframes();
        for (Keyframe<Integer> point : sizes) {
            if (point.start > earlier) {
                point.start += time;
            }
            if (point.end > earlier) {
                point.end += time;
            }
        }

        //scale
        if (layer.getTransform().getScale() != null && layer.getTransform().getScale().getKeyframes() != null) {
            List<Keyframe<ScaleValue>> scales = layer.getTransform().getScale().getKeyframes();
            for (Keyframe<ScaleValue> point : scales) {
                if (point.start > earlier) {
                    point.start += time;
                }
                if (point.end > earlier) {
                    point.end += time;
                }
            }
        }
        //opacity
        if (layer.getTransform().getOpacity() != null && layer.getTransform().getOpacity().getKeyframes() != null) {
            List<Keyframe<Float>> opacitys = layer.getTransform().getOpacity().getKeyframes();
            for (Keyframe<Float> point : opacitys) {
                if (point.start > earlier) {
                    point.start += time;
                }
                if (point.end > earlier) {
                    point.end += time;
                }
            }
        }

        //shape

        AnimatableValue<PointF, PointF> shape = layer.getTransform().getShape();

        if (shape instanceof KeyframedPointValue) {
            KeyframedPointValue path = (KeyframedPointValue) shape;
            for (Keyframe<PointF> point : path.getKeyframes()) {
                if (point.start > earlier) {
                    point.start += time;
                }
                if (point.end > earlier) {
                    point.end += time;
                }
            }
        }

        // Children are shifted with the same earlier and time, so nested keyframes stay on the
        // same timeline as the top-level layers.
        if (layer.getLayerType() == Layer.LayerType.PRE_COMP) {

            List<Layer> children = layer.getComposition().getPrecomps(layer
                    .getRefId());
            if (children != null) {
                for (Layer child : children) {
                    shiftTimes(child, earlier, time);
                }
            }
        }

    }

    /**
     * Copies keyframe timings, start and end, index by index up to the shorter list's length.
     */
    private static void copyKeyframes(Layer thiz, Layer that) {
        int thisSize;
        int thatSize;

        thisSize = thiz.getInOutKeyframes().size();
        thatSize = that.getInOutKeyframes().size();
        // Each keyframe list is copied over the shorter length, so extra keyframes in thiz keep
        // their own times.
        for (int index = 0, length = Math.min(thisSize, thatSize); index < length; index++) {
            thiz.getInOutKeyframes().get(index).start = that.getInOutKeyframes().get(index).start;
            thiz.getInOutKeyframes().get(index).end = that.getInOutKeyframes().get(index).end;
        }


        //position
        List<Keyframe<PointF>> thizPositions = thiz.getTransform().getPosition().getKeyframes();
        List<Keyframe<PointF>> thatPositions = that.getTransform().getPosition().getKeyframes();
        thisSize = thizPositions.size();
        thatSize = thatPositions.size();
        for (int index = 0, length = Math.min(thisSize, thatSize); index < length; index++) {
            thizPositions.get(index).start = thatPositions.get(index).start;
            thizPositions.get(index).end = thatPositions.get(index).end;
        }

        //size
        List<Keyframe<Integer>> thizSizes = thiz.getTransform().getSize().getKeyframes();
        List<Keyframe<Integer>> thatSizes = that.getTransform().getSize().getKeyframes();
        thisSize = thizSizes.size();
        thatSize = thatSizes.size();
        for (int index = 0, length = Math.min(thisSize, thatSize); index < length; index++) {
            thizSizes.get(index).start = thatSizes.get(index).start;
            thizSizes.get(index).end = thatSizes.get(index).end;
        }


        //scale
        List<Keyframe<ScaleValue>> thizScales = thiz.getTransform().getScale().getKeyframes();
        List<Keyframe<ScaleValue>> thatScales = that.getTransform().getScale().getKeyframes();
        thisSize = thizScales.size();
        thatSize = thatScales.size();
        for (int index = 0, length = Math.min(thisSize, thatSize); index < length; index++) {
            thizScales.get(index).start = thatScales.get(index).start;
            thizScales.get(index).end = thatScales.get(index).end;
        }

        //opacity
        List<Keyframe<Float>> thizOpacity = thiz.getTransform().getOpacity().getKeyframes();
        List<Keyframe<Float>> thatOpacity = that.getTransform().getOpacity().getKeyframes();
        thisSize = thizOpacity.size();
        thatSize = thatOpacity.size();
        for (int index = 0, length = Math.min(thisSize, thatSize); index < length; index++) {
            thizOpacity.get(index).start = thatOpacity.get(index).start;
            thizOpacity.get(index).end = thatOpacity.get(index).end;
        }

        //shape
        AnimatableValue<PointF, PointF> thizshape = thiz.getTransform().getShape();
        AnimatableValue<PointF, PointF> thatshape = that.getTransform().getShape();

        // Shape timings are copied only when both layers have keyframed shapes.
        if ((thizshape instanceof KeyframedPointValue) && (thatshape instanceof KeyframedPointValue)) {
            List<Keyframe<PointF>> thizKs = ((KeyframedPointValue) thizshape).getKeyframes();
            List<Keyframe<PointF>> thatKs = ((KeyframedPointValue) thatshape).getKeyframes();
            thisSize = thizKs.size();
            thatSize = thatKs.size();
            for (int index = 0, length = Math.min(thisSize, thatSize); index < length; index++) {
                thizKs.get(index).start = thatKs.get(index).start;
                thizKs.get(index).end = thatKs.get(index).end;
            }
        }

        //处理子元素
        if (thiz.getLayerType() == Layer.LayerType.PRE_COMP) {
            // Children are paired by position, not by name, and are copied recursively only when
            // both child lists exist.
            List<Layer> thizChildren = thiz.getComposition().getPrecomps(thiz
                    .getRefId());
            List<Layer> thatChildren = that.getComposition().getPrecomps(that
                    .getRefId());
            if (thizChildren != null && thatChildren != null) {

                thisSize = thizChildren.size();
                thatSize = thatChildren.size();
                for (int index = 0, length = Math.min(thisSize, thatSize); index < length; index++) {
                    copyKeyframes(thizChildren.get(index), thatChildren.get(index));
                }
            }
        }

    }

    /**
     * Receives the outcome of an asynchronous load: onEnd calls onLoadComplete with the parsed
     * fragment, or onLoadFailed with a VirtualVideo result code and a message.
     */
    public interface AEFragmentListener {
        void onLoadComplete(AEFragmentInfo info);

        void onLoadFailed(int errorCode, String errMsg);
    }

}
