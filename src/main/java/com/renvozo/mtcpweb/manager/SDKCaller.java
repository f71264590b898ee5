/*
 * Static bridge from web page requests to the host callbacks held by SDKCallbackManager: each
 * method looks up one callback and forwards its arguments. Without that callback, void calls do
 * nothing and boolean calls return false. The login and phone binding commands use that false to
 * answer the page at once. callShare also records sharePosition, mutable state shared across
 * calls.
 */
package com.renvozo.mtcpweb.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.mtcpweb.manager.callback.AccountCallback;
import com.renvozo.mtcpweb.manager.callback.CustomMTCommandCallback;
import com.renvozo.mtcpweb.manager.callback.ShareCallback;
import com.renvozo.mtcpweb.manager.callback.UnresolvedSchemeCallback;
import com.renvozo.mtcpweb.share.ShareParams;
import com.renvozo.webview.core.CommonWebView;

/**
 * Hands the web pages' requests to the callbacks the host registered in {@link SDKCallbackManager};
 * without a registered callback nothing happens (and the boolean calls answer false).
 */
public class SDKCaller {
    /**
     * Where the running share came from: 0 = the share button, 1 = a page share command,
     * 2 = the page's share configuration. The share result event is routed by it.
     */
    public static int sharePosition = 0;

    /**
     * The one-argument form records position 1.
     */
    public static void callShare(FragmentActivity activity, ShareParams shareParams) {
        callShare(activity, shareParams, 1);
    }

    public static void callShare(FragmentActivity activity, ShareParams shareParams, int position) {
        // Recorded before the callback check, so the position changes even when no share panel
        // opens.
        sharePosition = position;
        ShareCallback callback = SDKCallbackManager.getInstance().getShareCallback();
        // Both a callback and an activity are needed; if either is missing, nothing opens.
        if (callback != null && activity != null) {
            callback.onShare(activity, shareParams);
        }
    }

    /**
     * Forwarded without checking the activity for null, unlike callShare.
     */
    public static void callResult(FragmentActivity activity, int requestCode, int resultCode, Intent data) {
        ShareCallback callback = SDKCallbackManager.getInstance().getShareCallback();
        if (callback != null) {
            callback.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public static void callNewIntent(FragmentActivity activity, Intent intent) {
        ShareCallback callback = SDKCallbackManager.getInstance().getShareCallback();
        if (callback != null) {
            callback.onNewIntent(activity, intent);
        }
    }

    public static void callDestory(FragmentActivity activity) {
        ShareCallback callback = SDKCallbackManager.getInstance().getShareCallback();
        if (callback != null) {
            callback.onDestroy(activity);
        }
    }

    /**
     * False both when no callback is registered and when the callback declines the URI.
     */
    public static boolean callUnkownScheme(Context context, Uri uri) {
        UnresolvedSchemeCallback callback = SDKCallbackManager.getInstance().getUnresolvedSchemeCallback();
        return callback != null && callback.onUnresolvedScheme(context, uri);
    }

    public static boolean callCustomMTCommand(FragmentActivity activity, CommonWebView webView, Uri uri) {
        CustomMTCommandCallback callback = SDKCallbackManager.getInstance().getCustomMTCommandCallback();
        // Short-circuit: the callback runs only when it is registered, and its answer becomes the
        // result.
        return callback != null && callback.onCustomMTCommand(activity, webView, uri);
    }

    /**
     * No return value, so a missing callback leaves the request unanswered.
     */
    public static void callUserPageScheme(Context context, String userId, Uri uri) {
        AccountCallback callback = SDKCallbackManager.getInstance().getAccountCallback();
        if (callback != null) {
            callback.onOpenUserPage(context, userId, uri);
        }
    }

    /**
     * True only means the request was handed over, not that login succeeded; the outcome arrives
     * later through loginResultNotify.
     */
    public static boolean callLogin(Activity activity) {
        AccountCallback callback = SDKCallbackManager.getInstance().getAccountCallback();
        if (callback == null) {
            return false;
        }
        callback.onLogin(activity);
        return true;
    }

    /**
     * Same contract as callLogin: true only says the host callback was called.
     */
    public static boolean callBindPhone(Activity activity) {
        AccountCallback callback = SDKCallbackManager.getInstance().getAccountCallback();
        if (callback == null) {
            return false;
        }
        callback.onBindPhone(activity);
        return true;
    }
}
