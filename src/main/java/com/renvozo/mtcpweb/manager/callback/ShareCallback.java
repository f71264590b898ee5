/*
 * Host share panel interface. onShare opens the panel, and SDKCaller relays the activity's result,
 * new intent and destruction through the other three methods.
 */
package com.renvozo.mtcpweb.manager.callback;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.mtcpweb.share.ShareParams;

/**
 * The host's share panel. The host reports the result through SDKCallbackManager.shareResultNotify.
 */
public interface ShareCallback extends ISDKCallback {
    void onShare(FragmentActivity activity, ShareParams shareParams);

    void onActivityResult(FragmentActivity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(FragmentActivity activity, Intent intent);

    void onDestroy(FragmentActivity activity);
}
