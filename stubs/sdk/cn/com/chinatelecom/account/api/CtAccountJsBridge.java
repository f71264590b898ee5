/*
 * Stand-in for the China Telecom one-tap login SDK (not served): the JS interface its H5 login
 * page talks to. Without the carrier network it reports the login as not available.
 */
package cn.com.chinatelecom.account.api;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class CtAccountJsBridge {
    private final WebView webView;

    public CtAccountJsBridge(WebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public String isAvailable() {
        return "false";
    }
}
