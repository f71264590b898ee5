/*
 * Host interface for the account actions that web pages request: login, phone binding and opening
 * a user's page.
 */
package com.renvozo.mtcpweb.manager.callback;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

/**
 * The host's account actions asked for by web pages. When done, the host reports back through
 * SDKCallbackManager.loginResultNotify / bindMobileResultNotify.
 */
public interface AccountCallback extends ISDKCallback {
    void onLogin(Activity activity);

    void onBindPhone(Activity activity);

    /**
     * Gets both the user id and the original URI.
     */
    void onOpenUserPage(Context context, String userId, Uri uri);
}
