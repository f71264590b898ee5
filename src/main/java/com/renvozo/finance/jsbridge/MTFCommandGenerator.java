/*
 * Maps a bridge URI to a command object for this SDK. It first checks that the fragment's activity
 * is still usable and that the URI has a host. It then matches the host case-insensitively against
 * the known hosts and returns null when none applies.
 */
package com.renvozo.finance.jsbridge;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.renvozo.finance.utils.ContextUtils;
import com.renvozo.mtcpweb.jsbridge.OnJsExecuteListener;
import com.renvozo.mtcpweb.jsbridge.command.JavascriptCommand;
import com.renvozo.mtcpweb.jsbridge.generator.ICommandGenerator;
import com.renvozo.webview.core.CommonWebView;

/**
 * MTFinance特有的jsbridge
 */
public class MTFCommandGenerator implements ICommandGenerator {
    @Override
    public JavascriptCommand generateCommand(Fragment fragment, CommonWebView commonWebView, Uri uri, OnJsExecuteListener onJsExecuteListener) {
        Activity activity = fragment.getActivity();
        // A null, finishing or destroyed activity yields no command.
        if (!ContextUtils.isContextValid(activity)) {
            return null;
        }
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        // Lower-casing sends both "LogInfo" and "loginfo" to LoginfoCommand, so every case label
        // must be lower-case.
        switch (host.toLowerCase()) {
            case LoginfoCommand.JS_HOST_LOGINFO:
                return new LoginfoCommand(activity, commonWebView, uri);
            default:
                break;
        }

        return null;
    }
}
