/*
 * Host hook given the activity, web view and URI of an unknown mtcommand command; returning false
 * leaves it unhandled.
 */
package com.renvozo.mtcpweb.manager.callback;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.webview.core.CommonWebView;

/**
 * Lets the host handle mtcommand:// commands the container does not know; true when handled.
 */
public interface CustomMTCommandCallback extends ISDKCallback {
    boolean onCustomMTCommand(FragmentActivity activity, CommonWebView webView, Uri uri);
}
