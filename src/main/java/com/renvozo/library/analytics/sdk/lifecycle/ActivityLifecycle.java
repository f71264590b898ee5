/*
 * Receives Android activity lifecycle callbacks. For created, started, stopped and destroyed it
 * builds an ActivityParam and posts it to an ActivityAsyncDispatcher with codes 1, 2, 3 and 4 in
 * that order. Resumed, paused and save-state events are ignored. On start and stop, an activity
 * that implements TeemoPageAutoEventParamsProvider also supplies page parameters, but only when
 * the collected param has a page name.
 */
package com.renvozo.library.analytics.sdk.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.observer.param.ActivityParam;

/**
 * 负责页面生命周期事件的收集和调度。
 *
 * @see com.renvozo.library.analytics.sdk.content.TeemoContext#getActivityParamCollector()
 */
class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    private ActivityAsyncDispatcher mDispatcher = new ActivityAsyncDispatcher();

    /**
     * 获取指定 Activity 的页面参数。
     *
     * @param activity activity对象
     * @return 页面参数。
     */
    private ActivityParam getActivityParams(Activity activity) {
        // Uses the shared TeemoContext collector when an instance exists. Otherwise it builds a
        // bare ActivityParam from the activity's hash code and its launch intent.
        TeemoContext context = TeemoContext.instance();
        if (context != null) {
            return (ActivityParam) context.getActivityParamCollector().collector(activity);
        }
        return new ActivityParam(activity.hashCode(), null, activity.getIntent());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        ActivityParam collector = getActivityParams(activity);
        mDispatcher.post(collector, 1);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ActivityParam collector = getActivityParams(activity);
        // The parameters are attached to the object before it is posted, so the dispatcher
        // receives them together with the start event.
        if (collector.mPageName != null && activity instanceof TeemoPageAutoEventParamsProvider) {
            TeemoPageAutoEventParamsProvider paramsProvider = (TeemoPageAutoEventParamsProvider) activity;
            collector.pageStartParams = paramsProvider.getTeemoPageStartParams();
        }
        mDispatcher.post(collector, 2);
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ActivityParam collector = getActivityParams(activity);
        if (collector.mPageName != null && activity instanceof TeemoPageAutoEventParamsProvider) {
            TeemoPageAutoEventParamsProvider paramsProvider = (TeemoPageAutoEventParamsProvider) activity;
            collector.pageStopParams = paramsProvider.getTeemoPageStopParams();
        }
        mDispatcher.post(collector, 3);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityParam collector = getActivityParams(activity);
        mDispatcher.post(collector, 4);
    }

}
