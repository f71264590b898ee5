/*
 * Runs a third-party platform login. requestLogin exchanges a platform token for an account
 * session by posting to the current API host's access-token endpoint, then branches on the HTTP
 * status and the response meta code. Success goes to loginSuccess, and so does the SMS-verify code
 * when handleSmsVerify shows no dialog. loginSuccess either opens a dialog for logged-off
 * accounts, routes to phone binding when the server requires or suggests it, or hands the
 * serialized login data to the shared success action. Failures post a fail event and toast through
 * loginFail. When binding is shown, a one-shot EventBusImpl subscriber stays registered until one
 * of its four bind-related events arrives.
 */
package com.renvozo.library.account.util.login;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.reflect.TypeToken;
import com.renvozo.grace.http.HttpClient;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.TextResponseCallback;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.AccountActivityStackManager;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.login.fragment.LoginAuthenticatorDialogFragment;
import com.renvozo.library.account.analytics.AccountAnalytics;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.bean.AccountApiResult;
import com.renvozo.library.account.bean.AccountSdkBindDataBean;
import com.renvozo.library.account.bean.AccountSdkLoginNeedVerifyBean;
import com.renvozo.library.account.bean.AccountSdkLoginResponseBean;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.db.AccountSdkConfig;
import com.renvozo.library.account.event.AccountSdkBindPhoneResultEvent;
import com.renvozo.library.account.event.AccountSdkExitBindPhoneEvent;
import com.renvozo.library.account.event.AccountSdkLoginFailEvent;
import com.renvozo.library.account.event.AccountSdkSkipBindPhoneEvent;
import com.renvozo.library.account.event.inner.AccountUnbindAccountEvent;
import com.renvozo.library.account.http.AccountSdkHttpUtils;
import com.renvozo.library.account.http.GlobalErrorHandler;
import com.renvozo.library.account.open.AccountLogReport;
import com.renvozo.library.account.open.AccountUserBean;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.PlatformToken;
import com.renvozo.library.account.util.AccountSdkHttpCode;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils;
import com.renvozo.library.account.util.AccountSdkWidgetManager;
import com.renvozo.library.util.ui.widgets.MTToast;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 第三方登录流程
 */
public class AccountSdkLoginThirdUtil {

    /**
     * Only SDK activities get the loading dialog, and the callback dismisses it for the same type.
     * signedCaptcha is empty on a first attempt. It carries a captcha when GlobalErrorHandler
     * re-invokes this method through its retry callback.
     */
    public static void requestLogin(FragmentActivity activity, PlatformToken bean, final AccountSdkPlatform platform, String signedCaptcha) {
        if (activity instanceof BaseAccountSdkActivity) {
            ((BaseAccountSdkActivity) activity).showLoadingDialog();
        }

        HttpRequest request = new HttpRequest();
        request.url(MTAccount.getCurrentApiHost() + "/oauth/access_token.json");
        HashMap<String, String> params = AccountSdkHttpUtils.getCommonHttpParams();
        params.put("client_secret", MTAccount.getHostClientSecret());
        // The platform credentials from the PlatformToken are sent as form params alongside the
        // host client secret. The platform value is also reused for analytics and for the
        // protect-verify URL below.
        params.put("grant_type", "external_account");
        params.put("platform", platform.getValue());
        params.put("external_token", bean.getAccessToken());
        params.put("expires_in", bean.getExpiresIn());
        params.put("refresh_token", bean.getRefreshToken());
        // A captcha is attached only when one was supplied. The raw value is passed through
        // AccountSdkLoginUtil.getCaptchaSigned before it is sent.
        if (!TextUtils.isEmpty(signedCaptcha)) {
            params.put("captcha", AccountSdkLoginUtil.getCaptchaSigned(signedCaptcha));
        }

        // Only YY_LIVE logins carry the platform user id, converted to text with String.valueOf.
        if (platform == AccountSdkPlatform.YY_LIVE) {
            params.put("yyuid", String.valueOf(bean.getYyUid()));
        }

        // 日志中不输出密钥和令牌
        HashMap<String, Object> logParams = new HashMap<>(params);
        // logParams is a separate copy, so removing keys here leaves params intact for the
        // request. The same copy is attached to the non-200 error report further down.
        logParams.remove("client_secret");
        logParams.remove("external_token");
        logParams.remove("refresh_token");

        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("AccountSdkLoginThirdUtil login : \n" + logParams.toString());
        }

