/*
 * Event describing a successful login through public, mutable fields. Only the constructors set
 * the activity, platform, data and, optionally, subscribeId.
 */
package com.renvozo.library.account.event;

import android.app.Activity;

public class AccountSdkLoginSuccessEvent {

    public Activity activity;
    public String platform;
    public String data;
    public String subscribeId;
    /**
     * 是否为网页登录
     */
    public boolean webLogin;

    /**
     * 需要完善资料，默认 false
     */
    public boolean needImproveUserProfile;

    /**
     * This form leaves subscribeId null. webLogin and needImproveUserProfile stay false in both
     * constructors until a caller sets them.
     */
    public AccountSdkLoginSuccessEvent(Activity activity, String platform, String data) {
        this.activity = activity;
        this.platform = platform;
        this.data = data;
    }

    public AccountSdkLoginSuccessEvent(Activity activity, String platform, String data, String subscribeId) {
        this.activity = activity;
        this.platform = platform;
        this.data = data;
        this.subscribeId = subscribeId;
    }
}
