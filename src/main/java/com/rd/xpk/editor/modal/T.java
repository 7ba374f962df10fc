/*
 * Base for transitions between an incoming and an outgoing visual object. Subclasses build overlap
 * objects with createOverlapObjects or setOverlapObjects. applyOutputRectangle then trims their
 * time ranges to the transition time, calls the subclass's onApply and hands both native handles
 * to native array 2. Until that apply succeeds the reported duration is m_nTransitionTime;
 * afterwards it is overlapIn's trimmed length. Parceling carries the applied flag, the time and
 * each overlap object behind a presence byte.
 */
package com.rd.xpk.editor.modal;

import android.os.Parcel;

import com.rd.xpk.editor.EnhanceVideoEditor;

/*
 * Transition between two visual media objects.
 */
public abstract class T extends M implements Layered {

    protected static final int MIN_DURATION = 15;
    /**
     * Copies of the two sides whose ranges get trimmed; these, not the real objects, go to the
     * native layer.
     */
    private VisualM overlapIn, overlapOut;
    /**
     * Real objects from the constructor; when set they win over an editor lookup.
     */
    private VisualM inObject;
    private VisualM outObject;
    /**
     * True once onApply succeeded for the current size; a size change clears it.
     */
    private boolean overlapApplied;
    protected int m_nTransitionTime = 0;

    protected T() {
    }

    protected T(T src) {
        super(src);
    }

    protected T(VisualM inObject, VisualM outObject) {
        this.inObject = inObject;
        this.outObject = outObject;
    }

    /**
     * Clone this Transition, and set the older items
     *
     */
    public abstract T clone(VisualM in, VisualM out);

    /**
     * 根据id获取transin对象
     *
     * @param bApply true to resolve real object
     * @param editor 用于按id查找对象
     * @return 返回VisualM对象
     */
    private VisualM resolveOverlapIn(boolean bApply, EnhanceVideoEditor editor) {
        // With bApply it prefers inObject, then the editor's object with overlapIn's id, then
        // overlapIn itself. Without bApply, or with a null editor, the lookup is skipped.
        if (bApply) {
            // 优先返回inObject
            if (inObject != null)
                return inObject;
            else {
                if (overlapIn != null && editor != null) {
                    VisualM object = (VisualM) editor.getMediaObjectById(overlapIn.getId());
                    if (object != null)
                        return object;
                }
            }
        }

        return overlapIn;
    }

    private boolean applyTransition(EnhanceVideoEditor editor) {
        applyOverlapObjectsTime(editor);
        return onApply(editor);
    }

    private VisualM resolveOverlapOut(boolean bApply, EnhanceVideoEditor editor) {
        if (bApply) {
            // 优先返回outObject
            if (outObject != null)
                return outObject;
            else {
                if (overlapOut != null && editor != null) {
                    VisualM object = (VisualM) editor.getMediaObjectById(overlapOut.getId());
                    if (object != null)
                        return object;
                }
            }
        }

        return overlapOut;
    }

    /**
     * 处理两个媒体交接时候的相关处理渲染处理 处理宽度高度
     */
    @Override
    public synchronized void applyOutputRectangle(int width, int height, EnhanceVideoEditor editor) {
        // Only a change from an earlier nonzero size forces the overlap to be worked out again.
        if (((width != getWidth() && getWidth() != 0) || (height != getHeight() && getHeight() != 0))) {
            overlapApplied = false;
        }

        setWidth(width);
        setHeight(height);

        if (!overlapApplied)
            overlapApplied = applyTransition(editor);

        // Slot 0 gets overlapIn and slot 1 overlapOut, each 0 when missing.
        native_setArrayData(2, 0,
                (overlapIn == null) ? 0 : overlapIn.m_lNativeHandle);

        native_setArrayData(2, 1,
                (overlapOut == null) ? 0 : overlapOut.m_lNativeHandle);
    }

