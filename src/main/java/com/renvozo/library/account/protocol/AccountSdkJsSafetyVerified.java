/*
 * Ends a security verification page. The type string from the page, read from the async bridge
 * Model or from the type query parameter, is broadcast in an AccountSafetyVerifiedEvent. The
 * hosting activity is then finished. getDispatchSafetyJsStr separately builds the URL that opens
 * the verification dispatch page.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.event.AccountSafetyVerifiedEvent;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class AccountSdkJsSafetyVerified extends AccountSdkJsFunDeal {
    private static final String TYPE = "type";

    @Override
    public boolean process(Uri uri, final Activity activity, CommonWebView webView) {
        AccountSdkMTScript script = new AccountSdkMTScript(activity, webView, uri);
        if (script.hasHandlerCode()) {
            script.processParams(Objects.requireNonNull(script).new MTScriptParamsCallback<Model>(Model.class) {
                @Override
                protected void onReceiveValue(final Model model) {
                    // A null model returns without posting or finishing, so the page stays open.
                    if (model == null) {
                        return;
                    }
                    dealJsWithAction(activity,model.type);
                }
            });
        } else {
            final String type = getParam(uri, TYPE);
            dealJsWithAction(activity,type);
        }
        return true;
    }

    /**
     * The event is posted first, so it is sent even when there is no activity to finish.
     */
    private void dealJsWithAction(Activity activity,String type) {
        EventBus.getDefault().post(new AccountSafetyVerifiedEvent(type));
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Builds the query, then picks a base URL: the dev URL wins over bindPhoneUtl, and null is
     * returned when both are empty. For example securityCode abc, opType 2, ignore true and no
     * message give action=abc&op_type=2&ignore=1, appended after #/client/dispatch?.
     */
    public static String getDispatchSafetyJsStr(String securityCode, boolean ignore, String message, int opType, String bindPhoneUtl, Context context) {
        // The message part is added only when non-empty and is inserted exactly as given.
        String data = "action=" + securityCode + "&op_type=" + opType + "&ignore=" + (ignore ? 1 : 0) + (TextUtils.isEmpty(message) ? "" : ("&message=" + message));
        if (!TextUtils.isEmpty(AccountSdkWebViewActivity.getDevUrl())) {
            return AccountSdkWebViewActivity.getDevUrl() + "#/client/dispatch?" + data;
        } else if (!TextUtils.isEmpty(bindPhoneUtl)) {
            return bindPhoneUtl + "#/client/dispatch?" + data;
        }
        return null;
    }

    @Override
    public void afterProcess(Uri uri) {
    }

    @Override
    public void preProcess(Uri uri) {
    }

    public static class Model implements UnProguard {
        public String type;
    }
}
