/*
 * Adds groups, clips and transitions to an EnhanceVideoEditor, calls prepare, and asserts the
 * sizes, timeline places and rectangles that come out. Output at 16:9 comes out as 640x360, so
 * expected rectangles are in those pixels. Transitions are checked for which spans of the two
 * clips' sources they overlap, and how those spans shrink to fit a short clip or stretch with
 * speed.
 */
package com.rd.xpk.editor.modal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.graphics.Rect;
import android.graphics.RectF;

import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.transition.TransitionUp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Groups and transitions laid out by the editor's prepare. */
@RunWith(RobolectricTestRunner.class)
public class LayoutTest {
	/**
	 * JUnit builds a new test instance for each test method, so each test starts with an editor
	 * that has no data sources.
	 */
	private final EnhanceVideoEditor editor = new EnhanceVideoEditor(RuntimeEnvironment.getApplication());

	private void prepare() {
		// 16 / 9f is float division; 16 / 9 would be the int 1.
		editor.prepare(true, 16 / 9f, false, false, false, 0);
	}

	@Test
	public void groupHoldsChildrenAndGivesThemTheOutput() {
		ImageObject a = new ImageObject("/sdcard/a.jpg", 3000, 400, 300);
		ImageObject b = new ImageObject("/sdcard/b.jpg", 2000, 400, 300);
		AnimationEffects zoom = new AnimationEffects(1000, M.AnimationType.MO_ANIMATION_TYPE_MOVE, 0, 1000,
				new RectF(0, 0, 1, 1), new RectF(0.25f, 0.25f, 0.75f, 0.75f));
		MGroup group = new MGroup(a, b);
		// The clone is taken before zoom is added and before a is removed, so it keeps only its
		// own copies of a and b.
		MGroup copy = (MGroup) group.clone();
		assertNotSame(a, copy.getChildAt(0));
		group.addChild(zoom);
		assertEquals(3, group.getChildCount());
		// The group places b after a's 3000 ms, at 3000..5000. The group's length is the end of
		// its last child, 5000; zoom at 0..1000 does not extend it.
		assertEquals(3000, b.getTimelineFrom());
		assertEquals(5000, b.getTimelineTo());
		assertEquals(5000, group.getIntrinsicDuration());
		assertSame(group, b.getParentGroup());

		editor.addDataSource(group);
		prepare();
		assertEquals(640, group.getWidth());
		assertEquals(360, group.getHeight());
		// The zoom's end rectangle 0.25..0.75 of 640x360 gives 160, 90, 480, 270.
		assertEquals(new Rect(160, 90, 480, 270), zoom.getShowRectangleEnd());

		// b, placed by the group, moves up into the room a leaves
		group.removeChild(a);
		assertEquals(0, b.getTimelineFrom());
		for (MGroup o : new MGroup[]{group, copy, ClipStoreTest.parcel(group, MGroup.CREATOR)}) {
			assertEquals(2, o.getChildCount());
			assertEquals(2, o.native_getArrayDataSize(7));
			// The clone still holds a, so its duration stays 5000. The live group and its Parcel
			// copy hold only b's 2000 ms.
			assertEquals(o == copy ? 5000 : 2000, o.getIntrinsicDuration());
			// Each copy must set itself as the parent of its own children.
			assertSame(o, ((VisualM) o.getChildAt(1)).getParentGroup());
		}
	}

	private static VideoObject clip(int duration) {
		return new VideoObject("/sdcard/v.mp4", duration, 1280, 720, true);
	}

	@Test
	public void transitionOverlapsTheEndOfOneClipAndTheStartOfTheNext() {
		VideoObject a = clip(6000), b = clip(4000);
		a.setTimeRange(1000, 5000);
		TransitionUp t = new TransitionUp(a, b, 800);
		editor.addDataSource(a);
		editor.addDataSource(b);
		editor.addDataSource(t);
		prepare();
		assertEquals(800, t.getDuration());
		// a is trimmed to 1000..5000, so the transition takes the last 800 ms of a's source,
		// 4200..5000, and the first 800 ms of b, 0..800.
		assertEquals(4200, t.getOverlapIn().getTimeStart());
		assertEquals(5000, t.getOverlapIn().getTimeEnd());
		assertEquals(0, t.getOverlapOut().getTimeStart());
		assertEquals(800, t.getOverlapOut().getTimeEnd());
		// the next clip rises from below the output into place
		assertEquals(new Rect(0, 360, 640, 720), t.getOverlapOut().getShowRectangleStart());
		assertEquals(new Rect(0, 0, 640, 360), t.getOverlapOut().getShowRectangleEnd());
	}

	@Test
	public void overlapLeavesRoomForThePreviousTransitionAndFollowsSpeed() {
		VideoObject a = clip(3000), b = clip(1000), c = clip(3000);
		c.setSpeed(2);
		TransitionUp ab = new TransitionUp(a, b, 800), bc = new TransitionUp(b, c, 800);
		for (M m : new M[]{a, b, c, ab, bc})
			editor.addDataSource(m);
		prepare();
		// b cannot give both transitions 800 ms: the first takes half of b, the next what is left
		assertEquals(495, ab.getDuration());
		// bc's incoming span, 600..1000 of b, lasts 400 ms. That is the 400 ms bc lasts.
		assertEquals(600, bc.getOverlapIn().getTimeStart());
		// c plays at double speed: 800 ms of its source last 400 ms
		assertEquals(800, bc.getOverlapOut().getTimeEnd());
		assertEquals(400, bc.getDuration());
	}
}
