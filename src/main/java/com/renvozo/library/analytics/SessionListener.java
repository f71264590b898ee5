/*
 * Callback pair that receives the session id when a session starts and when it ends.
 */
package com.renvozo.library.analytics;

/**
 * Told when an app session starts and ends (Teemo.Config.setSessionListener).
 */
public interface SessionListener {
    void onSessionStarted(String sessionId);

    void onSessionEnded(String sessionId);
}
