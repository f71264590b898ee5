/*
 * Hands a network monitor listener to the current agent, but only when that agent is a
 * main-process client.
 */
package com.renvozo.library.analytics;

import com.renvozo.library.analytics.provider.TeemoAgent;

public class TeemoMonitor {
    public static void setNetMonitorListener(NetMonitorListener listener) {
        TeemoAgent teemoAgent = Teemo.getAgent();
        // A null agent (before start) fails instanceof too, so the listener is silently dropped.
        if (teemoAgent instanceof MainProcessClient) {
            ((MainProcessClient) teemoAgent).setNetMonitorListener(listener);
        }
    }
}
