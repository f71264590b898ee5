/*
 * Parses the page's show flag into Model and forwards it, with the activity, to the host's
 * onWebViewLoadingStateChanged; the page gets no reply, and with no listener set the command is
 * ignored.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

/**
 * mtcommand://loading?params={show} : asks the host to show or hide its loading indicator.
 */
public class MTCommandLoadingScript extends MTScript {
    public static final String MT_SCRIPT = "loading";

    public MTCommandLoadingScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean execute() {
        requestParams(new MTScriptParamsCallback<Model>(Model.class) {
            @Override
            protected void onReceiveValue(Model model) {
                if (mCommandScriptListener != null) {
                    mCommandScriptListener.onWebViewLoadingStateChanged(getActivity(), model.show);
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
        /**
         * A primitive, so params without show leave it false and such a command hides the
         * indicator.
         */
        public boolean show;
    }
}
