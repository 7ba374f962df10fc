// Stand-in for the SDK maker's com.rd.lib.utils.ThreadPoolUtils (not served by any registry):
// onStart runs on the caller, onBackground on a pool thread, onEnd on the main thread.
package com.rd.lib.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtils {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void executeEx(final ThreadPoolRunnable runnable) {
        runnable.onStart();
        final Handler main = new Handler(Looper.getMainLooper());
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.onBackground();
                } finally {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            runnable.onEnd();
                        }
                    });
                }
            }
        });
    }

    public static abstract class ThreadPoolRunnable {
        public void onStart() {
        }

        public abstract void onBackground();

        public void onEnd() {
        }
    }
}
