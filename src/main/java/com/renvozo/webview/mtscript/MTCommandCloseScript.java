/*
 * Answers the closeWebview command by finishing the activity that hosts the web view.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

/**
 * mtcommand://closeWebview : closes the page's activity.
 */
public class MTCommandCloseScript extends MTScript {
    public static final String MT_SCRIPT = "closeWebview";

    public MTCommandCloseScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean execute() {
        Activity activity = getActivity();
        // A missing activity, or one already finishing, is left alone, so a repeated command does
        // not finish it twice.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        return true;
    }

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }
}
