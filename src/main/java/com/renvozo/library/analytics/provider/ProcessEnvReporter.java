/*
 * Turns each process-start notification into one stored process_env event, using the time and the
 * parameter carried by the ObserverAtom.
 */
package com.renvozo.library.analytics.provider;

import com.renvozo.library.analytics.base.db.EventsContract;
import com.renvozo.library.analytics.base.entry.EventInfo;
import com.renvozo.library.analytics.base.observer.ObserverAtom;
import com.renvozo.library.analytics.base.observer.ProcessObserver;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;

/**
 * Records each process start (process_env: pid, main or not), when the app asked
 * for it (Teemo.Config report-process-env).
 */
public class ProcessEnvReporter implements ProcessObserver {

    @Override
    public void onProcessStart(ObserverAtom<String> atom) {
        TeemoContext context = TeemoContext.instance();
        // Without an SDK context or an Android context, nothing is recorded for this start.
        if (context == null || context.getContext() == null) {
            return;
        }
        // The insert runs directly on the thread that delivers onProcessStart, not through the job
        // scheduler. atom.mParam is stored as pid exactly as given, and main is "1" or "0" from
        // isInMainProcess.
        EventStoreManager.insert(context.getContext(), new EventInfo.Builder()
                .setEventId("process_env")
                .setTime(atom.mTime)
                .setEventType(EventsContract.TYPE_AUTO)
                .setEventSource(EventsContract.SOURCE_SDK_TEEMO)
                .addParams("pid", atom.mParam)
                .addParams("main", context.isInMainProcess() ? "1" : "0")
                .build());
    }
}
