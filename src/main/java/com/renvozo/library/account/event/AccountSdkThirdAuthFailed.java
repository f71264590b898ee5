/*
 * Event carrying the platform, code and message of a failed third-party authorization; the
 * activity is held only weakly, so getActivity returns null once it has been collected.
 */
package com.renvozo.library.account.event;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 三方授权失败
 */
public class AccountSdkThirdAuthFailed {

    private final WeakReference<Activity> weakReference;

    public String platform;
    public int code;
    public String message;

    public AccountSdkThirdAuthFailed(Activity activity, String platform, int code, String message) {
        this.weakReference = new WeakReference<>(activity);
        this.platform = platform;
        this.code = code;
        this.message = message;
    }

    public Activity getActivity() {
        return weakReference.get();
    }

}
