/*
 * Switch changes and app-visible events both post record to the JobEngine scheduler. record
 * snapshots every Switcher and PrivacyControl as 1 or 0 into two JSON objects. It stores a
 * switch_permission event only when the combined text differs from lastRecorded.
 */
package com.renvozo.library.analytics.sdk.collection;

import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.base.entry.EventInfo;
import com.renvozo.library.analytics.base.observer.AppVisibilityObserver;
import com.renvozo.library.analytics.base.observer.PermissionObserver;
import com.renvozo.library.analytics.base.db.EventsContract;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;
import com.renvozo.library.analytics.sdk.job.JobEngine;

import org.json.JSONObject;

/**
 * Records the switch and privacy-control states (switch_permission) whenever they change and when
 * the app comes to the foreground with states other than the last recorded ones.
 */
public class SwitchAndPermissionsCollector implements PermissionObserver, AppVisibilityObserver {
    /**
     * Kept in memory only; it is null in a new process, so the first record there always stores an
     * event.
     */
    private String lastRecorded;

    @Override
    public void onSwitcherChanged(Switcher... changedSwitcher) {
        // Which switches changed is not used; a full snapshot is taken either way.
        post();
    }

    @Override
    public void onAppVisible() {
        post();
    }

    @Override
    public void onAppInvisible() {
    }

    private void post() {
        JobEngine.scheduler().post(new Runnable() {
            @Override
            public void run() {
                record();
            }
        });
    }

    private void record() {
        TeemoContext context = TeemoContext.instance();
        if (context == null || context.getContext() == null) {
            return;
        }
        JSONObject switches = new JSONObject();
        JSONObject privacy = new JSONObject();
        try {
            for (Switcher switcher : Switcher.values()) {
                // Switch keys come from getName, while privacy keys use the enum constant name.
                switches.put(switcher.getName(), context.isSwitchOn(switcher) ? 1 : 0);
            }
            for (PrivacyControl control : PrivacyControl.values()) {
                privacy.put(control.name(), context.isPrivacyControlOn(control) ? 1 : 0);
            }
        } catch (Exception ignored) {
        }
        // Both objects are joined with "|" so a change in either one makes the comparison differ.
        String state = switches + "|" + privacy;
        if (state.equals(lastRecorded)) {
            return;
        }
        // Updated before the insert, so an identical state is not recorded again even if this
        // insert fails.
        lastRecorded = state;
        EventStoreManager.insert(context.getContext(), new EventInfo.Builder()
                .setEventId("switch_permission")
                .setTime(System.currentTimeMillis())
                .setEventType(EventsContract.TYPE_AUTO)
                .setEventSource(EventsContract.SOURCE_SDK_TEEMO)
                .addParams("switch_state", switches.toString())
                .addParams("permission_state", privacy.toString())
                .build());
    }
}
