/*
 * Groups caption items into one list that can share an animation, and carries one untyped object
 * bound by other code. Items are added in order, with null skipped; setCaptionAnimation affects
 * only the items present when it is called.
 */
package com.rd.vecore.models.caption;

import java.util.ArrayList;
import java.util.List;

/**
 * 字幕对象：由多个字幕主体组成，可整体设置动画
 */
public class CaptionObject {
    /**
     * Returned as is by getList, so callers that change it change this object.
     */
    private final List<CaptionLiteObject> list = new ArrayList<>();
    private Object internalObject;

    public CaptionObject() {
    }

    public CaptionObject addCaption(CaptionLiteObject item) {
        // Null items are ignored, so the list never holds null and setCaptionAnimation and clone
        // can call methods on every entry.
        if (item != null) {
            list.add(item);
        }
        return this;
    }

    /**
     * 给每个字幕主体设置动画
     */
    public CaptionObject setCaptionAnimation(CaptionAnimation animation) {
        // Items added after this call keep their own animation; every current item gets the same
        // animation instance.
        for (CaptionLiteObject item : list) {
            item.setCaptionAnimation(animation);
        }
        return this;
    }

    public List<CaptionLiteObject> getList() {
        return list;
    }

    public void bindInternalObject(Object object) {
        internalObject = object;
    }

    public Object getBindInternalObject() {
        return internalObject;
    }

    /**
     * 字幕主体逐个克隆，绑定对象不复制
     */
    @Override
    public CaptionObject clone() {
        // The copy starts with no bound object, and each item is cloned so edits to the copy do
        // not reach the source.
        CaptionObject copy = new CaptionObject();
        for (CaptionLiteObject item : list) {
            copy.list.add(item.clone());
        }
        return copy;
    }
}
