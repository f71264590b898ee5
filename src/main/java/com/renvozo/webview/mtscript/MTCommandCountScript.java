/*
 * Parses the page's count command into Model and passes the event name and its parameter map to
 * the host's script listener. Nothing is posted back to the page, and execute always returns true.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.HashMap;

/**
 * mtcommand://count?params={event, params} : hands an analytics event of the page to the host.
 */
public class MTCommandCountScript extends MTScript {
    public static final String MT_SCRIPT = "count";

    public MTCommandCountScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean execute() {
        requestParams(new MTScriptParamsCallback<Model>(Model.class) {
            @Override
            protected void onReceiveValue(Model model) {
                // A missing or empty event name is dropped, as is every event when no listener is
                // set, so the host never receives an unnamed event; missing params reach it as an
                // empty map, never null.
                if (mCommandScriptListener != null && !android.text.TextUtils.isEmpty(model.event)) {
                    mCommandScriptListener.onWebViewLogEvent(getActivity(), model.event,
                            model.params == null ? new HashMap<>() : model.params);
                }
            }
        });
        return true;
    }

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }

    public static class Model implements UnProguard {
        public String event;
        public HashMap<String, String> params;
    }
}
