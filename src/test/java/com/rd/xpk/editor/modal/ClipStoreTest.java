/*
 * Builds clip models (a video, a caption, music, an image, a filter effect), applies settings, and
 * asserts that each setting reads back from the original, from a copy rebuilt through its
 * Parcelable CREATOR and, where one exists, from clone() or a copy constructor. The same assertion
 * block runs over all copies, so a field left out of writeToParcel or of the copy path fails here.
 * Further tests check the packed byte data kept under numeric keys, the long encoding of
 * rectangles, and the growable int lists.
 */
package com.rd.xpk.editor.modal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A clip's settings read back, and survive a Parcel round trip and a copy. */
@RunWith(RobolectricTestRunner.class)
public class ClipStoreTest {

	/**
	 * Marshals obj into a fresh Parcel and has the creator read it back as a new object. The
	 * Parcel is recycled only after the copy is built.
	 */
	static <X extends Parcelable> X parcel(X obj, Parcelable.Creator<X> creator) {
		Parcel p = Parcel.obtain();
		obj.writeToParcel(p, 0);
		// Writing leaves the position at the end, so the creator would read nothing without this
		// rewind.
		p.setDataPosition(0);
		X copy = creator.createFromParcel(p);
		p.recycle();
		return copy;
	}

	@Test
	public void videoSettingsSurviveParcelAndCopy() {
		VideoObject v = new VideoObject("/sdcard/a.mp4", 6000, 1280, 720, true);
		v.setTimeRange(1000, 4000);
		v.setTimelineRange(500, 2500);
		v.setSpeed(1.5f);
		v.setShowRectangle(new Rect(-20, 0, 620, 360), new Rect(0, -360, 640, 0));
		v.setClipRectangle(new Rect(0, 0, 640, 360), null);
		v.addClipTime(new Rect(10, 10, 100, 100), 700);
		v.setAudioMute(true);
		v.setAudioType(2);
		v.setAngle(-90);
		v.setFilterType(VisualM.FILTER_TYPE_GRAY);

		// The original, a Parcel copy and a clone go through the same assertions.
		for (VideoObject o : new VideoObject[]{v, parcel(v, VideoObject.CREATOR), (VideoObject) v.clone()}) {
			assertEquals(1000, o.getTimeStart());
			assertEquals(4000, o.getTimeEnd());
			assertEquals(500, o.getTimelineFrom());
			assertEquals(2500, o.getTimelineTo());
			// 3000 ms of source (1000..4000) at speed 1.5 plays 2000 ms, which matches the
			// timeline span 500..2500.
			assertEquals(2000, o.getDuration());
			assertEquals(new Rect(-20, 0, 620, 360), o.getShowRectangleStart());
			assertEquals(new Rect(0, -360, 640, 0), o.getShowRectangleEnd());
			assertEquals(new Rect(0, 0, 640, 360), o.getClipRectangleStart());
			assertEquals(1, o.getClipListSize());
			// The clip point was added with an integer Rect and reads back as a RectF with the
			// same edges.
			assertEquals(new RectF(10, 10, 100, 100), o.getClipTime(0).rectClip);
			assertEquals(700, o.getClipTime(0).clipTime);
			assertTrue(o.isAudioMute() && o.isHasAudio() && o.isVisibility());
			assertEquals(2, o.getAudioType());
			assertEquals(-90, o.getAngle());
			assertEquals(720, o.getWidth());
			assertEquals(VisualM.FILTER_TYPE_GRAY, o.getFilterType());
			// The packed data under key 201 is compared by content, byte for byte.
			assertArrayEquals(v.native_getByteArray(201), o.native_getByteArray(201));
		}
		// The clone must hold its own array, not the original's, so changing one cannot change the
		// other.
		assertNotSame(v.native_getByteArray(201), ((VideoObject) v.clone()).native_getByteArray(201));
	}

