/*
 * Configures BroadcastEventTracker with the event id power_plug and the two power-connection
 * broadcasts it listens for.
 */
package com.renvozo.library.analytics.provider;

import android.content.Intent;

/**
 * Records charger plug-in (type 1) and removal (type 0) as power_plug events.
 */
public class PlugTracker extends BroadcastEventTracker {
    public PlugTracker() {
        super("power_plug", Intent.ACTION_POWER_CONNECTED, Intent.ACTION_POWER_DISCONNECTED);
    }
}
