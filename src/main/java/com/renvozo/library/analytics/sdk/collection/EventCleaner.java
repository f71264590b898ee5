/*
 * On process start, deletes stored events older than KEEP_MILLIS, measured back from the atom's
 * start time, and logs how many were removed.
 */
package com.renvozo.library.analytics.sdk.collection;

import com.renvozo.library.analytics.base.observer.ObserverAtom;
import com.renvozo.library.analytics.base.observer.ProcessObserver;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;

/**
 * When the process starts, removes stored events that never got uploaded within KEEP_MILLIS.
 */
public class EventCleaner implements ProcessObserver {
    /**
     * 30 days is 2592000000 ms, more than an int holds, so the L makes the multiplication long
     * instead of overflowing.
     */
    static final long KEEP_MILLIS = 30L * 24 * 60 * 60 * 1000;

    @Override
    public void onProcessStart(ObserverAtom<String> atom) {
        TeemoContext context = TeemoContext.instance();
        if (context == null || context.getContext() == null) {
            return;
        }
        // The cutoff is the process start time minus 30 days; with mTime 3000000000000 it is
        // 2997408000000.
        int removed = EventStoreManager.deleteOlderThan(context.getContext(), atom.mTime - KEEP_MILLIS);
        if (removed > 0) {
            TeemoLog.i("EventCleaner", "Removed " + removed + " expired events.");
        }
    }
}
