/*
 * Forwards error and warning messages to Android's log, turning a null message into text first.
 */
package com.rd.vecore.utils;

/**
 * SDK日志
 */
public final class Log {
    private Log() {
    }

    public static void e(String tag, String msg) {
        // String.valueOf makes a null message the text "null" before it reaches the platform
        // logger.
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
    }
}
