/*
 * Adapts the Tencent IUiListener so subclasses only override onComplete(JSONObject): every
 * completion is logged, JSON responses are forwarded, and errors and cancels are ignored by
 * default.
 */
package com.renvozo.libmtsns.Tencent.i;

import com.renvozo.libmtsns.framwork.util.SNSLog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class BaseUiListener implements IUiListener {

    public void onComplete(JSONObject response) {
    }

    @Override
    public void onComplete(Object response) {
        SNSLog.d("Tencent:response" + (response != null ? response.toString() : null));
        // Any other response type stops after logging.
        if (response instanceof JSONObject) {
            JSONObject jsonResponse = (JSONObject) response;
            onComplete(jsonResponse);
        }
    }

    @Override
    public void onError(UiError uiError) {
    }

    @Override
    public void onCancel() {
    }
}
