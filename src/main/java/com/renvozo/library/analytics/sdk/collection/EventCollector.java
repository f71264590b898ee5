/*
 * track stamps the time on the caller's thread and posts store to the JobEngine scheduler.
 * trackSyncIfSameThread stores at once when already on that scheduler thread. store builds an
 * EventInfo, inserts it, and for forced events notifies the injected subject.
 */
package com.renvozo.library.analytics.sdk.collection;

import com.renvozo.library.analytics.base.contract.EventTracker;
import com.renvozo.library.analytics.base.entry.EventInfo;
import com.renvozo.library.analytics.base.observer.EventAddedObserver;
import com.renvozo.library.analytics.base.observer.ObserverSubject;
import com.renvozo.library.analytics.base.observer.param.EventParam;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;

/**
 * Stores tracked events on the SDK's job thread. An event that asks for an upload at once
 * (FLAG_FORCE_UPLOAD) is also announced to the event-added observers as a forced upload; plain
 * events are announced by the store itself.
 */
public class EventCollector implements EventTracker {
    /**
     * Volatile so an inject on any thread is seen by store on the scheduler thread.
     */
    private volatile ObserverSubject<EventAddedObserver> subject;

    @Override
    public void inject(ObserverSubject<EventAddedObserver> observerSubject) {
        subject = observerSubject;
    }

    @Override
    public void track(final EventParam eventParam) {
        // Taken before posting, so time spent waiting in the queue does not shift the event's
        // recorded time.
        final long time = System.currentTimeMillis();
        JobEngine.scheduler().post(new Runnable() {
            @Override
            public void run() {
                store(eventParam, time);
            }
        });
    }

    @Override
    public void trackSyncIfSameThread(EventParam eventParam) {
        // On the scheduler thread the event is stored before this call returns; from any other
        // thread this falls back to the queued track.
        if (Thread.currentThread() == JobEngine.scheduler().getSchedulerThread()) {
            store(eventParam, System.currentTimeMillis());
        } else {
            track(eventParam);
        }
    }

    private void store(EventParam eventParam, long time) {
        TeemoContext context = TeemoContext.instance();
        // A null eventParam is dropped silently, as is any event recorded before the context
        // exists.
        if (context == null || context.getContext() == null || eventParam == null) {
            return;
        }
        EventInfo info = new EventInfo.Builder()
                .setEventId(eventParam.mName)
                .setEventType(eventParam.mType)
                .setEventSource(eventParam.mSource)
                .setTime(time)
                .setDuration(eventParam.mDuration)
                .addParams(eventParam.mParams)
                .build();
        // A negative insert result counts as failure; it is logged and no forced-upload notice is
        // sent.
        if (EventStoreManager.insert(context.getContext(), info) < 0) {
            TeemoLog.e("EventCollector", "Failed to store event " + eventParam.mName);
            return;
        }
        ObserverSubject<EventAddedObserver> observers = subject;
        if (eventParam.isForce() && observers != null && observers.getObserverCount() > 0) {
            // Forces an upload even below the size and time thresholds.
            observers.getObserverDelegate().onEventAdded(EventAddedObserver.TYPE_FORCE_UPLOAD);
        }
    }
}
