/*
 * Runs the email verification step of registration. requestSendEmailVerify asks the server to
 * email a code to an address, and requestAccountCreate submits the register token with the code
 * the user typed. Each method builds an HttpRequest against the current API host with the common
 * parameters, shows a loading dialog and sends the request asynchronously. Each callback closes
 * the dialog before acting on the reply. A meta code of 0 leads either to a restarted countdown or
 * to the shared login success flow. Failures are reported through AccountLogReport, posted as an
 * AccountSdkLoginFailEvent and toasted on the UI thread.
 */
package com.renvozo.library.account.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.JsonSyntaxException;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.TextResponseCallback;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.verify.AccountSdkVerifyEmailActivity;
import com.renvozo.library.account.api.AccountStatisApi;
import com.renvozo.library.account.bean.AccountSdkLoginResponseBean;
import com.renvozo.library.account.bean.AccountSdkResponseBaseBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.event.AccountSdkLoginFailEvent;
import com.renvozo.library.account.http.AccountSdkHttpUtils;
import com.renvozo.library.account.open.AccountLogReport;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.login.AccountSdkLoginSuccessUtil;
import com.renvozo.library.account.util.login.AccountSdkLoginUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AccountSdkVerifyEmailUtil {

    /**
     * Both fields are static, so one value is shared by every caller of this class. Each
     * requestSendEmailVerify call overwrites them, and nothing in this class clears them.
     */
    public static String mEmail, mPwd;

    /**
     * Sends the register token and verification code to the account-create endpoint and routes the
     * reply by meta code. A code of 0 runs successAction. LOGIN_VERIFY_ERROR_CODE_AGAIN shows the
     * message and also cancels the activity's countdown. Any other code with a non-empty message
     * only shows that message. A non-zero code with an empty message, or a null meta, does nothing
     * beyond closing the loading dialog.
     */
    public static void requestAccountCreate(final AccountSdkVerifyEmailActivity activity,
                                            String registerToken,
                                            String verifyCode,
                                            final SceneType sceneType) {
        // The token and code are written to the log only when the debug level is not NONE.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("requestAccountCreate : " + registerToken + "|" + verifyCode);
        }
        // Shown before the request is built. Every callback path closes it again, including
        // onException.
        AccountSdkWidgetManager.showLoadingDialog(activity);

        HttpRequest httpRequest = new HttpRequest();

        String baseUrl = MTAccount.getCurrentApiHost();
        httpRequest.url(baseUrl + AccountSdkHttpUtils.URL_ACCOUNT_CREATE);

        // Starts from the shared common parameters and adds the two fields this endpoint needs on
        // top.
        HashMap<String, String> map = AccountSdkHttpUtils.getCommonHttpParams();
        map.put("register_token", registerToken);
        map.put("verify_code", verifyCode);

        // needSafe stays false, and the same flags are passed by requestSendEmailVerify.
        boolean needSafe = false;
        String safeIV = "";
        AccountSdkHttpUtils.addCommonParams2Request(httpRequest, needSafe, safeIV, map, false);

        // UI work inside these callbacks goes through errorAction and errorCodeAction, which post
        // to the UI thread with runOnUiThread.
        AccountSdkHttpUtils.getInstance().requestAsync(httpRequest, new TextResponseCallback() {
            @Override
            public void onException(HttpRequest request, Exception e) {
                // A transport failure is logged with the exception text and then shown to the user
                // as the generic request-error string.
                AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER,
                        AccountLogReport.Field.ERROR_INFO, "EmailVerify#onException",
                        AccountLogReport.convert2String(e));
                AccountSdkWidgetManager.closeLoadingDialog(activity);
                errorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
            }

            @Override
            public void onResponse(int httpCode, Map<String, List<String>> headers, String responseStr) {
                // Closed first on every response, before the status code is looked at.
                AccountSdkWidgetManager.closeLoadingDialog(activity);
                // Only an HTTP 200 body is parsed. Any other status is logged with its code and
                // shown as the generic error.
                if (httpCode == 200) {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.d("requestAccountCreate: :" + responseStr);
                    }
                    try {
                        // A body that is not valid JSON throws JsonSyntaxException and is handled
                        // in the catch below.
                        AccountSdkLoginResponseBean responseBean = AccountSdkJsonUtil.fromJson(responseStr, AccountSdkLoginResponseBean.class);
                        if (responseBean != null) {
                            AccountSdkLoginResponseBean.MetaBean meta = responseBean.getMeta();
                            if (meta != null && meta.getCode() == 0) {
                                AccountSdkVerifyEmailUtil.successAction(activity, responseBean, sceneType);
                            } else if (meta != null && meta.getCode() == AccountSdkHttpCode.LOGIN_VERIFY_ERROR_CODE_AGAIN) {
                                // errorAction posts the failure event first. The toast and the
                                // timer cancel are then queued on the UI thread in that order.
                                AccountSdkVerifyEmailUtil.errorAction(activity, meta.getMsg());
                                AccountSdkVerifyEmailUtil.errorCodeAction(activity);
                            } else if (meta != null && !TextUtils.isEmpty(meta.getMsg())) {
                                AccountSdkVerifyEmailUtil.errorAction(activity, meta.getMsg());
                            }
                        } else {
                            // A null bean means the body parsed to nothing usable, so the raw body
                            // is logged through fromJsonError.
                            AccountSdkVerifyEmailUtil.errorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER,
                                    AccountLogReport.Field.ERROR_INFO, "EmailVerify#onReponse",
                                    AccountLogReport.fromJsonError(responseStr));
                        }
                    } catch (JsonSyntaxException e) {
                        AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER,
                                AccountLogReport.Field.ERROR_INFO, "EmailVerify#onReponse",
                                AccountLogReport.convert2String(e));
                        errorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                    }
                } else {
                    AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER,
                            AccountLogReport.Field.ERROR_INFO, "EmailVerify#onReponse",
                            AccountLogReport.httpCodeError(httpCode));
                    errorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                }
            }
        });
    }

    /**
     * Cancels the activity's countdown timer on the UI thread. requestAccountCreate calls it only
     * for LOGIN_VERIFY_ERROR_CODE_AGAIN.
     */
    public static void errorCodeAction(final AccountSdkVerifyEmailActivity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.cancelCountDownTimer();
            }
        });
    }

    /**
     * Posts an AccountSdkLoginFailEvent to the default EventBus right away, on the calling thread,
     * then queues a centred toast of the same message on the UI thread. The message is passed on
     * as given, so an empty message still produces an event.
     */
    public static void errorAction(final AccountSdkVerifyEmailActivity activity, final String msg) {
        EventBus.getDefault().post(new AccountSdkLoginFailEvent(msg));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.toastOnUIThreadCenter(msg);
            }
        });
    }

    /**
     * Serialises the inner response object back to JSON and records a statistics event chosen by
     * isRegister_process. It then hands the JSON to loginSuccessAction. getResponse() must be
     * non-null, because it is dereferenced twice.
     */
    private static void successAction(final BaseAccountSdkActivity activity, AccountSdkLoginResponseBean responseBean,
                                      final SceneType sceneType) {
        String responseJsonStr = AccountSdkJsonUtil.toJson(responseBean.getResponse());
        if (responseBean.getResponse().isRegister_process()) {
            // Registration and plain login record different statistics codes for the same scene.
            AccountStatisApi.requestStatics(sceneType, "8", "3", "C8A3L1");
        } else {
            AccountStatisApi.requestStatics(sceneType, "9", "3", "C9A3L1");
        }
        //登录成功
        AccountSdkLoginSuccessUtil.loginSuccessAction(activity, 0, "", responseJsonStr, false);
    }

    /**
     * Asks the server to email a verification code. It stores email and pwd in the static fields
     * and adds a signed captcha only when one is given. On meta code 0 it closes the captcha
     * dialog and restarts the countdown through reStartTime.
     */
    public static void requestSendEmailVerify(final AccountSdkVerifyEmailActivity activity,
                                              final String email,
                                              final String pwd, String type,
                                              String captcha,
                                              final ImageView imageView) {
        // Written before the request is sent, so they hold the latest values even if the request
        // later fails.
        mEmail = email;
        mPwd = pwd;
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("requestSendEmailVerify : " + email + "|" + type);
        }
        AccountSdkWidgetManager.showLoadingDialog(activity);
        HttpRequest httpRequest = new HttpRequest();

        String baseUrl = MTAccount.getCurrentApiHost();
        httpRequest.url(baseUrl + AccountSdkHttpUtils.URL_SEND_EMAIL_VERIFY);

        HashMap<String, String> map = AccountSdkHttpUtils.getCommonHttpParams();
        map.put("email", email);
        map.put("type", type);

        // A null or empty captcha leaves the field out entirely. A non-empty one is sent in the
        // signed form returned by getCaptchaSigned.
        if (!TextUtils.isEmpty(captcha)) {
            map.put("captcha", AccountSdkLoginUtil.getCaptchaSigned(captcha));
        }

        boolean needSafe = false;
        String safeIV = "";
        AccountSdkHttpUtils.addCommonParams2Request(httpRequest, needSafe, safeIV, map, false);

        AccountSdkHttpUtils.getInstance().requestAsync(httpRequest, new TextResponseCallback() {
            @Override
            public void onException(HttpRequest request, Exception e) {
                // A transport failure is logged under this method's tag and shown as the generic
                // request error.
                AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER,
                        AccountLogReport.Field.ERROR_INFO, "EmailVerify#requestSendEmailVerify",
                        AccountLogReport.convert2String(e));
                AccountSdkWidgetManager.closeLoadingDialog(activity);
                errorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
            }

            @Override
            public void onResponse(int httpCode, Map<String, List<String>> headers, String responseStr) {
                // Closed first on every response, whatever the status code.
                AccountSdkWidgetManager.closeLoadingDialog(activity);
                if (httpCode == 200) {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.d("requestSendEmailVerify:" + responseStr);
                    }
                    try {
                        AccountSdkResponseBaseBean responseBean = AccountSdkJsonUtil.fromJson(responseStr, AccountSdkResponseBaseBean.class);
                        if (responseBean != null) {
                            AccountSdkResponseBaseBean.MetaBean meta = responseBean.getMeta();
                            if (meta != null && meta.getCode() == 0) {
                                // Success both closes any captcha dialog left open from a retry
                                // and starts a fresh countdown.
                                activity.dismissCaptchaDialog();
                                reStartTime(activity);
                            } else if (meta != null && !AccountSdkCaptchaUtil.captchaAction(activity, meta.getCode(), meta.getMsg(), null, new AccountSdkCaptchaUtil.OnNewRequestListener() {
                                @Override
                                public void doNewRequest(String captcha, ImageView imageView) {
                                    requestSendEmailVerify(activity, email, pwd, "register", captcha, imageView);
                                }
                            })) {
                                activity.dismissCaptchaDialog();
                                errorAction(activity, meta.getMsg());
                            }
                        } else {
                            // A null parse result is logged with the raw body and shown as the
                            // generic error.
                            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER,
                                    AccountLogReport.Field.ERROR_INFO, "EmailVerify#requestSendEmailVerify",
                                    AccountLogReport.fromJsonError(responseStr));
                            errorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                        }
                    } catch (JsonSyntaxException je) {
                        AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER,
                                AccountLogReport.Field.ERROR_INFO, "EmailVerify#requestSendEmailVerify",
                                AccountLogReport.convert2String(je));
                        errorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                    }
                } else {
                    AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER,
                            AccountLogReport.Field.ERROR_INFO, "EmailVerify#requestSendEmailVerify",
                            AccountLogReport.httpCodeError(httpCode));
                    errorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                }
            }
        });

    }

    /**
     * Runs startTime(60L) on the UI thread, so it can be called safely from the network callback
     * above.
     */
    public static void reStartTime(final AccountSdkVerifyEmailActivity accountSdkVerifyEmailActivity) {
        accountSdkVerifyEmailActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                accountSdkVerifyEmailActivity.startTime(60L);
            }
        });
    }
}
