package com.rd.xpk.editor.modal;

import android.graphics.PointF;

/**
 * Four corners of a shown quad in pixels. Each corner is packed as the float bits of x (high 32
 * bits) and y (low 32 bits); a missing corner is 0.
 */
public class RangeQuad {
	private final long topLeft, topRight, buttomLeft, buttomRight;

	public RangeQuad(PointF lt, PointF rt, PointF lb, PointF rb) {
		topLeft = pack(lt);
		topRight = pack(rt);
		buttomLeft = pack(lb);
		buttomRight = pack(rb);
	}

	private static long pack(PointF p) {
		// A null corner packs to 0, which is the same bits as a corner at (0, 0).
		if (p == null)
			return 0;
		// The mask keeps a negative y from sign-extending over x. For example, (1.0, 2.0) packs to
		// 0x3F80000040000000.
		return ((long) Float.floatToRawIntBits(p.x) << 32) | (Float.floatToRawIntBits(p.y) & 0xFFFFFFFFL);
	}

	public long getTopLeftRange() {
		return topLeft;
	}

	public long getTopRightRange() {
		return topRight;
	}

	public long getButtomLeftRange() {
		return buttomLeft;
	}

	public long getButtomRightRange() {
		return buttomRight;
	}
}
