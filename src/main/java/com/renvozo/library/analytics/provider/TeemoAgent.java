/*
 * The full contract the Teemo facade calls into. It extends DeviceIdAgent, so one object answers
 * the id and switch reads as well as tracking, tracing, identity, privacy, global-parameter and
 * diversion calls.
 */
package com.renvozo.library.analytics.provider;

import android.net.Uri;

import com.renvozo.library.analytics.Event;
import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.gid.GidRelatedInfo;
import com.renvozo.library.analytics.sdk.db.GeoLocationInfo;
import com.renvozo.library.analytics.sdk.observer.param.EventParam;

import java.util.HashMap;

/**
 * The SDK agent behind the Teemo facade.
 */
public interface TeemoAgent extends DeviceIdAgent {
    void track(Event event);

    void trackSync(Event event);

    void trackPageStart(String pageId, EventParam.Param... params);

    void trackPageStop(String pageId, EventParam.Param... params);

    /**
     * The trace id and tag, the trace info, the main-thread flag and the timeout are all passed to
     * the implementation as given.
     */
    void beginTrace(String traceId, String tag, String traceInfo, boolean isRunOnMainThread, int timeout);

    /**
     * Takes any number of trace ids and returns an int result.
     */
    int endTrace(String... traceIds);

    int endTraceWithFlush();

    void setPackageDigits(String packageDigits);

    void setExtra(String extra);

    void setAbCodes(String abCodes);

    void setAdvertisingId(String advertisingId);

    void setUid(String uid);

    void setChannel(String channel);

    /**
     * Sets a single control, while setAllPrivacyControls sets every control to the same value.
     */
    void setPrivacyControl(PrivacyControl control, boolean enabled);

    void setAllPrivacyControls(boolean enabled);

    void setGeoLocation(GeoLocationInfo locationInfo);

    void updateGlobalParams(HashMap<String, String> params);

    void deleteGlobalParams(String[] keys);

    void setEnabled(boolean enabled);

    /**
     * Both switch calls take a profile flag plus a varargs list of switches.
     */
    void turnOnSwitchers(boolean profile, Switcher... switchers);

    void turnOffSwitchers(boolean profile, Switcher... switchers);

    boolean isBaseMode();

    void logUnsupportedEvent(String eventId, String eventSource, String params, String time);

    void handleUri(Uri uri);

    void handleCrash();

    GidRelatedInfo getGidRelatedInfo();

    /**
     * Click and exposure reports take the same four values: target app, position, creative id and
     * click type.
     */
    void reportDiversionClick(String targetApp, String position, String creativeId, String clickType);

    void reportDiversionExposure(String targetApp, String position, String creativeId, String clickType);

    void presetAutoEventParams(String event, EventParam.Param... params);
}
