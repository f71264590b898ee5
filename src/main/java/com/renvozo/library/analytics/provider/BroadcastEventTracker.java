/*
 * Subclasses supply the event id and the two actions. onProcessStart registers this object for
 * both actions, the visibility callbacks set the visible flag, and onReceive stores an event only
 * while that flag is true. Broadcasts that arrive in the background are dropped, not queued.
 */
package com.renvozo.library.analytics.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.renvozo.library.analytics.base.db.EventsContract;
import com.renvozo.library.analytics.base.entry.EventInfo;
import com.renvozo.library.analytics.base.observer.AppVisibilityObserver;
import com.renvozo.library.analytics.base.observer.ObserverAtom;
import com.renvozo.library.analytics.base.observer.ProcessObserver;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;

/**
 * Turns two system broadcasts into one event with a type param (1 for the first action, 0 for the
 * second), recorded while the app is in the foreground. The receiver is registered when the
 * process starts.
 */
abstract class BroadcastEventTracker extends BroadcastReceiver implements ProcessObserver, AppVisibilityObserver {
    private final String eventId;
    private final String onAction;
    private final String offAction;
    /**
     * volatile so that a change made by the visibility callbacks is seen by onReceive on whatever
     * thread it runs.
     */
    private volatile boolean visible = false;

    BroadcastEventTracker(String eventId, String onAction, String offAction) {
        this.eventId = eventId;
        this.onAction = onAction;
        this.offAction = offAction;
    }

    @Override
    public void onProcessStart(ObserverAtom<String> atom) {
        TeemoContext context = TeemoContext.instance();
        if (context == null || context.getContext() == null) {
            return;
        }
        IntentFilter filter = new IntentFilter(onAction);
        filter.addAction(offAction);
        // Registration happens on each onProcessStart call, and broadcasts sent before it are not
        // received.
        context.getContext().registerReceiver(this, filter);
    }

    @Override
    public void onAppVisible() {
        visible = true;
    }

    @Override
    public void onAppInvisible() {
        visible = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A null action fails both equals checks and is ignored, as is any action other than the
        // two registered ones.
        if (!visible || !(onAction.equals(action) || offAction.equals(action))) {
            return;
        }
        // The time is taken when the broadcast is received, and type is 1 only for onAction, so
        // every other accepted action gets 0.
        EventStoreManager.insert(context, new EventInfo.Builder()
                .setEventId(eventId)
                .setTime(System.currentTimeMillis())
                .setEventType(EventsContract.TYPE_AUTO)
                .setEventSource(EventsContract.SOURCE_SDK_TEEMO)
                .addParams("type", onAction.equals(action) ? "1" : "0")
                .build());
    }
}
