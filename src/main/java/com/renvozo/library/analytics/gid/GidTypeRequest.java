/*
 * Sends one type, with optional extra fields, to the gid service. The reply body is only logged,
 * and the result carries just the status.
 */
package com.renvozo.library.analytics.gid;

import android.text.TextUtils;
import android.util.Log;

import com.renvozo.library.analytics.base.content.TeemoConfig;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.utils.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class GidTypeRequest extends GidJsonRequest<GidBaseResult> {
    private final String type;
    private final JSONObject extra;

    GidTypeRequest(TeemoConfig ctx, String type, JSONObject extra) {
        super(ctx);
        this.type = type;
        this.extra = extra;
    }

    @Override
    protected GidBaseResult parseResponse(String responseStr, short status) {
        // Logged only when the log level is debug or more verbose.
        if (BaseLog.getLevel() <= Log.DEBUG) {
            BaseLog.d(tag, "" + responseStr);
        }
        GidBaseResult result;
        // The reply text is never parsed; only the status is kept.
        result = new GidExtendResult();
        result.setState(status);
        return result;
    }

    @Override
    protected JSONArray buildRequestArray() {
        JSONArray typeArray = new JSONArray();
        // An empty type yields an empty array and extra is ignored.
        if (!TextUtils.isEmpty(type)) {
            JsonUtil.JsonIgnoreErrorWrapper wrapper;
            if (extra != null) {
                // The wrapper is built from extra's string form. type and time are then put on
                // top, replacing any keys of those names in extra.
                wrapper = JsonUtil.with(extra.toString());
            } else {
                wrapper = JsonUtil.with(new JSONObject());
            }
            wrapper.put("type", type);
            wrapper.put("time", System.currentTimeMillis());
            typeArray.put(wrapper.get());
        }
        return typeArray;
    }
}
