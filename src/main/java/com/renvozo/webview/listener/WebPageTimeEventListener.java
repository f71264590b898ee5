package com.renvozo.webview.listener;

/**
 * Page timing listener a host may attach to a CommonWebView.
 */
public interface WebPageTimeEventListener {
}