    /**
     * editor is dereferenced whenever an overlap object exists, so it must be non-null then.
     */
    protected void applyOverlapObjectsTime(EnhanceVideoEditor editor) {
        if (overlapIn != null) {
            VisualM inObject = resolveOverlapIn(true, editor);

            // 有效长度
            int nClipSegmentTime = 0;

            T prevTransition = (T) editor.getMediaObjectById(inObject.getOverlapTransitionId());
            if (prevTransition != null) {
                nClipSegmentTime = prevTransition.getDuration();
            }

            int end = overlapIn.getTimeEnd();
            // Length is max(5, min(real duration - 5 - previous transition, transition time)),
            // ending where overlapIn ended. Example: time 1000, real 3000, previous 500 gives
            // min(2495, 1000) = 1000. Real 800 with no previous transition gives 795.
            int start = end - Math.max(5, Math.min(inObject.getDuration(true)
                    - 5 - nClipSegmentTime, m_nTransitionTime));
            overlapIn.setTimeRange(start, end);
        }

        if (overlapOut != null) {
            int nClipSegmentTime = 0;

            VisualM outObject = resolveOverlapOut(true, editor);

            T nextTransition = (T) editor.getMediaObjectById(outObject.getTransitionId());
            // 后边一个Clip的长度 如果是null那么长度为0
            if (nextTransition != null) {
                nClipSegmentTime = nextTransition.getDuration();

                // When this time, 5 and the next transition do not fit in the out object, the next
                // one counts as half the real duration. Example: 1000 + 5 + 800 > 1500, so 750 is
                // used and the length is min(max(5, 745), 1000) = 745 from overlapOut's start.
                if (m_nTransitionTime + 5 + nClipSegmentTime > outObject.getDuration()) {
                    nClipSegmentTime = outObject.getDuration(true) / 2;
                }
            }

            int start = overlapOut.getTimeStart();
            int end = start + Math.min(Math.max(5, outObject.getDuration(true) - 5 - nClipSegmentTime), m_nTransitionTime);
            overlapOut.setTimeRange(start, end);
        }


        // Both sides are cut to the shorter length. A VideoObject side spans that length times its
        // speed of source, e.g. 745 at speed 2 spans 1490, matching its speed-divided duration.
        if (overlapIn != null && overlapOut != null) {
            if (overlapIn.getDuration() != overlapOut.getDuration()) {
                int nDuration = Math.min(overlapIn.getDuration(), overlapOut.getDuration());
                if (overlapIn.getDuration() != nDuration) {
                    int end = overlapIn.getTimeEnd();
                    int start = (overlapIn instanceof VideoObject) ? end - (int) (nDuration * ((VideoObject)overlapIn).getSpeed()): end - nDuration;     //以便裁剪速度影响时长

                    overlapIn.setTimeRange(start, end);
                }
                if (overlapOut.getDuration() != nDuration) {
                    int start = overlapOut.getTimeStart();
                    int end = (overlapOut instanceof  VideoObject) ? start + (int) (nDuration *((VideoObject) overlapOut).getSpeed()) : start + nDuration;
                    overlapOut.setTimeRange(start, end);
                }
            }
        }
    }

    @Override
    public M clone() {
        // Transitions are copied only through clone(in, out); this override throws.
        throw new RuntimeException("Not support!");
    }

    protected void createOverlapObjects(VisualM in, VisualM out) {
        createOverlapObjects(in, out, false);
    }

