/*
 * Turns the page's link command into an OpenWebViewConfig and a call to the host's
 * onOpenWebViewActivity, which opens the page. The int flags of Model are mapped to booleans here,
 * and nothing is posted back to the page.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

/**
 * mtcommand://link?params={url, title, local, share, title_bar} : asks the host to open the URL in a
 * new web page (local = 1: a page of a local H5 module; share = 1: with a share button;
 * title_bar = 0: without the action bar).
 */
public class MTCommandOpenWebViewScript extends MTScript {
    public static final String MT_SCRIPT = "link";

    public MTCommandOpenWebViewScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean execute() {
        requestParams(new MTScriptParamsCallback<Model>(Model.class) {
            @Override
            protected void onReceiveValue(Model model) {
                // With no listener or an empty url the command is dropped before any config is
                // built.
                if (mCommandScriptListener == null || android.text.TextUtils.isEmpty(model.url)) {
                    return;
                }
                OpenWebViewConfig config = new OpenWebViewConfig();
                // Only the exact value 1 counts as set, so share 2 behaves like 0; the same holds
                // for local below.
                config.isNeedShareButton = model.share == 1;
                config.isHideActionBar = model.title_bar == 0;
                mCommandScriptListener.onOpenWebViewActivity(getActivity(), model.local == 1, model.url, model.title, config);
            }
        });
        return true;
    }

    @Override
    public boolean isNeedProcessInterval() {
        return true;
    }

    public static class Model implements UnProguard {
        public String url;
        public String title;
        public int local;
        public int share;
        /**
         * Defaults to 1, so params without title_bar keep the action bar; only an explicit 0 hides
         * it.
         */
        public int title_bar = 1;
    }
}
