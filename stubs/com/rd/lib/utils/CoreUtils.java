// Stand-in for the SDK maker's com.rd.lib.utils.CoreUtils (not served by any registry).
package com.rd.lib.utils;

import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CoreUtils {
    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * Copies an asset to destPath.
     */
    public static void assetRes2File(AssetManager assets, String assetName, String destPath) throws IOException {
        File dest = new File(destPath);
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        InputStream in = assets.open(assetName);
        try {
            OutputStream out = new FileOutputStream(dest);
            try {
                FileUtils.copy(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * The asset's length in bytes.
     */
    public static long getAssetResourceLen(AssetManager assets, String assetName) throws IOException {
        InputStream in = assets.open(assetName);
        try {
            long len = 0;
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                len += n;
            }
            return len;
        } finally {
            in.close();
        }
    }
}
