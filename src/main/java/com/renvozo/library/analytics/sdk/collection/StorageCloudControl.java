/*
 * Reads control settings that are stored as a Base64-encoded JSON string and answers the
 * CloudControlCenter queries from them. Every getter goes through loadConfig, which decodes again
 * only when the stored string differs from the one seen last, so repeated queries reuse the same
 * parsed wrapper. Missing keys fall back to the caller's default or to a fixed default in the
 * getter.
 */
package com.renvozo.library.analytics.sdk.collection;

import android.text.TextUtils;
import android.util.Base64;

import com.renvozo.library.analytics.base.storage.Persistence;
import com.renvozo.library.analytics.base.storage.StorageManager;
import com.renvozo.library.analytics.base.utils.JsonUtil;
import com.renvozo.library.analytics.base.utils.StringUtil;
import com.renvozo.library.analytics.sdk.contract.CloudControlCenter;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

public class StorageCloudControl implements CloudControlCenter {

    private final StorageManager storage;
    /**
     * The raw stored string that jsonWrapper was last built from; together the two fields act as a
     * one-entry cache.
     */
    private String cachedConfig;
    private JsonUtil.JsonIgnoreErrorWrapper jsonWrapper;


    public StorageCloudControl(StorageManager storage) {
        this.storage = storage;
        // Starts with a wrapper over an empty string, so the getters have an object to query
        // before any stored configuration has been decoded.
        this.jsonWrapper = JsonUtil.with("");
    }


    private JsonUtil.JsonIgnoreErrorWrapper loadConfig() {
        String config = storage.get(Persistence.CLOUD_CONTROL);
        if (!StringUtil.equal(config, cachedConfig)) {
            cachedConfig = config;
            // The decode runs only when the stored string changed; the decoded bytes become a
            // String in the platform default charset before JSON wrapping.
            jsonWrapper = JsonUtil.with(new String(Base64.decode(config, Base64.DEFAULT)));
        }
        return jsonWrapper;
    }

    @Override
    public Set<String> getAppListBlackList() {
        Set<String> ids = new HashSet<>(8);
        try {
            int isAppListOn = loadConfig().getInt("applist_switch", 0);
            if (isAppListOn == 0) {
                // A switch that is 0 or absent yields null, not an empty set, so callers can tell
                // collection being off from an empty list; after an exception the set built so far
                // is returned.
                return null;
            }
            JSONArray JBlackApps = new JSONArray(loadConfig().getString("app_bl", "[]"));
            int len = JBlackApps.length();
            for (int i = 0; i < len; i++) {
                ids.add(JBlackApps.getString(i));
            }
        } catch (Exception e) {
            TeemoLog.e("CloudControl", "", e);
        }
        return ids;
    }

    @Override
    public Set<String> getAppListWhiteList() {
        Set<String> ids = new HashSet<>(8);
        try {
            int isAppListOn = loadConfig().getInt("applist_switch", 0);
            if (isAppListOn == 0) {
                // Same rule as the blacklist: null when the app-list switch is off, and the set
                // filled so far if parsing fails partway.
                return null;
            }
            JSONArray JBlackApps = new JSONArray(loadConfig().getString("app_wl", "[]"));
            int len = JBlackApps.length();
            for (int i = 0; i < len; i++) {
                ids.add(JBlackApps.getString(i));
            }
        } catch (Exception e) {
            TeemoLog.e("CloudControl", "", e);
        }
        return ids;
    }

    @Override
    public int getSessionTimeout(int defaultTime) {
        // The stored value is in seconds while callers work in milliseconds; for example,
        // defaultTime 30000 gives a default of 30, and a stored 60 returns 60 * 1000L = 60000,
        // cast back to int.
        return (int) (loadConfig().getInt("session_time", (int) (defaultTime / 1000f)) * 1000L);
    }

    @Override
    public int getTraceInfoInfoNum(int defaultTraceInfoNum) {
        return loadConfig().getInt("trace_info_info_num", defaultTraceInfoNum);
    }

    @Override
    public int getUpdateMinTriggerSize(int defaultSize) {
        return loadConfig().getInt("up_number", defaultSize);
    }

    @Override
    public int getUpdateMinTriggerTime(int defaultTime) {
        // Converts units the same way as the session timeout: seconds in storage, milliseconds in
        // and out.
        return (int) (loadConfig().getInt("up_time", (int) (defaultTime / 1000f)) * 1000L);
    }

    @Override
    public boolean isAllowDebug(String eventName) {
        String debugWhiteList = loadConfig().getString("sdk_debug_event", null);
        // This is a plain substring search for the event name wrapped in double quotes; for
        // example, "a" matches the stored text ["a","b"], but a name that is only part of an entry
        // does not.
        return !TextUtils.isEmpty(debugWhiteList) && debugWhiteList.contains(String.format("\"%s\"", eventName));
    }

    @Override
    public boolean isAppListOn() {
        return loadConfig().getInt("applist_switch", 0) != 0;
    }


}
