/*
 * Puts a crash hook in front of the process-wide default uncaught exception handler. replace()
 * wraps the current default once, and each uncaught throwable first goes through
 * CrashFingerprint.fingerprint together with the wrapped handler.
 */
package com.renvozo.crash.fingerprint;

final class WrappedUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler upstream;

    private WrappedUncaughtExceptionHandler(Thread.UncaughtExceptionHandler upstream) {
        this.upstream = upstream;
    }

    @Override
    public final void uncaughtException(Thread t, Throwable e) {
        Thread.UncaughtExceptionHandler upstream = this.upstream;
        Throwable result = CrashFingerprint.fingerprint(upstream, e);
        // With no earlier default handler the throwable is processed but not passed on.
        if (upstream != null) {
            upstream.uncaughtException(t, result);
        }
    }

    static boolean replace() {
        try {
            Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
            if (current instanceof WrappedUncaughtExceptionHandler) {
                return true;
            }
            Thread.setDefaultUncaughtExceptionHandler(new WrappedUncaughtExceptionHandler(current));
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }
}
