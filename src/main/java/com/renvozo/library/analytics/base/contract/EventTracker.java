/*
 * Contract for recording EventParam events, through track or trackSyncIfSameThread, that also owns
 * observers of type EventAddedObserver.
 */
package com.renvozo.library.analytics.base.contract;

import com.renvozo.library.analytics.base.observer.EventAddedObserver;
import com.renvozo.library.analytics.base.observer.ObserverOwner;
import com.renvozo.library.analytics.base.observer.param.EventParam;

/**
 * 记录事件的能力
 *
 */
public interface EventTracker extends ObserverOwner<EventAddedObserver> {
    void track(EventParam eventParam);

    void trackSyncIfSameThread(EventParam eventParam);
}
