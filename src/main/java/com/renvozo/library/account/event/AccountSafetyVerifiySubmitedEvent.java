/*
 * Event that carries a type string and the submitting Activity. The Activity is held weakly, so
 * the event does not keep it alive.
 */
package com.renvozo.library.account.event;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class AccountSafetyVerifiySubmitedEvent {
    private final WeakReference<Activity> weakReference;
    public String type;

    public AccountSafetyVerifiySubmitedEvent(Activity activity, String type) {
        this.weakReference=new WeakReference<>(activity);
        this.type = type;
    }

    /**
     * Returns null once the Activity has been garbage collected, so callers must check for null.
     */
    public Activity getActivity(){
        return weakReference.get();
    }
}
