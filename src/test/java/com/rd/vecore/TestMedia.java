/*
 * Prepares the editing core for the tests and makes their media. Pictures are real files copied
 * from test resources. Videos and songs are 256-byte files that are never decoded; their duration,
 * audio and video facts are registered with Robolectric's media retriever shadow under their
 * absolute paths. setInitialized flips the core's static initialized flag through reflection, so a
 * test can run with the core marked as set up or not.
 */
package com.rd.vecore;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

/**
 * Media files for the tests: pictures from test resources, videos and songs as files whose facts
 * the host's media retriever reports.
 */
final class TestMedia {
    private TestMedia() {
    }

    static Context init() throws Exception {
        // The same application context is returned, so tests can pass it on to media objects and
        // views.
        Context context = RuntimeEnvironment.getApplication();
        RdVECore.init(context, null);
        return context;
    }

    static void setInitialized(boolean initialized) throws Exception {
        // setAccessible lifts the field's access check; null works as the receiver because the
        // field is static.
        Field f = RdVECore.class.getDeclaredField("initialized");
        f.setAccessible(true);
        f.setBoolean(null, initialized);
    }

    /**
     * Copies a picture of src/test/resources/vecore into dir.
     */
    static String picture(File dir, String name) throws Exception {
        File out = new File(dir, name);
        try (InputStream in = TestMedia.class.getResourceAsStream("/vecore/" + name);
             OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the copy in 4096-byte chunks;
            // the caller gets the absolute path of the copy.
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
        }
        return out.getAbsolutePath();
    }

    /**
     * A video adds its picture facts on top of the duration and audio facts from file. Width and
     * height are stored as decimal strings, so 640 becomes "640".
     */
    static String video(File dir, String name, int ms, int width, int height, boolean audio) throws Exception {
        String path = file(dir, name, ms, audio);
        DataSource ds = DataSource.toDataSource(path);
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + width);
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + height);
        return path;
    }

    /**
     * A song is a file with audio and no video facts registered.
     */
    static String song(File dir, String name, int ms) throws Exception {
        return file(dir, name, ms, true);
    }

    private static String file(File dir, String name, int ms, boolean audio) throws Exception {
        File f = new File(dir, name);
        try (OutputStream os = new FileOutputStream(f)) {
            os.write(new byte[256]);
        }
        DataSource ds = DataSource.toDataSource(f.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
        // The duration goes in as milliseconds text, so 6000 gives "6000"; the audio flag is
        // stored as "yes" or "no".
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, audio ? "yes" : "no");
        return f.getAbsolutePath();
    }
}
