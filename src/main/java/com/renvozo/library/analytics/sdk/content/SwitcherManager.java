/*
 * Keeps the effective switch map current, guarded by synchronizing on the map itself.
 * startInitialization fills it from the defaults and lets stored values override them. switchOn
 * and switchOff write it and, with cache, persist PERMISSION_SWITCHER as a JSON object keyed by
 * switch name. After the lock is released, set notifies the permission observers.
 */
package com.renvozo.library.analytics.sdk.content;

import android.util.ArrayMap;

import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.base.job.Initializer;
import com.renvozo.library.analytics.base.observer.ObserverSubject;
import com.renvozo.library.analytics.base.observer.PermissionObserver;
import com.renvozo.library.analytics.base.storage.Persistence;
import com.renvozo.library.analytics.base.storage.StorageManager;
import com.renvozo.library.analytics.base.utils.JsonUtil;

/**
 * The app-set switches: a value switched on or off with cache=true is kept in storage and wins
 * over the app's defaults; without cache it lasts for this process only. Switches not set
 * anywhere are off. Each change is told to the permission observers.
 */
public class SwitcherManager implements Initializer {
    private final StorageManager storageManager;
    private final ArrayMap<Switcher, Boolean> defaults;
    private final ArrayMap<Switcher, Boolean> current = new ArrayMap<>();
    private volatile ObserverSubject<PermissionObserver> subject;
    private volatile boolean initialized = false;

    public SwitcherManager(StorageManager storageManager, ArrayMap<Switcher, Boolean> defaults) {
        this.storageManager = storageManager;
        // A null defaults map becomes empty, so startInitialization can always call putAll.
        this.defaults = defaults == null ? new ArrayMap<Switcher, Boolean>() : defaults;
    }

    public void inject(ObserverSubject<PermissionObserver> observerSubject) {
        subject = observerSubject;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void startInitialization() {
        synchronized (current) {
            // Defaults go in first so that the stored values applied after them win.
            current.putAll((java.util.Map<Switcher, Boolean>) defaults);
            JsonUtil.JsonIgnoreErrorWrapper stored = JsonUtil.with(storageManager.get(Persistence.PERMISSION_SWITCHER));
            for (Switcher switcher : Switcher.values()) {
                // Only names present in the stored JSON override a default; a switch missing there
                // keeps its default.
                if (stored.get().has(switcher.getName())) {
                    current.put(switcher, stored.getBoolean(switcher.getName(), false));
                }
            }
        }
        // Set after the lock is released; being volatile, it is seen by other threads once
        // written.
        initialized = true;
    }

    public boolean isSwitchOn(Switcher switcher) {
        synchronized (current) {
            // Before startInitialization the map holds only values set by switchOn or switchOff,
            // so every other switch reads as off.
            Boolean on = current.get(switcher);
            return on != null && on;
        }
    }

    public void switchOn(boolean cache, Switcher... switchers) {
        set(true, cache, switchers);
    }

    public void switchOff(boolean cache, Switcher... switchers) {
        set(false, cache, switchers);
    }

    private void set(boolean on, boolean cache, Switcher... switchers) {
        // A null or empty list changes nothing and sends no notification.
        if (switchers == null || switchers.length == 0) {
            return;
        }
        synchronized (current) {
            for (Switcher switcher : switchers) {
                current.put(switcher, on);
            }
            if (cache) {
                // Re-reads the stored JSON and updates only these names, so switches cached by
                // earlier calls are kept.
                JsonUtil.JsonIgnoreErrorWrapper stored = JsonUtil.with(storageManager.get(Persistence.PERMISSION_SWITCHER));
                for (Switcher switcher : switchers) {
                    stored.put(switcher.getName(), on);
                }
                storageManager.put(Persistence.PERMISSION_SWITCHER, stored.get().toString());
            }
        }
        // Runs after the lock is released and is called even when a value did not change;
        // observers get the same switches array.
        notifyPermissionChanged(switchers);
    }

    /**
     * Public, so callers outside set can send the same notification.
     */
    public void notifyPermissionChanged(Switcher... switchers) {
        ObserverSubject<PermissionObserver> observers = subject;
        if (observers != null && observers.getObserverCount() > 0) {
            observers.getObserverDelegate().onSwitcherChanged(switchers);
        }
    }
}
