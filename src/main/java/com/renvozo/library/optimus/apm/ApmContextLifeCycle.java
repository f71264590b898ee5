/*
 * Counts activities between start and stop; a count rising from 0 to 1 marks the return to the
 * foreground and triggers the cache check.
 */
package com.renvozo.library.optimus.apm;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Registered once by ApmConstants.initGlobal: when the app comes back to the foreground, data
 * cached after failed uploads is sent again.
 */
class ApmContextLifeCycle implements Application.ActivityLifecycleCallbacks {
    private int startedCount = 0;

    @Override
    public void onActivityStarted(Activity activity) {
        // Example: A starts (0 to 1, the check runs), B starts over it (1 to 2, nothing). Both
        // stop (back to 0), then A starts again and the check runs once more.
        if (startedCount++ == 0) {
            Apm.checkApmActiveCache();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Keeps the count at zero when a stop arrives without its start, such as for an activity
        // started before registration.
        if (startedCount > 0) {
            startedCount--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
