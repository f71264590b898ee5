/*
 * Single-method callback that opens a login page for the given int type.
 */
package com.renvozo.webview.listener;

public interface OnLoginProtocol {
    void openLoginPage(int type);
}
