/*
 * Registers one process-wide ActivityLifecycleCallbacks wrapper with the Application on first use
 * and fans its events out to callbacks stored by string id. The wrapper also tracks started
 * activities. When the count goes from zero to non-zero or back, it stores the new visibility in
 * sCurrentSupportedVisible and posts a task on DefaultJobEngine that passes it to every
 * AppVisibleCallback. Registration methods create the wrapper on demand, but removal methods never
 * do, so removing before any registration is a no-op.
 */
package com.renvozo.library.analytics.base.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.renvozo.library.analytics.base.job.DefaultJobEngine;
import com.renvozo.library.analytics.base.logging.BaseLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 当前主要分发监视 Activity 退出到后台的事件。
 *
 */
public class ActivityLifecycleFactory {

    private static final String TAG = "ActivityLifecycleFactory";

    /**
     * Set once, under the class lock, by ensureWrapperRegistered; volatile so the unlocked
     * fast-path reads see a fully built wrapper.
     */
    private static volatile WrapperActivityLifecycle sWrapper;

    public static void setupActivityLifecycle(Context context, String id, Application.ActivityLifecycleCallbacks callback) {
        ensureWrapperRegistered(context);
        sWrapper.registerActivityLifecycleCallbacks(id, callback);
    }

    public static void removeActivityLifecycle(String id, Application.ActivityLifecycleCallbacks callback) {
        if (sWrapper == null) {
            // When the wrapper looks unset, it is rechecked under the class lock in case another
            // thread is creating it; if it is still null, there is nothing to remove.
            synchronized(ActivityLifecycleFactory.class) {
                if (sWrapper != null) {
                    sWrapper.unregisterActivityLifecycleCallbacks(id, callback);
                }
            }
        } else {
            sWrapper.unregisterActivityLifecycleCallbacks(id, callback);
        }
    }

    public static void registerAppVisibleCallback(Context context, String id, AppVisibleCallback appVisibleCallback) {
        ensureWrapperRegistered(context);
        sWrapper.registerAppVisibleCallback(id, appVisibleCallback);
    }

    public static void unRegisterAppVisibleCallback(String id, AppVisibleCallback appVisibleCallback) {
        if (sWrapper == null) {
            synchronized(ActivityLifecycleFactory.class) {
                if (sWrapper != null) {
                    sWrapper.unRegisterAppVisibleCallback(id, appVisibleCallback);
                }
            }
        } else {
            sWrapper.unRegisterAppVisibleCallback(id, appVisibleCallback);
        }
    }

    /**
     * Returns false until the first visibility change is recorded, because a null value counts as
     * not visible.
     */
    public static boolean getCurrentAppSupportedVisible() {
        return sCurrentSupportedVisible != null && sCurrentSupportedVisible;
    }

    /**
     * Null until the first recorded start or stop changes the started set; written under the class
     * lock in dispatchAppVisibleChange.
     */
    public static Boolean sCurrentSupportedVisible;

    private static void ensureWrapperRegistered(Context context) {
        if (sWrapper == null) {
            synchronized (ActivityLifecycleFactory.class) {
                if (sWrapper == null) {
                    sWrapper = new WrapperActivityLifecycle();
                    // If the application context is not an Application, the error is logged but
                    // sWrapper stays set. Later calls therefore do not retry, and no lifecycle
                    // events reach registered callbacks.
                    if (context.getApplicationContext() instanceof Application) {
                        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(sWrapper);
                    } else {
                        BaseLog.e(TAG, "fatal error, can't register proxy activity lifecycle!");
                    }
                }
            }
        }
    }

    /**
     * Receives the platform lifecycle events, forwards them to the callbacks stored by id and
     * derives app visibility from started activities.
     */
    private static final class WrapperActivityLifecycle implements Application.ActivityLifecycleCallbacks {

        // 记录已启动的 Activity
        private final Set<Integer> startedActivityHashes = new HashSet<>(8);

        /**
         * Holds at most one lifecycle callback per id and is iterated by every forwarded event.
         */
        private Map<String, Application.ActivityLifecycleCallbacks> activityCallbacks;

        /**
         * Guarded by its own monitor, since delivery reads it from the worker thread.
         */
        private Map<String, AppVisibleCallback> visibleCallbacks;

        {
            activityCallbacks = new HashMap<>(2);
            visibleCallbacks = new HashMap<>(2);
        }

        public void registerActivityLifecycleCallbacks(String id, Application.ActivityLifecycleCallbacks callback) {
            // A second registration under the same id replaces the first.
            activityCallbacks.put(id, callback);
        }

        public void unregisterActivityLifecycleCallbacks(String id, Application.ActivityLifecycleCallbacks callback) {
            Application.ActivityLifecycleCallbacks old = activityCallbacks.get(id);
            // Removes the entry only when the stored callback is this exact instance, so an
            // outdated unregister cannot drop a newer callback under the same id.
            if (old == callback) {
                activityCallbacks.remove(id);
            }
        }

        public void registerAppVisibleCallback(String id, AppVisibleCallback visibleCallback) {
            synchronized (visibleCallbacks) {
                visibleCallbacks.put(id, visibleCallback);
            }
        }

        public void unRegisterAppVisibleCallback(String id, AppVisibleCallback visibleCallback) {
            synchronized (visibleCallbacks) {
                AppVisibleCallback old = visibleCallbacks.get(id);
                if (old == visibleCallback) {
                    visibleCallbacks.remove(id);
                }
            }
        }

