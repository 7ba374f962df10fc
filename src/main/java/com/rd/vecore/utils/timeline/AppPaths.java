/*
 * Holds the SDK's root, temp, log and assets directories as static state and builds file paths
 * inside them. init must run before the path getters, which read the directory fields directly;
 * only deleteCacheByPrefix checks for a missing temp directory. All temp file names are joined as
 * name, dot and extension under the temp directory.
 */
package com.rd.vecore.utils.timeline;

import android.content.Context;

import java.io.File;

/**
 * SDK的目录：临时文件、日志、资源；由 {@link EffectUtils#init(Context, String)} 设定
 */
public class AppPaths {
    private static File rootDir;
    private static File tempDir;
    private static File logDir;
    private static File assetsDir;

    /**
     * @param context   上下文
     * @param assetsDir 资源目录，null 时为根目录下的 assets
     */
    public static void init(Context context, File assetsDir) {
        // Prefers the app's external files directory and falls back to internal storage when
        // external storage is unavailable.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        rootDir = new File(root, "rdve");
        tempDir = new File(rootDir, "temp");
        logDir = new File(rootDir, "log");
        AppPaths.assetsDir = assetsDir != null ? assetsDir : new File(rootDir, "assets");
        // Creates the directories up front so later file writes inside them do not need to create
        // parents.
        tempDir.mkdirs();
        logDir.mkdirs();
        AppPaths.assetsDir.mkdirs();
    }

    /**
     * 删除临时目录中以 prefix 开头的文件
     */
    public static void deleteCacheByPrefix(String prefix) {
        // Does nothing before init or when the directory cannot be listed; subdirectories are
        // skipped and only matching plain files are deleted.
        File[] files = tempDir == null ? null : tempDir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && f.getName().startsWith(prefix)) {
                    f.delete();
                }
            }
        }
    }

    public static String getTempPath() {
        return tempDir.getAbsolutePath();
    }

    public static String getTempDir() {
        return getTempPath();
    }

    /**
     * 临时文件名：prefix + 时间 + "." + suffix
     */
    public static String getTempFileNameForSdcard(String prefix, String suffix) {
        // The current time in milliseconds separates names, e.g. prefix "cut" and suffix "mp4"
        // give temp/cut1700000000000.mp4.
        return new File(tempDir, prefix + System.currentTimeMillis() + "." + suffix).getAbsolutePath();
    }

    public static String getFileLogPath() {
        return new File(logDir, "rdve.log").getAbsolutePath();
    }

    public static String getLogDirectory() {
        return logDir.getAbsolutePath();
    }

    public static String getAssetsPath() {
        return assetsDir.getAbsolutePath();
    }

    public static String getAssetsDir() {
        return getAssetsPath();
    }

    /**
     * 临时目录中的文件 name.ext
     */
    public static String getFilePath(String name, String ext) {
        // For example, name "a" and ext "mp4" give a.mp4 in the temp directory; an existing file
        // with that name is not checked.
        return new File(tempDir, name + "." + ext).getAbsolutePath();
    }

    /**
     * 根目录下 subDir 中的文件 name（目录会被创建）
     */
    public static String buildPath(String subDir, String name) {
        File dir = new File(rootDir, subDir);
        // Creates the subdirectory on every call so the returned path can be written at once.
        dir.mkdirs();
        return new File(dir, name).getAbsolutePath();
    }
}
