/*
 * Callback that receives each upload's HTTP code, body, duration, reachability and error code.
 */
package com.renvozo.library.analytics;

/**
 * Told of each analytics upload request (TeemoMonitor.setNetMonitorListener).
 */
public interface NetMonitorListener {
    void onHttpFinish(int httpCode, String body, long durationMs, boolean connected, int errorCode);
}
