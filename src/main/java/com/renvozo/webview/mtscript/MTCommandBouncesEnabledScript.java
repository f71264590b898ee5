/*
 * Handles one command from the page. requestParams delivers the params parsed into Model, and the
 * enabled flag goes to the host's command listener together with the activity.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

/**
 * mtcommand://setWebViewBouncesEnabled?params={enabled} : tells the host whether the page may bounce
 * when pulled past its edges.
 */
public class MTCommandBouncesEnabledScript extends MTScript {
    public static final String MT_SCRIPT = "setWebViewBouncesEnabled";

    public MTCommandBouncesEnabledScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean execute() {
        requestParams(new MTScriptParamsCallback<Model>(Model.class) {
            @Override
            protected void onReceiveValue(Model model) {
                // With no listener attached, the flag is dropped.
                if (mCommandScriptListener != null) {
                    mCommandScriptListener.onWebViewBouncesEnableChanged(getActivity(), model.enabled);
                }
            }
        });
        // Returns true whatever the params turn out to be.
        return true;
    }

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }

    /**
     * Field names match the keys inside params.
     */
    public static class Model implements UnProguard {
        public boolean enabled;
    }
}
