/*
 * Handles a web page's report that a third-party platform was unbound. It reads the raw parameter
 * message in notify and builds an AccountSdkUserHistoryBean from its uid and type. That bean is
 * handed to AccountSdkPersistentDataUtils.unbindPlatformHistoryUserInfo, and then an
 * AccountSdkThirdPlatformUnbindEvent with the platform is posted.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.event.AccountSdkThirdPlatformUnbindEvent;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountSdkThirdPartyAccountUnbind extends AccountSdkJsFunDeal {
    private static final String TYPE = "type";

    @Override
    public void preProcess(Uri uri) {

    }

    @Override
    public boolean process(Uri uri, Activity activity, CommonWebView webView) {
        AccountSdkMTScript accountSdkMTScript = new AccountSdkMTScript(activity, webView, uri);
        // Requests parameters without a hasHandlerCode check and has no URI fallback.
        accountSdkMTScript.processParams(accountSdkMTScript.new MTScriptParamsCallback<Model>(Model.class) {
            @Override
            protected void notify(String message) {
                AccountSdkLog.d("unbind platform message:" + message);
                try {
                    // Malformed JSON throws here, so both the stored-data update and the event are
                    // skipped. Missing keys do not throw: optString yields an empty string.
                    JSONObject jsonObject = new JSONObject(message);
                    AccountSdkUserHistoryBean historyBean = new AccountSdkUserHistoryBean();
                    String uid = jsonObject.optString("uid");
                    historyBean.setUid(uid);
                    String platform = jsonObject.optString(TYPE);
                    historyBean.setPlatform(platform);

                    // Stored history is updated before the event is posted.
                    AccountSdkPersistentDataUtils.unbindPlatformHistoryUserInfo(historyBean);

                    EventBus.getDefault().post(new AccountSdkThirdPlatformUnbindEvent(activity, platform));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Empty because this handler reads its values in notify, not through Model.
            @Override
            public void onReceiveValue(Model value) {

            }
        });
        return true;
    }

    @Override
    public void afterProcess(Uri uri) {

    }

    public static class Model implements UnProguard {
    }
}
