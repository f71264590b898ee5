/*
 * Handles a web page request to update account state by collecting a type, an index and data, then
 * passing them to the registered deal callback. When the script carries handler code, the values
 * come from JSON parameters fetched through the script. Otherwise they are read straight from the
 * URI query. The request is always reported as handled.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.Objects;

import org.json.JSONObject;

/**
 * 账号状态更新
 */
public class AccountSdkJsFunAccountUpdate extends AccountSdkJsFunDeal {

    public static String PARAM_HANDLER = "handler";

    /**
     * Shared across all instances and overwritten by every process call with the URI's handler
     * value.
     */
    public static String mHandler;

    private final String TYPE_NAME = "type";
    private final String INDEX_NAME = "index";
    private final String DATA_NAME = "data";

    @Override
    public boolean process(Uri mUri, Activity activity, CommonWebView commonWebView) {
        AccountSdkMTScript mtScript = new AccountSdkMTScript(activity, commonWebView, mUri);
        mHandler = getParam(mUri, PARAM_HANDLER);
        if (mtScript.hasHandlerCode()) {
            mtScript.processParams(Objects.requireNonNull(mtScript).new MTScriptParamsCallback<Model>(Model.class) {

                @Override
                public void onReceiveValue(Model value) {

                }

                @Override
                protected void notify(String params) {
                    // Values stay null if parsing fails before they are read, and optString turns
                    // missing keys into empty strings; the update is forwarded either way.
                    String type = null;
                    String index = null;
                    String data = null;
                    try {
                        JSONObject json = new JSONObject(params);
                        type = json.optString(TYPE_NAME);
                        index = json.optString(INDEX_NAME);
                        data = json.optString(DATA_NAME);
                    } catch (Exception e) {
                        AccountSdkLog.w(e.getMessage());
                    }
                    dealJsWithAction(type, index, data);
                }
            });
        } else {
            String type = getParam(mUri, TYPE_NAME);
            String index = getParam(mUri, INDEX_NAME);
            String data = getParam(mUri, DATA_NAME);
            dealJsWithAction(type, index, data);
        }
        return true;
    }

    @Override
    public void preProcess(Uri uri) {

    }

    @Override
    public void afterProcess(Uri uri) {

    }

    public static class Model implements UnProguard {

    }

    /**
     * Drops the update silently when no callback is registered.
     */
    private void dealJsWithAction(String type, String index, String data) {
        AccountSdkJsFunDeal.IDealCallback callback = getIDealCallback();
        if (callback != null) {
            callback.updateAccount(type, index, data);
        }
    }

}
