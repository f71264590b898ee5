/*
 * Command that asks the host's account callback to bind the phone, then answers the page when a
 * BindResultEvent arrives through handleEvent. If no account callback is registered, it answers at
 * once with success 0.
 */
package com.renvozo.mtcpweb.jsbridge.command;

import android.app.Activity;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.renvozo.mtcpweb.manager.SDKCaller;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.HashMap;

/**
 * mtec://popupbindphone : asks the host to bind the user's phone and posts {success: 1|0} back when
 * the host reports the result (at once 0 when the host has no account callback).
 */
public class PopupBindPhoneCommand extends JavascriptCommand {
    private final Fragment mFragment;

    public PopupBindPhoneCommand(Activity activity, Fragment fragment, CommonWebView view, Uri uri) {
        super(activity, view, uri);
        mFragment = fragment;
    }

    @Override
    public void handleWork() {
        // mFragment's activity is passed, not mActivity, so a fragment that is detached at this
        // point hands null to the host callback.
        if (!SDKCaller.callBindPhone(mFragment.getActivity())) {
            postResult(false);
        }
    }

    @Override
    public void handleEvent(Object event) {
        if (event instanceof BindResultEvent) {
            postResult(((BindResultEvent) event).isSuccess);
        }
    }

    private void postResult(boolean success) {
        HashMap<String, String> map = new HashMap<>();
        // Encoded as the strings "1" or "0"; for example, a successful binding posts {success:
        // "1"}.
        map.put("success", success ? "1" : "0");
        load(getJsPostMessage(map));
    }

    public static class BindResultEvent implements UnProguard {
        public final boolean isSuccess;

        public BindResultEvent(boolean isSuccess) {
            this.isSuccess = isSuccess;
        }
    }
}
