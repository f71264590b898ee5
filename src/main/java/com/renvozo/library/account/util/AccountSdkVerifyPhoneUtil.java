/*
 * Sends phone-verification requests to the account API and turns each JSON reply into UI feedback
 * on an AccountSdkVerifyPhoneActivity or BaseAccountSdkActivity. Each request method shows a
 * loading dialog, fills the common parameter map with phone fields and posts asynchronously with a
 * matching TextResponseCallback subclass; that callback closes the dialog and branches on the
 * reply's meta code. Registration chains two calls: requestIsPhoneRegistered, then, when the
 * number is unregistered, requestAccessToken, whose success path ends in successAction.
 * Captcha-related codes are handed to AccountSdkCaptchaUtil or GlobalErrorHandler with a listener
 * that reissues the same request with the entered captcha. Failures surface through errorAction
 * (event plus toast), loginErrorAction (toast only) or sendFailUIAction (toast plus onFailed).
 */
package com.renvozo.library.account.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.JsonSyntaxException;
import com.renvozo.grace.http.HttpClient;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.TextResponseCallback;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.verify.AccountSdkVerifyPhoneActivity;
import com.renvozo.library.account.bean.AccountSdkIsRegisteredBean;
import com.renvozo.library.account.bean.AccountSdkLoginResponseBean;
import com.renvozo.library.account.bean.AccountSdkResponseBaseBean;
import com.renvozo.library.account.bean.AccountSdkSmsVerifyBean;
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.event.AccountSdkLoginFailEvent;
import com.renvozo.library.account.http.AccountSdkHttpUtils;
import com.renvozo.library.account.http.GlobalErrorHandler;
import com.renvozo.library.account.open.AccountLogReport;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.login.AccountSdkLoginSuccessUtil;
import com.renvozo.library.account.util.login.AccountSdkLoginUtil;
import com.renvozo.webview.core.CommonWebView;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds only static methods and static nested callbacks, so no state is shared between requests;
 * everything a callback needs later is copied into its own fields when it is constructed.
 */
public class AccountSdkVerifyPhoneUtil {

    /**
     * Fired from CheckPhoneRegisteredCallback and LoginPhoneWithPasswordCallback directly inside
     * onResponse, not through runOnUiThread. onPhoneHasRegistered fires when is_registered is
     * non-zero, onVerifyCodeError on LOGIN_VERIFY_ERROR_CODE with a non-empty message,
     * onPasswordNotSet on LOGIN_ERROR_CODE_NOT_SET_PWD, and onPhoneRegisterSuccess when the token
     * call returns code 0.
     */
    public interface OnResponseListener {
        void onPhoneHasRegistered();

        void onVerifyCodeError();

        void onPasswordNotSet();

        void onPhoneRegisterSuccess();
    }

    /**
     * Asks the server to send a text code of type register for this number. On code 0,
     * SendSmsCallback opens the next AccountSdkVerifyPhoneActivity, carrying the number, the
     * password and the signed captcha. When a captcha is demanded, the same method runs again with
     * the captcha the user entered.
     */
    public static void requestLoginSmsVerify(final AccountSdkVerifyPhoneActivity activity, final String phone_cc,
                                             final String phone, final String pwd, String captcha,
                                             final ImageView imageView) {

        // SendSmsCallback closes this dialog on every path where the activity is still alive and
        // not finishing.
        AccountSdkWidgetManager.showLoadingDialog(activity);

        // The check keeps the phone string from being concatenated when logging is off.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("requestLoginSmsVerify :" + phone_cc + " | " + phone);
        }
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.url(MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_TEXT_VERIFY_CODE);

        // Stays null on a first attempt without a captcha; whichever value results is stored in
        // the callback and later copied into the data bean through setCaptcha.
        String captchaSigned = null;

        HashMap<String, String> mapParams = AccountSdkHttpUtils.getCommonHttpParams();
        mapParams.put("phone_cc", phone_cc);
        mapParams.put("phone", phone);
        mapParams.put("type", "register");
        mapParams.put("ignore_already_registered", "1");

        // TextUtils.isEmpty treats null and "" alike, so the captcha parameter is left out
        // entirely rather than sent empty.
        if (!TextUtils.isEmpty(captcha)) {
            captchaSigned = AccountSdkLoginUtil.getCaptchaSigned(captcha);
            mapParams.put("captcha", captchaSigned);
        }

        // Passes an empty access token string, unlike requestSmsVerify, which passes the current
        // token.
        AccountSdkHttpUtils.addCommonParams2Request(httpRequest, false, "", mapParams, false);

