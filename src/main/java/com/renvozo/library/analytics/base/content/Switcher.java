/*
 * Feature switches, each with a stable key string and a flag that marks whether only server
 * settings decide it.
 */
package com.renvozo.library.analytics.base.content;

/**
 * Feature switches of the SDK. The cloud-control-only ones are decided by the server's settings,
 * the others by the app (with stored values).
 */
public enum Switcher {
    /**
     * The string passed to the constructor is the switch's key, returned by getName.
     */
    NETWORK("network", false),
    WIFI("wifi", false),
    LOCATION("location", true),
    APP_LIST("app_list", true);

    private final String name;
    /**
     * When true, the switch's state comes from server settings rather than the app.
     */
    private final boolean cloudControlOnly;

    Switcher(String name, boolean cloudControlOnly) {
        this.name = name;
        this.cloudControlOnly = cloudControlOnly;
    }

    public String getName() {
        return name;
    }

    public boolean isCloudControlOnly() {
        return cloudControlOnly;
    }
}
