/*
 * Pairs start and stop calls by pageId through startTimes. trackPageStart records the wall-clock
 * start and queues page_start, and trackPageStop removes that start and queues page_end with the
 * elapsed time. Timestamps are taken on the calling thread, while the inserts happen later on the
 * JobEngine scheduler.
 */
package com.renvozo.library.analytics.sdk.collection;

import com.renvozo.library.analytics.base.db.EventsContract;
import com.renvozo.library.analytics.base.entry.EventInfo;
import com.renvozo.library.analytics.base.observer.EventAddedObserver;
import com.renvozo.library.analytics.base.observer.ObserverSubject;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.contract.PageTracker;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.sdk.observer.param.EventParam;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Manual page events (Teemo.trackPageStart / trackPageStop): page_start, then page_end with the
 * time since the page's start.
 */
public class PageCollector implements PageTracker {
    /**
     * Touched directly on the caller's threads, so a concurrent map is used; it rejects null keys,
     * which is one reason null page ids return early.
     */
    private final Map<String, Long> startTimes = new ConcurrentHashMap<>();
    private volatile ObserverSubject<EventAddedObserver> subject;

    @Override
    public void inject(ObserverSubject<EventAddedObserver> observerSubject) {
        subject = observerSubject;
    }

    @Override
    public void trackPageStart(String pageId, EventParam.Param... params) {
        if (pageId == null) {
            return;
        }
        long time = System.currentTimeMillis();
        // A second start for the same pageId overwrites the first, so the stop measures from the
        // latest start.
        startTimes.put(pageId, time);
        // page_start always carries duration 0.
        store(EventsContract.EVENT_ID_START_PAGE, pageId, time, 0, params);
    }

    @Override
    public void trackPageStop(String pageId, EventParam.Param... params) {
        if (pageId == null) {
            return;
        }
        long time = System.currentTimeMillis();
        // The entry is removed, so a second stop finds no start and reports duration 0. Example: a
        // start at 1000 and a stop at 4500 give 3500.
        Long start = startTimes.remove(pageId);
        store(EventsContract.EVENT_ID_STOP_PAGE, pageId, time, start == null ? 0 : time - start, params);
    }

    /**
     * All inputs are final because the posted Runnable captures them and runs later on the
     * scheduler.
     */
    private static void store(final String eventId, final String pageId, final long time, final long duration,
                              final EventParam.Param[] params) {
        JobEngine.scheduler().post(new Runnable() {
            @Override
            public void run() {
                TeemoContext context = TeemoContext.instance();
                if (context == null || context.getContext() == null) {
                    return;
                }
                EventStoreManager.insert(context.getContext(), new EventInfo.Builder()
                        .setEventId(eventId)
                        .setEventType(EventsContract.TYPE_PV)
                        .setEventSource(EventsContract.SOURCE_AUTO)
                        .setTime(time)
                        .setDuration(duration)
                        .addParams("page_id", pageId)
                        .addParams(params)
                        .build());
            }
        });
    }
}
