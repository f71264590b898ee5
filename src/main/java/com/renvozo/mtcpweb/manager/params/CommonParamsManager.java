/*
 * Builds the common request parameters that are added to web requests, and keeps them in one
 * process-wide instance. The parameter values come from the CommonParamsModel held by the
 * singleton, whose read methods cache most values after the first non-empty read. The values also
 * come from static MTCPWebHelper getters and from the current network type. doAddParams is the one
 * path that fills a caller's map. addCommonParams and getCommonParamsJson both go through it.
 */
package com.renvozo.mtcpweb.manager.params;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renvozo.library.util.device.LocalizeUtil;
import com.renvozo.library.util.net.NetUtils;
import com.renvozo.mtcpweb.MTCPWebHelper;

import java.util.HashMap;

/**
 * 公共请求参数缓存
 */
public class CommonParamsManager {

    /**
     * Created once in the private constructor and shared by every caller, so values cached inside
     * it last as long as the singleton does.
     */
    private final CommonParamsModel mCommonParamsModel;
    private volatile static CommonParamsManager sManager;

    private CommonParamsManager() {
        mCommonParamsModel = new CommonParamsModel();
    }

    /**
     * Double-checked locking. The volatile field lets a thread that skips the synchronized block
     * still see a fully built instance, and the second null check stops two racing threads from
     * each creating one.
     */
    public static CommonParamsManager getInstance() {
        if (sManager == null) {
            synchronized (CommonParamsManager.class) {
                if (sManager == null) {
                    sManager = new CommonParamsManager();
                }
            }
        }
        return sManager;
    }

    /**
     * Writes into the caller's map in place. Keys already present with the same names are
     * overwritten.
     */
    public void addCommonParams(Context context, HashMap<String, String> params) {
        doAddParams(context, mCommonParamsModel, params);
    }

    private void doAddParams(Context context, CommonParamsModel commonParamsModel,
            HashMap<String, String> params) {
        // Every value is read before any put. Each read call on the model also fills that model's
        // cache as a side effect.
        String mAppClientId = MTCPWebHelper.getAppClientId();
        String language = commonParamsModel.readLanguage();
        String version = commonParamsModel.readVersion();
        int build = commonParamsModel.readBuild();
        String channelId = commonParamsModel.readChannelId();
        String pkgName = commonParamsModel.readPkgName();
        String model = commonParamsModel.readModel();
        String os = commonParamsModel.readOs();
        String platform = "android";
        String mac = commonParamsModel.readMac();
        String android_id = commonParamsModel.readAndroidId(context);
        String deviceId = commonParamsModel.readDeviceId();
        String imei = commonParamsModel.readImei();
        String iccid = commonParamsModel.readIccid(context);
        String imsi = commonParamsModel.readImsi(context);
        // Empty or null values are left out, so the key is absent from the map rather than mapped
        // to an empty string.
        if (!TextUtils.isEmpty(mAppClientId)) {
            params.put("client_id", mAppClientId);
        }
        if (!TextUtils.isEmpty(language)) {
            params.put("language", language);
        }
        if (!TextUtils.isEmpty(version)) {
            params.put("version_name", version);
        }
        if (!TextUtils.isEmpty(model)) {
            params.put("model", model);
        }

        if (!TextUtils.isEmpty(os)) {
            params.put("os", os);
        }
        if (!TextUtils.isEmpty(platform)) {
            params.put("osplatform", platform);
        }
        // The network type is read on every call and not cached, so it follows the current
        // connection.
        String currentNetworkString = NetUtils.getNetWorkType(context);
        if (!TextUtils.isEmpty(currentNetworkString)) {
            params.put("network", currentNetworkString);
        }
        if (!TextUtils.isEmpty(channelId)) {
            params.put("channel", channelId);
        }
        // The version code goes under both "build" and "version", and the version name goes under
        // "version_name". For example, code 42 gives build=42 and version=42. A code of 0 or less
        // adds neither key.
        if (build > 0) {
            params.put("build", "" + build);
            params.put("version", "" + build);
        }

        if (!TextUtils.isEmpty(pkgName)) {
            params.put("bundleid", pkgName);
        }
        if (!TextUtils.isEmpty(mac)) {
            params.put("mac", mac);
        }

        if (!TextUtils.isEmpty(deviceId)) {
            params.put("device_id", deviceId);
        }
        if (!TextUtils.isEmpty(android_id)) {
            params.put("android_id", android_id);
        }
        if (!TextUtils.isEmpty(imei)) {
            params.put("imei", imei);
        }
        if (!TextUtils.isEmpty(iccid)) {
            params.put("iccid", iccid);
        }

        if (!TextUtils.isEmpty(imsi)) {
            params.put("imsi", imsi);
        }
        // A user locale of 0 counts as unset and falls back to the device language from
        // LocalizeUtil. Unlike most keys, "locale" is always written.
        int locale = MTCPWebHelper.getUserLocale();
        locale = locale == 0 ? LocalizeUtil.getLocalLanguage() : locale;
        params.put("locale", locale + "");
        // The SDK identification keys are fixed values and are written on every call.
        params.put("sdk_version", "10204");
        params.put("sdk_client_id", "");
        params.put("sdk_name", "MTCPUISDK");
        // The gid is added only when MTCPWebHelper currently returns a non-empty one.
        if (!TextUtils.isEmpty(MTCPWebHelper.getGid())) {
            params.put("gid", MTCPWebHelper.getGid());
        }
    }

    /**
     * 获取language
     */
    public static String getLanguage() {
        // Static shortcut that creates the singleton if needed. It returns a freshly read
        // language, because readLanguage does not cache.
        CommonParamsManager commonParamsManager = getInstance();
        return commonParamsManager.mCommonParamsModel.readLanguage();
    }

    /**
     * 获取通用入参 json
     */
    public String getCommonParamsJson(Context context) {
        // Running doAddParams first forces each read method to fill the model's fields. The Gson
        // call below then serializes the model's fields, and the params map is not used
        // afterwards.
        CommonParamsModel commonParamsModel = this.mCommonParamsModel;
        HashMap<String, String> params = new HashMap<>();
        doAddParams(context, commonParamsModel, params);
        return new Gson().toJson(this.mCommonParamsModel);
    }
}
