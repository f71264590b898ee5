/*
 * Counts started activities to detect when the app moves to the foreground or background, and
 * hooks token and login-event handling into activity creation and destruction. The counter rises
 * in onActivityStarted and falls in onActivityStopped, so it relies on the platform pairing those
 * calls.
 */
package com.renvozo.library.account.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.renvozo.library.account.api.AccountStatisApi;
import com.renvozo.library.account.open.AccountLoginHelper;
import com.renvozo.library.account.webauth.AccountSdkTokenBroadcastReceiver;

public class AccountActivityLifcycle implements Application.ActivityLifecycleCallbacks
{
    /**
     * Number of activities started but not yet stopped; 0 means no activity is visible.
     */
    private int mActivityCount = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        AccountSdkTokenBroadcastReceiver.checkRegistered(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Checked before the increment, so only the first started activity (count 0 to 1) triggers
        // the statistics check; a second activity going from 1 to 2 does not.
        if (mActivityCount == 0) {
            AccountSdkLog.d(">>>>>>>>>>>>>>>>>>>switch forground");
            AccountStatisApi.checkNeedCallStaticsApi();
        }
        mActivityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        mActivityCount--;
        AccountSdkLog.d("onActivityStopped: -- " + mActivityCount);
        // Reaching 0 after the decrement marks the switch to background; only a log line is
        // written.
        if(mActivityCount == 0){
            AccountSdkLog.d(">>>>>>>>>>>>>>>>>>>switch background");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AccountLoginHelper.unRegisterEvent(activity);
    }
}
