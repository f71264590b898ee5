/*
 * Parses the page's module and url into Model and hands both, with the activity, the web view and
 * the script listener, to MTCommandWebH5Utils.downloadModule, which does the downloading and
 * unpacking. This class adds no checks of its own, and execute always returns true.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.MTCommandWebH5Utils;
import com.renvozo.webview.utils.UnProguard;

/**
 * mtcommand://downloadmodule?params={module, url} : downloads a newer zip of a local H5 module
 * through the host; it is unpacked and the page refreshed when done.
 */
public class MTCommandDownloadModularScript extends MTScript {
    public static final String MT_SCRIPT = "downloadmodule";

    public MTCommandDownloadModularScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean execute() {
        requestParams(new MTScriptParamsCallback<Model>(Model.class) {
            @Override
            protected void onReceiveValue(Model model) {
                // Values go on unchecked, so a missing module or url reaches downloadModule as
                // null, and the listener passed along may also be null.
                MTCommandWebH5Utils.downloadModule(getActivity(), model.module, model.url, getWebView(),
                        mCommandScriptListener);
            }
        });
        return true;
    }

    @Override
    public boolean isNeedProcessInterval() {
        return true;
    }

    public static class Model implements UnProguard {
        public String module;
        public String url;
    }
}
