/*
 * Counts started activities and tells the control's light pusher only when the count crosses
 * between zero and one, the app's foreground and background switch.
 */
package com.renvozo.pushkit;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 统计已启动的 Activity, 应用前后台切换时通知轻推送
 */
public class ActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    private final MeituPushControl control;
    private int startedCount = 0;

    public ActivityLifecycleCallback(MeituPushControl control) {
        this.control = control;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // With A started and then B, B's start moves the count from 1 to 2 and sends nothing.
        if (++startedCount == 1) {
            control.getLightPusher().notifyAppIsForeground(true);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The > 0 test keeps a stop without a matching start from driving the count below zero.
        if (startedCount > 0 && --startedCount == 0) {
            control.getLightPusher().notifyAppIsForeground(false);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
