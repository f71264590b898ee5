/*
 * Produces the JSON request body for the gid service. Four parts are sent: the stored GidInfo as
 * old_info, a freshly collected GidInfo as current_info, basic device data as bi, and the
 * subclass's request array. Every value is captured in the constructor, so constructing a request
 * already performs the device reads done by GidInfo(ctx).
 */
package com.renvozo.library.analytics.gid;

import android.text.TextUtils;

import com.renvozo.library.analytics.base.content.TeemoConfig;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.utils.AppUtil;
import com.renvozo.library.analytics.base.utils.DeviceUtil;
import com.renvozo.library.analytics.base.utils.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class GidJsonRequest<Result> extends GidBaseRequest<Result> {
    protected final GidInfo cachedInfo;
    protected final GidInfo currentInfo;
    protected final String language;
    protected final String model;
    protected final String systemVersion;
    protected final String resolution;
    protected final boolean isFirst;

    GidJsonRequest(TeemoConfig ctx) {
        super(ctx);
        cachedInfo = GidHelper.getLocalGidInfo(ctx);
        currentInfo = new GidInfo(ctx);
        isFirst = GidHelper.isFirstRun(ctx);
        // Model comes from the freshly collected info, which fills it in both GDPR and non-GDPR
        // mode.
        model = currentInfo.mDeviceModel;
        systemVersion = DeviceUtil.HardwareUtil.getOSVersion(ctx);
        resolution = DeviceUtil.HardwareUtil.getResolution(ctx.getContext(), ctx);
        language = AppUtil.getLanguageAndCountryCombine();
    }

    @Override
    protected String buildRequestJson() {
        GidInfo cInfo = cachedInfo;
        GidInfo nInfo = currentInfo;
        String gid = cInfo.getId();
        // When the stored gid is empty, old_info is an empty object, so no earlier identifiers are
        // sent.
        JSONObject oldInfo = TextUtils.isEmpty(gid) ? new JSONObject() :
                JsonUtil.with(new JSONObject()).put("imei", cInfo.mImei)
                        .put("iccid", cInfo.mIccId)
                        .put("android_id", cInfo.mAndroidId)
                        .put("mac_addr", cInfo.mMac)
                        .put("advertising_id", cInfo.mAdsId)
                        .put("g_uuid", cInfo.mGuuId)
                        .put("vaid", cInfo.mVaid)
                        .put("oaid", cInfo.mOaid)
                        .put("aaid", cInfo.mAaid)
                        .put("model", cInfo.mDeviceModel)
                        .get();
        JSONObject info = JsonUtil.with(new JSONObject()).put("imei", nInfo.mImei)
                .put("iccid", nInfo.mIccId)
                .put("android_id", nInfo.mAndroidId)
                .put("mac_addr", nInfo.mMac)
                .put("advertising_id", nInfo.mAdsId)
                .put("g_uuid", nInfo.mGuuId)
                .put("vaid", nInfo.mVaid)
                .put("oaid", nInfo.mOaid)
                .put("aaid", nInfo.mAaid)
                .put("model", nInfo.mDeviceModel)
                .get();
        JSONObject bi = JsonUtil.with(new JSONObject()).put("first", isFirst)
                .put("model", model)
                .put("systemVersion", systemVersion)
                .put("resolution", resolution)
                .put("language", language)
                .get();
        JSONObject json = new JSONObject();
        // With org.json, a null value removes the key, so a null gid leaves "gid" out. A
        // JSONException is only logged, and the keys already put are still returned.
        try {
            json.put("gid", gid);
            json.put("old_info", oldInfo);
            json.put("current_info", info);
            json.put("bi", bi);
            json.put("request", buildRequestArray());
        } catch (JSONException e) {
            BaseLog.e(tag, "build req fail", e);
        }
        return json.toString();
    }

    /**
     * Supplies the "request" array placed in the body.
     */
    protected abstract JSONArray buildRequestArray();
}
