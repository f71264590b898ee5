/*
 * Contract for running identity verification for a web view from raw parameters and a handler.
 */
package com.renvozo.library.account.open;

import android.app.Activity;

import com.renvozo.webview.core.CommonWebView;

public interface IdentityVerifier {

    boolean handlerVerify(Activity activity, CommonWebView commonWebView, String params, String mHandler);

}
