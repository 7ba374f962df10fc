/*
 * Describes one caption overlay: an image resource path with its pixel size, a time range,
 * placement by either a rectangle or four corner points, a rotation, fade times, a mask flag, a
 * legacy animation, an animation list and a filter list. Callers build it from a path, either
 * probing the media for its size or passing the size in, then configure it through chainable
 * setters. It moves through a Parcel in a tagged, versioned layout, and the Parcel constructor
 * falls back to an older untagged layout when the tag is absent. clone makes new geometry objects
 * and clones the animation, filters and animation entries, while the copy constructor and
 * moveToDraft share some references with the source.
 */
package com.rd.vecore.models.caption;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.rd.lib.utils.FileUtils;
import com.rd.vecore.exception.InvalidArgumentException;
import com.rd.vecore.models.AnimationObject;
import com.rd.vecore.models.VisualFilterConfig;
import com.rd.vecore.models.VisualFilterInterface;
import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.M;
import com.rd.xpk.editor.modal.VisualM;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 字幕主体.
 */
public class CaptionLiteObject implements Parcelable, VisualFilterInterface {
    /**
     * Parcelable factory; createFromParcel goes through the Parcel constructor, so the tag check
     * there decides which field layout is read.
     */
    public static final Creator<CaptionLiteObject> CREATOR = new Creator<CaptionLiteObject>() {
        @Override
        public CaptionLiteObject createFromParcel(Parcel in) {
            return new CaptionLiteObject(in);
        }

        @Override
        public CaptionLiteObject[] newArray(int size) {
            return new CaptionLiteObject[size];
        }
    };
    //动画 兼容历史
    private CaptionAnimation captionAnimation;
    /**
     * Protected so moveToDraft can give its returned copy a new path without touching this object.
     */
    protected String path;
    /**
     * Rotation is written only in the versioned layout and read only when the version is at least
     * 2; older parcels leave it at 0.
     */
    private int angle;
    /***
     *
     *字幕 宽
     */
    private int width;
    /***
     *
     *字幕 高
     */
    private int height;
    /***
     *
     *出现的开始时间
     */
    private float timelineStart;
    /***
     *
     *出现的结束时间
     */
    private float timelineEnd;
    /***
     *
     *字幕出现的范围
     */
    private RectF showRectF;

    /**
     * Only setShowPointFs sets this to false; apart from that it changes only when read from a
     * parcel or copied from another caption.
     */
    private boolean showByRectF = true;//是否按 RectF 显示（否则按四个点）

    /**
     * Corner points used when showByRectF is false. setShowPointFs stores the caller's objects,
     * while the copy constructor and clone make new PointF instances.
     */
    private PointF lt;
    private PointF rt;
    private PointF lb;
    private PointF rb;
    /***
     *
     *淡入时间
     */
    private float fadeInTime = 0;
    /***
     *
     *淡出时间
     */
    private float fadeOutTime = 0;
    /**
     * Neither tag nor internalObject is written to the parcel or carried over by clone or the copy
     * constructor; toString is the only other place they appear.
     */
    private Object tag = null;
    private Object internalObject = null;
    private boolean appliedByMask;//是否加入到蒙板字幕的绘制
    /**
     * Stays null until a filter method runs or a parcel supplies it; changeFilterList keeps the
     * same instance once it exists.
     */
    private List<VisualFilterConfig> filterList;

    private List<AnimationObject> animationList;

    public List<AnimationObject> getAnimationList() {
        return animationList;
    }

    public void setAnimationList(List<AnimationObject> animationList) {
        this.animationList = animationList;
    }

    /**
     * Probes the path through EnhanceVideoEditor.createMediaObject and reads width and height from
     * the result, which must be a VisualM. The probed object is recycled on both the failure and
     * success paths. A null result or any other type throws IllegalArgumentException. Times, fades
     * and angle keep their zero defaults.
     */
    public CaptionLiteObject(Context context, String path) {
        M mediaObject = EnhanceVideoEditor.createMediaObject(context, path);
        if (mediaObject == null || !(mediaObject instanceof VisualM)) {
            if (mediaObject != null)
                mediaObject.recycle();
            throw new IllegalArgumentException("Invalid subtitle. path:" + path);
        }
        this.path = path;
        width = ((VisualM) mediaObject).getWidth();
        height = ((VisualM) mediaObject).getHeight();
        mediaObject.recycle();
    }

    /**
     * 构建字幕.
     *
     * @param path 字幕路径.
     */
    public CaptionLiteObject(String path, int w, int h) {
        // A path that starts with "asset" is accepted without a file check; any other path must
        // exist on disk. Width and height are taken as given, with no range check.
        if (TextUtils.isEmpty(path) || (!path.startsWith("asset") && !new File(path).exists()))
            throw new IllegalArgumentException("Invalid subtitle path.");
        this.path = path;
        width = w;
        height = h;
    }

