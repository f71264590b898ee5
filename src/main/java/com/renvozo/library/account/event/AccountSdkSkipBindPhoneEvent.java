/*
 * Event reporting whether the bind-phone step is skipped. The skip flag is final and set in the
 * constructor. The Activity is held weakly and can be replaced, and login data and platform are
 * set later through setters.
 */
package com.renvozo.library.account.event;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class AccountSdkSkipBindPhoneEvent {

    private WeakReference<Activity> currentActivity;
    private final boolean skip;
    private String loginData;
    private String platform;

    /**
     * 跳过绑定，界面或流程
     */
    public AccountSdkSkipBindPhoneEvent(Activity activity, boolean skip) {
        this.skip = skip;
        this.currentActivity = new WeakReference<>(activity);
    }

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = new WeakReference<>(activity);
    }

    public Activity getCurrentActivity() {
        // Null once the Activity has been collected.
        return this.currentActivity.get();
    }

    public boolean skip() {
        return this.skip;
    }

    public void setLoginData(String data) {
        this.loginData = data;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Null until setLoginData is called; the same holds for getPlatform.
     */
    public String getLoginData() {
        return this.loginData;
    }

    public String getPlatform() {
        return this.platform;
    }
}
