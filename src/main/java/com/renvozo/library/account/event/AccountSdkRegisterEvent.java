/*
 * Event describing a registration through public, mutable fields. Either constructor sets the
 * activity, platform, data and optionally subscribeId; webRegister and needImproveUserProfile stay
 * false until set.
 */
package com.renvozo.library.account.event;

import android.app.Activity;

public class AccountSdkRegisterEvent {

    public Activity activity;
    public String platform;
    public String data;
    public String subscribeId;
    public boolean webRegister;
    public boolean needImproveUserProfile;

    public AccountSdkRegisterEvent(Activity activity, String platform, String data) {
        this.activity = activity;
        this.platform = platform;
        this.data = data;
    }

    public AccountSdkRegisterEvent(Activity activity, String platform, String data, String subscribeId) {
        this.activity = activity;
        this.platform = platform;
        this.data = data;
        this.subscribeId = subscribeId;
    }
}
