/*
 * Turns Android activity lifecycle callbacks into action codes for ActivityDispatcher: created is
 * 1, started 2, stopped 3 and destroyed 4, while the resumed, paused and save-state callbacks do
 * nothing. Each handled callback builds a fresh ActivityParam on the callback thread and hands it
 * to the dispatcher for later processing.
 */
package com.renvozo.library.analytics.sdk.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.renvozo.library.analytics.base.observer.param.ActivityParam;
import com.renvozo.library.analytics.sdk.content.TeemoContext;

public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    private ActivityDispatcher dispatcher = new ActivityDispatcher();

    /**
     * Uses the context's param collector when TeemoContext exists; otherwise builds a bare param
     * from the activity's hash code and intent.
     */
    private ActivityParam getActivityParam(Activity activity) {
        ActivityParam activityParam;
        TeemoContext ctx = TeemoContext.instance();
        if (null != ctx) {
            activityParam = ctx.getActivityParamCollector().collector(activity);
        } else {
            activityParam = new ActivityParam(activity.hashCode(), null, activity.getIntent());
        }
        return activityParam;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityParam param = getActivityParam(activity);
        dispatcher.dispatch(param, 1);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ActivityParam param = getActivityParam(activity);

        // Start params are attached only for a named page whose activity implements
        // TeemoPageAutoEventParamsProvider, and they are read now, before the param is queued.
        if (param.mPageName != null && activity instanceof TeemoPageAutoEventParamsProvider) {
            param.pageStartParams = ((TeemoPageAutoEventParamsProvider) activity).getTeemoPageStartParams();
        }

        dispatcher.dispatch(param, 2);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // ignore
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // ignore
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ActivityParam param = getActivityParam(activity);

        // Same rule as on start, applied to the stop params.
        if (param.mPageName != null && activity instanceof TeemoPageAutoEventParamsProvider) {
            param.pageStopParams = ((TeemoPageAutoEventParamsProvider) activity).getTeemoPageStopParams();
        }

        dispatcher.dispatch(param, 3);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // ignore
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityParam param = getActivityParam(activity);
        dispatcher.dispatch(param, 4);
    }

}
