package com.rd.xpk.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.MGroup;
import com.rd.xpk.editor.modal.MediaInfo;
import com.rd.xpk.editor.modal.MediaObject2;
import com.rd.xpk.editor.modal.VideoObject;
import com.rd.xpk.editor.modal.VisualM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EnhanceVideoEditorTest {
	private final String png = new File(getClass().getResource("/xpk/red_blue.png").getPath()).getAbsolutePath();

	private static float outSize(List<VisualM> items, float ratio, int maxSide, boolean align, boolean keep,
								 EnhanceVideoEditor.Dimension out) {
		return EnhanceVideoEditor.getMediaObjectOutSize(items, out, ratio, maxSide, align, keep);
	}

	@Test
	public void groupRatioComesFromItsFirstChild() {
		MGroup group = new MGroup(new ImageObject("/a.jpg", 1000, 1000, 500), new ImageObject("/b.jpg", 1000, 500, 1000));
		assertEquals(2f, group.getDisAspectRatio(0), 0f);
		assertEquals(1.5f, group.getDisAspectRatio(1.5f), 0f);
	}

	@Test
	public void outputSizeFitsTheRatioInTheLongestSide() {
		List<VisualM> portrait = Collections.singletonList(new ImageObject("/p.jpg", 1000, 1080, 1920));
		EnhanceVideoEditor.Dimension d = new EnhanceVideoEditor.Dimension(0, 0);
		assertEquals(0.5625f, outSize(portrait, 0, 640, false, false, d), 1e-4f);
		assertEquals("360x640", d.toString());
		outSize(portrait, 4 / 3f, 0, false, false, d);
		assertEquals("640x480", d.toString());
		// sides aligned to 16 for hardware encoders change the ratio a little
		assertEquals(640 / 368f, outSize(portrait, 16 / 9f, 640, true, false, d), 1e-4f);
		assertEquals("640x368", d.toString());
		outSize(portrait, 16 / 9f, 3840, false, false, d);
		assertEquals("2048x1152", d.toString());
		outSize(portrait, 16 / 9f, 3840, false, true, d);
		assertEquals("3840x2160", d.toString());

		List<MediaObject2> video = Arrays.asList(new VideoObject("/v.mp4", 1000, 1920, 1080, false));
		EnhanceVideoEditor.OutputSize size = new EnhanceVideoEditor.OutputSize(0, 0);
		EnhanceVideoEditor.getMediaObjectOutSize(video, 0, size);
		assertEquals("1920x1080", size.toString());
	}

	@Test
	public void probesARealPicture() {
		MediaObject2 m = EnhanceVideoEditor.createMediaObject(null, png);
		assertTrue(m instanceof ImageObject && !(m instanceof VideoObject));
		ImageObject image = (ImageObject) m;
		assertEquals(6, image.getWidth());
		assertEquals(4, image.getHeight());
		assertEquals("image/png", image.getMime());
		assertTrue(image.getIntrinsicDuration() > 0);

		MediaInfo info = new MediaInfo();
		assertEquals(0, EnhanceVideoEditor.getMediaInfo(png, info, null));
		assertEquals(6, info.getVideoWidth());
		assertEquals(4, info.getVideoHeight());

		Bitmap frame = Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888);
		assertTrue(EnhanceVideoEditor.getSnapshot(png, frame, 0, false));
		assertEquals(Color.RED, frame.getPixel(1, 4));
		assertEquals(Color.BLUE, frame.getPixel(10, 4));
	}

	@Test
	public void probeRefusesWhatIsNoMedia() throws IOException {
		File text = File.createTempFile("note", ".txt");
		try (FileWriter w = new FileWriter(text)) {
			w.write("not a picture");
		}
		assertNull(EnhanceVideoEditor.createMediaObject(text.getPath()));
		assertNull(EnhanceVideoEditor.createMediaObject(null, png, true));
		assertEquals(-1, EnhanceVideoEditor.getMediaInfo(text.getPath() + ".gone", new MediaInfo(), null));
		assertFalse(EnhanceVideoEditor.getSnapshot(text.getPath(), Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), 0, false));
	}
}
