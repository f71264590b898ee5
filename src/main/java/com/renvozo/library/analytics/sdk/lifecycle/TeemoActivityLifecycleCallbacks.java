package com.renvozo.library.analytics.sdk.lifecycle;

/**
 * Activity callbacks of the SDK's own process: pages there are recorded like the app's.
 */
public class TeemoActivityLifecycleCallbacks extends ActivityLifecycleListener {
}
