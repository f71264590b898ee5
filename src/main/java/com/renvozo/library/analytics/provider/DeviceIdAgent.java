/*
 * Read-only access to a process's device id, OAID, gid status and switch states; TeemoAgent
 * extends it.
 */
package com.renvozo.library.analytics.provider;

import com.renvozo.library.analytics.base.content.Switcher;

/**
 * Device ids and switch states as a process can read them.
 */
public interface DeviceIdAgent {
    String getDeviceId();

    String getOaid();

    int getGidStatus();

    boolean isSwitchOn(Switcher switcher);
}
