/*
 * Opens the phone-binding flow when a web page asks for it and reports the bound phone back to the
 * page. process reads from and allow_assoc either from JSON through AccountSdkMTScript or from URI
 * parameters. dealJsWithAction then enables contact binding if asked and starts the bind flow.
 * When that flow returns, onActivityResult builds a WebviewJsBridge message from the result extras
 * and loads it into the web view, addressed to the handler code saved by the latest process call.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.activity.bind.AccountSdkBindActivity;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class AccountSdkJsFunBindPhone extends AccountSdkJsFunDeal {

    private static final String FROM = "from";
    private static final String ALLOW_ASSOC = "allow_assoc";
    private static final String PARAM_HANDLER = "handler";
    /**
     * Static and shared by all instances, so the result message goes to whichever handler the
     * latest request carried.
     */
    private static String mHandlerCode = null;

    @Override
    public boolean process(Uri uri, final Activity activity, final CommonWebView webView) {
        if (activity == null) {
            return false;
        }

        final AccountSdkMTScript mtScript = new AccountSdkMTScript(activity, webView, uri);
        boolean isNewJsApi = mtScript.hasHandlerCode();

        mHandlerCode = getParam(uri, PARAM_HANDLER);
        if (isNewJsApi) {
            mtScript.processParams(mtScript.new MTScriptParamsCallback<Model>(Model.class) {
                @Override
                protected void notify(String paramJson) {
                    try {
                        JSONObject resultObj = new JSONObject(paramJson);
                        String from = resultObj.optString(FROM);
                        // A missing or non-numeric allow_assoc reads as 0, which leaves contact
                        // binding unchanged.
                        int allowAssoc = resultObj.optInt(ALLOW_ASSOC);

                        dealJsWithAction(activity, webView, from, allowAssoc);
                    } catch (Exception e) {
                        AccountSdkLog.w(e.getMessage());
                    }
                }

                @Override
                protected void onReceiveValue(Model value) {
                    //不需要该回调数据
                }
            });
        } else {
            String from = getParam(uri, FROM);
            int allowAssoc = 0;
            try {
                // A missing or malformed value throws NumberFormatException, which is logged, and
                // allowAssoc stays 0.
                allowAssoc = Integer.parseInt(getParam(uri, ALLOW_ASSOC));
            } catch (NumberFormatException e) {
                AccountSdkLog.w(e.getMessage());
            }
            dealJsWithAction(activity, webView, from, allowAssoc);
        }
        return true;
    }

    private void dealJsWithAction(Activity activity, CommonWebView webView, String from, int allowAssoc) {
        //参数"allow_assoc"为1时开启联系人绑定
        if (allowAssoc == 1) {
            // Only the value 1 turns contact binding on. Other values never turn it off, so an
            // earlier enable stays in effect.
            MTAccount.setEnableBindingPhoneAllowAssoc(true);
        }
        // Stored as a weak reference in a static field, so the bind screen can reach this web view
        // without keeping it alive after the page is gone.
        AccountSdkBindActivity.mWebView = new WeakReference<>(webView);
        MTAccount.bindPhone(activity, BindUIMode.CANCEL_AND_BIND, true);
    }

    @Override
    public void onActivityResult(Uri uri, Activity activity, CommonWebView webView, int requestCode, Intent intent) {
        if (requestCode == Activity.RESULT_OK && intent != null) {
            //设置了允许接口且绑定成功之后的联系人绑定
            String callbackData = null;
            // Absent extras default to -1. A positive phone_cc takes priority over the contact
            // fields, and if neither country code is positive, nothing is sent.
            int phone_cc = intent.getIntExtra("phone_cc", -1);
            String phone = intent.getStringExtra("phone");
            int assoc_phone_cc = intent.getIntExtra("assoc_phone_cc", -1);
            String assoc_phone = intent.getStringExtra("assoc_phone");
            int assoc_uid = intent.getIntExtra("assoc_uid", -1);
            if (phone_cc > 0) {
                // For example, phone_cc 86, phone "123" and handler "7" give
                // javascript:WebviewJsBridge.postMessage({handler:
                // 7,data:{"phone":123,"phone_cc":86}});
                callbackData = getCallbackBindJsData(phone_cc, phone);
            } else if (assoc_phone_cc > 0) {
                callbackData = getCallbackAssocJsData(assoc_phone_cc, assoc_phone, assoc_uid);
            }
            if (callbackData != null) {
                webView.loadUrl(callbackData);
            }
        }
    }

    public static String getCallbackAssocJsData(int assoc_phone_cc, String assoc_phone, long assoc_uid) {
        if (TextUtils.isEmpty(mHandlerCode)) {
            mHandlerCode = "";
        }

        // The phone value is inserted as it stands without quotes, while the handler goes through
        // toJsHandler.
        return "javascript:WebviewJsBridge.postMessage({handler: " + toJsHandler(mHandlerCode) + ",data:{\"assoc_phone\":" + assoc_phone + ",\"assoc_uid\":" + assoc_uid + ",\"assoc_phone_cc\":" + assoc_phone_cc + "}});";
    }

    public static String getCallbackBindJsData(int phone_cc, String phone) {
        if (TextUtils.isEmpty(mHandlerCode)) {
            mHandlerCode = "";
        }

        return "javascript:WebviewJsBridge.postMessage({handler: " + toJsHandler(mHandlerCode) + ",data:{\"phone\":" + phone + ",\"phone_cc\":" + phone_cc + "}});";
    }

    /**
     * Numeric handlers are written bare and all others as quoted JSON strings, so the generated
     * script gets a valid literal.
     */
    private static String toJsHandler(String handler) {
        try {
            Long.parseLong(handler);
            return handler;
        } catch (NumberFormatException e) {
            return JSONObject.quote(handler);
        }
    }

    @Override
    public void preProcess(Uri uri) {

    }

    @Override
    public void afterProcess(Uri uri) {

    }

    public static class Model implements UnProguard {

    }
}
