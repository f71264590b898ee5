/*
 * Runs phone login by SMS in two network steps: requestLoginSmsVerify asks the server to send a
 * login verification code, and requestLoginSms trades that code for an access token. Each request
 * shows a loading dialog, builds the common parameters plus phone fields, and hands the reply to a
 * callback object. The callback holds the activity, listener and image view only through weak
 * references. Callbacks close the dialog, branch on the reply's meta code, and send most failures
 * through loginErrorAction, which posts a fail event and shows a toast. The static area code and
 * phone fields record the number from the last verify call.
 */
package com.renvozo.library.account.util.login;

import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.JsonSyntaxException;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.TextResponseCallback;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.api.AccountStatisApi;
import com.renvozo.library.account.bean.AccountSdkLoginResponseBean;
import com.renvozo.library.account.bean.AccountSdkSmsVerifyBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.event.AccountSdkLoginFailEvent;
import com.renvozo.library.account.http.AccountSdkHttpUtils;
import com.renvozo.library.account.open.AccountLogReport;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdkCaptchaUtil;
import com.renvozo.library.account.util.AccountSdkHttpCode;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkWidgetManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AccountSdkLoginSmsUtil {

    /**
     * Overwritten by each requestLoginSmsVerify call before its request is sent, so they keep the
     * last number a code was asked for even if that request then fails.
     */
    public static String mAreaCode;
    public static String mPhoneNum;
    public static String TYPE_LOGIN_SAFETY_VERIFY = "login_single";

    /**
     * 短信校验接口
     */
    public static void requestLoginSmsVerify(final BaseAccountSdkActivity activity, final SceneType sceneType, final String areaCode, final String phoneNum,
            final String type, final String CaptchaKey, final ImageView ivCaptcha, final OnSuccessListener onSuccessListener) {
        // Each callback path that runs while the activity is alive and not finishing closes this
        // dialog again.
        AccountSdkWidgetManager.showLoadingDialog(activity);

        mAreaCode = areaCode;
        mPhoneNum = phoneNum;

        HttpRequest request = new HttpRequest();
        request.url(MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_LOGIN_VERIFY);
        HashMap<String, String> params = AccountSdkHttpUtils.getCommonHttpParams();

        params.put("phone_cc", areaCode);
        params.put("phone", phoneNum);

        // Stays null when no captcha key is given; the callback passes this value to
        // OnSuccessListener.onSuccess, so the listener then receives null.
        String captchaSigned = null;
        if (!TextUtils.isEmpty(CaptchaKey)) {
            captchaSigned = AccountSdkLoginUtil.getCaptchaSigned(CaptchaKey);
            params.put("captcha", captchaSigned);
        }

        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        // Both null and FULL_SCREEN send no login_scene_type here, and every other scene is sent
        // as HALF_SCREEN. requestLoginSms differs: there a null scene does add the HALF_SCREEN
        // value.
        if (SceneType.FULL_SCREEN != sceneType && sceneType != null) {
            params.put("login_scene_type", SceneType.HALF_SCREEN.getType());
        }
        AccountSdkHttpUtils.addCommonParams2Request(request, false, "", params, false);

        // The callback keeps every argument so a captcha retry can send this same request again
        // with a new captcha key.
        AccountSdkHttpUtils.getInstance().requestAsync(request, new GetSmsCodeCallback(activity, sceneType, areaCode, phoneNum, type, ivCaptcha, onSuccessListener, captchaSigned));
    }

    /**
     * Unlike the verify call, the captcha value is put into the request as given, without
     * getCaptchaSigned. The caller therefore passes it in final form, such as the captchaSigned
     * value that onSuccess delivers.
     */
    public static void requestLoginSms(BaseAccountSdkActivity activity, String captchakey, String areaCode, String phoneNum, String verifyCode, SceneType sceneType) {
        AccountSdkWidgetManager.showLoadingDialog(activity);

        HttpRequest request = new HttpRequest();
        request.url(MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_ACCESS_TOKEN);
        HashMap<String, String> params = AccountSdkHttpUtils.getCommonHttpParams();
        // The access-token request sends the host client secret and a grant type naming phone
        // login with a login verification code.
        params.put("client_secret", MTAccount.getHostClientSecret());
        params.put("grant_type", "phone_login_by_login_verify_code");
        params.put("phone_cc", areaCode);
        params.put("phone", phoneNum);
        params.put("verify_code", verifyCode);

        if (!TextUtils.isEmpty(captchakey)) {
            params.put("captcha", captchakey);
        }
        // Here a null sceneType is not FULL_SCREEN, so it is sent as HALF_SCREEN.
        if (sceneType != SceneType.FULL_SCREEN) {
            params.put("login_scene_type", SceneType.HALF_SCREEN.getType());
        }
        AccountSdkHttpUtils.addCommonParams2Request(request, false, "", params, false);

        AccountSdkHttpUtils.getInstance().requestAsync(request, new LoginCallback(activity, areaCode, phoneNum, sceneType));
    }

    /**
     * 手机号登录请求回调
     */
    private static class LoginCallback extends TextResponseCallback {

        /**
         * A weak reference keeps a pending request from holding the activity in memory. Each
         * handler reads it again and skips UI work once it is null or finishing.
         */
        private final WeakReference<BaseAccountSdkActivity> mActivity;
        private final String mPhoneCC;
        private final String mPhoneNum;
        private final SceneType mSceneType;

        LoginCallback(BaseAccountSdkActivity activity, String phoneCC, String phoneNum, SceneType pSceneType) {
            mActivity = new WeakReference<>(activity);
            mPhoneCC = phoneCC;
            mPhoneNum = phoneNum;
            mSceneType = pSceneType;
            // First dereference of activity, so a null activity fails here with
            // NullPointerException; WeakReference itself accepts null.
            activity.putWeakRefObject(this);
        }

        @Override
        public void onException(HttpRequest request, Exception e) {
            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER, AccountLogReport.Field.ERROR_INFO,
                    "LoginSMSUtil#LoginCallback", AccountLogReport.convert2String(e));

            // When the activity is gone, the failure is only logged: no toast appears and no fail
            // event is posted, because loginErrorAction is what posts it.
            BaseAccountSdkActivity activity = mActivity.get();
            if (activity != null && !activity.isFinishing()) {
                AccountSdkWidgetManager.closeLoadingDialog(activity);
                loginErrorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error), mSceneType);
            }
        }

        @Override
        public void onResponse(int responseCode, Map<String, List<String>> headerFields, String responseBody) {
            BaseAccountSdkActivity activity = mActivity.get();
            // enable is computed once and reused by every branch. The success branch below ignores
            // it, so loginSuccessAction receives whatever mActivity.get() returned, which may be
            // null.
            boolean enable = activity != null && !activity.isFinishing();
            if (enable) {
                AccountSdkWidgetManager.closeLoadingDialog(activity);
            }
            if (responseCode == 200) {
                try {
                    AccountSdkLoginResponseBean analysisBean = AccountSdkJsonUtil.fromJson(responseBody, AccountSdkLoginResponseBean.class);
                    if (analysisBean != null) {
                        AccountSdkLoginResponseBean.MetaBean meta = analysisBean.getMeta();
                        if (meta != null && meta.getCode() == 0) {
                            // The response's register_process flag picks which of the two
                            // statistics labels is reported for this successful login.
                            if(analysisBean.getResponse().isRegister_process()){
                                AccountStatisApi.requestStatics(mSceneType, "4", "3", "C4A3L2");
                            } else {
                                AccountStatisApi.requestStatics(mSceneType, "4", "3", "C4A3L1");
                            }

                            // The parsed response is serialized back to JSON and handed on with
                            // the fixed arguments 0, "" and false.
                            AccountSdkLoginSuccessUtil.loginSuccessAction(activity, 0, "", AccountSdkJsonUtil.toJson(analysisBean.getResponse()), false);
                        } else if (meta != null && meta.getCode() == AccountSdkHttpCode.LOGIN_ERROR_CODE_STATE && !TextUtils.isEmpty(meta.getMsg())) {
                            // For an account-state error the fail event is posted directly, even
                            // with no live activity, and no toast is shown. The status dialog
                            // casts the activity, so the activity must implement OnWidgetActions
                            // or a ClassCastException follows.
                            EventBus.getDefault().post(new AccountSdkLoginFailEvent(meta.getMsg()));
                            if (enable) {
                                AccountSdkWidgetManager.showAccountErrorStatusDialog((AccountSdkWidgetManager.OnWidgetActions) activity, meta.getMsg(),
                                        AccountSdkLoginUtil.getLoginPhoneAppeal(mPhoneCC, mPhoneNum), meta.getSid());
                            }
                        } else if (meta != null && meta.getCode() == AccountSdkHttpCode.LOGIN_ERROR_CODE_VERIFY_CODE_MAX) {
                            // When the verify-code limit is reached, a toast shows and the captcha
                            // dialog is closed. Unlike the state branch, no fail event is posted
                            // if the activity is gone.
                            if (enable) {
                                loginErrorAction(activity, meta.getMsg(), mSceneType);
                                activity.dismissCaptchaDialog();
                            }
                        } else {
                            // Any other code gives feedback only when the message is non-empty and
                            // the activity is alive. A null parse result skips every branch, so
                            // the user sees only the dialog close.
                            if (meta != null && !TextUtils.isEmpty(meta.getMsg()) && enable) {
                                loginErrorAction(activity, meta.getMsg(), mSceneType);
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // Unparseable JSON is reported and shown to the user as the same generic
                    // request-error string used for exceptions.
                    AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER, AccountLogReport.Field.ERROR_INFO, "LoginSMSUtil#LoginCallback", AccountLogReport.convert2String(e));
                    if (enable){
                        loginErrorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error), mSceneType);
                    }
                }
            } else {
                // A non-200 status is logged with its code, and the user sees the generic
                // request-error message.
                AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER, AccountLogReport.Field.ERROR_INFO, "LoginSMSUtil#LoginCallback", AccountLogReport.httpCodeError(responseCode));
                if(enable){
                    loginErrorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error), mSceneType);
                }
            }
        }
    }

    /**
     * 短信验证接口响应回调
     */
    private static class GetSmsCodeCallback extends TextResponseCallback {

        /**
         * The activity, image view and listener are held weakly, so the null checks below also
         * cover a listener that was null or has already been collected.
         */
        private final WeakReference<BaseAccountSdkActivity> mActivity;
        private final SceneType mSceneType;
        private final String mAreaCode;
        private final String mPhoneNum;
        private final String mType;
        private final WeakReference<ImageView> mImageView;
        private final WeakReference<OnSuccessListener> mOnSuccessListener;
        private final String mCaptchaSigned;

        GetSmsCodeCallback(BaseAccountSdkActivity activity, SceneType pSceneType, String areaCode, String phoneNum,
                String type, ImageView imageview, OnSuccessListener listener, String captchaSigned) {
            mActivity = new WeakReference<>(activity);
            mSceneType = pSceneType;
            mAreaCode = areaCode;
            mPhoneNum = phoneNum;
            mType = type;
            mImageView = new WeakReference<>(imageview);
            mOnSuccessListener = new WeakReference<>(listener);
            mCaptchaSigned = captchaSigned;
            // The activity must be non-null. The listener and image view are registered too and
            // may be null when the caller passed none.
            activity.putWeakRefObject(this);
            activity.putWeakRefObject(listener);
            activity.putWeakRefObject(imageview);
        }

        @Override
        public void onException(HttpRequest request, Exception e) {
            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER,
                    AccountLogReport.Field.ERROR_INFO, "LoginSMSUtil#GetSmsCodeCallback",
                    AccountLogReport.convert2String(e));

            BaseAccountSdkActivity activity = mActivity.get();
            // onFailed is called only while the activity is alive, after the error toast has been
            // queued.
            if (activity != null && !activity.isFinishing()) {
                OnSuccessListener listener = mOnSuccessListener.get();
                AccountSdkWidgetManager.closeLoadingDialog(activity);
                loginErrorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error), mSceneType);
                if (listener != null) {
                    listener.onFailed();
                }
            }
        }

        @Override
        public void onResponse(int responseCode, Map<String, List<String>> headerFields, String responseBody) {
            final BaseAccountSdkActivity activity = mActivity.get();

            // If the activity is gone or finishing, the whole reply is dropped: neither onSuccess
            // nor onFailed is called.
            if (activity != null && !activity.isFinishing()) {
                final OnSuccessListener onSuccessListener = mOnSuccessListener.get();
                AccountSdkWidgetManager.closeLoadingDialog(activity);
                if (responseCode == 200) {
                    try {
                        AccountSdkSmsVerifyBean analysisBean = AccountSdkJsonUtil.fromJson(responseBody, AccountSdkSmsVerifyBean.class);
                        if (analysisBean != null) {
                            AccountSdkSmsVerifyBean.MetaBean meta = analysisBean.getMeta();
                            if (meta != null && meta.getCode() == 0) {
                                // On success the captcha dialog is closed before the listener gets
                                // the number and the signed captcha, which is null when none was
                                // sent.
                                activity.dismissCaptchaDialog();

                                if (onSuccessListener != null) {
                                    onSuccessListener.onSuccess(mAreaCode, mPhoneNum, mCaptchaSigned);
                                }
                            } else if (meta != null && meta.getCode() == AccountSdkHttpCode.LOGIN_ERROR_CODE_STATE && !TextUtils.isEmpty(meta.getMsg())) {
                                //账号状态异常，弹出提示
                                activity.dismissCaptchaDialog();
                                // This branch shows the account-status dialog but does not call
                                // onFailed. The cast needs the activity to implement
                                // OnWidgetActions.
                                AccountSdkWidgetManager.showAccountErrorStatusDialog((AccountSdkWidgetManager.OnWidgetActions) activity, meta.getMsg(),
                                        AccountSdkLoginUtil.getLoginPhoneAppeal(mAreaCode, mPhoneNum), meta.getSid());
                            } else if (meta != null && !AccountSdkCaptchaUtil.captchaAction(activity, meta.getCode(), meta.getMsg(), null,
                                    new AccountSdkCaptchaUtil.OnNewRequestListener() {
                                        @Override
                                        public void doNewRequest(String captchaKey, ImageView pImageView) {
                                            // captchaAction returns true when it takes over the
                                            // code itself. Its retry calls this method, which
                                            // sends the verify request again with the new captcha
                                            // key and image view and the same listener, so the
                                            // reply comes back through a new GetSmsCodeCallback.
                                            requestLoginSmsVerify(activity, mSceneType, mAreaCode, mPhoneNum, mType, captchaKey,
                                                    pImageView, onSuccessListener);
                                        }
                                    })) {
                                // Reached when captchaAction does not handle the code: the captcha
                                // dialog closes and a toast shows, but the listener is not told
                                // onFailed. A null meta reaches no branch at all.
                                activity.dismissCaptchaDialog();
                                loginErrorAction(activity, meta.getMsg(), mSceneType);
                            }
                        } else {
                            // A body that parses to null is logged with the raw text, then treated
                            // like a failed request, including onFailed.
                            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER,
                                    AccountLogReport.Field.ERROR_INFO, "LoginSMSUtil#GetSmsCodeCallback", AccountLogReport.fromJsonError(responseBody));
                            loginErrorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error), mSceneType);
                            if (onSuccessListener != null) {
                                onSuccessListener.onFailed();
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER,
                                AccountLogReport.Field.ERROR_INFO, "LoginSMSUtil#GetSmsCodeCallback", AccountLogReport.convert2String(e));
                        loginErrorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error), mSceneType);
                        if (onSuccessListener != null) {
                            onSuccessListener.onFailed();
                        }
                    }
                } else {
                    AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER,
                            AccountLogReport.Field.ERROR_INFO, "LoginSMSUtil#GetSmsCodeCallback", AccountLogReport.httpCodeError(responseCode));
                    // For a non-200 status, the status code is logged, then the user sees the
                    // generic error and the listener gets onFailed.
                    loginErrorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error), mSceneType);
                    if (onSuccessListener != null) {
                        onSuccessListener.onFailed();
                    }
                }
            }
        }
    }

    /**
     * The fail event is posted on the calling thread, while the toast is queued to the UI thread.
     * FULL_SCREEN uses a centered toast; any other scene, null included, uses the plain one. The
     * activity must be non-null.
     */
    private static void loginErrorAction(final BaseAccountSdkActivity activity, final String msg, final SceneType sceneType) {
        EventBus.getDefault().post(new AccountSdkLoginFailEvent(msg));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sceneType == SceneType.FULL_SCREEN) {
                    activity.toastOnUIThreadCenter(msg);
                } else {
                    activity.toastOnUIThread(msg);
                }
            }
        });
    }

    /**
     * onFailed fires only on an exception, a non-200 status, unparseable JSON or a null parse
     * result. Server error codes in a 200 reply never reach it.
     */
    public interface OnSuccessListener {
        /**
         * Called after the server accepted the request to send a code. captchaSigned is null when
         * the request carried no captcha.
         */
        void onSuccess(String areaCode, String phoneNum, String captchaSigned);

        void onFailed();
    }
}
