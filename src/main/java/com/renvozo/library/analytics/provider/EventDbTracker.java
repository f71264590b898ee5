/*
 * A process-wide singleton between the event store and two observer subjects. The event-added
 * subject arrives through inject, and the app-visibility subject through the owner returned by
 * getAppVisibilityOwner. onEventStored maps an event id to an event-added type and fires any
 * visibility callback before the event-added one. Until a subject is injected it stays null, and
 * its notifications are dropped.
 */
package com.renvozo.library.analytics.provider;

import com.renvozo.library.analytics.base.db.EventsContract;
import com.renvozo.library.analytics.base.observer.AppVisibilityObserver;
import com.renvozo.library.analytics.base.observer.EventAddedObserver;
import com.renvozo.library.analytics.base.observer.ObserverOwner;
import com.renvozo.library.analytics.base.observer.ObserverSubject;

/**
 * Watches what goes into the event store: every stored event is announced to the event-added
 * observers, and the launch events (app_start, app_end) also tell the app-visibility observers
 * that the app came to the foreground or went to the background.
 */
public final class EventDbTracker implements ObserverOwner<EventAddedObserver> {
    private static final EventDbTracker INSTANCE = new EventDbTracker();

    /**
     * Volatile so that a subject injected on one thread is seen by onEventStored called on
     * another.
     */
    private volatile ObserverSubject<EventAddedObserver> eventAddedSubject;
    private volatile ObserverSubject<AppVisibilityObserver> appVisibilitySubject;

    /**
     * A separate owner object is needed because a class cannot implement ObserverOwner twice with
     * different type arguments.
     */
    private final ObserverOwner<AppVisibilityObserver> appVisibilityOwner = new ObserverOwner<AppVisibilityObserver>() {
        @Override
        public void inject(ObserverSubject<AppVisibilityObserver> observerSubject) {
            appVisibilitySubject = observerSubject;
        }
    };

    private EventDbTracker() {
    }

    public static EventDbTracker getInstance() {
        return INSTANCE;
    }

    public ObserverOwner<AppVisibilityObserver> getAppVisibilityOwner() {
        return appVisibilityOwner;
    }

    @Override
    public void inject(ObserverSubject<EventAddedObserver> observerSubject) {
        eventAddedSubject = observerSubject;
    }

    /** Called by the store after an event was written. */
    public void onEventStored(String eventId) {
        int type = EventAddedObserver.TYPE_NORMAL;
        // Read once into a local so the null check and the call use the same subject even if
        // inject runs meanwhile.
        ObserverSubject<AppVisibilityObserver> visibility = appVisibilitySubject;
        // The start-launch id gives TYPE_FOREGROUND, which checkUpload treats as non-urgent, while
        // the stop-launch id gives TYPE_BACKGROUND, which forces an upload; every other id stays
        // TYPE_NORMAL.
        if (EventsContract.EVENT_ID_START_LAUNCH.equals(eventId)) {
            type = EventAddedObserver.TYPE_FOREGROUND;
            if (visibility != null && visibility.getObserverCount() > 0) {
                visibility.getObserverDelegate().onAppVisible();
            }
        } else if (EventsContract.EVENT_ID_STOP_LAUNCH.equals(eventId)) {
            type = EventAddedObserver.TYPE_BACKGROUND;
            if (visibility != null && visibility.getObserverCount() > 0) {
                visibility.getObserverDelegate().onAppInvisible();
            }
        }
        ObserverSubject<EventAddedObserver> added = eventAddedSubject;
        if (added != null && added.getObserverCount() > 0) {
            // Sent for every stored event, after any visibility callback.
            added.getObserverDelegate().onEventAdded(type);
        }
    }
}
