/*
 * Contract for recording manual page start and stop events with optional params. As an
 * ObserverOwner it also holds EventAddedObserver instances.
 */
package com.renvozo.library.analytics.sdk.contract;

import com.renvozo.library.analytics.base.observer.EventAddedObserver;
import com.renvozo.library.analytics.base.observer.ObserverOwner;
import com.renvozo.library.analytics.sdk.observer.param.EventParam;

/**
 * Records manual page start and stop events.
 */
public interface PageTracker extends ObserverOwner<EventAddedObserver> {
    void trackPageStart(String pageId, EventParam.Param... params);

    void trackPageStop(String pageId, EventParam.Param... params);
}