    /**
     * With bUseImage both sides are blank ImageObjects. Otherwise a VideoObject is copied by its
     * copy constructor, anything else is cloned, and the copies get the move animation. Each keeps
     * its source's id so the editor lookup can find the real object.
     */
    protected void createOverlapObjects(VisualM in, VisualM out, boolean bUseImage) {
        overlapIn = (bUseImage) ? new ImageObject() : (in instanceof VideoObject) ? new VideoObject((VideoObject) in) : (VisualM) in.clone();
        overlapIn.setId(in.getId());

        overlapOut = (bUseImage) ? new ImageObject() : (out instanceof VideoObject) ? new VideoObject((VideoObject) out) : (VisualM) out.clone();
        overlapOut.setId(out.getId());

        if (!bUseImage) {
            overlapIn.setAnimationType(AnimationType.MO_ANIMATION_TYPE_MOVE);
            overlapOut.setAnimationType(AnimationType.MO_ANIMATION_TYPE_MOVE);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        if (overlapIn != null) {
            overlapIn.finalize();
            overlapIn = null;
        }

        if (overlapOut != null) {
            overlapOut.finalize();
            overlapOut = null;
        }
    }


    @Override
    public int getDuration() {
        // The trimmed overlapIn length is reported only after a successful apply; before that, or
        // with no overlapIn, the requested transition time is used.
        return (overlapIn != null && overlapApplied) ? overlapIn.getDuration() : m_nTransitionTime;
    }

    @Override
    public int getIntrinsicDuration() {
        return (overlapIn != null && overlapApplied) ? overlapIn.getDuration() : m_nTransitionTime;
    }

    @Override
    protected int getMediaObjectType() {
        setId(hashCode());
        return 0;
    }

    protected VisualM getOverlapIn() {
        return getOverlapIn(false);
    }

    /**
     * @param bApply true to resolve real object;otherwise just return overlap-in object.
     * @return overlap-in object.
     */
    protected VisualM getOverlapIn(boolean bApply) {
        return resolveOverlapIn(bApply, null);
    }

    protected VisualM getOverlapOut() {
        return getOverlapOut(false);
    }

    /**
     * @param bApply true to resolve real object;otherwise just return overlap-out object.
     * @return overlap-out object.
     */
    protected VisualM getOverlapOut(boolean bApply) {
        return resolveOverlapOut(bApply, null);
    }

    protected boolean isOverlapObjectsSameId() {
        return (overlapIn != null && overlapOut != null && overlapIn.getId() == overlapOut.getId());
    }

    protected abstract boolean onApply(EnhanceVideoEditor editor);

    @Override
    protected void readFromParcel(Parcel in) {

        super.readFromParcel(in);

        // Mirrors writeToParcel: applied flag, transition time, then per side a presence byte,
        // followed by the object only when it is 1.
        overlapApplied = (in.readByte() == 1);
        m_nTransitionTime = in.readInt();

        byte readObject = in.readByte();
        if (readObject == 1) {
            overlapIn = in.readParcelable(com.rd.xpk.editor.modal.ImageObject.class.getClassLoader());
        }

        readObject = in.readByte();
        if (readObject == 1) {
            overlapOut = in.readParcelable(com.rd.xpk.editor.modal.ImageObject.class.getClassLoader());
        }
    }

    @Override
    public void recycle() {
        super.recycle();

        if (overlapIn != null) {
            overlapIn.recycle();
            overlapIn = null;
        }

        if (overlapOut != null) {
            overlapOut.recycle();
            overlapOut = null;
        }
    }

    protected void setOverlapObjects(VisualM in, VisualM out) {
        overlapIn = in;
        overlapOut = out;
    }

    /**
     * With both present, both take overlapIn's hashCode as id, making isOverlapObjectsSameId true.
     */
    protected void setOverlapObjectsSameId() {
        if (overlapIn != null) {
            overlapIn.setId(overlapIn.hashCode());
        }

        if (overlapOut != null) {
            overlapOut.setId(overlapIn.hashCode());
        }
    }

    protected void setTransitionInputObjectsStatus(VisualM in, VisualM out) {
        // The in object records this as its transition and the out object as its overlap
        // transition. applyOverlapObjectsTime reads such links back by id to find the neighbouring
        // transitions.
        in.setTransition(this);

        out.setOverlapTransition(this);
    }

    public abstract void setTransitionTime(int duration);

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeByte((byte)(overlapApplied ? 1 : 0));
        dest.writeInt(m_nTransitionTime);

        if (overlapIn != null) {
            dest.writeByte((byte)1);
            dest.writeParcelable(overlapIn, flags);
        }
        else
            dest.writeByte((byte)0);

        if (overlapOut != null) {
            dest.writeByte((byte)1);
            dest.writeParcelable(overlapOut, flags);
        }
        else
            dest.writeByte((byte)0);
    }
}
