package com.renvozo.library.account.event;

import android.app.Activity;

/**
 * EventBus event: the web page unbound a third-party platform from the account.
 */
public class AccountSdkThirdPlatformUnbindEvent {
    private final Activity activity;
    private final String platform;

    public AccountSdkThirdPlatformUnbindEvent(Activity activity, String platform) {
        this.activity = activity;
        this.platform = platform;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getPlatform() {
        return platform;
    }
}
