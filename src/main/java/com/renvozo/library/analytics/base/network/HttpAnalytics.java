/*
 * Callback that receives each upload request's duration and response.
 */
package com.renvozo.library.analytics.base.network;

/**
 * Receives the duration and outcome of each upload request.
 */
public interface HttpAnalytics {
    void analyticsHttp(long durationMs, NetworkClient.HttpResponse response);
}
