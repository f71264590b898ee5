/*
 * A single-method callback, called at most once per script run.
 */
package com.renvozo.webview.core;

/**
 * Receives the value a script run through {@link CommonWebView#executeJavascript(String, JavascriptCallback)} returned.
 */
public interface JavascriptCallback {
    void onReceiveValue(String value);
}
