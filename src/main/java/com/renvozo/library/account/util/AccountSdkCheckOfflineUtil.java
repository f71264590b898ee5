/*
 * Asks the account server whether the current user has been taken offline and reports the result
 * through an MTAccount.OnCheckOfflineListener. A uid can be staged ahead of time with
 * setOfflineUid. requestCheckOffline then builds a request from the common params, a uid and the
 * access token, and sends it asynchronously. It maps the reply to exactly one of onSuccess, onFail
 * or onException, and the listener may be null throughout.
 */
package com.renvozo.library.account.util;

import android.text.TextUtils;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.TextResponseCallback;
import com.renvozo.library.account.bean.AccountSdkCheckOfflineBean;
import com.renvozo.library.account.http.AccountSdkHttpUtils;
import com.renvozo.library.account.open.AccountUserBean;
import com.renvozo.library.account.open.MTAccount;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountSdkCheckOfflineUtil {
    /**
     * One-shot uid consumed by the next requestCheckOffline call, which clears it whether or not
     * it was sent.
     */
    private static String sOfflineUid;

    public static void setOfflineUid(String uid) {
        sOfflineUid = uid;
    }

    public static void requestCheckOffline(final MTAccount.OnCheckOfflineListener listener) {
        HttpRequest request = new HttpRequest();
        request.url(MTAccount.getCurrentApiHost() + "/account/check_offline.json");

        HashMap<String, String> commonParams = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId());

        AccountUserBean userBean = AccountSdkRefreshUserUtil.getUserInfo();
        // A logged-in user with a positive id takes priority, and only otherwise is the staged uid
        // sent; with neither, the request carries no uid param at all.
        if (userBean != null && userBean.getId() > 0) {
            commonParams.put("uid", String.valueOf(userBean.getId()));
        } else if (!TextUtils.isEmpty(sOfflineUid)) {
            commonParams.put("uid", sOfflineUid);
        }
        // Cleared after every build so a staged uid is never reused by a later request.
        sOfflineUid = "";

        String accessToken = MTAccount.getAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            request.addHeader("Access-Token", accessToken);
        }
        AccountSdkHttpUtils.addCommonParams2Request(request, true, accessToken, commonParams, false);
        AccountSdkHttpUtils.getInstance().requestAsync(request, new TextResponseCallback() {
            @Override
            public void onException(HttpRequest request, Exception e) {
                if (listener != null) {
                    listener.onException(e);
                }
            }

            @Override
            public void onResponse(int status, Map<String, List<String>> headers, String body) {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.d("requestCheckOffline: " + body);
                }
                try {
                    if (status == HttpURLConnection.HTTP_OK) {
                        AccountSdkCheckOfflineBean bean = AccountSdkJsonUtil.fromJson(body, AccountSdkCheckOfflineBean.class);
                        // Success needs all of: HTTP 200, meta code 0, offline == 1 and non-empty
                        // text; for example, offline 0 or a blank text goes to onFail.
                        if (bean != null && bean.getMeta() != null && bean.getMeta().getCode() == 0 &&
                            bean.getResponse() != null && bean.getResponse().getOffline() == 1 && !TextUtils.isEmpty(bean.getResponse().getText())) {
                            if (listener != null) {
                                listener.onSuccess(bean);
                            }
                        } else {
                            if (listener != null) {
                                listener.onFail();
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onFail();
                        }
                    }
                } catch (Exception e) {
                    // A JSON parse error or an exception thrown from the listener's own callbacks
                    // lands here and is reported as onException.
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onException(e);
                    }
                }
            }
        });
    }
}
