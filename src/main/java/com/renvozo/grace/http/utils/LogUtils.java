/*
 * Holds one global switch and a Doggy instance whose methods log through android.util.Log.
 */
package com.renvozo.grace.http.utils;

import android.util.Log;

/**
 * Logger of the HTTP library ({@link #doggy}); quiet unless {@link #setEnabled(boolean)} turns it on.
 */
public class LogUtils {
    private static final String TAG = "GraceHttp";
    /**
     * Volatile, so a change made on one thread is seen by the request threads.
     */
    private static volatile boolean sEnabled;

    public static final Doggy doggy = new Doggy();

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    /** A prefix naming the current thread, for log lines of concurrent requests. */
    public static String logThread() {
        // On the main thread, for example, this gives "[main] ".
        return "[" + Thread.currentThread().getName() + "] ";
    }

    public static class Doggy {
        public void d(String tag, String msg) {
            if (sEnabled) {
                Log.d(tag, msg);
            }
        }

        public void w(String tag, String msg) {
            if (sEnabled) {
                Log.w(tag, msg);
            }
        }

        public void w(Throwable t) {
            if (sEnabled) {
                Log.w(TAG, t);
            }
        }

        public void e(String tag, Throwable t) {
            // Unlike the other methods, errors are logged even while logging is disabled.
            Log.e(tag, String.valueOf(t), t);
        }
    }
}
