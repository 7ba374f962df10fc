// Stand-in for the SDK maker's com.rd.lib.utils.FileUtils (not served by any registry).
package com.rd.lib.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Progress of a copy. onProgress returns true to stop the copy.
     */
    public interface IExport2 {
        boolean onProgress(int progress, int total);

        void onError();
    }

    public static boolean isExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Also accepts asset://name and assets://name.
     */
    public static boolean isExist(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (path.startsWith("asset")) {
            if (context == null) {
                return false;
            }
            String name = path.replaceFirst("assets://", "").replaceFirst("asset://", "");
            try {
                context.getAssets().open(name).close();
                return true;
            } catch (IOException e) {
                return false;
            }
        }
        return isExist(path);
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }

    /**
     * Copies src to dst on the calling thread; the listener, when given, hears the end.
     */
    public static boolean syncCopyFile(File src, File dst, IExport2 listener) {
        boolean ok = copyFile(src, dst, listener);
        if (!ok && listener != null) {
            listener.onError();
        }
        return ok;
    }

    /**
     * Copies src to dst on a new thread, reporting progress in bytes as it copies.
     */
    public static void AsyncCopyFile(final File src, final File dst, final IExport2 listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!copyFile(src, dst, listener) && listener != null) {
                    listener.onError();
                }
            }
        }, "AsyncCopyFile").start();
    }

    /**
     * Returns false on an I/O error; a stop asked by the listener leaves a partial file and
     * returns true.
     */
    private static boolean copyFile(File src, File dst, IExport2 listener) {
        if (dst.getParentFile() != null) {
            dst.getParentFile().mkdirs();
        }
        int total = (int) src.length();
        try {
            InputStream in = new FileInputStream(src);
            try {
                OutputStream out = new FileOutputStream(dst);
                try {
                    byte[] buf = new byte[64 * 1024];
                    int done = 0;
                    int n;
                    if (listener != null && total > 0 && listener.onProgress(0, total)) {
                        return true;
                    }
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        done += n;
                        if (listener != null && done < total && listener.onProgress(done, total)) {
                            return true;
                        }
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return false;
        }
        if (listener != null) {
            listener.onProgress(total, total);
        }
        return true;
    }

    /**
     * Deletes a file or a folder with everything in it.
     */
    public static boolean deleteAll(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return deleteAll(new File(path));
    }

    private static boolean deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        return file.delete();
    }
}
