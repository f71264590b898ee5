/*
 * Event carrying a code and a data string together with an Activity held weakly.
 */
package com.renvozo.library.account.event;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class AccountSdkNoticeEvent {

    private final WeakReference<Activity> weakReference;
    public String code;
    public String data;

    public AccountSdkNoticeEvent(Activity activity, String code, String data) {
        this.weakReference = new WeakReference<>(activity);
        this.code = code;
        this.data = data;
    }

    /**
     * Returns null after the Activity is collected.
     */
    public Activity getActivity() {
        return weakReference.get();
    }
}
