/*
 * Throttles clicks app-wide through one static timestamp that all callers share.
 */
package com.renvozo.mtcpweb.util;

/**
 * Double-tap guard: true when another click came less than half a second ago.
 */
public class BaseUIOption {
    private static final long INTERVAL = 500;
    private static long sLastClickTime;

    public static synchronized boolean isProcessing() {
        long now = System.currentTimeMillis();
        // A negative gap, caused by the clock moving back, counts as not processing. Example:
        // clicks at 1000 and 1300 ms give a gap of 300, which is below 500, so the second click is
        // reported as processing.
        boolean processing = now - sLastClickTime >= 0 && now - sLastClickTime < INTERVAL;
        // The timestamp is updated on every call, including blocked ones, so taps every 300 ms
        // stay blocked for as long as they continue.
        sLastClickTime = now;
        return processing;
    }
}
