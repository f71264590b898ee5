/*
 * Tags every uncaught crash with one extra synthetic stack frame whose method name is a configured
 * string resource, so the value travels with the crash report. init reads the value, keeps one
 * shared frame per distinct value and installs a wrapping handler only once: on Android 8.0+ it
 * tries the pre-handler first and falls back to wrapping the default handler. The wrappers call
 * fingerprint or preFingerprint, which append the shared frame to the throwable and to each cause
 * in its chain.
 */
package com.renvozo.crash.fingerprint;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.Arrays;

public final class CrashFingerprint {
    static final String TAG = "CrashFingerprint";

    /**
     * Set after the first install, so later init calls only swap the frame and never wrap the
     * handler chain a second time.
     */
    private static volatile boolean injected = false;

    private static volatile StackTraceElement sStackTraceElement;

    /**
     * Last throwable seen by fingerprint; the same instance arriving again is passed through
     * untouched.
     */
    private static volatile Throwable sThrowable;

    public static void init(Context context) {
        String value = context.getString(R.string.meitu_ci_variant_id);
        if (TextUtils.isEmpty(value)) {
            // The second resource is read only when the first is null or empty.
            value = context.getString(R.string.crash_fingerprint_value);
        }

        // With both resources empty no frame is built and no handler is installed.
        if (value.isEmpty()) {
            return;
        }

        // A new element is built only when the value changes, because fingerprintStackTrace
        // recognises its own frame by identity, not by equality.
        if (sStackTraceElement == null
                || (sStackTraceElement != null && !sStackTraceElement.getMethodName().equals(value))) {
            sStackTraceElement = new StackTraceElement("com.android.internal.crash", value, "crash.java", 1);
        }

        if (!injected) {
            // on android 8.0+, try Thread.setUncaughtExceptionPreHandler(uncaughtExceptionHandler) at first
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // replace returns false on any reflection failure, which selects the fallback
                // below.
                if (!WrappedUncaughtExceptionPreHandler.replace()) {
                    // fallback to replace Thread.UncaughtExceptionHandler if pre-handler failed
                    WrappedUncaughtExceptionHandler.replace();
                }
            } else {
                WrappedUncaughtExceptionHandler.replace();
            }

            injected = true;
        }
    }

    /**
     * Example: the same throwable passed twice is tagged only on the first call, because
     * sThrowable then equals it.
     */
    public static Throwable fingerprint(@SuppressWarnings("unused") Thread.UncaughtExceptionHandler upstream,
            Throwable throwable) {

        if (sStackTraceElement != null && throwable != null && sThrowable != throwable) {
            sThrowable = throwable;
            fingerprintStackTrace(throwable, sStackTraceElement);
        }

        return throwable;
    }

    /**
     * Has no last-seen check and relies on the identity test in fingerprintStackTrace to avoid
     * double tagging.
     */
    static Throwable preFingerprint(Throwable throwable) {
        if (sStackTraceElement != null && throwable != null) {
            fingerprintStackTrace(throwable, sStackTraceElement);
        }
        return throwable;
    }

    private static void fingerprintStackTrace(Throwable throwable, StackTraceElement element) {
        if (throwable == null) {
            return;
        }

        try {
            StackTraceElement[] stackTrace = throwable.getStackTrace();
            if (stackTrace != null) {
                int orgSize = stackTrace.length;
                // Example: a 3-frame trace whose last frame is the shared element returns at once,
                // and its causes are not visited either.
                if (stackTrace.length != 0 && stackTrace[orgSize - 1] == element) {
                    // already fingerprinted
                    return;
                }
                // append fingerprint element
                StackTraceElement[] newStackTrace = Arrays.copyOf(stackTrace, orgSize + 1);
                newStackTrace[orgSize] = element;
                throwable.setStackTrace(newStackTrace);
            } else {
                // A null trace becomes a trace holding only the fingerprint frame.
                throwable.setStackTrace(new StackTraceElement[] {element});
            }

            // Each cause is tagged the same way; a cause already ending with the frame stops the
            // recursion there.
            Throwable cause = throwable.getCause();
            if (cause != null) {
                fingerprintStackTrace(cause, element);
            }

        } catch (Exception ignored) {
        }
    }
}
