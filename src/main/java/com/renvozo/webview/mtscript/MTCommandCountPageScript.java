/*
 * Turns the page's countPage command into a log event for the host listener. The params map from
 * the page is the base, and the page name and the web view's current URL are added under "page"
 * and "url".
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.HashMap;

/**
 * mtcommand://countPage?params={page, params} : hands a page-view event to the host, with the URL of
 * the page that sent it.
 */
public class MTCommandCountPageScript extends MTScript {
    public static final String MT_SCRIPT = "countPage";
    public static final String EVENT_NAME = "countPage";

    public MTCommandCountPageScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean execute() {
        requestParams(new MTScriptParamsCallback<Model>(Model.class) {
            @Override
            protected void onReceiveValue(Model model) {
                if (mCommandScriptListener == null) {
                    return;
                }
                // The page's own map is filled in place; a null map is replaced by an empty one.
                HashMap<String, String> params = model.params == null ? new HashMap<>() : model.params;
                if (model.page != null) {
                    // These puts overwrite any page or url key the page sent: params {a: "1",
                    // page: "x"} with page "home" become {a: "1", page: "home", url: current URL}.
                    params.put("page", model.page);
                }
                CommonWebView webView = getWebView();
                if (webView != null && webView.getUrl() != null) {
                    params.put("url", webView.getUrl());
                }
                mCommandScriptListener.onWebViewLogEvent(getActivity(), EVENT_NAME, params);
            }
        });
        return true;
    }

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }

    public static class Model implements UnProguard {
        public String page;
        public HashMap<String, String> params;
    }
}
