/*
 * A single HandlerThread, created on first use by double-checked locking, runs all posted
 * Runnables one at a time, in post order.
 */
package com.renvozo.library.analytics.base.utils;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background thread of the SDK for short async work that may be withdrawn before it runs.
 */
public final class ThreadUtils {
    /**
     * volatile, so a thread that sees a non-null handler also sees it fully built.
     */
    private static volatile Handler sHandler;

    private ThreadUtils() {
    }

    private static Handler handler() {
        if (sHandler == null) {
            synchronized (ThreadUtils.class) {
                if (sHandler == null) {
                    HandlerThread thread = new HandlerThread("Teemo-Async");
                    thread.start();
                    sHandler = new Handler(thread.getLooper());
                }
            }
        }
        return sHandler;
    }

    public static void runOnAsyncBackgroundThread(Runnable runnable) {
        handler().post(runnable);
    }

    public static void removeOnAsyncBackgroundThread(Runnable runnable) {
        // Removes only pending posts of this same Runnable instance; one already running finishes.
        // Calling it first also starts the thread.
        handler().removeCallbacks(runnable);
    }
}
