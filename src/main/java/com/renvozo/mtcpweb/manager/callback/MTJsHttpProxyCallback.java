/*
 * Host interface that performs proxied GET and POST requests, returning each response as a String,
 * and shows request errors on a WebView.
 */
package com.renvozo.mtcpweb.manager.callback;

import android.content.Context;

import com.renvozo.webview.mtscript.NetworkConfig;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

/**
 * Lets the host make the HTTP requests that pages send through the proxy commands.
 */
public interface MTJsHttpProxyCallback extends ISDKCallback {
    String onHttpGetSyncRequest(Context context, String url, HashMap<String, String> headers, NetworkConfig networkConfig);

    /**
     * POST adds a params map; headers and NetworkConfig are passed as in GET.
     */
    String onHttpPostSyncRequest(Context context, String url, HashMap<String, String> headers,
                                 HashMap<String, String> params, NetworkConfig networkConfig);

    void onRequestProxyShowError(Context context, WebView webView, String error);
}
