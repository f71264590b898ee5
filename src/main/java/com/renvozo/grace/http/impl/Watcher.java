/*
 * Both methods receive the request URL as a string; timings are in milliseconds.
 */
package com.renvozo.grace.http.impl;

/**
 * Observer of request timing and failures, handed to {@code HttpClient.setWatcher}.
 */
public interface Watcher {
    void onRequestTimelineWatcher(String url, float ms);

    void onRequestExceptionWatcher(String url, Exception e);
}
