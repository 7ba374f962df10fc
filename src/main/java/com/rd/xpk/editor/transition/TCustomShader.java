package com.rd.xpk.editor.transition;

import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.Transition;
import com.rd.xpk.editor.modal.VisualM;
import com.rd.xpk.editor.utils.ParcelBuffer;

/**
 * A transition drawn by a filter (a shader) that mixes the end of one clip with the start of the
 * next.
 */
public class TCustomShader extends Transition {
	private final int filterId;
	private final VisualM.FilterParams filterParams;

	public TCustomShader(VisualM overlapIn, VisualM overlapOut, int filterId, VisualM.FilterParams params,
						 int transitionTime) {
		super(overlapIn, overlapOut);
		this.filterId = filterId;
		this.filterParams = params;
		// This calls the overriding setTransitionTime, so the clamp to MIN_DURATION already
		// applies at construction.
		setTransitionTime(transitionTime);
		createOverlapObjects(overlapIn, overlapOut);
		// Input status is set only after the overlap objects have been created.
		setTransitionInputObjectsStatus(overlapIn, overlapOut);
	}

	@Override
	public Transition clone(VisualM overlapIn, VisualM overlapOut) {
		// The time passed on is already clamped. The same FilterParams reference is shared with
		// the clone.
		return new TCustomShader(overlapIn, overlapOut, filterId, filterParams, m_nTransitionTime);
	}

	/**
	 * Hands the filter and its parameters to the engine; both overlap copies keep their own
	 * rectangles.
	 */
	@Override
	protected boolean onApply(EnhanceVideoEditor editor) {
		ParcelBuffer pb = ParcelBuffer.obtain();
		try {
			pb.writeInt(filterId);
			(filterParams != null ? filterParams : new VisualM.FilterParams()).writeToParcel(pb);
			native_setData(201, pb.marshall());
		} finally {
			// Recycled in finally, so the buffer is returned even if writing or native_setData
			// throws.
			pb.recycle();
		}
		return true;
	}

	@Override
	public void setTransitionTime(int transitionTime) {
		// Shorter times are raised to the minimum. For example, 0 becomes MIN_DURATION.
		m_nTransitionTime = Math.max(transitionTime, MIN_DURATION);
	}
}
