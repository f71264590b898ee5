/*
 * Command that asks the host's account callback to log the user in and answers the page when a
 * LoginResultEvent arrives. Success is judged by whether AccessTokenKeeper holds a token at that
 * moment, not by the event, which carries no data.
 */
package com.renvozo.mtcpweb.jsbridge.command.common;

import android.app.Activity;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.renvozo.mtcpweb.jsbridge.command.JavascriptCommand;
import com.renvozo.mtcpweb.manager.AccessTokenKeeper;
import com.renvozo.mtcpweb.manager.SDKCaller;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.HashMap;

/**
 * mtec://loginweb : asks the host to sign the user in; when the host reports the login
 * (SDKCallbackManager.loginResultNotify) the page gets {success: 1} (success 0 when the host has no
 * account callback or no token came).
 */
public class LoginWebCommand extends JavascriptCommand {
    private final Fragment mFragment;

    public LoginWebCommand(Activity activity, Fragment fragment, CommonWebView view, Uri uri) {
        super(activity, view, uri);
        mFragment = fragment;
    }

    @Override
    public void handleWork() {
        // With no account callback, the page is answered at once with success 0.
        if (!SDKCaller.callLogin(mFragment.getActivity())) {
            postResult(false);
        }
    }

    @Override
    public void handleEvent(Object event) {
        if (event instanceof LoginResultEvent) {
            // A token left over from an earlier login also counts as success here.
            postResult(AccessTokenKeeper.getAccessToken() != null);
        }
    }

    private void postResult(boolean success) {
        HashMap<String, String> map = new HashMap<>();
        map.put("success", success ? "1" : "0");
        load(getJsPostMessage(map));
    }

    /**
     * Carries no fields; only its type is checked.
     */
    public static class LoginResultEvent implements UnProguard {
    }
}
