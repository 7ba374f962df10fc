/*
 * Groups visual media objects into one object whose timeline is built from its children. Adding a
 * child (unless told not to) and removing one re-run layoutChildren. That method places children
 * back to back unless they carry their own range, rebuilds the native child list and sets the
 * group's intrinsic duration to the running end. children keeps the order, childrenById refuses a
 * second child with the same id, and each added child's parent group points here until it is
 * removed or cleared. Size and filter type are pushed down to the children, the aspect ratio may
 * be derived from them, and parceling writes the child list after the inherited state, then the
 * stored ratio.
 */
package com.rd.xpk.editor.modal;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.rd.xpk.editor.EnhanceVideoEditor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MGroup extends VisualM {

    /**
     * Decides both timeline order and the order of handles in native list 7.
     */
    private ArrayList<VisualM> children = new ArrayList<>();
    /**
     * Index by id: addChild refuses an object whose id is already here, and removeChild looks up
     * by id rather than by reference.
     */
    private SparseArray<VisualM> childrenById = new SparseArray<>();
    // Children the layout placed, with the timeline end it gave each.
    private HashMap<M, Integer> placed = new HashMap<>();

    // 宽高比例
    private float disAspectRatio = 0;

    /**
     * Used by CREATOR; field initialisers have run before readFromParcel fills the children.
     */
    private MGroup(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Clones each child and adds it without layout, then lays out once. A clone inherits its
     * source's placed entry, so a child the source had positioned itself is still reflowed rather
     * than kept as pinned.
     */
    public MGroup(MGroup src) {
        super(src);

        for (int i = 0; i < src.children.size(); i++) {
            VisualM element = (VisualM) src.children.get(i).clone();
            if (src.placed.containsKey(src.children.get(i)))
                placed.put(element, src.placed.get(src.children.get(i)));
            addChild(element, false);
        }

        layoutChildren();
    }

    public MGroup(List<VisualM> list) {
        // 0. Construct.
        addChildren(list);
    }

    /**
     * Unlike the List constructor, this one also sets layout mode 0.
     */
    public MGroup(VisualM... objects) {
        ArrayList<VisualM> list = new ArrayList<>(objects.length);
        Collections.addAll(list, objects);

        // 0. Construct.
        addChildren(list);

        // default layout mode of a group.
        this.setLayoutMode(0);
    }

    /**
     * Only the last child triggers layoutChildren, so n children cost one layout, not n; a null or
     * empty list runs no layout here. Repeat is switched on either way.
     */
    private void addChildren(List<VisualM> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                addChild(list.get(i), (i == list.size() - 1));
            }
        }

        enableRepeat(true);
    }

    /**
     * Rebuilds timeline and native list from scratch; this.placed is replaced rather than merged,
     * so removed children lose their entries.
     */
    private void layoutChildren() {
        // Remove all native ArrayList.
        native_removeArrayData(7);

        int timelineTo = 0;
        HashMap<M, Integer> placed = new HashMap<>();

        // Add all children.
        for (M element : children) {
            // A child with any explicit range keeps it and only pushes the running end forward.
            // Example: durations 3000 and 2000 with no ranges give 0-3000 and 3000-5000, and an
            // intrinsic duration of 5000. A range this layout gave, still unchanged, is placed
            // again, so removing the first child moves the second to 0-2000.
            Integer placedTo = this.placed.get(element);
            // Another example: an unranged first child of 3000 goes to 0-3000, a second pinned at
            // 1000-4000 keeps it and moves the end to 4000, and a third unranged child of 1000
            // lands at 4000-5000. A child whose end differs from its recorded placement was moved
            // by a caller and is kept as pinned.
            if ((placedTo == null || placedTo != element.getTimelineTo())
                    && (element.getTimelineFrom() > 0 || element.getTimelineTo() > 0)) {
                timelineTo = Math.max(timelineTo, element.getTimelineTo());
            } else {
                int timelineFrom = timelineTo;
                timelineTo = timelineFrom + element.getDuration();

                element.setTimelineRange(timelineFrom, timelineTo);
                placed.put(element, timelineTo);
            }

            // Slot 7 was emptied above, so handles follow children order.
            native_setArrayData(7, -1, element.m_lNativeHandle);
        }

        this.placed = placed;

        // Set intrinsic duration.
        this.setIntrinsicDuration(timelineTo);
    }

    /**
     * 添加子元素
     *
     * @param obj child to add.
     * @return 失败返回false
     */
    public boolean addChild(VisualM obj) {
        return addChild(obj, true);
    }

    /**
     * Returns false with nothing changed for null, an id already present, or an object that
     * already has a parent group. With bLayout false the caller must lay out later, or the
     * timeline and native list stay stale.
     */
    public boolean addChild(VisualM obj, boolean bLayout) {
        // don't add child twice
        if (obj != null && childrenById.get(obj.getId()) == null && obj.getParentGroup() == null) {
            children.add(obj);
            childrenById.put(obj.getId(), obj);
            obj.setParentGroup(this);

            if (bLayout) {
                layoutChildren();
            }
            return true;
        }

        return false;
    }

    /**
     * 重置group中子media object的尺寸
     *
     * @param width       宽
     * @param height      高
     * @param videoEditor video editor object.
     */
    @Override
    public void applyOutputRectangle(int width, int height, EnhanceVideoEditor videoEditor) {
        // Children are sized first; the group takes the output size only when its intrinsic width
        // or height is 0, before the inherited handling runs.
        for (VisualM child : children) {
            child.applyOutputRectangle(width, height, videoEditor);
        }

        if (getIntrinsicWidth() == 0 || getIntrinsicHeight() == 0) {
            setWidth(width);
            setHeight(height);
        }

        super.applyOutputRectangle(width, height, videoEditor);
    }

    /**
     * Detaches every child in both containers before emptying them, then resets intrinsic duration
     * to 0 and empties native list 7.
     */
    public void clear() {
        for (VisualM element : children) {
            element.setParentGroup(null);
        }

        children.clear();

        for (int i = 0; i < childrenById.size(); i++) {
            childrenById.valueAt(i).setParentGroup(null);
        }

        childrenById.clear();

        setIntrinsicDuration(0);

        native_removeArrayData(7);
    }

    @Override
    public M clone() {
        return new MGroup(this);
    }

    public boolean delayedLoadEnabled() {
        return existsFlag(EP_FLAG_DELAYED_LOAD);
    }

    public void enableDelayedLoad(boolean enable) {
        if (enable)
            appendFlag(EP_FLAG_DELAYED_LOAD);
        else
            removeFlag(EP_FLAG_DELAYED_LOAD);
    }

    /**
     * 合并媒体加载
     *
     * @param enable 是否启用
     */
    public void enableMergeMediaLoad(boolean enable) {
        if (enable)
            appendFlag(EP_FLAG_MERGE_MEDIA_LOAD);
        else
            removeFlag(EP_FLAG_MERGE_MEDIA_LOAD);
    }


    /**
     * 非默认输出
     *
     * @param enable 是否启用
     */
    public void enableNoneDefaultOutput(boolean enable) {
        if (enable)
            appendFlag(EP_FLAG_NONE_DEFAULT_OUTPUT);
        else
            removeFlag(EP_FLAG_NONE_DEFAULT_OUTPUT);
    }

    /**
     * 重复播放
     *
     * @param enable default:true.
     * @return self.
     */
    public MGroup enableRepeat(boolean enable) {
        if (enable)
            appendFlag(EP_FLAG_REPEAT);
        else
            removeFlag(EP_FLAG_REPEAT);

        return this;
    }

    /**
     * 获取child对象
     *
     * @param index 位置0...
     * @return child对象.
     * @throws IndexOutOfBoundsException 位置无效时
     */
    public M getChildAt(int index) {
        if (index < 0 || index >= getChildCount()) {
            throw new IndexOutOfBoundsException("Invalid index " + index + ", size is " + getChildCount());
        }
        return children.get(index);
    }

    /**
     * 获取中child个数
     *
     * @return 当前child的个数.
     */
    public int getChildCount() {
        return children.size();
    }

    /**
     * 获取宽高比例
     *
     * @param disAspectRatio 参考宽高比例
     * @return 宽高比例
     */
    @Override
    public float getDisAspectRatio(float disAspectRatio) {
        // Falls back only when the inherited ratio is 0 or NaN (Float.compare counts NaN equal to
        // itself). One child gives its own ratio; otherwise a positive stored ratio is used;
        // otherwise the editor computes one from a copy of the children list.
        float value = super.getDisAspectRatio(disAspectRatio);

        if (value == 0 || Float.compare(value, Float.NaN) == 0) {
            // 单图比例
            if (children.size() == 1) {
                value = children.get(0).getDisAspectRatio(disAspectRatio);
            } else {
                // 已存在宽高比例
                if (this.disAspectRatio > 0.f) {
                    value = this.disAspectRatio;
                } else {
                    // 计算宽高比
                    value = EnhanceVideoEditor.getMediaObjectOutSize(new ArrayList<>(children), null, disAspectRatio, 640, false, false);
                }
            }
        }

        return value;
    }

    @Override
    protected int getMediaObjectType() {
        // Calling this also resets the id to hashCode().
        setId(hashCode());
        return 4;
    }

    public boolean mergeMediaLoadEnabled() {
        return existsFlag(EP_FLAG_MERGE_MEDIA_LOAD);
    }

    public boolean noneDefaultOutputEnabled() {
        return existsFlag(EP_FLAG_NONE_DEFAULT_OUTPUT);
    }

    @Override
    protected void readFromParcel(Parcel in) {

        // Reads in the order writeToParcel wrote: inherited state, the Bundle with the child list,
        // then the aspect ratio.
        super.readFromParcel(in);

        Bundle bundle = new Bundle(getClass().getClassLoader());
        bundle.readFromParcel(in);
        ArrayList<VisualM> list = bundle.getParcelableArrayList("child");

        // Existing children are detached first; parceled ones are then added with layout only on
        // the last.
        clear();

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                VisualM element = list.get(i);
                addChild(element, (i == list.size() - 1));
            }
        }

        bundle.clear();

        disAspectRatio = in.readFloat();
    }

    @Override
    public void recycle() {
        clear();

        super.recycle();
    }

    public boolean removeChild(VisualM obj) {
        // Looked up by id, so any object sharing the id removes the stored child; the rest are
        // laid out again, pulling unpinned ones forward.
        VisualM element = childrenById.get(obj.getId());
        if (element != null) {
            childrenById.remove(obj.getId());
            children.remove(element);
            element.setParentGroup(null);
            layoutChildren();
            return true;
        }
        return false;
    }

    public boolean repeatEnabled() {
        return existsFlag(EP_FLAG_REPEAT);
    }

    @Override
    public void setClipRectangle(Rect rectStart, Rect rectEnd) {
        super.setClipRectangle(rectStart, rectEnd);
    }

    public void setDisAspectRatio(float disAspectRatio) {
        this.disAspectRatio = disAspectRatio;
    }

    @Override
    public void setFilterType(int type) {
        // The group passes the filter down to its children, through nested groups; the group
        // itself is never set.
        for (VisualM object : children) {
            object.setFilterType(type);
        }
    }

    @Override
    public void setShowRectangle(Rect rectStart, Rect rectEnd) {
        super.setShowRectangle(rectStart, rectEnd);
    }

    @Override
    public boolean setTimelineRange(int timeStart, int timeEnd) {
        return super.setTimelineRange(timeStart, timeEnd);
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "%s,gray apng path:%s,childCount(%d)",
                super.toString(),
                getGrayOrAPNGMediaFilePath(),
                getChildCount());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("child", children);
        bundle.writeToParcel(dest, flags);
        bundle.clear();
        dest.writeFloat(disAspectRatio);
    }

    public static final Parcelable.Creator<MGroup> CREATOR = new Parcelable.Creator<MGroup>() {

        @Override
        public MGroup createFromParcel(Parcel in) {
            return new MGroup(in);
        }

        @Override
        public MGroup[] newArray(int size) {
            return new MGroup[size];
        }
    };
}
