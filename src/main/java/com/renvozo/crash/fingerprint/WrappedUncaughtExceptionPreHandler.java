/*
 * Installs a Thread pre-handler that tags the throwable through CrashFingerprint.preFingerprint
 * and then hands it to whatever pre-handler was set before. replace reads the current pre-handler
 * by reflection, wraps it and sets the wrapper in its place.
 */
package com.renvozo.crash.fingerprint;

import android.os.Build;

import java.lang.reflect.Method;

final class WrappedUncaughtExceptionPreHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Null when no pre-handler existed; the wrapper then tags the throwable and calls nothing
     * further.
     */
    private final Thread.UncaughtExceptionHandler upstream;

    private WrappedUncaughtExceptionPreHandler(Thread.UncaughtExceptionHandler upstream) {
        this.upstream = upstream;
    }

    @Override
    public final void uncaughtException(Thread t, Throwable e) {
        Throwable result = CrashFingerprint.preFingerprint(e);

        Thread.UncaughtExceptionHandler upstream = this.upstream;
        if (upstream != null) {
            upstream.uncaughtException(t, result);
        }
    }

    static boolean replace() {
        try {
            Method getUncaughtExceptionPreHandler;
            Method setUncaughtExceptionPreHandler;
            // Below Android 9 both methods are looked up directly; from 9 on,
            // Class.getDeclaredMethod is itself invoked reflectively on Thread.class.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                getUncaughtExceptionPreHandler = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
                setUncaughtExceptionPreHandler = Thread.class.getDeclaredMethod("setUncaughtExceptionPreHandler",
                        Thread.UncaughtExceptionHandler.class);
            } else {
                Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class,
                        Class[].class);
                getUncaughtExceptionPreHandler =
                        (Method) getDeclaredMethod.invoke(Thread.class, "getUncaughtExceptionPreHandler", null);
                setUncaughtExceptionPreHandler = (Method) getDeclaredMethod.invoke(Thread.class,
                        "setUncaughtExceptionPreHandler", new Class[] {Thread.UncaughtExceptionHandler.class});
            }

            // Both methods are static, so the receiver passed to invoke is null.
            Thread.UncaughtExceptionHandler upstream =
                    (Thread.UncaughtExceptionHandler) getUncaughtExceptionPreHandler.invoke(null);
            setUncaughtExceptionPreHandler.invoke(null, new WrappedUncaughtExceptionPreHandler(upstream));
            // True only when both the read and the install succeeded.
            return true;
        } catch (Exception ignored) {
            // Any exception, including one thrown after the read, reports failure so
            // CrashFingerprint.init falls back to the default-handler wrapper.
            return false;
        }
    }
}