        // The request is sent asynchronously, so both callbacks may run off the main thread. For
        // that reason loginFail posts its toast through runOnUiThread.
        AccountSdkHttpUtils.addCommonParams2Request(request, false, "", params, false);
        HttpClient.getInstance().requestAsync(request, new TextResponseCallback() {
            @Override
            public void onException(HttpRequest request, Exception e) {
                // On a network failure the exception is reported as text. The dialog and toast are
                // skipped if the activity is finishing, but the analytics result is still
                // recorded, with code -1.
                AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.LOGIN, AccountLogReport.Field.ERROR_INFO,
                        "LoginThirdUtil#requestLogin",
                        AccountLogReport.convert2String(e));
                if (!activity.isFinishing()) {
                    if (activity instanceof BaseAccountSdkActivity) {
                        ((BaseAccountSdkActivity) activity).dismissLoadingDialog();
                    }
                    loginFail(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                }
                AccountAnalytics.analyticsLoginResult(AccountActivityStackManager.getCurrentPageScene(), AccountActivityStackManager.getCurrentPageScreenName(), "platform", platform.getValue(), -1, null);
            }

            @Override
            public void onResponse(int httpCode, Map<String, List<String>> headers, String responseString) {
                // Unlike onException, this dismisses the dialog without checking isFinishing.
                if (activity instanceof BaseAccountSdkActivity) {
                    ((BaseAccountSdkActivity) activity).dismissLoadingDialog();
                }

                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.d("onResponse[" + httpCode + "]:" + responseString);
                }

                // Scene and screen are read once, before any branching, so every analytics call
                // for this response uses the same page values.
                SceneType sceneType = AccountActivityStackManager.getCurrentPageScene();
                ScreenName screenName = AccountActivityStackManager.getCurrentPageScreenName();

                if (httpCode == 200) {
                    try {
                        // The TypeToken keeps the generic result type. A body that does not map
                        // yields null, handled in the else branch. A body that throws lands in the
                        // catch. Both end in the generic request-error toast.
                        AccountApiResult<AccountSdkLoginSuccessBean> fromJson = AccountSdkJsonUtil.fromJson(responseString, new TypeToken<AccountApiResult<AccountSdkLoginSuccessBean>>() {
                        }.getType());

                        if (fromJson != null) {
                            AccountApiResult.MetaBean meta = fromJson.getMeta();
                            // Code 0 and the need-SMS-verify code share this path. If
                            // handleSmsVerify shows no dialog (empty phone, or not an SDK
                            // activity), the verify response is treated as a normal success.
                            if (meta.getCode() == 0 || meta.getCode() == AccountSdkHttpCode.LOGIN_ERROR_NEED_SMS_VERIFY) {
                                // Because of the && order, handleSmsVerify runs only for the
                                // verify code, never for code 0.
                                if (meta.getCode() == AccountSdkHttpCode.LOGIN_ERROR_NEED_SMS_VERIFY && AccountSdkLoginThirdUtil.handleSmsVerify(activity, responseString)) {
                                    // 需要短信校验
                                    AccountAnalytics.analyticsLoginResult(sceneType, screenName, "platform", platform.getValue(), meta.getCode(), null);
                                    return;
                                }
                                loginSuccess(activity, null, sceneType, screenName, "platform", platform.getValue(), platform.getValue(), fromJson.getResponse());
                            } else {
                                // Each special code below is handled only when the server also
                                // sent a non-empty msg. An empty msg drops through to the next
                                // check.
                                if (meta.getCode() == AccountSdkHttpCode.LOGIN_ERROR_CODE_STATE && !TextUtils.isEmpty(meta.getMsg())) {
                                    //违规封号状态错误码-40719时进行弹窗提示
                                    AccountAnalytics.analyticsLoginResult(sceneType, screenName, "platform", platform.getValue(), meta.getCode(), null);
                                    AccountSdkWidgetManager.showAccountErrorStatusDialog(activity, meta.getMsg(), AccountSdkLoginUtil.getLoginPhoneAppeal("", ""), meta.getSid());
                                } else if (meta.getCode() == AccountSdkHttpCode.LOGIN_ERROR_CODE_DEVICE_UNBELIEVABLE && !TextUtils.isEmpty(meta.getMsg())) {
                                    //错误码26083时提示并打开登录保护校验页
                                    loginFail(activity, meta.getMsg());
                                    // Extra query string for the verify page. For example, sid
                                    // "abc" and platform value "x" give "&sid=abc&platform=x".
                                    String params = "&sid=" + meta.getSid() + "&platform=" + platform.getValue();
                                    AccountSdkWebViewActivity.startAccountFunction(activity, MTAccount.getHostClientId(),
                                            "/index.html#/client/dispatch?action=login_protect_verify", params);
                                    AccountAnalytics.analyticsLoginResult(sceneType, screenName, "platform", platform.getValue(), meta.getCode(), null);
                                } else if (GlobalErrorHandler.handleResponse(meta.getCode(), meta.getMsg(), activity,
                                        (signedCaptcha, cancelType) -> requestLogin(activity, bean, platform, signedCaptcha))) {
                                    // Reached when GlobalErrorHandler.handleResponse returns true.
                                    // Its retry callback re-runs requestLogin with the same token
                                    // and platform plus the captcha it supplies, so the whole flow
                                    // can run again from the start.
                                    AccountAnalytics.analyticsLoginResult(sceneType, screenName, "platform", platform.getValue(), meta.getCode(), null);
                                } else if (!TextUtils.isEmpty(meta.getMsg())) {
                                    // Any remaining code is recorded and toasted only if it has a
                                    // message. An unhandled code with an empty msg produces no
                                    // analytics, no toast and no fail event.
                                    AccountAnalytics.analyticsLoginResult(sceneType, screenName, "platform", platform.getValue(), meta.getCode(), null);
                                    loginFail(activity, meta.getMsg());
                                }
                            }
                        } else {
                            // A null parse result sends the raw body to the log report through
                            // fromJsonError.
                            AccountAnalytics.analyticsLoginResult(sceneType, screenName, "platform", platform.getValue(), -1, null);
                            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.LOGIN, AccountLogReport.Field.ERROR_INFO,
                                    "LoginThirdUtil#requestLogin",
                                    AccountLogReport.fromJsonError(responseString));
                            loginFail(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                        }
                    } catch (Exception e) {
                        AccountAnalytics.analyticsLoginResult(sceneType, screenName, "platform", platform.getValue(), -1, null);
                        AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.LOGIN, AccountLogReport.Field.ERROR_INFO,
                                "LoginThirdUtil#requestLogin",
                                AccountLogReport.convert2String(e));
                        loginFail(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                    }
                } else {
                    // For non-200 responses the HTTP status itself becomes the analytics result
                    // code. The params with the secrets removed are appended to the report.
                    AccountAnalytics.analyticsLoginResult(sceneType, screenName, "platform", platform.getValue(), httpCode, null);
                    AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.LOGIN, AccountLogReport.Field.ERROR_INFO,
                            "LoginThirdUtil#requestLogin",
                            AccountLogReport.httpCodeError(httpCode) + ", Params:" + logParams.toString());
                    loginFail(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                }
            }
        });
    }

    /**
     * A null responseBean makes this do nothing, not even analytics. eventId and eventValue feed
     * analytics and the logoff dialog. platform goes into the bind data and the success action.
     * historyBean may be null.
     */
    public static void loginSuccess(FragmentActivity activity, AccountSdkUserHistoryBean historyBean, SceneType sceneType, ScreenName screenName, String eventId, String eventValue, String platform, AccountSdkLoginSuccessBean responseBean) {
        if (responseBean != null) {
            AccountUserBean user = responseBean.getUser();
            // For a logged-off account, the dialog takes the response and the method returns.
            // Success analytics, binding and the success action are all skipped.
            if (user != null && user.isStatusLogoffApp()) {
                // 账号已注销，走账号撤销流程
                new LoginAuthenticatorDialogFragment(eventId, eventValue, platform, responseBean).show(activity.getSupportFragmentManager(), "LoginAuthenticatorDialogFragment");
                return;
            }

            AccountAnalytics.analyticsLoginResult(sceneType, screenName, eventId, eventValue, responseBean);

            // True only when a user is already logged in and the new uid, as a string, equals
            // MTAccount.getUserId(). It is passed on to goToBindPhage as finishActivity.
            boolean isChangeUser = (MTAccount.isLogin() && TextUtils.equals(String.valueOf(responseBean.getUid()), MTAccount.getUserId()));
            boolean needGotoBindPhone = false;
            //返回绑定中，检查是否需要进入绑定界面
            String loginData = AccountSdkJsonUtil.toJson(responseBean);
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.i("/oauth/access_token.json loginSuccess loginData:" + loginData);
            }

            // An empty webview token does not stop the login; it is only reported. The stack of a
            // freshly created Exception is printed into the report to record the call path.
            if (TextUtils.isEmpty(responseBean.getWebview_token())) {
                StringWriter errors = new StringWriter();
                new Exception().printStackTrace(new PrintWriter(errors));
                AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.LOGIN, AccountLogReport.Field.ERROR_INFO, "loginSuccess", "web_view_token is empty" + platform + "\n" + errors.toString());
            }

            // Forced binding is skipped when the user already has a non-empty phone. In that case
            // need_phone true goes straight to the success action.
            if (responseBean.isNeed_phone()) {//强制绑定
                if (user != null && !TextUtils.isEmpty(user.getPhone())) {
                    needGotoBindPhone = false;
                } else {
                    needGotoBindPhone = true;
                }
                if (needGotoBindPhone) {
                    // Before leaving for binding, the device password from the response is copied
                    // into the history entry and persisted. This happens only when both the entry
                    // and the password exist.
                    if (historyBean != null && !TextUtils.isEmpty(responseBean.getDevice_login_pwd())) {
                        historyBean.setDevicePassword(responseBean.getDevice_login_pwd());
                        AccountSdkPersistentDataUtils.refreshHistoryUserInfo(historyBean);
                    }
                    // The forced case uses CANCEL_AND_BIND.
                    goToBindPhage(activity, BindUIMode.CANCEL_AND_BIND, platform, loginData, isChangeUser);
                } else {
                    AccountSdkLoginSuccessUtil.loginSuccessAction(activity, 0, platform, loginData, false);
                }
            } else if (responseBean.isBind_phone_suggest()) {//非强制绑定
                if (historyBean != null && !TextUtils.isEmpty(responseBean.getDevice_login_pwd())) {
                    historyBean.setDevicePassword(responseBean.getDevice_login_pwd());
                    AccountSdkPersistentDataUtils.refreshHistoryUserInfo(historyBean);
                }
                // Suggested binding uses IGNORE_AND_BIND, which makes goToBindPhage set
                // loginOnFinish on the bind data.
                goToBindPhage(activity, BindUIMode.IGNORE_AND_BIND, platform, loginData, isChangeUser);
            } else {
                //登录成功处理
                AccountSdkLoginSuccessUtil.loginSuccessAction(activity, 0, platform, loginData, false);
            }
        }
    }

    /**
     * The fail event is posted even for an empty message. The toast is skipped for an empty
     * message and is shown with the application context on the UI thread.
     */
    private static void loginFail(final Activity activity, final String errorMsg) {
        EventBus.getDefault().post(new AccountSdkLoginFailEvent(errorMsg));
        if (!TextUtils.isEmpty(errorMsg)) {
            activity.runOnUiThread(() -> MTToast.showInCenter(activity.getApplicationContext(), errorMsg));
        }
    }

    /**
     * 前往绑定手机界面
     */
    private static void goToBindPhage(Activity activity, BindUIMode bindUIMode, String platform, String loginData, boolean finishActivity) {
        // Packs the platform and the serialized login data for the bind page. loginOnFinish is set
        // only for IGNORE_AND_BIND.
        final AccountSdkBindDataBean bindPhoneBean = new AccountSdkBindDataBean();
        bindPhoneBean.setPlatform(platform);
        bindPhoneBean.setLoginData(loginData);
        if (bindUIMode == BindUIMode.IGNORE_AND_BIND) {
            bindPhoneBean.setLoginOnFinish(true);
        }
        AccountSdkLog.d("loginData bind: " + platform + " " + loginData);
        //跳转到绑定手机号码界面
        if (bindUIMode == BindUIMode.CANCEL_AND_BIND) {
            // CANCEL_AND_BIND is passed as is. Other modes are first mapped through
            // AccountSdkConfig.getOnlineBindPhoneUI.
            MTAccount.bindPhone(activity, bindUIMode, bindPhoneBean, true);
        } else {
            MTAccount.bindPhone(activity,
                    AccountSdkConfig.getOnlineBindPhoneUI(bindUIMode),
                    bindPhoneBean,
                    true);
        }
        // A new subscriber is registered on every call. Each instance unregisters itself on the
        // first of its four events, so several calls without such an event leave several
        // registered at once.
        EventBus.getDefault().register(new EventBusImpl(activity, finishActivity));
    }

    /**
     * Holds the activity that launched binding, so that a skipped bind can still complete the
     * login with it.
     */
    private static class EventBusImpl {
        private Activity activity;
        private boolean finishActivity;

        public EventBusImpl(Activity activity, boolean finishActivity) {
            this.activity = activity;
            this.finishActivity = finishActivity;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(AccountSdkSkipBindPhoneEvent event) {
            // A skip completes the login only when the event carries both a platform and login
            // data; otherwise it only logs. The subscriber unregisters in either case.
            if (!TextUtils.isEmpty(event.getPlatform()) && !TextUtils.isEmpty(event.getLoginData())) {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.w("bind page loginOnFinish receive ");
                }
                AccountSdkLoginSuccessUtil.loginSuccessAction(activity, 0, event.getPlatform(), event.getLoginData(), false);
            } else {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.w("bind page loginOnFinish receive null");
                }
            }

            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.w("bind page finishActivity " + activity);
            }
            EventBus.getDefault().unregister(this);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(AccountSdkExitBindPhoneEvent event) {
            // The exit, bind-result and unbind events only end the subscription. None of them
            // calls the success action here.
            EventBus.getDefault().unregister(this);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(AccountSdkBindPhoneResultEvent event) {
            EventBus.getDefault().unregister(this);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(AccountUnbindAccountEvent event) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Page values 9 and 10 both give AD_HALF_SCREEN. Otherwise, an SDK activity with a dialog
     * theme gives HALF_SCREEN and anything else gives FULL_SCREEN.
     */
    private static SceneType optSceneType(Activity activity) {
        int currentPage = AccountActivityStackManager.getCurrentPage();
        if (currentPage == 9) {
            //广告页登录相关的对话框场景特殊处理
            return SceneType.AD_HALF_SCREEN;
        } else if (currentPage == 10) {
            //广告页登录相关的对话框场景特殊处理
            return SceneType.AD_HALF_SCREEN;
        }

        SceneType sceneType = SceneType.FULL_SCREEN;
        if (activity instanceof BaseAccountSdkActivity) {
            if (((BaseAccountSdkActivity) activity).isDialogTheme()) {
                sceneType = SceneType.HALF_SCREEN;
            }
        }
        return sceneType;
    }

    /**
     * Returns true only after showing the limit dialog. That requires a non-empty phone in the
     * response and an SDK activity. The dialog gets the meta msg and sid; msg stays "" when meta
     * is missing. A false return makes requestLogin fall through to loginSuccess.
     */
    private static boolean handleSmsVerify(Activity activity, String responseString) {
        AccountSdkLoginNeedVerifyBean bean = AccountSdkJsonUtil.fromJson(responseString, AccountSdkLoginNeedVerifyBean.class);

        String phone = null;
        String cc = null;

        if (bean != null && bean.getResponse() != null) {
            AccountSdkLoginNeedVerifyBean.ResponseBean response = bean.getResponse();
            if (response != null) {
                cc = response.getPhone_cc();
                phone = response.getPhone();
            }
        }

        String msg = "";
        String sId = null;
        if (bean != null && bean.getMeta() != null) {
            msg = bean.getMeta().getMsg();
            sId = bean.getMeta().getSid();
        }

        if (TextUtils.isEmpty(phone)) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.w("third login sms verify but phone is empty");
            }
            return false;
        }

        if (activity instanceof BaseAccountSdkActivity) {
            AccountSdkWidgetManager.showAccountLoginLimitErrorDialog((BaseAccountSdkActivity) activity, msg, sId);
            return true;
        } else {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.w("third login sms verify but illegal activity type " + activity);
            }
            return false;
        }
    }

    /**
     * A null bean or a missing response gives false; otherwise this delegates to the success-bean
     * overload.
     */
    public static boolean hasPhoneOnResponseData(AccountSdkLoginResponseBean loginResponseBean) {
        if (loginResponseBean != null && loginResponseBean.getResponse() != null) {
            return hasPhoneOnResponseData(loginResponseBean.getResponse());
        }
        return false;
    }

    /**
     * Uses the user's has-phone flag, not the phone string. A null bean or a missing user gives
     * false.
     */
    public static boolean hasPhoneOnResponseData(AccountSdkLoginSuccessBean loginSuccessBean) {
        if (loginSuccessBean != null && loginSuccessBean.getUser() != null) {
            return loginSuccessBean.getUser().isHasPhone();
        }
        return false;
    }

}
