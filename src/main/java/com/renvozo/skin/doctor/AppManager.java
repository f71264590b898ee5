/*
 * A singleton list of activities, appended in onActivityCreated and removed in onActivityDestroyed
 * by the callbacks init registers, so order follows creation. Every method locks the singleton;
 * the finish methods call finish and drop the activities from the list at once instead of waiting
 * for their destroy callbacks.
 */
package com.renvozo.skin.doctor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stack of the app's live activities, newest last; kept by the lifecycle callbacks that init
 * registers.
 */
public class AppManager {
    private static final AppManager sInstance = new AppManager();
    /**
     * Holds strong references; an activity stays listed until its destroy callback or a finish
     * method removes it.
     */
    private final List<Activity> activityStack = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return sInstance;
    }

    /**
     * Call once during application setup; each further call registers another callback set, though
     * addActivity's contains check keeps duplicates out.
     */
    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sInstance.addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                sInstance.removeActivity(activity);
            }
        });
    }

    public synchronized void addActivity(Activity activity) {
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /** The newest live activity, or null when there is none. */
    public synchronized Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.get(activityStack.size() - 1);
    }

    public synchronized boolean hasActivity(Class<?> cls) {
        for (Activity activity : activityStack) {
            // Matches the exact class only; an instance of a subclass does not count.
            if (activity.getClass().equals(cls)) {
                return true;
            }
        }
        return false;
    }

    /** Finishes every live activity of this class. */
    public synchronized void finishActivity(Class<?> cls) {
        Iterator<Activity> it = activityStack.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            if (activity.getClass().equals(cls)) {
                // Removing through the iterator avoids ConcurrentModificationException during the
                // scan; the later destroy callback then finds nothing to remove.
                it.remove();
                activity.finish();
            }
        }
    }

    public synchronized void finishAllActivity() {
        // Iterates a copy, so the loop does not depend on the list staying unchanged while finish
        // runs.
        for (Activity activity : new ArrayList<>(activityStack)) {
            activity.finish();
        }
        activityStack.clear();
    }
}
