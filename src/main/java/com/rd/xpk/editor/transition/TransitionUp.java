package com.rd.xpk.editor.transition;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.MediaObject2;
import com.rd.xpk.editor.modal.Transition;
import com.rd.xpk.editor.modal.VisualM;

public class TransitionUp extends Transition {
    public static final Parcelable.Creator<TransitionUp> CREATOR = new Parcelable.Creator<TransitionUp>() {
        @Override
        public TransitionUp createFromParcel(Parcel in) {
            TransitionUp transition = new TransitionUp();
            transition.readFromParcel(in);
            return transition;
        }

        @Override
        public TransitionUp[] newArray(int size) {
            return new TransitionUp[size];
        }
    };

    private TransitionUp() {

    }

    public TransitionUp(VisualM overlapIn, VisualM overlapOut) {
        this(overlapIn, overlapOut, 0);
    }

    public TransitionUp(VisualM overlapIn, VisualM overlapOut, int transitionTime) {
        super(overlapIn, overlapOut);
        setTransitionTime(transitionTime);
        createOverlapObjects(overlapIn, overlapOut);
        setTransitionInputObjectsStatus(overlapIn, overlapOut);
    }

    @Override
    public Transition clone(VisualM overlapIn, VisualM overlapOut) {
        return new TransitionUp(overlapIn, overlapOut, m_nTransitionTime);
    }

    @Override
    protected boolean onApply(EnhanceVideoEditor videoEditor) {

        // first object moves up out of its rectangle
        getOverlapIn().setAnimationType(MediaObject2.AnimationType.MO_ANIMATION_TYPE_MOVE);
        VisualM mo = getOverlapIn(true);
        Rect rect = mo.getShowRectangleEnd();
        // Falls back to the start rectangle, then to the object's full size, when no end rectangle
        // is set.
        if (rect.isEmpty()) {
            rect = mo.getShowRectangleStart();
            if (rect.isEmpty()) {
                rect.set(0, 0, mo.getWidth(), mo.getHeight());
            }
        }

        // The first object's top edge sets the travel distance for both objects: the frame height
        // plus that top. Example: top 0 or 100 in a 720-high frame moves the first object to top
        // -720, out of the frame, and starts the second object (top 0) at 720 or 820.
        int firstTop = rect.top;
        Rect rectEnd = new Rect(rect);
        rectEnd.offset(0, -getHeight() - firstTop);
        getOverlapIn().setShowRectangle(rect, rectEnd);

        // second object moves up from below into its rectangle
        getOverlapOut().setAnimationType(MediaObject2.AnimationType.MO_ANIMATION_TYPE_MOVE);
        mo = getOverlapOut(true);
        rect = mo.getShowRectangleStart();
        if (rect.isEmpty()) {
            rect = new Rect(0, 0, getWidth(), getHeight());
            rectEnd = new Rect(rect);
        } else {
            rectEnd = new Rect(rect);
        }


        // rectEnd was copied before this offset, so the second object ends where its start
        // rectangle was and begins that distance lower.
        rect.offset(0, getHeight() + firstTop);
        getOverlapOut().setShowRectangle(rect, rectEnd);
        return true;
    }

    @Override
    public void setTransitionTime(int transitionTime) {
        // Times below 15 are raised to 15, so the two-argument constructor's 0 becomes 15.
        m_nTransitionTime = Math.max(transitionTime, MIN_DURATION);
    }

}
