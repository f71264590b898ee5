/*
 * Event pairing an Activity, held strongly, with a lifecycle code from 1 to 7, in callback order
 * from create to destroy. Setters let both values change after construction.
 */
package com.renvozo.library.account.event;

import android.app.Activity;

public class AccountSdkLifecycleEvent {

    public static final int CODE_ON_CREATE = 1;
    public static final int CODE_RESTART = 2;
    public static final int CODE_ON_START = 3;
    public static final int CODE_ON_RESUME = 4;
    public static final int CODE_ON_PAUSE = 5;
    public static final int CODE_ON_STOP = 6;
    public static final int CODE_ON_DESTROY = 7;

    private Activity mActivity;

    private int mCode;

    public AccountSdkLifecycleEvent(Activity activity, int code) {
        this.mActivity = activity;
        this.mCode = code;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        // Any int is accepted; nothing checks it against the CODE_ constants.
        this.mCode = code;
    }
}
