/*
 * Builds an ActivityParam for one activity from its hashCode as id, a page name chosen by a bit
 * test, and its intent.
 */
package com.renvozo.library.analytics.provider;

import android.app.Activity;

import com.renvozo.library.analytics.base.contract.Collector;
import com.renvozo.library.analytics.base.observer.param.ActivityParam;

/**
 * Describes an activity for the page events: its identity, its intent, and its page name, which
 * is its class name when the record tag lets classes be recorded (Teemo.PAGE_RECORD_TAG_CLASS),
 * else none (no page events then).
 */
public class ActivityParamCollector implements Collector<Activity, ActivityParam> {
    private static final int PAGE_RECORD_TAG_CLASS = 256;
    private final int pageRecordTag;

    public ActivityParamCollector(int pageRecordTag) {
        this.pageRecordTag = pageRecordTag;
    }

    @Override
    public ActivityParam collector(Activity activity) {
        // Only bit 256 matters: a tag of 257 records class names and a tag of 255 does not.
        String pageName = (pageRecordTag & PAGE_RECORD_TAG_CLASS) != 0 ? activity.getClass().getName() : null;
        return new ActivityParam(activity.hashCode(), pageName, activity.getIntent());
    }
}