	@Test
	public void captionAndMusicSurviveParcelAndCopy() {
		SEO seo = new SEO("/sdcard/t.png", 200, 50);
		seo.setTimelineRange(-2000, 0);
		seo.setFadeInOut(300, 0);
		seo.setClipRectangle(new Rect(0, 0, 100, 50), null);
		seo.addMediaFilePath(40, "/sdcard/t1.png");
		// The caption is checked through its CREATOR and its copy constructor.
		for (SEO o : new SEO[]{parcel(seo, SEO.CREATOR), new SEO(seo)}) {
			assertEquals(-2000, o.getTimelineFrom());
			assertEquals(new Rect(0, 0, 100, 50), o.getClipRectangleStart());
			assertEquals("/sdcard/t1.png", o.getMediaSourcePath(0));
			assertTrue(o.isBlendEnabled());
		}

		AudioObject music = new AudioObject("/sdcard/m.mp3", 10000);
		music.setTimeRange(2000, 8000);
		music.setSpeed(2f);
		music.setAudioFilterType(3, new AudioObject.AudioProcessing(1, 1.2, 1));
		for (AudioObject o : new AudioObject[]{parcel(music, AudioObject.CREATOR), (AudioObject) music.clone()}) {
			// Trim 2000..8000 is 6000 ms of source; at speed 2 it plays 3000 ms.
			assertEquals(3000, o.getDuration());
			// Neither the mix factor nor the audio type is set above, so these are the values the
			// music starts with.
			assertEquals(75, o.getMixFactor());
			assertEquals(AudioObject.AUDIO_TYPE_DUBBING, o.getAudioType());
			assertEquals(3, o.getAudioFilterType());
			assertArrayEquals(music.native_getByteArray(202), o.native_getByteArray(202));
		}
		// no sox effect: one presence int of 0 ends the processing data
		byte[] data = music.native_getByteArray(202);
		Parcel p = Parcel.obtain();
		// The bytes under key 202 are a marshalled Parcel, so they are loaded back into one and
		// rewound before reading.
		p.unmarshall(data, 0, data.length);
		p.setDataPosition(0);
		// Java evaluates the operands left to right, so the three doubles are read in order; 1 *
		// 1.2 * 1 gives 1.2.
		assertEquals(1.2, p.readDouble() * p.readDouble() * p.readDouble(), 1e-9); // tempo, pitch, rate
		assertEquals(0, p.readInt() + p.readInt()); // no echo, no reverb
		assertEquals(0, p.readInt());
		// Nothing may follow the final presence int.
		assertEquals(0, p.dataAvail());
		p.recycle();
		// Filter type 0 drops the processing data, so key 202 then gives null.
		music.setAudioFilterType(0);
		assertNull(music.native_getByteArray(202));
	}

	@Test
	public void rectanglesPackSignedEdgesAndNull() {
		// The edges sit at both ends of the signed 16-bit range and around zero, so a packing that
		// lost the sign of any edge would fail the round trip.
		Rect r = new Rect(-32768, -1, 32767, 0);
		assertEquals(r, M.longToRect(M.rectToLong(r)));
		// A null rectangle packs to 0, and 0 unpacks to an empty rectangle rather than null.
		assertEquals(0L, M.rectToLong(null));
		assertTrue(M.longToRect(0).isEmpty());
	}

	@Test
	public void numberListsAppendGrowAndRemove() {
		ImageObject o = new ImageObject();
		// Setting index 2 on an empty list grows it to size 3, with zeros before the new value;
		// index -1 then appends 8 at index 3.
		o.native_setArrayData(9, 2, 7);
		o.native_setArrayData(9, -1, 8);
		assertEquals(4, o.native_getArrayDataSize(9));
		assertEquals(0, o.native_getArrayData(9, 0));
		assertEquals(7, o.native_getArrayData(9, 2));
		assertEquals(8, o.native_getArrayData(9, 3));
		// Remove returns how many entries it cleared: 4 the first time, 0 once the list is empty.
		assertEquals(4, o.native_removeArrayData(9));
		assertEquals(0, o.native_removeArrayData(9));
		assertEquals(0, o.native_getArrayDataSize(9));
	}

	@Test
	public void filterEffectKeepsClipPointsThroughParcel() {
		AnimationEffects ae = new AnimationEffects(VisualM.FILTER_TYPE_GAUSSIAN_BLUR, new VisualM.FilterParams(0.5f), 0, 1000);
		ae.addClipTime(new RectF(0, 0, 0.5f, 0.5f), 300);
		// The clip point and the timeline end, 0..1000, must survive the Parcel.
		AnimationEffects copy = parcel(ae, AnimationEffects.CREATOR);
		assertEquals(1, copy.getClipListSize());
		assertEquals(300, copy.getClipTime(0).clipTime);
		assertEquals(1000, copy.getTimelineTo());
	}
}
