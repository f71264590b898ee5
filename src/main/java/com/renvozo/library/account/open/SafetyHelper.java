/*
 * Two static helpers share only the SdkConfigInfoStore passed in, which supplies the host client
 * ID, access token and API host. requestThirteenCertification sends an async request with the host
 * token to AccountSdkHttpUtils.URL_AGE_INFO. It maps the is_submit field of the response to
 * exactly one listener callback. doJsPostMessage opens AccountSdkWebViewActivity on the local
 * MTAccountWebUI module at a given URL, optionally as an invisible activity.
 */
package com.renvozo.library.account.open;

import android.app.Activity;
import android.text.TextUtils;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.TextResponseCallback;
import com.renvozo.library.account.activity.AccountSdkExtra;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.http.AccountSdkHttpUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class SafetyHelper {
    /**
     * Server values of response.is_submit: "1" means submitted and "0" means not submitted; any
     * other value is reported through onFail.
     */
    private static final String RESULT_SUBMIT = "1";
    private static final String RESULT_NO_SUBMIT = "0";

    static void requestThirteenCertification(final SdkConfigInfoStore store, final OnCertificationListener listener) {
        HttpRequest request = new HttpRequest();
        String mHostAccessToken = store.getAccessToken(store.getHostClientId());
        // Without a host token no request is sent and the listener gets onNoLogin. The listener
        // may be null, and every callback below is guarded for that.
        if (TextUtils.isEmpty(mHostAccessToken)) {
            if (listener != null) {
                listener.onNoLogin();
            }
            return;
        }
        request.addHeader("Access-Token", mHostAccessToken);

        request.url(store.getEnvApiHost() + AccountSdkHttpUtils.URL_AGE_INFO);
        AccountSdkHttpUtils.addCommonParams2Request(request, false, mHostAccessToken,
                AccountSdkHttpUtils.getCommonHttpParams(store.getHostClientId()), false);
        // Transport errors arrive in onException; every outcome of a received body is decided in
        // onResponse.
        AccountSdkHttpUtils.getInstance().requestAsync(request, new TextResponseCallback() {
            @Override
            public void onException(HttpRequest request, Exception e) {
                if (listener != null) {
                    listener.onException(e);
                }
            }

            @Override
            public void onResponse(int statusCode, Map<String, List<String>> responseHeaders, String body) {
                try {
                    JSONObject response = new JSONObject(body);
                    // statusCode is not checked; only the body decides. A body that is not JSON,
                    // or one without a response object, throws and is sent to onException. A
                    // missing is_submit reads as "" and ends in onFail.
                    String is_submit = response.optJSONObject("response").optString("is_submit");
                    if (RESULT_SUBMIT.equals(is_submit)) {
                        //已提交
                        if (listener != null) {
                            listener.onSuccess(true);
                        }
                    } else if (RESULT_NO_SUBMIT.equals(is_submit)) {
                        //未提交
                        if (listener != null) {
                            listener.onSuccess(false);
                        }
                    } else {
                        //未知错误
                        if (listener != null) {
                            listener.onFail();
                        }
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onException(e);
                    }

                }
            }
        });
    }

    static void doJsPostMessage(final SdkConfigInfoStore store, final Activity activity,
                                 final String url,
                                 final boolean mIsInvisibleActivity) {
        // The extra is tied to the host client ID and points at the local MTAccountWebUI module
        // and its bundled asset archive, with app client info initialization enabled.
        AccountSdkExtra extra = new AccountSdkExtra(store.getHostClientId());
        extra.url = url;
        extra.mIsLocalUrl = true;
        extra.mLocalModular = "MTAccountWebUI";
        extra.mIsInitMTAppClientInfo = true;
        extra.mLocalModularAssetsPath = "webH5/MTAccountWebUI/v3.3.5.0.zip";
        extra.mIsInvisibleActivity = mIsInvisibleActivity;
        AccountSdkWebViewActivity.start(activity, extra, -1);
        // For an invisible activity the transition animation is disabled. It is called right after
        // start so that it applies to the launch just made.
        if (mIsInvisibleActivity) {
            activity.overridePendingTransition(0, 0);
        }
    }
}
