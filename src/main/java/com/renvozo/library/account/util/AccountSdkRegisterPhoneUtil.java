/*
 * Runs a phone-registration step that checks a password's strength, then requests an SMS
 * verification code and opens the phone-verification screen. requestIsPasswordStrong posts the
 * password; when its callback sees meta code 0, it calls requestLoginSmsVerify with the same
 * phone, password and captcha. When that callback sees code 0, it starts
 * AccountSdkVerifyPhoneActivity with a data bean holding those values. Both callbacks hold the
 * activity and captcha image view only through weak references and do nothing on screen once the
 * activity is gone or finishing. Failures are logged through AccountLogReport and shown as a
 * centred toast by loginErrorAction, and a captcha challenge on the SMS step re-enters
 * requestLoginSmsVerify with the new captcha.
 */
package com.renvozo.library.account.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.JsonSyntaxException;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.TextResponseCallback;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.verify.AccountSdkVerifyPhoneActivity;
import com.renvozo.library.account.bean.AccountSdkResponseBaseBean;
import com.renvozo.library.account.bean.AccountSdkSmsVerifyBean;
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean;
import com.renvozo.library.account.http.AccountSdkHttpUtils;
import com.renvozo.library.account.open.AccountLogReport;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.login.AccountSdkLoginUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountSdkRegisterPhoneUtil {

    /**
     * 请求是否是强密码
     */
    public static void requestIsPasswordStrong(final BaseAccountSdkActivity activity, final String phoneCC, final String phoneNum,
                                               final String pwd, final String captcha, final ImageView captchaImageView) {
        // CheckPasswordStrongCallback closes this dialog on both a response and an exception, but
        // only while the activity is still valid.
        AccountSdkWidgetManager.showLoadingDialog(activity);
        final HttpRequest request = new HttpRequest();
        request.url(MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_IS_PASSWORD_STRONG);
        // Only the password is added to the common parameters. The phone, area code and captcha
        // are not sent here; the callback carries them so the SMS step can use them.
        HashMap<String, String> params = AccountSdkHttpUtils.getCommonHttpParams();
        params.put("password", pwd);
        AccountSdkHttpUtils.addCommonParams2Request(request, false, "", params, false);
        // The callback keeps every argument so that a successful check can chain into the SMS
        // request without going back to the caller.
        CheckPasswordStrongCallback checkPasswordStrongCallback = new CheckPasswordStrongCallback(activity, phoneCC, phoneNum, pwd, captcha, captchaImageView);
        AccountSdkHttpUtils.getInstance().requestAsync(request, checkPasswordStrongCallback);
    }

    /**
     * 发送短信验证码
     *
     * @param captcha  图形验证码字段
     */
    private static void requestLoginSmsVerify(final BaseAccountSdkActivity activity, final String phoneCC, final String phoneNum,
                                              final String pwd, final String captcha, final ImageView captchaImageView) {
        // The strength callback has already closed the first loading dialog, so a new one is shown
        // for this second request.
        AccountSdkWidgetManager.showLoadingDialog(activity);
        // Only the area code and number are logged, and only when debug logging is enabled.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("requestLoginSmsVerify :" + phoneCC + " | " + phoneNum);
        }
        final HttpRequest request = new HttpRequest();
        request.url(MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_TEXT_VERIFY_CODE);
        HashMap<String, String> params = AccountSdkHttpUtils.getCommonHttpParams();
        params.put("phone_cc", phoneCC);
        params.put("phone", phoneNum);
        params.put("type", "register");
        params.put("ignore_already_registered", "1");
        // realCaptcha stays null when captcha is null or empty. In that case no captcha parameter
        // is sent, and the callback, and later the verify bean, carry null.
        String realCaptcha = null;
        if (!TextUtils.isEmpty(captcha)) {
            // The signed form, not the raw input, is both sent to the server and passed to the
            // callback.
            realCaptcha = AccountSdkLoginUtil.getCaptchaSigned(captcha);
            params.put("captcha", realCaptcha);
        }
        AccountSdkHttpUtils.addCommonParams2Request(request, false, "", params, false);
        SendSmsCallback sendSmsCallback = new SendSmsCallback(activity, phoneCC, phoneNum, pwd, captchaImageView, realCaptcha);
        AccountSdkHttpUtils.getInstance().requestAsync(request, sendSmsCallback);
    }

    /**
     * 登录出错时的操作
     */
    private static void loginErrorAction(final BaseAccountSdkActivity activity, final String errorMsg) {
        // runOnUiThread runs the toast at once on the main thread, or posts it there otherwise, so
        // both callbacks can call this from whatever thread they run on.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.toastOnUIThreadCenter(errorMsg);
            }
        });
    }

    /**
     * 发送短信验证码回调
     */
    private static class SendSmsCallback extends TextResponseCallback {
        /**
         * With weak references, a pending request does not keep a closed activity or its image
         * view from being collected.
         */
        private final WeakReference<BaseAccountSdkActivity> mActivityWeakReference;
        private final WeakReference<ImageView> mImageViewWeakReference;
        private final String mPhoneNum;
        private final String mAreaCode;
        private final String mPwd;
        /**
         * This is the signed captcha from requestLoginSmsVerify, or null when no captcha was
         * entered.
         */
        private final String mCaptchaSigned;

        SendSmsCallback(BaseAccountSdkActivity activity, String areaCode, String phoneNum, String pwd,
                        ImageView captchaImageView, String captchaSigned) {
            mActivityWeakReference = new WeakReference<>(activity);
            mAreaCode = areaCode;
            mPhoneNum = phoneNum;
            mPwd = pwd;
            mImageViewWeakReference = new WeakReference<>(captchaImageView);
            mCaptchaSigned = captchaSigned;
            // The constructor calls methods on activity, so it needs a non-null activity even
            // though the field holds it only weakly.
            activity.putWeakRefObject(this);
            activity.putWeakRefObject(captchaImageView);
        }

        @Override
        public void onException(HttpRequest httpRequest, Exception exception) {
            AccountLogReport.report(AccountLogReport.Level.E,
                    AccountLogReport.Sense.REGISTER,
                    AccountLogReport.Field.ERROR_INFO,
                    "SendSmsCallback#onException",
                    AccountLogReport.convert2String(exception));
            // The failure is reported before the activity check, so it is logged even if the
            // screen has already closed.
            final BaseAccountSdkActivity activity = mActivityWeakReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            AccountSdkWidgetManager.closeLoadingDialog(activity);
            loginErrorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
        }

        @Override
        public void onResponse(int statusCode, Map<String, List<String>> responseMap, String json) {
            final BaseAccountSdkActivity activity = mActivityWeakReference.get();
            final ImageView captchaImageView = mImageViewWeakReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            AccountSdkWidgetManager.closeLoadingDialog(activity);
            // Only HTTP 200 bodies are parsed; any other status is reported with its code and
            // shown as the generic request-error toast.
            if (statusCode == 200) {
                try {
                    AccountSdkSmsVerifyBean responseBean = AccountSdkJsonUtil.fromJson(json, AccountSdkSmsVerifyBean.class);
                    if (responseBean != null) {
                        AccountSdkSmsVerifyBean.MetaBean metaBean = responseBean.getMeta();
                        // Meta code 0 means the SMS was requested. The captcha dialog is
                        // dismissed, and the verify screen gets the signed captcha, from set to 1,
                        // and the phone and password this callback was built with.
                        if (metaBean != null && metaBean.getCode() == 0) {
                            activity.dismissCaptchaDialog();
                            String captchaSigned = mCaptchaSigned;
                            AccountSdkVerifyPhoneDataBean accountSdkVerifyPhoneDataBean = new AccountSdkVerifyPhoneDataBean();
                            accountSdkVerifyPhoneDataBean.setCaptcha(captchaSigned);
                            accountSdkVerifyPhoneDataBean.setFrom(1);
                            accountSdkVerifyPhoneDataBean.setPhoneCC(mAreaCode);
                            accountSdkVerifyPhoneDataBean.setPhoneNum(mPhoneNum);
                            accountSdkVerifyPhoneDataBean.setPwd(mPwd);
                            AccountSdkVerifyPhoneActivity.start(activity, accountSdkVerifyPhoneDataBean);
                        } else {
                            // An account-state error code with a non-empty message opens the
                            // account-status dialog instead of a toast. The cast means the
                            // activity must implement OnWidgetActions, or a ClassCastException is
                            // thrown.
                            if (metaBean != null && metaBean.getCode() == AccountSdkHttpCode.LOGIN_ERROR_CODE_STATE
                                    && !TextUtils.isEmpty(metaBean.getMsg())) {
                                activity.dismissCaptchaDialog();
                                AccountSdkWidgetManager.showAccountErrorStatusDialog((AccountSdkWidgetManager.OnWidgetActions) activity,
                                        metaBean.getMsg(),
                                        AccountSdkLoginUtil.getLoginPhoneAppeal(mAreaCode, mPhoneNum),
                                        metaBean.getSid());
                            } else if (metaBean != null &&
                                    !AccountSdkCaptchaUtil.captchaAction(activity, metaBean.getCode(), metaBean.getMsg(),
                                            null, new AccountSdkCaptchaUtil.OnNewRequestListener() {
                                                @Override
                                                public void doNewRequest(String captcha, ImageView captchaImageView) {
                                                    // Each retry builds a fresh request and callback
                                                    // with the same phone and password and the newly
                                                    // entered captcha, which requestLoginSmsVerify signs
                                                    // again.
                                                    requestLoginSmsVerify(activity, mAreaCode, mPhoneNum, mPwd,
                                                            captcha, captchaImageView);
                                                }
                                            })) {
                                // This branch runs when captchaAction returns false for this code,
                                // so the captcha flow has not taken it over. A null meta skips
                                // every branch, and only the loading dialog is closed.
                                activity.dismissCaptchaDialog();
                                loginErrorAction(activity, metaBean.getMsg());
                            }
                        }
                    } else {
                        // The parser produced no bean, so this is logged as a JSON error and shown
                        // as the generic request error.
                        AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER,
                                AccountLogReport.Field.ERROR_INFO, "SendSmsCallback#onResponse",
                                AccountLogReport.fromJsonError(json));
                        loginErrorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                    }
                } catch (JsonSyntaxException exception) {
                    // The body was not valid JSON. The exception is logged and the same generic
                    // toast is shown.
                    AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER,
                            AccountLogReport.Field.ERROR_INFO, "SendSmsCallback#onResponse",
                            AccountLogReport.convert2String(exception));
                    loginErrorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                }
            } else {
                AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER,
                        AccountLogReport.Field.ERROR_INFO, "SendSmsCallback#onResponse",
                        AccountLogReport.httpCodeError(statusCode));
                loginErrorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
            }
        }
    }

    /**
     * 判断密码强弱回调
     */
    private static class CheckPasswordStrongCallback extends TextResponseCallback {
        /**
         * These hold the same weak-reference and registration pattern as SendSmsCallback, for the
         * password-strength step.
         */
        private final WeakReference<BaseAccountSdkActivity> mActivityWeakReference;
        private final WeakReference<ImageView> mImageViewWeakReference;
        private final String mPhoneNum;
        private final String mAreaCode;
        private final String mPwd;
        /**
         * This captcha is kept raw; requestLoginSmsVerify signs it only if it is non-empty.
         */
        private final String mCaptcha;

        CheckPasswordStrongCallback(BaseAccountSdkActivity activity, String areaCode, String phoneNum, String pwd,
                                    String captcha, ImageView captchaImageView) {
            this.mActivityWeakReference = new WeakReference<>(activity);
            this.mAreaCode = areaCode;
            this.mPhoneNum = phoneNum;
            this.mPwd = pwd;
            this.mCaptcha = captcha;
            this.mImageViewWeakReference = new WeakReference<>(captchaImageView);
            activity.putWeakRefObject(this);
            activity.putWeakRefObject(captchaImageView);
        }

        @Override
        public void onException(HttpRequest httpRequest, Exception exception) {
            AccountLogReport.report(
                    AccountLogReport.Level.E,
                    AccountLogReport.Sense.REGISTER,
                    AccountLogReport.Field.ERROR_INFO,
                    "RegisterPhoneUtil#onException",
                    AccountLogReport.convert2String(exception));
            // As in SendSmsCallback, the exception is reported first, and the dialog and toast are
            // skipped for a gone or finishing activity.
            BaseAccountSdkActivity activity = mActivityWeakReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            AccountSdkWidgetManager.closeLoadingDialog(activity);
            loginErrorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
        }

        @Override
        public void onResponse(int statusCode, Map<String, List<String>> responseMap, String json) {
            final BaseAccountSdkActivity activity = mActivityWeakReference.get();
            // This does not return early. Validity is computed once and gates each UI action, so
            // the JSON-syntax report below is still sent after the activity closes, while the
            // null-bean and HTTP-status reports are not.
            boolean validActivity = activity != null && !activity.isFinishing();
            if (validActivity) {
                AccountSdkWidgetManager.closeLoadingDialog(activity);
            }
            if (statusCode == 200) {
                try {
                    AccountSdkResponseBaseBean responseBeanTmp = AccountSdkJsonUtil.fromJson(json, AccountSdkResponseBaseBean.class);
                    if (responseBeanTmp != null) {
                        AccountSdkResponseBaseBean.MetaBean metaBean = responseBeanTmp.getMeta();
                        if (metaBean != null && metaBean.getCode() == 0) {
                            // Code 0 chains straight into the SMS request with the original
                            // captcha. Like the error branches below it, this only happens while
                            // the activity is still valid. The image view is taken
                            // fresh from its weak reference, so it may be null here.
                            if (validActivity) {
                                requestLoginSmsVerify(activity, mAreaCode, mPhoneNum, mPwd, mCaptcha, mImageViewWeakReference.get());
                            }
                        } else if (metaBean != null && !TextUtils.isEmpty(metaBean.getMsg()) && validActivity) {
                            // A non-zero code with a non-empty message shows that message. A
                            // non-zero code with an empty message, or a null meta, shows nothing
                            // beyond the closed loading dialog.
                            loginErrorAction(activity, metaBean.getMsg());
                        }
                    } else if (validActivity) {
                        // An unparseable body is logged at warning level here, where
                        // SendSmsCallback logs the same case at error level.
                        AccountLogReport.report(AccountLogReport.Level.W, AccountLogReport.Sense.REGISTER, AccountLogReport.Field.ERROR_INFO, "RegisterPhoneUtil#onResponse",
                                AccountLogReport.fromJsonError(json));
                        loginErrorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                    }
                } catch (JsonSyntaxException exception) {
                    exception.printStackTrace();
                    AccountLogReport.report(AccountLogReport.Level.E,
                            AccountLogReport.Sense.REGISTER, AccountLogReport.Field.ERROR_INFO, "RegisterPhoneUtil#onResponse",
                            AccountLogReport.convert2String(exception));
                    if (validActivity) {
                        loginErrorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                    }
                }
            } else if (validActivity) {
                // A non-200 status is reported at warning level and shown as the generic request
                // error, only while the activity is valid.
                AccountLogReport.report(AccountLogReport.Level.W, AccountLogReport.Sense.REGISTER,
                        AccountLogReport.Field.ERROR_INFO, "RegisterPhoneUtil#onResponse",
                        AccountLogReport.httpCodeError(statusCode));
                loginErrorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
            }
        }
    }
}
