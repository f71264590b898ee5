/*
 * Logs a user in with email and password by requesting an access token with grant_type "email".
 * requestAccessToken builds the request and passes the reply to LoginCallback. LoginCallback holds
 * the activity and image view through weak references and touches the UI only while the activity
 * is alive and not finishing. The reply's meta code picks one of several outcomes: login success,
 * an account-status dialog, a login-protection web page, a wrong-password toast, or captcha
 * handling that can re-run requestAccessToken with a new captcha. successAction and errorAction
 * repeat the bodies of the same-named methods in the email-verification helper.
 */
package com.renvozo.library.account.util.login;

import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.JsonSyntaxException;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.TextResponseCallback;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.api.AccountStatisApi;
import com.renvozo.library.account.bean.AccountSdkLoginResponseBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.event.AccountSdkLoginFailEvent;
import com.renvozo.library.account.http.AccountSdkHttpUtils;
import com.renvozo.library.account.open.AccountLogReport;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdkCaptchaUtil;
import com.renvozo.library.account.util.AccountSdkHttpCode;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkWidgetManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AccountSdkLoginEmailUtil {

    /**
     * Sends the credentials with the host client secret and is_register set to "0". A captcha is
     * added in signed form only when it is non-empty. The loading dialog shown here is closed by
     * LoginCallback, but only if the activity is still alive.
     */
    public static void requestAccessToken(final BaseAccountSdkActivity activity, final String email,
                                          final String pwd, String captcha,
                                          final ImageView imageView, final SceneType sceneType) {
        AccountSdkWidgetManager.showLoadingDialog(activity);
        HttpRequest httpRequest = new HttpRequest();

        String baseUrl = MTAccount.getCurrentApiHost();
        httpRequest.url(baseUrl + AccountSdkHttpUtils.URL_ACCESS_TOKEN);

        HashMap<String, String> map = AccountSdkHttpUtils.getCommonHttpParams();
        map.put("client_secret", MTAccount.getHostClientSecret());
        map.put("grant_type", "email");
        map.put("email", email);
        map.put("password", pwd);
        map.put("is_register", "0");

        if (!TextUtils.isEmpty(captcha)) {
            map.put("captcha", AccountSdkLoginUtil.getCaptchaSigned(captcha));
        }

        boolean needSafe = false;
        String safeIV = "";
        AccountSdkHttpUtils.addCommonParams2Request(httpRequest, needSafe, safeIV, map, false);

        AccountSdkHttpUtils.getInstance().requestAsync(httpRequest,
                new LoginCallback(activity, email, pwd, imageView, sceneType));
    }

    /**
     * Serialises the inner response back to JSON and records the register or login statistics
     * event according to isRegister_process. It then runs the shared login success flow.
     * getResponse() must be non-null here.
     */
    public static void successAction(BaseAccountSdkActivity activity, AccountSdkLoginResponseBean responseBean,
                              SceneType sceneType) {
        String responseJsonStr = AccountSdkJsonUtil.toJson(responseBean.getResponse());
        if (responseBean.getResponse().isRegister_process()) {
            AccountStatisApi.requestStatics(sceneType, "8", "3", "C8A3L1");
        } else {
            AccountStatisApi.requestStatics(sceneType, "9", "3", "C9A3L1");
        }
        AccountSdkLoginSuccessUtil.loginSuccessAction(activity, 0, "",
                responseJsonStr, false);
    }

    /**
     * Fires the failure event at once on the calling thread, then queues a centred toast on the UI
     * thread.
     */
    public static void errorAction(final BaseAccountSdkActivity activity, final String msg) {
        EventBus.getDefault().post(new AccountSdkLoginFailEvent(msg));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.toastOnUIThreadCenter(msg);
            }
        });
    }

    /**
     * Only toasts the message. Unlike errorAction, it posts no AccountSdkLoginFailEvent, so a
     * wrong password is not broadcast as a login failure.
     */
    private static void errorPwdAction(final BaseAccountSdkActivity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.toastOnUIThreadCenter(msg);
            }
        });
    }

    /**
     * Response handler for requestAccessToken. It keeps the activity and image view through weak
     * references, so a pending request does not keep them reachable. It also registers itself and
     * the image view with the activity through putWeakRefObject.
     */
    private static class LoginCallback extends TextResponseCallback {

        private final WeakReference<BaseAccountSdkActivity> mActivity;
        private final WeakReference<ImageView> mImageView;

        /**
         * Kept so that a captcha retry can resend the same credentials and the appeal link can be
         * built from the email.
         */
        private final String mEmail;
        private final String mPassword;
        private final SceneType mSceneType;

        LoginCallback(BaseAccountSdkActivity activity, String email, String password,
                      ImageView imageView, SceneType sceneType) {
            mActivity = new WeakReference<>(activity);
            mImageView = new WeakReference<>(imageView);
            mEmail = email;
            mPassword = password;
            mSceneType = sceneType;
            activity.putWeakRefObject(this);
            activity.putWeakRefObject(imageView);
        }

        @Override
        public void onException(HttpRequest request, Exception e) {
            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER,
                    AccountLogReport.Field.ERROR_INFO, "LoginEmailUtil#LoginCallback",
                    AccountLogReport.convert2String(e));
            // If the activity is gone or finishing, nothing is shown, but the failure has still
            // been logged above.
            BaseAccountSdkActivity activity = mActivity.get();
            if (activity != null && !activity.isFinishing()) {
                AccountSdkWidgetManager.closeLoadingDialog(activity);
                errorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
            }
        }

        @Override
        public void onResponse(int httpCode, Map<String, List<String>> headers, String responseStr) {
            final BaseAccountSdkActivity activity = mActivity.get();
            // Checked once per response. Every UI step below is gated on this flag, while
            // successAction and the logging run regardless of it.
            boolean isActive = activity != null && !activity.isFinishing();
            if (isActive) {
                AccountSdkWidgetManager.closeLoadingDialog(activity);
            }
            if (httpCode == 200) {
                try {
                    AccountSdkLoginResponseBean responseBean = AccountSdkJsonUtil.fromJson(responseStr, AccountSdkLoginResponseBean.class);
                    if (responseBean != null) {
                        AccountSdkLoginResponseBean.MetaBean meta = responseBean.getMeta();
                        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                            AccountSdkLog.d("login email response " + meta);
                        }
                        // Branches are tested in order. A code of 0 means success.
                        // LOGIN_ERROR_CODE_STATE, LOGIN_ERROR_CODE_DEVICE_UNBELIEVABLE and
                        // LOGIN_ERROR_CODE_EMAIL_ERROR_PWD each match only with a non-empty
                        // message; otherwise the code falls through to captchaAction.
                        if (meta != null && meta.getCode() == 0) {
                            if (isActive) {
                                activity.dismissCaptchaDialog();
                            }
                            successAction(activity, responseBean, mSceneType);
                        } else if (meta != null && meta.getCode() == AccountSdkHttpCode.LOGIN_ERROR_CODE_STATE && !TextUtils.isEmpty(meta.getMsg())) {
                            if (isActive) {
                                activity.dismissCaptchaDialog();
                                // The cast requires the activity class to implement
                                // OnWidgetActions. The dialog receives the message, an appeal link
                                // built from the email, and the sid.
                                AccountSdkWidgetManager.showAccountErrorStatusDialog((AccountSdkWidgetManager.OnWidgetActions) activity, meta.getMsg(),
                                        AccountSdkLoginUtil.getLoginEmailAppeal(mEmail), meta.getSid());
                            }
                        } else if (meta != null && meta.getCode() == AccountSdkHttpCode.LOGIN_ERROR_CODE_DEVICE_UNBELIEVABLE && !TextUtils.isEmpty(meta.getMsg())) {
                            if (isActive) {
                                activity.dismissCaptchaDialog();
                                errorAction(activity, meta.getMsg());
                                // For example, a sid of 42 gives the extra query "&sid=42", which
                                // is passed with the dispatch path for the login_protect_verify
                                // action.
                                String params = "&sid=" + meta.getSid();

                                AccountSdkWebViewActivity.startAccountFunction(activity, MTAccount.getHostClientId(),
                                        "/index.html#/client/dispatch?action=" + "login_protect_verify", params);
                            }
                        } else if (meta != null && meta.getCode() == AccountSdkHttpCode.LOGIN_ERROR_CODE_EMAIL_ERROR_PWD && !TextUtils.isEmpty(meta.getMsg())) {
                            if (isActive) {
                                activity.dismissCaptchaDialog();
                                // The captcha dialog is closed before the toast, so the
                                // wrong-password message is not hidden behind it.
                                errorPwdAction(activity, meta.getMsg());
                            }
                        } else if (meta != null && !AccountSdkCaptchaUtil.captchaAction(activity, meta.getCode(), meta.getMsg(), null,
                                new AccountSdkCaptchaUtil.OnNewRequestListener() {
                                    @Override
                                    public void doNewRequest(String captcha, ImageView imageView) {
                                        requestAccessToken(activity, mEmail, mPassword, captcha, imageView, mSceneType);
                                    }
                                })) {
                            if (isActive) {
                                activity.dismissCaptchaDialog();
                                errorAction(activity, meta.getMsg());
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // Malformed JSON is logged and, if the activity is alive, shown as the generic
                    // request error.
                    AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER,
                            AccountLogReport.Field.ERROR_INFO, "LoginEmailUtil#LoginCallback",
                            AccountLogReport.convert2String(e));
                    if (isActive) {
                        errorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                    }
                }
            } else {
                // Any non-200 status is logged with its code and, if the activity is alive, shown
                // as the same generic error.
                AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER,
                        AccountLogReport.Field.ERROR_INFO, "LoginEmailUtil#LoginCallback",
                        AccountLogReport.httpCodeError(httpCode));
                if (isActive) {
                    errorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                }
            }
        }
    }
}
