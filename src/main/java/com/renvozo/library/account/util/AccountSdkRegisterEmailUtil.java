/*
 * Drives email sign-up as a chain of asynchronous requests, where each callback starts the next
 * step. A password strength check that succeeds saves the email and password in static fields and
 * opens a recaptcha web page. requestAccessToken later sends those saved values with is_register
 * set. Its callback either completes login or, when the server asks for email verification,
 * requests a verification code; that callback then opens the verify-email screen with the saved
 * register token. The static state is shared by all calls, so requestAccessToken depends on an
 * earlier successful strength check. Failure paths report through errorAction, which posts a
 * login-fail event and shows a toast.
 */
package com.renvozo.library.account.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.JsonSyntaxException;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.TextResponseCallback;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.verify.AccountSdkVerifyEmailActivity;
import com.renvozo.library.account.api.AccountStatisApi;
import com.renvozo.library.account.bean.AccountSdkLoginResponseBean;
import com.renvozo.library.account.bean.AccountSdkResponseBaseBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.event.AccountSdkLoginFailEvent;
import com.renvozo.library.account.http.AccountSdkHttpUtils;
import com.renvozo.library.account.http.GlobalErrorHandler;
import com.renvozo.library.account.open.AccountLogReport;
import com.renvozo.library.account.open.AccountObjectReference;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.login.AccountSdkLoginSuccessUtil;
import com.renvozo.library.account.util.login.AccountSdkLoginUtil;
import com.renvozo.library.account.webauth.AccountSdkAccessTokenManager;
import com.renvozo.library.application.BaseApplication;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountSdkRegisterEmailUtil {

    /**
     * Set by CheckPasswordStrongCallback only when the check returns code 0, and read by
     * requestAccessToken and RegisterCallback. Because it is static, only one pending registration
     * is held, and a later successful check overwrites it.
     */
    private static String mEmail = "";
    private static String mPassword = "";
    /**
     * Taken from the register_token field of an access-token response and handed to the
     * verify-email screen by goVerify. A response without the field leaves the previous value in
     * place.
     */
    private static String mRegisterToken;

    /**
     * Sends only the password to the server. The email is carried into the callback, which stores
     * it together with the password if the check succeeds.
     */
    public static void requestIsPasswordStrong(final BaseAccountSdkActivity activity, final String email, final String pwd, ImageView image) {
        // CheckPasswordStrongCallback closes this dialog on both response and exception, but only
        // if the activity is still reachable and not finishing.
        AccountSdkWidgetManager.showLoadingDialog(activity);
        HttpRequest request = new HttpRequest();
        request.url(MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_IS_PASSWORD_STRONG);
        HashMap<String, String> params = AccountSdkHttpUtils.getCommonHttpParams();
        params.put("password", pwd);
        AccountSdkHttpUtils.addCommonParams2Request(request, false, "", params, false);

        AccountSdkHttpUtils.getInstance()
                .requestAsync(request, new CheckPasswordStrongCallback(activity, email, pwd));
    }

    /**
     * Submits the saved email and password as an email grant with is_register set to 1, so one
     * call both registers and returns login data. An activity that is not a BaseAccountSdkActivity
     * is ignored: no dialog is shown and no request is sent.
     */
    public static void requestAccessToken(Activity activity, String recaptcha) {
        if (!(activity instanceof BaseAccountSdkActivity)) {
            return;
        }
        final BaseAccountSdkActivity sdkActivity = (BaseAccountSdkActivity) activity;
        AccountSdkWidgetManager.showLoadingDialog(sdkActivity);
        HttpRequest request = new HttpRequest();
        request.url(MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_ACCESS_TOKEN);
        HashMap<String, String> params = AccountSdkHttpUtils.getCommonHttpParams();
        params.put("client_secret", MTAccount.getHostClientSecret());
        params.put("grant_type", "email");
        params.put("email", mEmail);
        params.put("password", mPassword);
        params.put("is_register", "1");
        // An empty recaptcha leaves the field out rather than sending an empty value. Callers pass
        // an already signed value here, as the retry listener in RegisterCallback does.
        if (!TextUtils.isEmpty(recaptcha)) {
            params.put("recaptcha", recaptcha);
        }
        AccountSdkHttpUtils.addCommonParams2Request(request, false, "", params, false);

        AccountSdkHttpUtils.getInstance().requestAsync(request, new RegisterCallback(sdkActivity));
    }

    /**
     * Handles the access-token reply. Success either routes to email verification or finishes
     * login. A blocked account state shows a dedicated dialog. Any other code goes to
     * GlobalErrorHandler first and, if it declines, to a toast.
     */
    private static class RegisterCallback extends TextResponseCallback {
        private final AccountObjectReference<BaseAccountSdkActivity> mActivity;

        RegisterCallback(BaseAccountSdkActivity sdkActivity) {
            // An activity that is already finishing when the request starts is held strongly; a
            // live one is held only weakly.
            mActivity = sdkActivity.isFinishing() ? AccountObjectReference.makeStrongRef(sdkActivity)
                    : AccountObjectReference.makeWeakRef(sdkActivity);
            sdkActivity.putWeakRefObject(this);
        }

        @Override
        public void onResponse(int errorCode, Map<String, List<String>> headers, String content) {
            final BaseAccountSdkActivity activity = mActivity.get();
            // Unlike the other callbacks, a finishing activity still counts as alive here. Only a
            // collected reference suppresses the UI steps.
            boolean isAlive = activity != null;
            if (isAlive) {
                AccountSdkWidgetManager.closeLoadingDialog(activity);
            }
            if (errorCode == 200) {
                try {
                    AccountSdkResponseBaseBean responseBaseBean = AccountSdkJsonUtil.fromJson(content, AccountSdkResponseBaseBean.class);
                    if (responseBaseBean != null) {
                        AccountSdkResponseBaseBean.MetaBean metaBean = responseBaseBean.getMeta();
                        // Code 0 means the registration call itself succeeded. The response body
                        // then decides between verification and immediate login.
                        if (metaBean != null && metaBean.getCode() == 0) {
                            if (isAlive) {
                                activity.dismissCaptchaDialog();
                            }
                            Object obj = responseBaseBean.getResponse();
                            boolean needVerify = false;
                            // The response part is turned back into text and parsed as a
                            // JSONObject. A parse failure is only printed and leaves needVerify
                            // false, so the flow falls into the login branch.
                            if (!TextUtils.isEmpty(obj.toString())) {
                                try {
                                    JSONObject objectResponse = new JSONObject(obj.toString());
                                    if (objectResponse.has("need_verify_email")) {
                                        // Boolean.valueOf on the string form means only a
                                        // case-insensitive "true" enables verification; "1" or any
                                        // other text counts as false.
                                        needVerify = Boolean.valueOf(objectResponse.getString("need_verify_email"));
                                    }
                                    if (objectResponse.has("register_token")) {
                                        mRegisterToken = objectResponse.getString("register_token");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (needVerify) {
                                if (isAlive) {
                                    // Starts the verification-code request with type register and
                                    // no captcha. The stored email and password travel on to
                                    // goVerify for the verify screen.
                                    requestSendEmailVerify(activity, mEmail, mPassword, "register", "", null);
                                }
                            } else {
                                if (isAlive) {
                                    activity.dismissCaptchaDialog();
                                }
                                // The same content is parsed a second time as a login response, so
                                // its payload can be handed on as JSON.
                                AccountSdkLoginResponseBean responseBean = AccountSdkJsonUtil.fromJson(content, AccountSdkLoginResponseBean.class);
                                AccountSdkLoginResponseBean.MetaBean loginMetaBean = null;
                                if (responseBean != null) {
                                    loginMetaBean = responseBean.getMeta();
                                }
                                if (loginMetaBean != null && loginMetaBean.getCode() == 0) {
                                    // Records a statistic and then runs the shared login-success
                                    // path with the serialized response payload.
                                    AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "8", "3", "C8A3L1");
                                    AccountSdkLoginSuccessUtil.loginSuccessAction(activity, 0,
                                            "", AccountSdkJsonUtil.toJson(responseBean.getResponse()), false);
                                } else if (loginMetaBean != null && !TextUtils.isEmpty(metaBean.getMsg())) {
                                    if (isAlive) {
                                        errorAction(activity, metaBean.getMsg());
                                    }
                                }
                            }
                        } else if (metaBean != null && metaBean.getCode() == AccountSdkHttpCode.LOGIN_ERROR_CODE_STATE
                                && !TextUtils.isEmpty(metaBean.getMsg())) {
                            // A LOGIN_ERROR_CODE_STATE code that carries a message shows the
                            // account-status dialog instead of a toast. The dialog gets an appeal
                            // entry built from the saved email and the response sid.
                            if (isAlive) {
                                activity.dismissCaptchaDialog();
                                AccountSdkWidgetManager.showAccountErrorStatusDialog((android.app.Activity) activity, metaBean.getMsg(),
                                        AccountSdkLoginUtil.getLoginEmailAppeal(mEmail),
                                        metaBean.getSid());
                            }
                        } else if (metaBean == null || !GlobalErrorHandler
                                .handleResponse(metaBean.getCode(), metaBean.getMsg(), activity,
                                        new AccountSdkCaptchaUtil.OnNewRequestListener() {
                                            @Override
                                            public void doNewRequest(String newRecaptcha, ImageView buttonDrawArrow) {
                                                // When GlobalErrorHandler asks for a new captcha,
                                                // the whole register request is repeated with the
                                                // newly signed value and the same saved email and
                                                // password.
                                                AccountSdkRegisterEmailUtil
                                                        .requestAccessToken(activity,
                                                                AccountSdkLoginUtil.getCaptchaSigned(newRecaptcha));
                                            }
                                        })) {
                            // Reached when meta is missing or GlobalErrorHandler did not take the
                            // code. Without a message the callback ends quietly, with the loading
                            // dialog already closed.
                            if (metaBean != null
                                    && !TextUtils.isEmpty(metaBean.getMsg())) {
                                if (isAlive) {
                                    activity.dismissCaptchaDialog();
                                    errorAction(activity, metaBean.getMsg());
                                }
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // Malformed JSON is reported and shown to the user as the generic request
                    // error.
                    AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER, AccountLogReport.Field.ERROR_INFO, "RegisterCallback#onResponse", AccountLogReport.convert2String(e));
                    if (isAlive) {
                        errorAction(activity, activity.getResources()
                                .getString(R.string.accountsdk_login_request_error));
                    }
                }
            } else {
                AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER, AccountLogReport.Field.ERROR_INFO, "RegisterCallback#onResponse", "httpcode is not 200:" + errorCode);
                if (isAlive) {
                    errorAction(activity, activity.getResources()
                            .getString(R.string.accountsdk_login_request_error));
                }
            }
        }

        @Override
        public void onException(HttpRequest request, Exception e) {
            // Transport failures are logged even when the activity is gone; only the dialog and
            // toast depend on it.
            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER, AccountLogReport.Field.ERROR_INFO, "RegisterCallback#onException", AccountLogReport.convert2String(e));
            BaseAccountSdkActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            AccountSdkWidgetManager.closeLoadingDialog(activity);
            errorAction(activity, BaseApplication.getApplication().getResources()
                    .getString(R.string.accountsdk_login_request_error));

        }
    }

    /**
     * Handles the reply to requestSendEmailVerify. Code 0 opens the verify screen. Other codes go
     * to AccountSdkCaptchaUtil, which may retry the send with a new captcha; if it declines, the
     * server message becomes a toast.
     */
    private static class SendEmailVerifyCodeCallback extends TextResponseCallback {
        private final WeakReference<BaseAccountSdkActivity> mActivity;
        private final String mEmail;
        private final String mPwd;
        private final WeakReference<ImageView> mImageView;

        SendEmailVerifyCodeCallback(BaseAccountSdkActivity activity, String email, String pwd, ImageView image) {
            mActivity = new WeakReference<>(activity);
            this.mEmail = email;
            this.mPwd = pwd;
            mImageView = new WeakReference<>(image);
            activity.putWeakRefObject(this);
            activity.putWeakRefObject(image);
        }

        @Override
        public void onResponse(int errorCode, Map<String, List<String>> headers, String content) {
            final BaseAccountSdkActivity activity = mActivity.get();
            // A finishing activity is treated as gone, so no dialog is closed and no toast is
            // shown while the screen is closing.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            AccountSdkWidgetManager.closeLoadingDialog(activity);
            // Prepared up front as the generic message for the JSON-error and non-200 paths.
            String toastMsg = activity.getResources().getString(R.string.accountsdk_login_request_error);
            if (errorCode == 200) {
                try {
                    AccountSdkResponseBaseBean responseBaseBean = AccountSdkJsonUtil.fromJson(content, AccountSdkResponseBaseBean.class);
                    if (responseBaseBean != null) {
                        AccountSdkResponseBaseBean.MetaBean metaBean = responseBaseBean.getMeta();
                        if (metaBean != null && metaBean.getCode() == 0) {
                            activity.dismissCaptchaDialog();
                            goVerify(activity, mEmail, mPwd);
                        } else if (metaBean != null && !AccountSdkCaptchaUtil.captchaAction(activity,
                                metaBean.getCode(),
                                metaBean.getMsg(),
                                null,
                                new AccountSdkCaptchaUtil.OnNewRequestListener() {
                                    @Override
                                    public void doNewRequest(String recaptcha, ImageView buttonDrawArrow) {
                                        // The retry keeps the same email, password and type and
                                        // passes the raw recaptcha, which requestSendEmailVerify
                                        // signs itself.
                                        requestSendEmailVerify(activity, mEmail, mPwd, "register", recaptcha, buttonDrawArrow);
                                    }
                                })) {
                            // Runs only when captchaAction returns false, that is, when it did not
                            // take over the code.
                            activity.dismissCaptchaDialog();
                            errorAction(activity, metaBean.getMsg());
                        }
                    } else {
                        // A null parse result is only logged, so the loading dialog closes but no
                        // message is shown.
                        AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER, AccountLogReport.Field.ERROR_INFO, "SendEmailVerifyCodeCallback#onResponse", AccountLogReport.fromJsonError(content));
                    }

                } catch (JsonSyntaxException e) {
                    AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER, AccountLogReport.Field.ERROR_INFO, "SendEmailVerifyCodeCallback#onResponse", AccountLogReport.convert2String(e));
                    errorAction(activity, toastMsg);
                }
            } else {
                AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER, AccountLogReport.Field.ERROR_INFO, "SendEmailVerifyCodeCallback#onResponse", AccountLogReport.httpCodeError(errorCode));
                errorAction(activity, toastMsg);
            }
        }

        @Override
        public void onException(HttpRequest request, Exception e) {
            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER, AccountLogReport.Field.ERROR_INFO, "SendEmailVerifyCodeCallback#onException", AccountLogReport.convert2String(e));
            BaseAccountSdkActivity activity = mActivity.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            AccountSdkWidgetManager.closeLoadingDialog(activity);
            errorAction(activity, activity.getResources()
                    .getString(R.string.accountsdk_login_request_error));
        }
    }

    /**
     * Handles the password-strength reply. Only code 0 moves the flow on: the credentials are
     * saved for requestAccessToken and the recaptcha page is opened.
     */
    private static class CheckPasswordStrongCallback extends TextResponseCallback {
        private final WeakReference<BaseAccountSdkActivity> mActivity;
        private final String mEmail;
        private final String mPassword;

        CheckPasswordStrongCallback(BaseAccountSdkActivity activity, String email, String password) {
            mActivity = new WeakReference<>(activity);
            this.mEmail = email;
            this.mPassword = password;
            activity.putWeakRefObject(this);
        }

        @Override
        public void onResponse(int errorCode, Map<String, List<String>> headers, String content) {
            final BaseAccountSdkActivity activity = mActivity.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            AccountSdkWidgetManager.closeLoadingDialog(activity);
            if (errorCode == 200) {
                // Stays empty on success and on a non-zero code without a message, so errorAction
                // runs only when some text was set.
                String toastMsg = "";
                try {
                    AccountSdkResponseBaseBean responseBaseBean = AccountSdkJsonUtil.fromJson(content, AccountSdkResponseBaseBean.class);
                    if (responseBaseBean != null) {
                        AccountSdkResponseBaseBean.MetaBean metaBean = responseBaseBean.getMeta();
                        if (metaBean != null && metaBean.getCode() == 0) {
                            // The values are saved before the page opens, so a later access-token
                            // request sends the pair that passed the check. A failed check leaves
                            // the earlier pair untouched.
                            AccountSdkRegisterEmailUtil.mEmail = mEmail;
                            AccountSdkRegisterEmailUtil.mPassword = mPassword;
                            // The page is loaded from the environment API host rather than the
                            // current API host used for the requests, and 20 is passed as its
                            // request code.
                            AccountSdkWebViewActivity.openUrl(activity, AccountSdkAccessTokenManager.getEnvApiHost() + "/#!/web/google/recaptcha", null, 20);
                        } else if (metaBean != null
                                && !TextUtils.isEmpty(metaBean.getMsg())) {
                            toastMsg = metaBean.getMsg();
                            // The server's own message becomes the toast, and the raw content is
                            // logged at warning level.
                            AccountLogReport.report(AccountLogReport.Level.W, AccountLogReport.Sense.REGISTER, AccountLogReport.Field.ERROR_INFO, "RegisterEmailUtil#CheckPasswordStrongCallback", "fromJson failed=>" + content);
                        }
                    } else {
                        AccountLogReport.report(AccountLogReport.Level.W, AccountLogReport.Sense.REGISTER, AccountLogReport.Field.ERROR_INFO, "RegisterEmailUtil#CheckPasswordStrongCallback", AccountLogReport.fromJsonError(content));
                        toastMsg = activity.getResources().getString(R.string.accountsdk_login_request_error);
                    }

                } catch (JsonSyntaxException e) {
                    AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER, AccountLogReport.Field.ERROR_INFO, "RegisterEmailUtil#CheckPasswordStrongCallback", AccountLogReport.convert2String(e));
                    toastMsg = activity.getResources().getString(R.string.accountsdk_login_request_error);
                }
                // Shared exit for the code-200 branches: it skips the toast when success or a
                // message-less failure left toastMsg empty.
                if (!TextUtils.isEmpty(toastMsg)) {
                    errorAction(activity, toastMsg);
                }
            } else {
                AccountLogReport.report(AccountLogReport.Level.W, AccountLogReport.Sense.REGISTER, AccountLogReport.Field.ERROR_INFO, "RegisterEmailUtil#CheckPasswordStrongCallback", AccountLogReport.httpCodeError(errorCode));
                errorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
            }
        }

        @Override
        public void onException(HttpRequest request, Exception e) {
            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER, AccountLogReport.Field.ERROR_INFO, "RegisterEmailUtil#CheckPasswordStrongCallback", AccountLogReport.convert2String(e));
            BaseAccountSdkActivity activity = mActivity.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            AccountSdkWidgetManager.closeLoadingDialog(activity);
            String errorMsg = activity.getResources().getString(R.string.accountsdk_login_request_error);
            errorAction(activity, errorMsg);
        }
    }

    /**
     * Asks the server to email a verification code of the given type. The email and password are
     * passed along to the callback for the verify screen. A non-empty captchaToken is signed here,
     * so callers pass the raw value, unlike requestAccessToken.
     */
    public static void requestSendEmailVerify(final BaseAccountSdkActivity activity, final String email, final String pwd, String verifyCodeType,
                                              String captchaToken, ImageView image) {
        AccountSdkWidgetManager.showLoadingDialog(activity);
        HttpRequest request = new HttpRequest();
        request.url(MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_SEND_EMAIL_VERIFY);
        HashMap<String, String> params = AccountSdkHttpUtils.getCommonHttpParams();
        params.put("email", email);
        params.put("type", verifyCodeType);
        if (!TextUtils.isEmpty(captchaToken)) {
            params.put("captcha", AccountSdkLoginUtil.getCaptchaSigned(captchaToken));
        }
        AccountSdkHttpUtils.addCommonParams2Request(request, false, "", params, false);

        // The callback also keeps the image view weakly and registers it with the activity
        // alongside itself.
        AccountSdkHttpUtils.getInstance()
                .requestAsync(request, new SendEmailVerifyCodeCallback(activity, email, pwd, image));
    }

    /**
     * Posts to the UI thread so that it can be called from network callbacks. It reads the static
     * mRegisterToken, so the verify screen receives the token from the latest access-token
     * response; 18 is the request code for that screen.
     */
    public static void goVerify(final BaseAccountSdkActivity activity, final String email, final String pwd) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.dismissCaptchaDialog();
                Intent verifyIntent = new Intent(activity, AccountSdkVerifyEmailActivity.class);
                verifyIntent.putExtra("email", email);
                verifyIntent.putExtra("pwd", pwd);
                verifyIntent.putExtra("token", mRegisterToken);
                activity.startActivityForResult(verifyIntent, 18);
            }
        });
    }

    /**
     * Posts the failure event at once on the calling thread, then shows the toast on the UI
     * thread. The finishing check repeats there because the activity may close before the runnable
     * runs, and any error while toasting is swallowed.
     */
    private static void errorAction(final BaseAccountSdkActivity activity, final String msg) {
        EventBus.getDefault().post(new AccountSdkLoginFailEvent(msg));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (activity.isFinishing()) {
                        return;
                    }
                    activity.toastOnUIThreadCenter(msg);
                } catch (Throwable e) {
                }
            }
        });
    }
}
