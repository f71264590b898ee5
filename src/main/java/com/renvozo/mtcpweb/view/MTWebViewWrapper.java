/*
 * Lets callers reach the SDKWebView inside a container view without knowing the container's type.
 */
package com.renvozo.mtcpweb.view;

/**
 * A view that holds an SDKWebView.
 */
public interface MTWebViewWrapper {
    SDKWebView getWebView();
}
