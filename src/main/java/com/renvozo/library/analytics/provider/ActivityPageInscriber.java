/*
 * Pairs visible and invisible calls for each activity by its hash code. visible stores the start
 * time in startTimes and writes page_start, invisible takes that time out to compute the duration
 * for page_end, and destroy drops any entry left over. Both events go through store, which marks
 * them as page-view type with auto source.
 */
package com.renvozo.library.analytics.provider;

import android.util.SparseArray;

import com.renvozo.library.analytics.base.db.EventsContract;
import com.renvozo.library.analytics.base.entry.EventInfo;
import com.renvozo.library.analytics.base.observer.ObserverAtom;
import com.renvozo.library.analytics.base.observer.param.ActivityParam;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.contract.PageLifecycle;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;

/**
 * Automatic page events: page_start when a named page becomes visible, page_end with the time it
 * was visible when it is hidden.
 */
public class ActivityPageInscriber implements PageLifecycle<ObserverAtom<ActivityParam>> {
    /**
     * Keyed by activity hash code; each value is the mTime of the last visible call for that
     * activity.
     */
    private final SparseArray<Long> startTimes = new SparseArray<>();

    @Override
    public void create(ObserverAtom<ActivityParam> page) {
    }

    @Override
    public void visible(ObserverAtom<ActivityParam> page) {
        ActivityParam param = page.mParam;
        // Pages without a name are skipped in both directions, so no start time is ever kept for
        // them.
        if (param.mPageName == null) {
            return;
        }
        // A second visible call for the same hash code overwrites the earlier start time.
        startTimes.put(param.mHashCode, page.mTime);
        store(new EventInfo.Builder()
                .setEventId(EventsContract.EVENT_ID_START_PAGE)
                .setTime(page.mTime)
                .addParams("page_id", param.mPageName)
                .addParams(param.pageStartParams));
    }

    @Override
    public void invisible(ObserverAtom<ActivityParam> page) {
        ActivityParam param = page.mParam;
        if (param.mPageName == null) {
            return;
        }
        // Visible at 1000 and invisible at 4500 give a duration of 3500, and with no recorded
        // start the duration is 0.
        Long start = startTimes.get(param.mHashCode);
        startTimes.remove(param.mHashCode);
        store(new EventInfo.Builder()
                .setEventId(EventsContract.EVENT_ID_STOP_PAGE)
                .setTime(page.mTime)
                .setDuration(start == null ? 0 : page.mTime - start)
                .addParams("page_id", param.mPageName)
                .addParams(param.pageStopParams));
    }

    @Override
    public void destroy(ObserverAtom<ActivityParam> page) {
        // Removes the entry even when invisible never ran, so a destroyed page leaves no start
        // time behind.
        startTimes.remove(page.mParam.mHashCode);
    }

    private static void store(EventInfo.Builder builder) {
        TeemoContext context = TeemoContext.instance();
        // Without a context the event is dropped without a log.
        if (context == null || context.getContext() == null) {
            return;
        }
        EventStoreManager.insert(context.getContext(), builder
                .setEventType(EventsContract.TYPE_PV)
                .setEventSource(EventsContract.SOURCE_AUTO)
                .build());
    }
}
