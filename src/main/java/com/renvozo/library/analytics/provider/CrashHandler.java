/*
 * handleCrash builds the event from the class name, message and full stack trace of the throwable
 * and inserts it. uncaughtException wraps that call in a catch-all, so a failure while storing
 * cannot stop the crash from reaching the handler captured at construction.
 */
package com.renvozo.library.analytics.provider;

import android.util.Log;

import com.renvozo.library.analytics.base.db.EventsContract;
import com.renvozo.library.analytics.base.entry.EventInfo;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;

/**
 * Default uncaught-exception handler installed by the SDK: stores a crash_info event for the
 * throwable (synchronously, the process is about to die), then hands the crash on to the handler
 * that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // When the current default is already a CrashHandler, its own previous handler is taken
        // instead. Installing twice therefore does not chain this handler to itself and store
        // every crash twice.
        previous = current instanceof CrashHandler ? ((CrashHandler) current).previous : current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Any throwable from storing is swallowed, so it cannot replace the original crash on its
        // way to the earlier handler.
        try {
            handleCrash(TeemoContext.instance(), throwable);
        } catch (Throwable ignored) {
        }
        // With no earlier handler the method just returns, and the crash goes no further.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }

    /** Stores the crash; returns the event's row id, or -1 when there is nothing to store. */
    public static long handleCrash(TeemoContext context, Throwable throwable) {
        if (context == null || context.getContext() == null || throwable == null) {
            return -1;
        }
        // String.valueOf turns a missing message into the text null, so crash_message is always
        // present.
        EventInfo info = new EventInfo.Builder()
                .setEventId(EventsContract.EVENT_ID_CRASH)
                .setTime(System.currentTimeMillis())
                .setEventType(EventsContract.TYPE_CRASH)
                .setEventSource(EventsContract.SOURCE_SDK_TEEMO)
                .addParams("crash_type", throwable.getClass().getName())
                .addParams("crash_message", String.valueOf(throwable.getMessage()))
                .addParams("crash_stack", Log.getStackTraceString(throwable))
                .build();
        return EventStoreManager.insert(context.getContext(), info);
    }
}
