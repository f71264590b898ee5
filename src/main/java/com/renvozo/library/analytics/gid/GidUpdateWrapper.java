/*
 * Request for the gid update call. The constructor captures the old and current identifier sets, a
 * device snapshot and the stored Android update count, and buildRequestJson sends them all under
 * the old gid. parseResponse writes the returned gid and state into the current GidInfo and
 * returns that same object. Device info and the update count are read at construction, so the
 * request carries them as they were when the wrapper was built.
 */
package com.renvozo.library.analytics.gid;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.library.analytics.base.content.TeemoConfig;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.storage.Persistence;
import com.renvozo.library.analytics.base.utils.DeviceUtil;
import com.renvozo.library.analytics.base.utils.JsonUtil;

import org.json.JSONObject;

class GidUpdateWrapper extends GidBaseRequest<GidInfo> {

    /**
     * parseResponse updates this object in place and returns it, so anyone holding it sees the new
     * gid and state.
     */
    private final GidInfo currentInfo;
    private final GidInfo oldInfo;
    private final JSONObject deviceInfo;
    /**
     * Raw stored string, sent unchanged as android_update_count.
     */
    private final String androidUpdateCount;
    //此字段仅用于测试，非 0 时覆盖返回的 gid 状态
    private final short testStatus;

    GidUpdateWrapper(TeemoConfig config, GidInfo currentInfo, GidInfo oldInfo) {
        super(config);
        this.currentInfo = currentInfo;
        this.oldInfo = oldInfo;
        this.deviceInfo = buildDeviceInfo(config);
        this.androidUpdateCount = config.getStorageManager().get(Persistence.N_ANDROID_UPDATE_COUNT);
        testStatus = 0;
    }

    @Override
    protected String buildRequestJson() {
        final GidInfo old = oldInfo;
        final GidInfo current = currentInfo;
        // The gid sent comes from oldInfo, not currentInfo. When it is empty, old_info goes out as
        // an empty object instead of the ten identifier keys.
        final String currentGid = old.getId();
        final JSONObject oldInfo = TextUtils.isEmpty(currentGid) ?
                new JSONObject() : JsonUtil.with(new JSONObject())
                .put("imei", old.mImei)
                .put("iccid", old.mIccId)
                .put("android_id", old.mAndroidId)
                .put("mac_addr", old.mMac)
                .put("advertising_id", old.mAdsId)
                .put("g_uuid", old.mGuuId)
                .put("vaid", old.mVaid)
                .put("oaid", old.mOaid)
                .put("aaid", old.mAaid)
                .put("model", old.mDeviceModel)
                .get();
        // current_info is always filled, with the same ten keys as old_info.
        final JSONObject currentInfo = JsonUtil.with(new JSONObject())
                .put("imei", current.mImei)
                .put("iccid", current.mIccId)
                .put("android_id", current.mAndroidId)
                .put("mac_addr", current.mMac)
                .put("advertising_id", current.mAdsId)
                .put("g_uuid", current.mGuuId)
                .put("vaid", current.mVaid)
                .put("oaid", current.mOaid)
                .put("aaid", current.mAaid)
                .put("model", current.mDeviceModel)
                .get();
        return JsonUtil.with(new JSONObject())
                .put("gid", currentGid)
                .put("sdk_version", "6.2.1")
                .put("old_info", oldInfo)
                .put("current_info", currentInfo)
                .put("device_info", deviceInfo)
                .put("android_update_count", androidUpdateCount)
                .get()
                .toString();
    }

    /**
     * Returns an empty object instead of null when the config or its context is missing, so
     * device_info is always an object in the request.
     */
    private JSONObject buildDeviceInfo(TeemoConfig config) {
        if (config == null) {
            return new JSONObject();
        }
        final Context context = config.getContext();
        if (context == null) {
            return new JSONObject();
        }
        return JsonUtil.with(new JSONObject())
                .put("device_model", DeviceUtil.HardwareUtil.getDeviceModel(config))
                .put("brand", DeviceUtil.HardwareUtil.getDeviceBrand(config))
                .put("os_type", "Android")
                .put("os_version", DeviceUtil.HardwareUtil.getOSVersion(config))
                .put("carrier", DeviceUtil.NetworkUtil.getCarrier(context, null, config))
                .put("network", DeviceUtil.NetworkUtil.getNetworkType(context, null, config))
                .put("cpu_processor", DeviceUtil.CpuUtil.getProcessor(context, config))
                .put("cpu_abis", DeviceUtil.CpuUtil.getAbis(config))
                .get();
    }

    @Override
    protected GidInfo parseResponse(String json, short state) {
        // For either success state, a null body or an empty gid returns null and leaves
        // currentInfo unchanged. Any other state updates currentInfo with a null id and that
        // state, and still returns it.
        GidInfo result = currentInfo;
        if (state == GidRespondsCode.STATUS_OK || state == GidRespondsCode.STATUS_OK_MODIFY) {
            if (json == null) return null;
            //获得 gid 结果，并解析
            final String id = JsonUtil.with(json).getString("gid", null);
            if (TextUtils.isEmpty(id)) {
                BaseLog.e("GidNetWrapper", "ParseResponseData get gid from json error.");
                return null;
            }
            result.update(id, state);
        } else {
            result.update(null, state);
        }
        /* 检查是否进入测试状态 */
        boolean test = testStatus != 0 && (state == GidRespondsCode.STATUS_OK || state == GidRespondsCode.STATUS_OK_MODIFY);
        if (test) {
            result.update(result.getId(), testStatus);
            BaseLog.i("GidNetWrapper", "ParseResponseData override gid status; real:%s, test:%s.", state, testStatus);
        }
        return result;
    }
}
