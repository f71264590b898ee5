/*
 * Single-method callback that receives the host string for which cookies are to be set.
 */
package com.renvozo.webview.listener;

public interface CookiesSetter {
    void setCookies(String host);
}
