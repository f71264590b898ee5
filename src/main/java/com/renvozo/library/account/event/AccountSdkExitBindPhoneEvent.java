/*
 * Event for leaving the bind-phone flow. It holds the current Activity weakly.
 */
package com.renvozo.library.account.event;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class AccountSdkExitBindPhoneEvent {

    private final WeakReference<Activity> weakReference;

    public AccountSdkExitBindPhoneEvent(Activity activity) {
        this.weakReference = new WeakReference<>(activity);
    }

    /**
     * Null once the Activity has been collected.
     */
    public Activity getCurrentActivity() {
        return weakReference.get();
    }
}
