/*
 * Asks the gid service about several types in one request. The decrypted reply JSON is mapped onto
 * GidExtendResult with Gson.
 */
package com.renvozo.library.analytics.gid;

import android.text.TextUtils;

import com.renvozo.library.analytics.base.content.TeemoConfig;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.utils.GsonHelper;
import com.renvozo.library.analytics.base.utils.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class GidMultiTypeRequest extends GidJsonRequest<GidExtendResult> {
    private final String[] types;

    GidMultiTypeRequest(TeemoConfig ctx, String... types) {
        super(ctx);
        this.types = types;
    }

    @Override
    protected GidExtendResult parseResponse(String responseStr, short status) {
        BaseLog.d(tag, "origin response=" + responseStr);
        GidExtendResult result;
        // A null body (non-OK statuses) or a failed Gson parse yields a fresh empty result. The
        // status is always set, so this never returns null.
        if (responseStr != null) {
            result = GsonHelper.toClass(responseStr, GidExtendResult.class);
        } else {
            result = null;
        }
        if (result == null) {
            result = new GidExtendResult();
        }
        result.setState(status);
        return result;
    }

    @Override
    protected JSONArray buildRequestArray() {
        JSONArray typeArray = new JSONArray();
        // Null or empty type strings are skipped; no usable types gives an empty array.
        for (String type : types) {
            if (!TextUtils.isEmpty(type)) {
                typeArray.put(JsonUtil.with(new JSONObject()).put("type", type).get());
            }
        }
        return typeArray;
    }
}