    /**
     * Marks the start position and reads a string; when it equals the tag, the versioned fields
     * follow in exactly the order writeToParcel uses.
     */
    protected CaptionLiteObject(Parcel in) {
        final int start = in.dataPosition();
        final String flag = in.readString();
        if (TextUtils.equals("180724SubObj", flag)) {
            int version = in.readInt();
            // Version 1 data has no angle field, so reading it only from version 2 keeps the
            // following reads aligned.
            if (version >= 2)
                angle = in.readInt();
            path = in.readString();
            width = in.readInt();
            height = in.readInt();
            timelineStart = in.readFloat();
            timelineEnd = in.readFloat();
            showRectF = in.readParcelable(RectF.class.getClassLoader());

            fadeInTime = in.readFloat();
            fadeOutTime = in.readFloat();

            captionAnimation = in.readParcelable(CaptionAnimation.class.getClassLoader());
            filterList = in.createTypedArrayList(VisualFilterConfig.CREATOR);
            appliedByMask = in.readByte() != 0;
            showByRectF = in.readByte() != 0;
            lt = in.readParcelable(PointF.class.getClassLoader());
            rt = in.readParcelable(PointF.class.getClassLoader());
            lb = in.readParcelable(PointF.class.getClassLoader());
            rb = in.readParcelable(PointF.class.getClassLoader());
            animationList = in.createTypedArrayList(AnimationObject.CREATOR);
        } else {
            // In the legacy layout the string just read was the path itself, so the position is
            // rewound and readLegacyParcel reads it again as its first field.
            in.setDataPosition(start);
            readLegacyParcel(in);
        }
    }

