package com.renvozo.library.account.common.enums;

/**
 * How a login screen is shown: full screen, half screen (dialog) or the ad-styled half screen.
 * The type is the value sent to the server and to statistics.
 */
public enum SceneType {
    FULL_SCREEN("full"),
    HALF_SCREEN("half"),
    AD_HALF_SCREEN("ad_half");

    private final String type;

    SceneType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
