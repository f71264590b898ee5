package com.renvozo.webview.listener;

/**
 * Page log listener a host may attach to a CommonWebView.
 */
public interface WebPageLogEventListener {
}