        AccountSdkHttpUtils.getInstance().requestAsync(httpRequest, new SendSmsCallback(activity, phone_cc, phone, pwd, imageView, captchaSigned));

    }

    /**
     * Only toasts: it posts no AccountSdkLoginFailEvent, unlike errorAction. HALF_SCREEN uses
     * toastOnUIThread; any other scene, including null, uses the centered variant. In this file
     * only RequestVoiceCodeCallback passes a variable scene; SendSmsCallback always passes
     * FULL_SCREEN.
     */
    private static void loginErrorAction(final BaseAccountSdkActivity activity, final SceneType sceneType, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (SceneType.HALF_SCREEN == sceneType) {
                    activity.toastOnUIThread(msg);
                } else {
                    activity.toastOnUIThreadCenter(msg);
                }
            }
        });
    }

    /**
     * First step of registering with a received code. The number and code are checked here; if the
     * number is not registered, the callback calls requestAccessToken with the same number,
     * password and code, and the listener is handed on to that second call.
     */
    public static void requestIsPhoneRegistered(final AccountSdkVerifyPhoneActivity activity, final String phone_cc,
                                                final String phone, final String pwd, final String verify_code,
                                                final OnResponseListener onResponseListener) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("requestIsPhoneRegistered: begin ");
        }
        AccountSdkWidgetManager.showLoadingDialog(activity);

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.url(MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_IS_PHONE_REGISTERED);

        HashMap<String, String> mapParams = AccountSdkHttpUtils.getCommonHttpParams();
        mapParams.put("phone_cc", phone_cc);
        mapParams.put("phone", phone);
        mapParams.put("verify_code", verify_code);
        AccountSdkHttpUtils.addCommonParams2Request(httpRequest, false, "", mapParams, false);

        HttpClient.getInstance().requestAsync(httpRequest, new CheckPhoneRegisteredCallback(activity, phone_cc, phone, pwd, verify_code, onResponseListener));
    }

    /**
     * Holds the activity and listener weakly and copies the four strings it needs to start the
     * token request after a successful check.
     */
    private static class CheckPhoneRegisteredCallback extends TextResponseCallback {

        private final WeakReference<AccountSdkVerifyPhoneActivity> mActivityWeakReference;
        private final WeakReference<OnResponseListener> mOnResponseListenerWeakReference;

        private final String mAreaCode;
        private final String mPhoneNum;
        private final String mPassword;
        private final String mVerify_code;

        CheckPhoneRegisteredCallback(AccountSdkVerifyPhoneActivity activity, String areaCode, String phoneNum, String password, String verify_code, OnResponseListener onResponseListener) {
            mActivityWeakReference = new WeakReference<>(activity);
            mOnResponseListenerWeakReference = new WeakReference<>(onResponseListener);
            mAreaCode = areaCode;
            mPhoneNum = phoneNum;
            mPassword = password;
            mVerify_code = verify_code;

            // Both this callback and the listener are passed to the activity through
            // putWeakRefObject, while the fields above keep only weak references to the activity
            // and the listener.
            activity.putWeakRefObject(this);
            activity.putWeakRefObject(onResponseListener);
        }

        /**
         * The report is written before the activity check, so a network failure is logged even
         * when the screen is already gone.
         */
        @Override
        public void onException(HttpRequest request, Exception e) {
            AccountLogReport.report(AccountLogReport.Level.E,
                    AccountLogReport.Sense.REGISTER,
                    AccountLogReport.Field.ERROR_INFO,
                    "PhoneVerify#CheckPhoneRegisteredCallback",
                    AccountLogReport.convert2String(e));
            final AccountSdkVerifyPhoneActivity activity = mActivityWeakReference.get();
            // A collected or finishing activity ends handling here: no dialog is closed and
            // nothing is shown.
            if (null == activity || activity.isFinishing()) {
                return;
            }
            AccountSdkWidgetManager.closeLoadingDialog(activity);
            errorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
        }

        @Override
        public void onResponse(int responseCode, Map<String, List<String>> headers, String responseBody) {
            final AccountSdkVerifyPhoneActivity activity = mActivityWeakReference.get();
            if (null == activity || activity.isFinishing()) {
                return;
            }
            AccountSdkWidgetManager.closeLoadingDialog(activity);

            // Any status other than 200 is logged with its code and shown as the generic request
            // error; the body is not parsed.
            if (HttpURLConnection.HTTP_OK != responseCode) {
                AccountLogReport.report(AccountLogReport.Level.E,
                        AccountLogReport.Sense.REGISTER,
                        AccountLogReport.Field.ERROR_INFO,
                        "PhoneVerify#CheckPhoneRegisteredCallback",
                        AccountLogReport.httpCodeError(responseCode));
                errorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                return;
            }

            // The listener may already have been collected; each use below checks it for null
            // first.
            final OnResponseListener listener = mOnResponseListenerWeakReference.get();
            try {
                final AccountSdkIsRegisteredBean isRegisteredBean = AccountSdkJsonUtil.fromJson(responseBody, AccountSdkIsRegisteredBean.class);
                // A null parse result is treated like malformed JSON: it is logged and the generic
                // error is shown.
                if (null == isRegisteredBean) {
                    AccountLogReport.report(AccountLogReport.Level.E,
                            AccountLogReport.Sense.REGISTER,
                            AccountLogReport.Field.ERROR_INFO,
                            "PhoneVerify#CheckPhoneRegisteredCallback",
                            AccountLogReport.fromJsonError(responseBody));
                    errorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                    return;
                }
                final AccountSdkIsRegisteredBean.MetaBean metaBean = isRegisteredBean.getMeta();
                // Code 0 is the success case; any other code with a meta block falls to the
                // message branch below.
                if (null != metaBean && 0 == metaBean.getCode()) {//返回成功
                    AccountSdkIsRegisteredBean.ResponseInfo infoBean = isRegisteredBean.getResponse();
                    // A missing response block ends handling silently; the loading dialog is
                    // already closed and no toast appears.
                    if (null == infoBean || TextUtils.isEmpty(infoBean.getIs_registered() + "")) {
                        return;
                    }
                    //判断手机号是否已注册 0未注册 1注册
                    if (0 == infoBean.getIs_registered()) {
                        // The captcha argument is null on this first token attempt; if the server
                        // then demands one, GlobalErrorHandler's retry supplies it.
                        // requestAccessToken shows the loading dialog again.
                        requestAccessToken(activity, mAreaCode, mPhoneNum, mPassword, mVerify_code, null, listener);
                    } else {
                        // For a registered number the listener is told first, then errorAction
                        // toasts the accountsdk_register_phone_not_set_pwd text and posts the fail
                        // event.
                        if (null != listener) {
                            listener.onPhoneHasRegistered();
                        }
                        errorAction(activity, activity.getResources().getString(R.string.accountsdk_register_phone_not_set_pwd));
                    }
                } else if (null != metaBean) {
                    if (!TextUtils.isEmpty(metaBean.getMsg())) {
                        if (AccountSdkHttpCode.LOGIN_VERIFY_ERROR_CODE == metaBean.getCode() && null != listener) {
                            listener.onVerifyCodeError();
                        }
                        errorAction(activity, metaBean.getMsg());
                    }
                }
            } catch (JsonSyntaxException e) {
                AccountLogReport.report(AccountLogReport.Level.E,
                        AccountLogReport.Sense.REGISTER,
                        AccountLogReport.Field.ERROR_INFO,
                        "PhoneVerify#CheckPhoneRegisteredCallback",
                        AccountLogReport.convert2String(e));
                errorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
            }
        }
    }

    /**
     * Exchanges number, password and verify code for a login token using grant_type phone and the
     * host's client secret. This method is reached from CheckPhoneRegisteredCallback and again
     * from the GlobalErrorHandler retry, which passes a raw captcha that is signed here.
     */
    private static void requestAccessToken(final AccountSdkVerifyPhoneActivity activity, final String phone_cc,
                                           final String phone, final String pwd, final String verify_code, String captcha,
                                           final OnResponseListener onResponseListener) {
        AccountSdkWidgetManager.showLoadingDialog(activity);
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.url(MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_ACCESS_TOKEN);

        HashMap<String, String> mapParams = AccountSdkHttpUtils.getCommonHttpParams();
        mapParams.put("client_secret", MTAccount.getHostClientSecret());
        mapParams.put("grant_type", "phone");
        mapParams.put("phone_cc", phone_cc);
        mapParams.put("phone", phone);
        mapParams.put("password", pwd);
        mapParams.put("verify_code", verify_code);

        if (!TextUtils.isEmpty(captcha)) {
            mapParams.put("captcha", AccountSdkLoginUtil.getCaptchaSigned(captcha));
        }
        AccountSdkHttpUtils.addCommonParams2Request(httpRequest, false, "", mapParams, false);

        // The new callback keeps the raw inputs, not the signed captcha, so a later retry starts
        // from the original number, password and code.
        AccountSdkHttpUtils.getInstance().requestAsync(httpRequest, new LoginPhoneWithPasswordCallback(activity, phone_cc, phone, pwd, verify_code, onResponseListener));
    }

    /**
     * Handles the token reply: code 0 completes login, and three special codes get dedicated
     * handling. Every other code goes to GlobalErrorHandler, whose retry listener calls
     * requestAccessToken again.
     */
    private static class LoginPhoneWithPasswordCallback extends TextResponseCallback {

        private final WeakReference<AccountSdkVerifyPhoneActivity> mActivity;
        private final WeakReference<OnResponseListener> mListener;

        private final String mAreaCode;
        private final String mPhoneNum;
        private final String mPassword;
        private final String mVerify_code;

        LoginPhoneWithPasswordCallback(AccountSdkVerifyPhoneActivity activity, String areaCode, String phoneNum, String password, String verify_code, OnResponseListener listener) {
            mActivity = new WeakReference<>(activity);

            mAreaCode = areaCode;
            mPhoneNum = phoneNum;
            mPassword = password;
            mVerify_code = verify_code;

            mListener = new WeakReference<>(listener);

            // Like the check callback, this one hands itself and the listener to the activity's
            // putWeakRefObject.
            activity.putWeakRefObject(this);
            activity.putWeakRefObject(listener);
        }

        /**
         * The failure is logged under its own tag, so reports show which of the two registration
         * steps failed.
         */
        @Override
        public void onException(HttpRequest request, Exception e) {
            AccountLogReport.report(AccountLogReport.Level.E,
                    AccountLogReport.Sense.REGISTER,
                    AccountLogReport.Field.ERROR_INFO,
                    "PhoneVerify#LoginPhoneWithPasswordCallback",
                    AccountLogReport.convert2String(e));
            final AccountSdkVerifyPhoneActivity activity = mActivity.get();
            if (null == activity || activity.isFinishing()) {
                return;
            }
            AccountSdkWidgetManager.closeLoadingDialog(activity);
            errorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
        }

        @Override
        public void onResponse(int responseCode, Map<String, List<String>> headers, String response) {
            final AccountSdkVerifyPhoneActivity activity = mActivity.get();
            if (null == activity || activity.isFinishing()) {
                return;
            }
            // The dialog is closed before any branching, so every branch below runs with the
            // dialog dismissed.
            AccountSdkWidgetManager.closeLoadingDialog(activity);
            if (HttpURLConnection.HTTP_OK != responseCode) {
                AccountLogReport.report(AccountLogReport.Level.E,
                        AccountLogReport.Sense.REGISTER,
                        AccountLogReport.Field.ERROR_INFO,
                        "PhoneVerify#LoginPhoneWithPasswordCallback",
                        AccountLogReport.httpCodeError(responseCode));
                errorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                return;
            }
            try {
                // Read inside the try and captured by the retry listener below, so a retry keeps
                // the listener that was alive when this reply arrived.
                final OnResponseListener listener = mListener.get();
                final AccountSdkLoginResponseBean responseBean = AccountSdkJsonUtil.fromJson(response, AccountSdkLoginResponseBean.class);
                // A null parse result ends handling silently here: no report, no toast, no event.
                if (null != responseBean) {
                    //返回正常
                    final AccountSdkLoginResponseBean.MetaBean metaBean = responseBean.getMeta();
                    if (null != metaBean && 0 == metaBean.getCode()) {
                        /**
                         * code=0，登录成功
                         */
                        if (null != listener) {
                            // The listener hears of success before successAction runs the login
                            // success handling.
                            listener.onPhoneRegisterSuccess();
                        }
                        successAction(activity, responseBean);
                    } else if (null != metaBean && AccountSdkHttpCode.LOGIN_VERIFY_ERROR_CODE_AGAIN == metaBean.getCode()) {
                        /**
                         * code=21328
                         */
                        errorAction(activity, metaBean.getMsg());
                        // After the server message is toasted, the activity's countdown is
                        // cancelled on the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.cancelCountDownTimer();
                            }
                        });
                    } else if (null != metaBean && AccountSdkHttpCode.LOGIN_ERROR_CODE_NOT_SET_PWD == metaBean.getCode()) {
                        /**
                         * code=21304 未设置密码，引导设置密码
                         */
                        if (null != listener) {
                            // The listener is told before the toast and fail event, so it can
                            // react to the missing password first.
                            listener.onPasswordNotSet();
                        }
                        errorAction(activity, metaBean.getMsg());
                    } else if (null == metaBean || !GlobalErrorHandler.handleResponse(metaBean.getCode(), metaBean.getMsg(), activity,
                            new AccountSdkCaptchaUtil.OnNewRequestListener() {
                                @Override
                                public void doNewRequest(String captcha, ImageView imageView) {
                                    requestAccessToken(activity, mAreaCode, mPhoneNum, mPassword, mVerify_code, captcha, listener);
                                }
                            })) {
                        if (null != metaBean && !TextUtils.isEmpty(metaBean.getMsg())) {
                            errorAction(activity, metaBean.getMsg());
                        }
                    }
                }
            } catch (JsonSyntaxException e) {
                AccountLogReport.report(AccountLogReport.Level.E,
                        AccountLogReport.Sense.REGISTER,
                        AccountLogReport.Field.ERROR_INFO,
                        "PhoneVerify#LoginPhoneWithPasswordCallback",
                        AccountLogReport.convert2String(e));
                errorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
            }
        }
    }

    /**
     * Serializes only the response part of the login bean back to JSON and passes it, with fixed
     * 0, empty string and false arguments, to loginSuccessAction; the meta part is dropped.
     */
    private static void successAction(final BaseAccountSdkActivity activity, AccountSdkLoginResponseBean bean) {
        AccountSdkLoginSuccessUtil.loginSuccessAction(activity, 0, "",
                AccountSdkJsonUtil.toJson(bean.getResponse()), false);
    }

    /**
     * Posts AccountSdkLoginFailEvent on the default EventBus from the calling thread, then shows a
     * centered toast on the UI thread. Unlike loginErrorAction, it always notifies subscribers and
     * ignores the scene type.
     */
    private static void errorAction(final BaseAccountSdkActivity activity, final String msg) {
        EventBus.getDefault().post(new AccountSdkLoginFailEvent(msg));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.toastOnUIThreadCenter(msg);
            }
        });
    }

    /**
     * Handles the text-code reply for requestLoginSmsVerify and carries the number, password and
     * signed captcha forward to the next verify screen.
     */
    private static class SendSmsCallback extends TextResponseCallback {

        private final String mAreaCode;
        private final String mPhoneNum;
        private final String mPwd;
        private final String mCaptchaSigned;
        private final WeakReference<AccountSdkVerifyPhoneActivity> mActivityWeakReference;
        private final WeakReference<ImageView> mImageViewWeakReference;

        SendSmsCallback(AccountSdkVerifyPhoneActivity activity, String phone_cc, String phone,
                        String pwd, ImageView imageView, String captchaSigned) {
            mAreaCode = phone_cc;
            mPhoneNum = phone;
            mPwd = pwd;
            mCaptchaSigned = captchaSigned;
            mActivityWeakReference = new WeakReference<>(activity);
            mImageViewWeakReference = new WeakReference<>(imageView);

            // The image view and this callback are passed to the activity's putWeakRefObject; the
            // weak field to the image view is kept alongside.
            activity.putWeakRefObject(imageView);
            activity.putWeakRefObject(this);
        }

        @Override
        public void onException(HttpRequest request, Exception e) {
            AccountLogReport.report(AccountLogReport.Level.E,
                    AccountLogReport.Sense.REGISTER,
                    AccountLogReport.Field.ERROR_INFO,
                    "PhoneVerify#onException",
                    AccountLogReport.convert2String(e));
            final AccountSdkVerifyPhoneActivity activity = mActivityWeakReference.get();
            if (null == activity || activity.isFinishing()) {
                return;
            }
            AccountSdkWidgetManager.closeLoadingDialog(activity);
            // FULL_SCREEN is fixed, so this path always uses the centered toast.
            loginErrorAction(activity, SceneType.FULL_SCREEN, activity.getResources().getString(R.string.accountsdk_login_request_error));
        }

        @Override
        public void onResponse(int responseCode, Map<String, List<String>> headers, String response) {
            final AccountSdkVerifyPhoneActivity activity = mActivityWeakReference.get();
            if (null == activity || activity.isFinishing()) {
                return;
            }
            AccountSdkWidgetManager.closeLoadingDialog(activity);

            if (HttpURLConnection.HTTP_OK != responseCode) {
                AccountLogReport.report(AccountLogReport.Level.E,
                        AccountLogReport.Sense.REGISTER,
                        AccountLogReport.Field.ERROR_INFO,
                        "PhoneVerify#onResponse",
                        AccountLogReport.httpCodeError(responseCode));
                loginErrorAction(activity, SceneType.FULL_SCREEN, activity.getResources().getString(R.string.accountsdk_login_request_error));
                return;
            }

            try {
                final AccountSdkSmsVerifyBean smsVerifyBean = AccountSdkJsonUtil.fromJson(response, AccountSdkSmsVerifyBean.class);
                if (null != smsVerifyBean) {
                    final AccountSdkSmsVerifyBean.MetaBean metaBean = smsVerifyBean.getMeta();
                    // On code 0, the captcha dialog is dismissed and a new
                    // AccountSdkVerifyPhoneActivity is started with from set to 1 and the stored
                    // fields. startTime(60L) is then posted to the current activity instance, not
                    // to the one just started.
                    if (null != metaBean && 0 == metaBean.getCode()) {
                        activity.dismissCaptchaDialog();
                        AccountSdkVerifyPhoneDataBean dataBean = new AccountSdkVerifyPhoneDataBean();
                        dataBean.setFrom(1);
                        dataBean.setPhoneCC(mAreaCode);
                        dataBean.setPhoneNum(mPhoneNum);
                        dataBean.setPwd(mPwd);
                        dataBean.setCaptcha(mCaptchaSigned);
                        AccountSdkVerifyPhoneActivity.start(activity, dataBean);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.startTime(60L);
                            }
                        });
                    } else if (null != metaBean && AccountSdkHttpCode.LOGIN_ERROR_CODE_STATE == metaBean.getCode() && !TextUtils.isEmpty(metaBean.getMsg())) {
                        activity.dismissCaptchaDialog();
                        AccountSdkWidgetManager.showAccountErrorStatusDialog((AccountSdkWidgetManager.OnWidgetActions) activity,
                                metaBean.getMsg(),
                                AccountSdkLoginUtil.getLoginPhoneAppeal(mAreaCode, mPhoneNum),
                                metaBean.getSid());
                    } else if (null != metaBean && AccountSdkHttpCode.LOGIN_VERIFY_ERROR_CODE == metaBean.getCode()) {
                        activity.dismissCaptchaDialog();
                        loginErrorAction(activity, SceneType.FULL_SCREEN, metaBean.getMsg());
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.cancelCountDownTimer();
                                activity.clearVerifyCode();
                            }
                        });
                    } else if (null != metaBean && !AccountSdkCaptchaUtil.captchaAction(activity, metaBean.getCode(),
                            metaBean.getMsg(), null, new AccountSdkCaptchaUtil.OnNewRequestListener() {
                                @Override
                                public void doNewRequest(String captcha, ImageView imageView) {
                                    requestLoginSmsVerify(activity, mAreaCode, mPhoneNum, mPwd, captcha, imageView);
                                }
                            })) {
                        activity.dismissCaptchaDialog();
                        errorAction(activity, metaBean.getMsg());
                    }
                } else {
                    // Unlike the null case in LoginPhoneWithPasswordCallback, a null parse result
                    // here is logged and shown as the generic error.
                    AccountLogReport.report(AccountLogReport.Level.E,
                            AccountLogReport.Sense.REGISTER,
                            AccountLogReport.Field.ERROR_INFO,
                            "PhoneVerify#onResponse",
                            AccountLogReport.fromJsonError(response));
                    loginErrorAction(activity, SceneType.FULL_SCREEN, activity.getResources().getString(R.string.accountsdk_login_request_error));
                }
            } catch (JsonSyntaxException e) {
                AccountLogReport.report(AccountLogReport.Level.E,
                        AccountLogReport.Sense.REGISTER,
                        AccountLogReport.Field.ERROR_INFO,
                        "PhoneVerify#onResponse",
                        AccountLogReport.convert2String(e));
                loginErrorAction(activity, SceneType.FULL_SCREEN, activity.getResources().getString(R.string.accountsdk_login_request_error));
            }
        }
    }

    /**
     * Asks for a voice code of the given type. For any non-null scene other than FULL_SCREEN,
     * login_scene_type is sent as HALF_SCREEN's type, whatever the actual scene is. For example,
     * any such scene is reported as HALF_SCREEN, while requestSmsVerify sends the scene's own type
     * under scene_type.
     */
    public static void requestVoiceVerifyCode(final BaseAccountSdkActivity activity, final SceneType sceneType, final String type,
                                              final String phoneCC, final String phoneNum, final String captcha, final ImageView imageView,
                                              final OnSuccessListener onSuccessListener) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("requestVoiceVerifyCode:");
        }
        AccountSdkWidgetManager.showLoadingDialog(activity);

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.url(MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_VOICE_VERIFY);

        HashMap<String, String> mapParams = AccountSdkHttpUtils.getCommonHttpParams();
        mapParams.put("phone_cc", phoneCC);
        mapParams.put("phone", phoneNum);
        mapParams.put("type", type);
        if (!TextUtils.isEmpty(captcha)) {
            mapParams.put("captcha", AccountSdkLoginUtil.getCaptchaSigned(captcha));
        }
        if (null != sceneType && SceneType.FULL_SCREEN != sceneType) {
            mapParams.put("login_scene_type", SceneType.HALF_SCREEN.getType());
        }

        AccountSdkHttpUtils.addCommonParams2Request(httpRequest, false, "", mapParams, false);
        AccountSdkHttpUtils.getInstance().requestAsync(httpRequest, new RequestVoiceCodeCallback(activity, sceneType, type, phoneCC, phoneNum, imageView, onSuccessListener));
    }

    /**
     * Handles the voice-code reply. onSuccessListener.onFailed runs only for the verify error and
     * for codes the captcha helper does not take; HTTP, network and parse failures only toast
     * through errorAction.
     */
    private static class RequestVoiceCodeCallback extends TextResponseCallback {

        private final WeakReference<BaseAccountSdkActivity> mActivity;
        private final WeakReference<ImageView> mImageView;
        private final String mType;
        private final String mPhoneCC;
        private final String mPhoneNum;
        private final SceneType mSceneType;

        private final WeakReference<OnSuccessListener> mOnSuccessListener;

        RequestVoiceCodeCallback(BaseAccountSdkActivity activity, SceneType sceneType, String type, String phoneCC,
                                 String phoneNum, ImageView imageView, OnSuccessListener onSuccessListener) {
            mActivity = new WeakReference<>(activity);
            mImageView = new WeakReference<>(imageView);
            mType = type;
            mPhoneCC = phoneCC;
            mPhoneNum = phoneNum;
            mSceneType = sceneType;
            mOnSuccessListener = new WeakReference<>(onSuccessListener);

            activity.putWeakRefObject(this);
            activity.putWeakRefObject(imageView);
        }

        @Override
        public void onResponse(int responseCode, Map<String, List<String>> headers, String response) {
            final BaseAccountSdkActivity activity = mActivity.get();
            // Read before the activity check and captured by the Runnables and retry below, so
            // every later use refers to this one snapshot, which may be null.
            final OnSuccessListener onSuccessListener = mOnSuccessListener.get();
            if (null == activity || activity.isFinishing()) {
                return;
            }
            AccountSdkWidgetManager.closeLoadingDialog(activity);
            if (HttpURLConnection.HTTP_OK != responseCode) {
                AccountLogReport.report(AccountLogReport.Level.E,
                        AccountLogReport.Sense.REGISTER,
                        AccountLogReport.Field.ERROR_INFO,
                        "PhoneVerify#RequestVoiceCodeCallback",
                        AccountLogReport.httpCodeError(responseCode));
                errorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                return;
            }
            try {
                AccountSdkResponseBaseBean baseBean = AccountSdkJsonUtil.fromJson(response, AccountSdkResponseBaseBean.class);
                if (null != baseBean) {
                    final AccountSdkResponseBaseBean.MetaBean metaBean = baseBean.getMeta();
                    // Both the dialog dismissal and onSuccess run together on the UI thread.
                    if (null != metaBean && 0 == metaBean.getCode()) {
                        //返回数据正常
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.dismissCaptchaDialog();
                                if (null != onSuccessListener) {
                                    onSuccessListener.onSuccess();
                                }
                            }
                        });
                    } else if (null != metaBean && AccountSdkHttpCode.LOGIN_VERIFY_ERROR_CODE == metaBean.getCode()) {
                        // Uses the request's scene for toast placement and posts no event, then
                        // dismisses the captcha dialog and reports onFailed on the UI thread.
                        loginErrorAction(activity, mSceneType, metaBean.getMsg());
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.dismissCaptchaDialog();
                                if (null != onSuccessListener) {
                                    onSuccessListener.onFailed();
                                }
                            }
                        });
                    } else if (null == metaBean || !AccountSdkCaptchaUtil.captchaAction(activity, metaBean.getCode(),
                            metaBean.getMsg(), null, new AccountSdkCaptchaUtil.OnNewRequestListener() {
                                @Override
                                public void doNewRequest(String captcha, ImageView imageView) {
                                    requestVoiceVerifyCode(activity, mSceneType, mType, mPhoneCC, mPhoneNum, captcha, imageView, onSuccessListener);
                                }
                            })) {
                        if (null != metaBean) {
                            activity.dismissCaptchaDialog();
                            errorAction(activity, metaBean.getMsg());
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (null != onSuccessListener) {
                                        onSuccessListener.onFailed();
                                    }
                                }
                            });
                        }
                    }
                }
            } catch (Exception e) {
                AccountLogReport.report(AccountLogReport.Level.E,
                        AccountLogReport.Sense.REGISTER,
                        AccountLogReport.Field.ERROR_INFO,
                        "PhoneVerify#RequestVoiceCodeCallback",
                        AccountLogReport.convert2String(e));
                errorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
            }
        }

        /**
         * Logs before the activity check, then shows the generic error with an event; the success
         * listener is not notified here.
         */
        @Override
        public void onException(HttpRequest request, Exception e) {
            AccountLogReport.report(AccountLogReport.Level.E,
                    AccountLogReport.Sense.REGISTER,
                    AccountLogReport.Field.ERROR_INFO,
                    "PhoneVerify#RequestVoiceCodeCallback",
                    AccountLogReport.convert2String(e));
            final BaseAccountSdkActivity activity = mActivity.get();
            if (null == activity || activity.isFinishing()) {
                return;
            }
            AccountSdkWidgetManager.closeLoadingDialog(activity);
            errorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
        }
    }

    /**
     * Requests a text code of any type for the current session. region and from are not sent; they
     * are kept only so a captcha retry can call this method again with the same arguments. The
     * current access token goes both into the common parameters and, when non-empty, into an
     * Access-Token header.
     */
    public static void requestSmsVerify(final BaseAccountSdkActivity activity, final String phoneCC, final String phoneNum,
                                        final String type, final String region, final String from, String captcha,
                                        final ImageView imageView, final OnSuccessListener onSuccessListener, CommonWebView webView, final SceneType sceneType) {

        AccountSdkWidgetManager.showLoadingDialog(activity);

        // The token is read once per call, so each captcha retry reads it again.
        String sAccessToken = MTAccount.getAccessToken();

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.url(MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_TEXT_VERIFY_CODE);

        HashMap<String, String> mapParams = AccountSdkHttpUtils.getCommonHttpParams();
        mapParams.put("phone_cc", phoneCC);
        mapParams.put("phone", phoneNum);
        mapParams.put("type", type);
        if (!TextUtils.isEmpty(captcha)) {
            mapParams.put("captcha", AccountSdkLoginUtil.getCaptchaSigned(captcha));
        }
        // Unlike requestVoiceVerifyCode, the scene's own type is sent here under the key
        // scene_type.
        if (null != sceneType && SceneType.FULL_SCREEN != sceneType) {
            mapParams.put("scene_type", sceneType.getType());
        }
        mapParams.put("ignore_already_registered", "1");

        AccountSdkHttpUtils.addCommonParams2Request(httpRequest, false, sAccessToken, mapParams, false);
        if (!TextUtils.isEmpty(sAccessToken)) {
            httpRequest.addHeader("Access-Token", sAccessToken);
        }
        // region is stored as mPlatform and from as mLoginData; the callback uses both only to
        // rebuild this call on retry.
        RequestSmsCallback callback = new RequestSmsCallback(activity, phoneCC, phoneNum, type, region, from,
                imageView, onSuccessListener, webView, sceneType);
        HttpClient.getInstance().requestAsync(httpRequest, callback);
    }


    /**
     * Handles the reply for requestSmsVerify. Every failure goes through sendFailUIAction, so the
     * listener's onFailed runs; this callback writes no log reports and posts no EventBus events.
     */
    private static class RequestSmsCallback extends TextResponseCallback {

        private final WeakReference<BaseAccountSdkActivity> mActivityWeakReference;
        private final WeakReference<OnSuccessListener> mSuccessListenerWeakReference;
        private final WeakReference<CommonWebView> mWebViewWeakReference;
        private final WeakReference<ImageView> mImageViewWeakReference;

        private final String mAreaCode;
        private final String mPhoneNum;

        private final String mType;
        private final String mPlatform;
        private final String mLoginData;
        private final SceneType mSceneType;

        RequestSmsCallback(BaseAccountSdkActivity activity, String areaCode,
                           String phoneNum, String type, String platform, String loginData,
                           ImageView imageView, OnSuccessListener onSuccessListener, CommonWebView webView, SceneType sceneType) {
            mActivityWeakReference = new WeakReference<>(activity);
            mSuccessListenerWeakReference = new WeakReference<>(onSuccessListener);
            mWebViewWeakReference = new WeakReference<>(webView);
            mImageViewWeakReference = new WeakReference<>(imageView);
            mAreaCode = areaCode;
            mPhoneNum = phoneNum;

            mType = type;
            mPlatform = platform;
            mLoginData = loginData;
            mSceneType = sceneType;

            // All four objects are passed to the activity's putWeakRefObject, while this callback
            // keeps only weak references to them.
            activity.putWeakRefObject(this);
            activity.putWeakRefObject(onSuccessListener);
            activity.putWeakRefObject(webView);
            activity.putWeakRefObject(imageView);
        }

        /**
         * Unlike onResponse, this does not require the listener to be alive; sendFailUIAction
         * skips onFailed when it is null.
         */
        @Override
        public void onException(HttpRequest request, Exception e) {
            final BaseAccountSdkActivity activity = mActivityWeakReference.get();
            if (null == activity || activity.isFinishing()) {
                return;
            }
            AccountSdkWidgetManager.closeLoadingDialog(activity);
            sendFailUIAction(activity, activity.getString(R.string.accountsdk_login_request_error), mSuccessListenerWeakReference.get());
        }

        @Override
        public void onResponse(final int responseCode, Map<String, List<String>> headers, String response) {
            final BaseAccountSdkActivity activity = mActivityWeakReference.get();
            final OnSuccessListener onSuccessListener = mSuccessListenerWeakReference.get();
            // A collected listener causes the whole response to be ignored, in the same way as a
            // gone activity.
            if (null == activity || activity.isFinishing() || null == onSuccessListener) {
                return;
            }

            // The web view is resolved once and captured by the retry lambda, so a retry gets it
            // back from this snapshot, which may be null.
            CommonWebView webView = mWebViewWeakReference.get();
            ImageView imageView = mImageViewWeakReference.get();

            AccountSdkWidgetManager.closeLoadingDialog(activity);

            if (HttpURLConnection.HTTP_OK != responseCode) {
                sendFailUIAction(activity, activity.getString(R.string.accountsdk_login_request_error), onSuccessListener);
                return;
            }
            try {
                AccountSdkSmsVerifyBean verifyBean = AccountSdkJsonUtil.fromJson(response, AccountSdkSmsVerifyBean.class);
                if (null != verifyBean) {
                    AccountSdkSmsVerifyBean.MetaBean metaBean = verifyBean.getMeta();
                    if (null != metaBean && 0 == metaBean.getCode()) {
                        activity.dismissCaptchaDialog();
                        // The activity can finish between the first check and this point, so it is
                        // checked again before onSuccess is posted.
                        if (!activity.isFinishing()) {
                            activity.runOnUiThread(onSuccessListener::onSuccess);
                        }
                    } else if (null != metaBean && !AccountSdkCaptchaUtil.captchaAction(activity, metaBean.getCode(), metaBean
                            .getMsg(), null, (captcha, view) -> requestSmsVerify(activity, mAreaCode, mPhoneNum,
                            mType, mPlatform, mLoginData, captcha, view, onSuccessListener, webView, mSceneType))) {
                        activity.dismissCaptchaDialog();
                        sendFailUIAction(activity, metaBean.getMsg(), onSuccessListener);
                    }
                } else {
                    // A null parse result closes the captcha dialog and fails with the generic
                    // text.
                    activity.dismissCaptchaDialog();
                    sendFailUIAction(activity, activity.getString(R.string.accountsdk_login_request_error), onSuccessListener);
                }
            } catch (JsonSyntaxException e) {
                // A parse exception fails with the generic text but leaves the captcha dialog as
                // it was.
                sendFailUIAction(activity, activity.getString(R.string.accountsdk_login_request_error), onSuccessListener);
            }
        }
    }

    /**
     * Runs entirely on the UI thread. It checks isFinishing again inside the Runnable, because the
     * activity can finish between posting and running, and in that case neither the toast nor
     * onFailed happens.
     */
    private static void sendFailUIAction(final BaseAccountSdkActivity activity, final String msg, final OnSuccessListener
            onSuccessListener) {
        activity.runOnUiThread(() -> {
            if (activity.isFinishing()) {
                return;
            }
            activity.toastOnUIThreadCenter(msg);
            if (null != onSuccessListener) {
                onSuccessListener.onFailed();
            }
        });
    }

    /**
     * Every call to these two methods in this file is made through runOnUiThread. onSuccess
     * follows code 0 from the voice or text-code request; onFailed follows an error those
     * callbacks report.
     */
    public interface OnSuccessListener {
        void onSuccess();

        void onFailed();
    }
}
