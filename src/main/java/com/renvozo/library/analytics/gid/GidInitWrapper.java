/*
 * Request for the gid init call. The constructor takes a snapshot of the stored gid, IMEI and
 * Android ID from the config, and buildRequestJson sends them with the app key. parseResponse
 * returns the response JSON with the request state added to it.
 */
package com.renvozo.library.analytics.gid;

import android.text.TextUtils;

import com.renvozo.library.analytics.base.content.TeemoConfig;
import com.renvozo.library.analytics.base.contract.Gid;
import com.renvozo.library.analytics.base.utils.DeviceUtil;
import com.renvozo.library.analytics.base.utils.JsonUtil;

import org.json.JSONObject;

class GidInitWrapper extends GidBaseRequest<String> {
    private final String imei;
    private final String androidId;
    /**
     * Stays 0 when the provider has no model or id. A stored id that is not numeric makes
     * Long.parseLong throw from the constructor.
     */
    private long gid;

    GidInitWrapper(TeemoConfig config) {
        super(config);
        final Gid.GidModel model = config.getGidProvider().get(config, false);
        if (model != null && model.getId() != null) {
            gid = Long.parseLong(model.getId());
        }
        imei = DeviceUtil.IdentifyUtil.getIMEI(config.getContext(), "", config);
        androidId = DeviceUtil.IdentifyUtil.getAndroidId(config.getContext(), "", config);
    }

    @Override
    protected String buildRequestJson() {
        return JsonUtil.with(new JSONObject())
                .put("gid", gid)
                .put("android_id", androidId)
                .put("appkey", appKey)
                .put("imei", imei)
                .get().toString();
    }

    @Override
    protected String parseResponse(String json, short state) {
        // A null or empty body becomes an empty string, so JsonUtil is never given null and the
        // state is still added.
        json = TextUtils.isEmpty(json) ? "" : json;
        return JsonUtil.with(json)
                .put("state", state)
                .toString();
    }
}