        /**
         * Called on each change to the started set. Example: A starts ({A}, visible true, previous
         * value null, so true is posted); B starts ({A,B}, still true, nothing posted); A stops
         * ({B}, nothing posted); B stops (empty set, false is posted). An activity that starts
         * before the previous one stops keeps the set non-empty, so switching screens sends
         * nothing.
         */
        private void dispatchAppVisibleChange() {
            final boolean visible;
            boolean changed = false;
            // Compare and store happen under the class lock, so two callers cannot both read the
            // same old value.
            synchronized (ActivityLifecycleFactory.class) {
                visible = !startedActivityHashes.isEmpty();
                if (sCurrentSupportedVisible == null || visible != sCurrentSupportedVisible) {
                    changed = true;
                }
                sCurrentSupportedVisible = visible;
            }
            if (changed) {
                // Delivery runs later on the DefaultJobEngine worker thread and carries the
                // visibility captured here.
                DefaultJobEngine.scheduler().post(new Runnable() {
                    @Override
                    public void run() {
                        final List<AppVisibleCallback> snapshot;
                        synchronized (visibleCallbacks) {
                            // Copying under the lock lets callbacks register or unregister during
                            // delivery without disturbing the loop; a callback removed after the
                            // copy still receives this change.
                            snapshot = new ArrayList<>(visibleCallbacks.values());
                        }
                        for (AppVisibleCallback callback : snapshot) {
                            callback.onAppVisibleChange(visible);
                        }
                    }
                });
            }
        }


        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            try {
                // Forwards to each registered callback; an exception stops the rest for this event
                // and is only logged.
                for (Application.ActivityLifecycleCallbacks callbacks : activityCallbacks.values()) {
                    callbacks.onActivityCreated(activity, savedInstanceState);
                }
            } catch (Exception e) {
                BaseLog.e(TAG, "", e);
            }
        }

        /**
         * The pre and post hooks are left empty, so registered callbacks never receive them.
         */
        @Override
        public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            try {
                for (Application.ActivityLifecycleCallbacks callbacks : activityCallbacks.values()) {
                    callbacks.onActivityDestroyed(activity);
                }
            } catch (Exception e) {
                BaseLog.e(TAG, "", e);
            }
        }

        @Override
        public void onActivityPreDestroyed(Activity activity) {

        }

        @Override
        public void onActivityPostDestroyed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {
            try {
                for (Application.ActivityLifecycleCallbacks callbacks : activityCallbacks.values()) {
                    callbacks.onActivityPaused(activity);
                }
            } catch (Exception e) {
                BaseLog.e(TAG, "", e);
            }
        }

        @Override
        public void onActivityPrePaused(Activity activity) {

        }

        @Override
        public void onActivityPostPaused(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            try {
                for (Application.ActivityLifecycleCallbacks callbacks : activityCallbacks.values()) {
                    callbacks.onActivityResumed(activity);
                }
            } catch (Exception e) {
                BaseLog.e(TAG, "", e);
            }
        }

        @Override
        public void onActivityPreResumed(Activity activity) {

        }

        @Override
        public void onActivityPostResumed(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            try {
                for (Application.ActivityLifecycleCallbacks callbacks : activityCallbacks.values()) {
                    callbacks.onActivitySaveInstanceState(activity, outState);
                }
            } catch (Exception e) {
                BaseLog.e(TAG, "", e);
            }
        }

        @Override
        public void onActivityPreSaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityPostSaveInstanceState(Activity activity, Bundle outState) {

        }


        @Override
        public void onActivityStarted(Activity activity) {
            try {
                int hash = activity.hashCode();
                // Keyed by hashCode(), so a start for a hash already recorded neither changes the
                // set nor dispatches.
                if (!startedActivityHashes.contains(hash)) {
                    startedActivityHashes.add(hash);
                    // Visibility is stored before the event is forwarded, so callbacks here
                    // already see the updated getCurrentAppSupportedVisible().
                    dispatchAppVisibleChange();
                }
                for (Application.ActivityLifecycleCallbacks callbacks : activityCallbacks.values()) {
                    callbacks.onActivityStarted(activity);
                }
            } catch (Exception e) {
                BaseLog.e(TAG, "", e);
            }
        }

        @Override
        public void onActivityPreStarted(Activity activity) {

        }

        @Override
        public void onActivityPostStarted(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            try {
                int hash = activity.hashCode();
                // A stop for an activity whose start was never recorded leaves the set alone and
                // dispatches nothing.
                if (startedActivityHashes.contains(hash)) {
                    startedActivityHashes.remove(hash);
                    dispatchAppVisibleChange();
                }
                for (Application.ActivityLifecycleCallbacks callbacks : activityCallbacks.values()) {
                    callbacks.onActivityStopped(activity);
                }
            } catch (Exception e) {
                BaseLog.e(TAG, "", e);
            }
        }

        @Override
        public void onActivityPreStopped(Activity activity) {

        }

        @Override
        public void onActivityPostStopped(Activity activity) {

        }

    }


    /**
     * Receives the new visibility on the DefaultJobEngine worker thread, once per change.
     */
    public interface AppVisibleCallback {

        void onAppVisibleChange(boolean visible);
    }
}
