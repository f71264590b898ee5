/*
 * Event asking for a fresh login, holding the related Activity weakly.
 */
package com.renvozo.library.account.event;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class AccountSdkReloginEvent {

    private WeakReference<Activity> mWeakReference;

    public AccountSdkReloginEvent(Activity activity){
        this.mWeakReference=new WeakReference<>(activity);
    }

    public Activity getActivity(){
        return this.mWeakReference.get();
    }

    public void setActivity(Activity activity){
        // Replaces the whole weak reference, so later reads follow the new Activity.
        this.mWeakReference=new WeakReference<>(activity);
    }
}
