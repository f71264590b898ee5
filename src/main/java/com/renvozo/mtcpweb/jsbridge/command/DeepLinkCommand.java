/*
 * Opens a URI supplied by the page with an ACTION_VIEW intent so another app can handle it. It
 * then replies with {result: "true"} or {result: "false"} to say whether the launch was
 * dispatched.
 */
package com.renvozo.mtcpweb.jsbridge.command;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTScript;
import com.renvozo.webview.utils.UnProguard;

import java.util.HashMap;

public class DeepLinkCommand extends JavascriptCommand {
    private static final String RESULT = "result";

    private Activity context;

    public DeepLinkCommand(Activity activity, CommonWebView commonWebView, Uri uri) {
        super(activity, commonWebView, uri);
        context = activity;
    }

    @Override
    public void handleWork() {
        requestParams(new MTScript.MTScriptParamsCallback<Model>(Model.class) {
            @Override
            protected void onReceiveValue(Model model) {
                boolean success = openOtherAppsByDeepLink(context, model.getDeeplink());
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put(RESULT, String.valueOf(success));
                load(getJsPostMessage(hashMap));
            }
        });
    }

    /**
     * Returns false for a null or empty link, and also when startActivity throws, such as when no
     * app resolves the URI. True means only that the intent was started. Whitespace around the
     * link is trimmed before parsing.
     */
    private boolean openOtherAppsByDeepLink(Context context, String deepLink) {
        if (TextUtils.isEmpty(deepLink)) {
            return false;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink.trim()));
            // FLAG_ACTIVITY_NEW_TASK is needed when starting from a non-activity context. The
            // field here holds the activity, so this branch only matters if an Application is ever
            // passed.
            if (context instanceof Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static class Model implements UnProguard {
        private String deeplink;

        public String getDeeplink() {
            return deeplink;
        }
    }
}