    /**
     * Points are copied into new PointF objects and filters into a new list. showRectF,
     * captionAnimation and animationList are shared with source. tag and the bound internal object
     * are not copied.
     */
    public CaptionLiteObject(CaptionLiteObject source) {
        path = source.getPath();
        width = source.getWidth();
        height = source.getHeight();
        timelineStart = source.getTimelineStart();
        timelineEnd = source.getTimelineEnd();
        showRectF = source.getShowRectF();
        fadeInTime = source.getFadeInTime();
        fadeOutTime = source.getFadeOutTime();
        captionAnimation = source.getCaptionAnimation();
        animationList = source.getAnimationList();
        showByRectF = source.isShowByRectF();
        if (source.lt != null)
            lt = new PointF(source.lt.x, source.lt.y);
        if (source.rt != null)
            rt = new PointF(source.rt.x, source.rt.y);
        if (source.lb != null)
            lb = new PointF(source.lb.x, source.lb.y);
        if (source.rb != null)
            rb = new PointF(source.rb.x, source.rb.y);
        angle = source.getAngle();

        appliedByMask = source.isAppliedByMask();
        // filterList is still null here, so changeFilterList creates a new list and copies the
        // source entries; a null source list leaves an empty list.
        try {
            changeFilterList(source.getFilterList());
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 构建字幕.
     *
     * @param path                 字幕路径.
     * @param appliedByMask        是否加入到蒙板字幕的绘制
     * @param visualFilterConfigId 滤镜类型
     * @throws InvalidArgumentException 非法参数
     */
    public CaptionLiteObject(String path, int w, int h, boolean appliedByMask, int visualFilterConfigId)
            throws InvalidArgumentException {
        // The three-argument constructor checks the path first. changeFilter then replaces any
        // filters with a single config of the given id and the value 0.2f.
        this(path, w, h);
        this.appliedByMask = appliedByMask;
        changeFilter(visualFilterConfigId, 0.2f);
    }

    /**
     * Used only by clone, which fills every field itself; until then path is null and showByRectF
     * is true.
     */
    private CaptionLiteObject() {
    }

    @Override
    public String toString() {
        return "CaptionLiteObject{" +
                "mCaptionAnimation=" + captionAnimation +
                ", mPath='" + path + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", mStartTimeline=" + timelineStart +
                ", mEndTimeline=" + timelineEnd +
                ", showRectF=" + showRectF +
                ", mTagObject=" + tag +
                ", mBindInternalObject=" + internalObject +
                ", mAppliedByMask=" + appliedByMask +
                '}';
    }

    /**
     * 是否按显示区域显示（否则按四个点）
     */
    public boolean isShowByRectF() {
        return showByRectF;
    }

    public PointF getLt() {
        return lt;
    }

    public PointF getRt() {
        return rt;
    }

    public PointF getLb() {
        return lb;
    }

    public PointF getRb() {
        return rb;
    }

    /**
     * 设置出现时间范围
     *
     * @param start 开始时间
     * @param end   结束时间
     * @return CaptionLiteObject
     */
    public CaptionLiteObject setTimelineRange(float start, float end) {
        // Both values are stored as given, with no check that start is before end.
        this.timelineStart = start;
        this.timelineEnd = end;
        return this;
    }

    /**
     * @see #setShowRectF(RectF)
     */
    @Deprecated
    public CaptionLiteObject setShowRectangle(RectF showRectF) {
        return setShowRectF(showRectF);
    }

    /**
     * 设置字幕显示区域.
     *
     * @param showRectF 显示区域
     * @return CaptionLiteObject
     */
    public CaptionLiteObject setShowRectF(RectF showRectF) {
        // Stores the caller's RectF itself, so later edits to that object move the caption. This
        // does not switch showByRectF back to true after setShowPointFs.
        this.showRectF = showRectF;
        return this;
    }

    /***
     *
     *旋转角度
     */
    public int getAngle() {
        return angle;
    }

    /**
     * 设置旋转角度
     */
    public CaptionLiteObject setAngle(int angle) {
        this.angle = angle;
        return this;
    }

    /**
     * 设置四个点
     *
     * @param lt 左上角
     * @param rt 右上角
     * @param lb 左下角
     * @param rb 右下角
     */
    public CaptionLiteObject setShowPointFs(PointF lt, PointF rt, PointF lb, PointF rb) {
        // Stores the four objects as given, nulls included, and switches the caption to four-point
        // placement.
        this.lt = lt;
        this.rt = rt;
        this.lb = lb;
        this.rb = rb;
        showByRectF = false;
        return this;
    }

    /**
     * 设置淡入淡出时间.
     *
     * @param fadeInTime  淡入时间
     * @param fadeOutTime 淡出时间
     */
    public CaptionLiteObject setFadeInOut(float fadeInTime, float fadeOutTime) {
        this.fadeInTime = fadeInTime;
        this.fadeOutTime = fadeOutTime;
        return this;
    }

    /**
     * 设置动画.
     */
    CaptionLiteObject setCaptionAnimation(CaptionAnimation captionAnimation) {
        this.captionAnimation = captionAnimation;
        return this;
    }

    /**
     * 获取资源路径.
     *
     * @return 资源路径
     */
    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getTimelineStart() {
        return timelineStart;
    }

    public float getTimelineEnd() {
        return timelineEnd;
    }

    public RectF getShowRectF() {
        return showRectF;
    }

    /**
     * 获取淡入时间
     *
     * @return float
     */
    public float getFadeInTime() {
        return fadeInTime;
    }

    /**
     * 获取淡出时间
     */
    public float getFadeOutTime() {
        return fadeOutTime;
    }

    /**
     * 获取动画
     */
    public CaptionAnimation getCaptionAnimation() {
        return captionAnimation;
    }

    /**
     * 是否参与蒙板
     *
     * @return true 参与蒙板<br>false 不参与
     */
    public boolean isAppliedByMask() {
        return appliedByMask;
    }

    /**
     * 设置是否参与蒙板
     */
    public CaptionLiteObject setAppliedByMask(boolean appliedByMask) {
        this.appliedByMask = appliedByMask;
        return this;
    }

    /**
     * 更改滤镜列表
     */
    @Override
    public void changeFilterList(List<VisualFilterConfig> filterList)
            throws InvalidArgumentException {
        // Keeps the existing list instance when there is one, so a list returned earlier by
        // getFilterList sees the change. A null or empty argument leaves an empty list, not null.
        // That list itself, edited and given back, already holds the change.
        if (this.filterList == null) {
            this.filterList = new ArrayList<>();
        } else if (this.filterList == filterList) {
            // Without this early return, clearing the list would also empty the argument, since it
            // is the same object, and addAll would then copy nothing.
            return;
        } else {
            this.filterList.clear();
        }
        if (filterList != null && filterList.size() > 0) {
            this.filterList.addAll(filterList);
        }
    }

    /**
     * 更改滤镜配置
     */
    @Override
    public void changeFilter(int id, float... values) throws InvalidArgumentException {
        // Any earlier filters are dropped; the list ends with exactly one config built from id and
        // values, for example (id, 0.2f).
        if (filterList == null) {
            filterList = new ArrayList<>();
        } else {
            filterList.clear();
        }
        filterList.add(new VisualFilterConfig(id, values));
    }

    @Override
    public void changeFilter(VisualFilterConfig config) throws InvalidArgumentException {
        if (filterList == null) {
            filterList = new ArrayList<>();
        } else {
            filterList.clear();
        }
        // A null config leaves the list empty rather than null.
        if (config != null)
            filterList.add(config);
    }

    @Override
    public List<VisualFilterConfig> getFilterList() {
        // Returns the live list, not a copy; it may be null if no filter was ever set.
        return filterList;
    }

    /**
     * 设置标识
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * 获取标识
     */
    public Object getTag() {
        return tag;
    }

    /**
     * 绑定一个对象
     */
    public void bindInternalObject(Object object) {
        this.internalObject = object;
    }

    /**
     * 获取绑定对象
     */
    public Object getBindInternalObject() {
        return internalObject;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The tag and version must come first, because the Parcel constructor tests the tag to
        // choose between layouts. Every later write must stay in the same order as its matching
        // read.
        dest.writeString("180724SubObj");
        dest.writeInt(2);//ver2
        dest.writeInt(angle);
        dest.writeString(path);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeFloat(timelineStart);
        dest.writeFloat(timelineEnd);
        dest.writeParcelable(showRectF, flags);

        dest.writeFloat(fadeInTime);
        dest.writeFloat(fadeOutTime);

        dest.writeParcelable(captionAnimation, flags);
        // writeTypedList accepts a null list, and createTypedArrayList then reads it back as null.
        dest.writeTypedList(filterList);
        dest.writeByte((byte) (appliedByMask ? 1 : 0));
        dest.writeByte((byte) (showByRectF ? 1 : 0));
        dest.writeParcelable(lt, flags);
        dest.writeParcelable(rt, flags);
        dest.writeParcelable(lb, flags);
        dest.writeParcelable(rb, flags);
        dest.writeTypedList(animationList);
    }

    @Deprecated
    private void readLegacyParcel(Parcel in) {
        // Reads the older field order. The two ints after the fade times are read and discarded so
        // that captionAnimation lines up. Angle, filters, mask flag, corner points and the
        // animation list keep their defaults.
        path = in.readString();
        width = in.readInt();
        height = in.readInt();
        timelineStart = in.readFloat();
        timelineEnd = in.readFloat();
        showRectF = in.readParcelable(RectF.class.getClassLoader());
        fadeInTime = in.readFloat();
        fadeOutTime = in.readFloat();
        in.readInt();
        in.readInt();
        captionAnimation = in.readParcelable(CaptionAnimation.class.getClassLoader());
    }

    @Override
    public CaptionLiteObject clone() {
        // Starts from the private empty constructor and copies each field. The rectangle and
        // points become new objects, and the animation, every filter and every animation entry are
        // cloned. tag and internalObject are not copied.
        final CaptionLiteObject dest = new CaptionLiteObject();
        dest.path = path;
        dest.angle = angle;
        dest.width = width;
        dest.height = height;
        dest.timelineStart = timelineStart;
        dest.timelineEnd = timelineEnd;
        if (null != captionAnimation) {
            dest.captionAnimation = captionAnimation.clone();
        }

        dest.fadeInTime = fadeInTime;
        dest.fadeOutTime = fadeOutTime;
        dest.appliedByMask = appliedByMask;
        dest.showByRectF = showByRectF;
        if (null != showRectF) {
            dest.showRectF = new RectF(showRectF);
        }
        if (null != lt) {
            dest.lt = new PointF(lt.x, lt.y);
        }

        if (null != rt) {
            dest.rt = new PointF(rt.x, rt.y);
        }
        if (null != lb) {
            dest.lb = new PointF(lb.x, lb.y);
        }
        if (null != rb) {
            dest.rb = new PointF(rb.x, rb.y);
        }

        // An empty filter or animation list in the source stays null in the clone instead of
        // becoming an empty list.
        if (filterList != null && filterList.size() > 0) {
            dest.filterList = new ArrayList<>();
            int size = filterList.size();
            for (int i = 0; i < size; i++) {
                dest.filterList.add(filterList.get(i).clone());
            }
        }
        if (animationList != null && animationList.size() > 0) {
            dest.animationList = new ArrayList<>();
            int size = animationList.size();
            for (int i = 0; i < size; i++) {
                dest.animationList.add(animationList.get(i).clone());
            }
        }
        return dest;

    }

    /**
     * If draftFolder exists and the path does not contain it as a substring, the file is copied
     * into the folder under its own name, and a copy pointing at the new absolute path is
     * returned. For example, "/sd/a.png" with folder "/sd/draft" becomes "/sd/draft/a.png". A path
     * already inside the folder yields a plain copy. A missing folder yields null, and this
     * object's path never changes.
     */
    public CaptionLiteObject moveToDraft(String draftFolder) {
        if (FileUtils.isExist(draftFolder)) {
            if (!getPath().contains(draftFolder)) {
                final File file = new File(getPath());
                File destFile = new File(draftFolder, file.getName());

                FileUtils.syncCopyFile(file, destFile, null);
                CaptionLiteObject copy = new CaptionLiteObject(this);
                copy.path = destFile.getAbsolutePath();
                return copy;
            } else {
                return new CaptionLiteObject(this);
            }
        }
        return null;
    }
}
