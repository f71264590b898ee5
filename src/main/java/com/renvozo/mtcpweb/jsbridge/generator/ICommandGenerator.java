/*
 * Factory contract that turns a page command URI into a JavascriptCommand bound to a fragment, web
 * view and listener.
 */
package com.renvozo.mtcpweb.jsbridge.generator;

import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.renvozo.mtcpweb.jsbridge.OnJsExecuteListener;
import com.renvozo.mtcpweb.jsbridge.command.JavascriptCommand;
import com.renvozo.webview.core.CommonWebView;

/**
 * Makes the command for a page's command URI, or null when the URI is not one of its commands.
 */
public interface ICommandGenerator {
    JavascriptCommand generateCommand(Fragment fragment, CommonWebView webView, Uri uri, OnJsExecuteListener jsListener);
}
