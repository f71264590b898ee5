/*
 * Holds what one APM reporter needs to build an upload: config values passed through from
 * ApmConfig, the target url, and identity and device values. Identity values come from
 * ApmConstants first and fall back to HookUtils reflection on the application. Mutable fields are
 * volatile, so a report built on a worker thread sees values set elsewhere.
 */
package com.renvozo.library.optimus.apm;

import android.app.Application;
import android.text.TextUtils;

import com.renvozo.library.optimus.apm.utils.HookUtils;

import org.json.JSONObject;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * State of one APM instance: its config (keys, channel, versions), the upload url, and the device
 * and identity values sent in each report's client info (from ApmConstants, else looked up by
 * reflection).
 */
public class ApmContext {
    /** The log server; the system property "stub.apm.url" points it elsewhere. */
    static final String DEFAULT_HOST = "https://apm.vendor.example";

    private final Application application;
    private final ApmConfig config;
    /**
     * Null or empty means getUrl builds the address from the system property or DEFAULT_HOST.
     */
    private volatile String url;
    private volatile long lastUploadTime;
    private volatile JSONObject strategyObj;
    private volatile ConcurrentHashMap<String, String> extraMap;

    public ApmContext(Application application, ApmConfig config) {
        this.application = application;
        this.config = config;
    }

    public String getUrl() {
        // The property or DEFAULT_HOST gets "/apm/upload" appended, while a url given to setUrl is
        // returned as it stands, so it must already be the full upload address. Example: with the
        // property set to a host H, the result is H + "/apm/upload".
        return TextUtils.isEmpty(url) ? System.getProperty("stub.apm.url", DEFAULT_HOST) + "/apm/upload" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** Collects the device values (once per process). */
    public void initClientInfo() {
        ApmConstants.initDeviceInfo(application);
    }

    public String getAppKey() {
        return config.getAppKey();
    }

    public String getPassword() {
        return config.getPassword();
    }

    public String getRsaKey() {
        return config.getRsaKey();
    }

    public int getEncryptVersion() {
        return config.getEncryptVersion();
    }

    public int getAppVersion() {
        return config.getAppVersion();
    }

    public String getChannel() {
        return config.getChannel();
    }

    public String getPackageName() {
        return application.getPackageName();
    }

    public String getGid() {
        String gid = ApmConstants.getGid();
        // Only a null or empty value from ApmConstants triggers the reflective lookup, and that
        // lookup runs again on every such call.
        return TextUtils.isEmpty(gid) ? HookUtils.getGidByReflect(application) : gid;
    }

    public String getUid() {
        String uid = ApmConstants.getUid();
        return TextUtils.isEmpty(uid) ? HookUtils.getUidByReflect(application) : uid;
    }

    public JSONObject getAbInfo() {
        JSONObject abInfo = ApmConstants.getAbInfo();
        // Here only null falls back; an empty JSONObject from ApmConstants is returned as it is.
        return abInfo == null ? HookUtils.getABInfoByReflect(application) : abInfo;
    }

    public String getAccessToken() {
        return null;
    }

    public String getAdvertisingId() {
        return ApmConstants.getAdvertisingId();
    }

    public String getDeviceModel() {
        return ApmConstants.getDeviceModel();
    }

    public String getResolution() {
        return ApmConstants.getResolution();
    }

    public String getCarrier() {
        return ApmConstants.getCarrier();
    }

    public String getNetwork() {
        return ApmConstants.getNetwork();
    }

    public String getLanguage() {
        return ApmConstants.getLanguage();
    }

    public String getTimezone() {
        return ApmConstants.getTimezone();
    }

    public String getCountry() {
        // Unlike the other device values, the country comes from the default Locale at call time.
        return Locale.getDefault().getCountry();
    }

    /** No location source is wired in: city and coordinates stay empty. */
    public String getCity() {
        return "";
    }

    public String getLatitude() {
        return null;
    }

    public String getLongitude() {
        return null;
    }

    /** The time of the previous report of this instance (0 for the first), then stamps this one. */
    public long getLastUploadTime() {
        // Reads the stamp and then replaces it, so call this once per report; a second call would
        // return the first call's time. Example: calls at times 1000 and 5000 return 0 and 1000.
        long last = lastUploadTime;
        lastUploadTime = System.currentTimeMillis();
        return last;
    }

    public boolean isCacheEnable() {
        return true;
    }

    public boolean isGDPR() {
        return ApmConstants.isGDPR();
    }

    public boolean isTest() {
        return false;
    }

    public JSONObject getStrategyObj() {
        return strategyObj;
    }

    public void setStrategyObj(JSONObject strategyObj) {
        this.strategyObj = strategyObj;
    }

    public ConcurrentHashMap<String, String> getExtraMap() {
        return extraMap;
    }

    public void setExtraMap(ConcurrentHashMap<String, String> extraMap) {
        this.extraMap = extraMap;
    }
}
