/*
 * Both triggers call the same static record method. It reads the level, status and health from
 * DeviceUtil.BatteryUtil and stores one auto event with the SDK source and the current wall-clock
 * time. Going to the background records nothing.
 */
package com.renvozo.library.analytics.provider;

import android.content.Context;

import com.renvozo.library.analytics.base.db.EventsContract;
import com.renvozo.library.analytics.base.entry.EventInfo;
import com.renvozo.library.analytics.base.observer.AppVisibilityObserver;
import com.renvozo.library.analytics.base.observer.ObserverAtom;
import com.renvozo.library.analytics.base.observer.ProcessObserver;
import com.renvozo.library.analytics.base.utils.DeviceUtil;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;

/**
 * Records the battery state (battery_info: level, status, plugged-in health) when the process
 * starts and each time the app comes to the foreground; nothing when the privacy settings keep
 * hardware facts back.
 */
public class BatteryProcessor implements ProcessObserver, AppVisibilityObserver {

    @Override
    public void onProcessStart(ObserverAtom<String> atom) {
        record();
    }

    @Override
    public void onAppVisible() {
        record();
    }

    @Override
    public void onAppInvisible() {
    }

    private static void record() {
        TeemoContext teemoContext = TeemoContext.instance();
        // One null check covers both a missing TeemoContext and one without an Android context.
        Context context = teemoContext == null ? null : teemoContext.getContext();
        if (context == null) {
            return;
        }
        int level = DeviceUtil.BatteryUtil.getLevel(context, teemoContext);
        // A negative level ends the call before status and health are read, so no partial event is
        // stored.
        if (level < 0) {
            return;
        }
        // Status and health are stored as decimal strings of the ints BatteryUtil returns, with no
        // range check here.
        EventStoreManager.insert(context, new EventInfo.Builder()
                .setEventId("battery_info")
                .setTime(System.currentTimeMillis())
                .setEventType(EventsContract.TYPE_AUTO)
                .setEventSource(EventsContract.SOURCE_SDK_TEEMO)
                .addParams("battery_level", String.valueOf(level))
                .addParams("battery_status", String.valueOf(DeviceUtil.BatteryUtil.getStatus(context, teemoContext)))
                .addParams("battery_health", String.valueOf(DeviceUtil.BatteryUtil.getHealth(context, teemoContext)))
                .build());
    }
}
