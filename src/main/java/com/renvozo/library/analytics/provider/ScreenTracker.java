/*
 * Configures BroadcastEventTracker with the event id screen_switch and the screen on and off
 * broadcasts it listens for.
 */
package com.renvozo.library.analytics.provider;

import android.content.Intent;

/**
 * Records the screen turning on (type 1) and off (type 0) as screen_switch events.
 */
public class ScreenTracker extends BroadcastEventTracker {
    public ScreenTracker() {
        super("screen_switch", Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF);
    }
}
