/*
 * Hook that receives the web view and url when a page finishes loading.
 */
package com.renvozo.mtcpweb.preload.callback;

import com.tencent.smtt.sdk.WebView;

public interface UpdateWebViewSettingCallback {

    void onPageFinished(WebView webView, String url);
}
