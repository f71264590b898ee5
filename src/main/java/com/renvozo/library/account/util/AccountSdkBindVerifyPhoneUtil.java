/*
 * Runs the phone-number flows of the account screens: checking whether a phone is registered,
 * binding it or creating the account with it, linking it as an associated phone, and unbinding
 * after an SMS check. requestIsPhoneRegistered first loads the static token state through
 * loginDataAction and stores the web view. CheckPhoneCallback then calls requestBindPhone for an
 * unregistered number or showBindFailDialog for a registered one, whose assoc branch leads to
 * requestAssocPhone and assocResponseUIAction. The static mRegisterProcess, mRegisterToken and
 * mAccessToken pick the endpoint and credentials of the check, bind, create and assoc requests, so
 * loginDataAction must run before them. unbindPhone chains verifySmsCode before realUnbindPhone.
 */
package com.renvozo.library.account.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.renvozo.grace.http.HttpClient;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.TextResponseCallback;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity;
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenSmsActivity;
import com.renvozo.library.account.api.AccountStatisApi;
import com.renvozo.library.account.bean.AccountSdkAssocPhoneBean;
import com.renvozo.library.account.bean.AccountSdkBindDataBean;
import com.renvozo.library.account.bean.AccountSdkIsRegisteredBean;
import com.renvozo.library.account.bean.AccountSdkLoginResponseBean;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.event.AccountSdkBindPhoneResultEvent;
import com.renvozo.library.account.event.inner.AccountSdkLoginOtherEvent;
import com.renvozo.library.account.event.inner.AccountUnbindAccountEvent;
import com.renvozo.library.account.http.AccountSdkHttpUtils;
import com.renvozo.library.account.open.LoginBuilder;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.UI;
import com.renvozo.library.account.open.livedata.AccountLiveEvent;
import com.renvozo.library.account.protocol.AccountSdkJsFunBindPhone;
import com.renvozo.library.account.util.login.AccountSdkLoginSuccessUtil;
import com.renvozo.library.account.util.login.LoginSession;
import com.renvozo.library.account.widget.AccountSdkBaseDialog;
import com.renvozo.library.account.widget.AccountSdkBindPhoneNewDialog;
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog;
import com.renvozo.webview.core.CommonWebView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountSdkBindVerifyPhoneUtil {

    /**
     * Register token taken from the login data by loginDataAction. When it is non-empty and
     * mRegisterProcess is true, requests send it as the register_token parameter, and the bind and
     * assoc requests switch to their create endpoints.
     */
    public static String mRegisterToken = "";
    /**
     * Access token taken from the login data. The request builders prefer it and fall back to
     * MTAccount.getAccessToken() only when it is empty and no register token is in use.
     */
    public static String mAccessToken = "";
    /**
     * True when the login data carries register_process=true. Together with a non-empty
     * mRegisterToken it selects the register path. In assocResponseUIAction it decides on its own
     * which response shape is parsed.
     */
    public static boolean mRegisterProcess = false;
    /**
     * Bind-fail dialog currently on screen. It is kept static so later callbacks, such as assoc
     * success or the assoc-fail dialog's cancel, can close it through closeBindDialog.
     */
    private static AccountSdkBaseDialog mAccountSdkBindDialog;
    /**
     * Held weakly so this static helper does not keep a web view, and the screen around it, alive.
     * It is assigned only in requestIsPhoneRegistered and read by webViewToBind and
     * webViewToAssoc.
     */
    public static WeakReference<CommonWebView> mWebView;


    /**
     * 校验是否是已经注册过的手机号
     *
     * @param activity
     * @param accountSdkBindDataBean
     * @param areaCode
     * @param phoneNum
     * @param verifyCode
     * @param onResponseListener 请求服务器后的事件回调
     * @param common_webview
     * @param fromScene
     * @param skippable 是否可跳过
     * @param bindFromPage 在哪一页使用了绑定手机号功能
     */
    public static void requestIsPhoneRegistered(final BaseAccountSdkActivity activity,
                                                final AccountSdkBindDataBean accountSdkBindDataBean,
                                                final String areaCode,
                                                final String phoneNum,
                                                final String verifyCode,
                                                final OnResponseListener onResponseListener,
                                                CommonWebView common_webview,
                                                final SceneType fromScene,
                                                final boolean skippable, int bindFromPage) {
        // Stores the web view so the bind and assoc success paths can later send a JavaScript
        // callback into it, if it has not been collected by then.
        mWebView = new WeakReference<>(common_webview);

        // Opened here and closed by CheckPhoneCallback in either of its outcomes.
        AccountSdkWidgetManager.showLoadingDialog(activity);
        // Must run before the token lookups below, because it resets and refills the three static
        // token fields from this bind request's login data.
        loginDataAction(accountSdkBindDataBean.getPlatform(), accountSdkBindDataBean.getLoginData());

        String url = MTAccount.getCurrentApiHost() + "/common/is_phone_registered.json";
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.url(url);

        HashMap<String, String> map = AccountSdkHttpUtils.getCommonHttpParams();
        map.put("phone_cc", areaCode);
        map.put("phone", phoneNum);
        map.put("verify_code", verifyCode);
        // Picks credentials. With an active register token, that token goes into the parameters
        // and accessToken stays as mAccessToken, which may be empty. Otherwise an empty
        // mAccessToken is replaced by the SDK's stored token. For example, login data
        // {"register_process":true,"register_token":"t"} sends register_token=t and leaves
        // accessToken empty, so no Access-Token header is added.
        String accessToken = mAccessToken;
        if (mRegisterProcess && !TextUtils.isEmpty(mRegisterToken)) {
            map.put("register_token", mRegisterToken);
        } else if (TextUtils.isEmpty(accessToken)) {
            accessToken = MTAccount.getAccessToken();
        }

        // The header is added only for a real token. A null or empty token is normalised to ""
        // before it is handed to the common-parameter helper.
        if (!TextUtils.isEmpty(accessToken)) {
            httpRequest.addHeader("Access-Token", accessToken);
        } else {
            accessToken = "";
        }
        AccountSdkHttpUtils.addCommonParams2Request(httpRequest, false, accessToken, map, false);

        // The callback keeps the activity and listener only weakly, so a reply that arrives after
        // the screen is gone is dropped.
        HttpClient.getInstance().requestAsync(httpRequest,
            new CheckPhoneCallback(activity, accountSdkBindDataBean, areaCode, phoneNum, verifyCode, fromScene, skippable,
                                   bindFromPage, onResponseListener));
    }

    /**
     * 提示手机号与原绑定手机号一致
     *
     * @param activity
     * @param msg
     */
    private static void showPhoneSameOldAndNewDialog(final BaseAccountSdkActivity activity, final String msg, OnResponseListener onResponseListener) {
        // Wrapped in runOnUiThread because it is reached from HTTP callbacks.
        activity.runOnUiThread(() -> {
            new AccountSdkLoginBaseDialog.Builder(activity)
                    .setContent(msg)
                    .setSure(activity.getString(R.string.accountsdk_sure))
                    .showCancelButton(false)
                    .setCancelableOnTouch(false)
                    .setItemClick(new AccountSdkLoginBaseDialog.OnDialogItemClick() {
                        @Override
                        public void onCancelClick() {

                        }

                        @Override
                        public void onSureClick() {
                            // The only button that acts. The listener's boolean return is ignored
                            // on this path.
                            onResponseListener.onPhoneSameOldAndNew();
                        }

                        @Override
                        public void onOtherClick() {

                        }
                    }).create().show();
        });
    }

    /**
     * 解析登录数据中的 register_process、register_token、access_token
     * @param urlParams
     */
    public static void loginDataAction(String from, String urlParams) {
        // Logs only the caller tag, never the data itself.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE)
            AccountSdkLog.d("loginDataAction begin : from=" + from);
        // All three fields are cleared first, so values from an earlier flow never carry over.
        // Empty or unparsable input leaves them all cleared.
        mRegisterToken = "";
        mAccessToken = "";
        mRegisterProcess = false;
        if (!TextUtils.isEmpty(urlParams)) {
            try {
                JSONObject result = new JSONObject(urlParams);
                // The has() checks leave the reset defaults in place when a key is absent.
                // optBoolean also yields false for a value it cannot read as a boolean.
                if (result.has("register_process")) {
                    mRegisterProcess = result.optBoolean("register_process");
                }
                if (result.has("register_token")) {
                    mRegisterToken = result.getString("register_token");
                }
                if (TextUtils.isEmpty(mAccessToken)) {
                    if (result.has("access_token")) {
                        mAccessToken = result.getString("access_token");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AccountSdkLog.d("getIntentData:JSONException");
            }
        }
        // Logs only whether the tokens are present, never their values.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE)
            AccountSdkLog.d("loginDataAction end : mRegisterProcess=" + mRegisterProcess + ",hasRegisterToken=" + !TextUtils.isEmpty(mRegisterToken) + ",hasAccessToken=" + !TextUtils.isEmpty(mAccessToken));
    }

    /**
     * 提示错误信息
     *
     * @param activity
     */
    private static void errorAction(final BaseAccountSdkActivity activity, final String msgString) {
        // Every failure path in this class shows its message through here, as a centred toast
        // posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.toastOnUIThreadCenter(msgString);
            }
        });
    }

    /**
     * 显示绑定失败提示框
     *
     * @param activity
     * @param historyUserData       历史手机号对应用户数据
     * @param currentUserData       当前登录账号
     * @param areaCode
     * @param phoneNum
     * @param verifyCode
     * @param skippable             是否可跳过
     * @param onResponseListener
     */
    public static void showBindFailDialog(final BaseAccountSdkActivity activity, final SceneType fromScene,
                                          final AccountSdkBindDataBean accountSdkBindDataBean,
                                          final AccountSdkIsRegisteredBean.UserData historyUserData,
                                          final AccountSdkIsRegisteredBean.UserData currentUserData,
                                          final String areaCode, final String phoneNum, final String verifyCode,
                                          final boolean skippable, final OnResponseListener onResponseListener) {
        // Runs on the UI thread because it is called from the registered-check callback.
        activity.runOnUiThread(() -> {
            // The reply can arrive after the screen began closing; a dialog attached to a
            // finishing activity would be pointless, so nothing is shown.
            if (activity.isFinishing()) {
                return;
            }

            //允许关联手机号且skippable==true时，走关联手机号流程
            final boolean isAssocSceneActivated = MTAccount.getEnableBindingPhoneAllowAssoc()
                    && skippable;

            AccountSdkBindPhoneNewDialog.Builder builder = new AccountSdkBindPhoneNewDialog.Builder(activity);

            if (isAssocSceneActivated) {
                // Assoc variant. Confirm tries to link the phone as an associated phone, and the
                // other button drops this number. Only this variant shows the login history.
                builder.setContentText(activity.getString(R.string.the_phone_number_of_the_following_account, phoneNum))
                        .setConfirmText(activity.getString(R.string.continue_str))
                        .setOtherText(activity.getString(R.string.accountsdk_bindphone_fail_dialog_cancel))
                        .setSubTitle(activity.getString(R.string.it_can_only_be_used_as_the_verification_phone_number))
                        .setConfirmOnClick(view -> {
                            AccountStatisApi.requestStatics(fromScene,"12","2", "C12A2L4S2");
                            // The first attempt never replaces an existing link (allowUpdate
                            // false). If the server answers with LOGIN_ERROR_CODE_ASSOC_CODE,
                            // showAssocFailDialog offers a retry with allowUpdate true.
                            requestAssocPhone(activity, accountSdkBindDataBean, areaCode, phoneNum, verifyCode, false, onResponseListener);
                        }).setOtherOnClick(view -> {
                    AccountStatisApi.requestStatics(fromScene,"12","2", "C12A2L4S1");
                    // The listener may take over by returning true, which keeps the activity open.
                    // Otherwise the activity finishes with result code 19 and an empty intent.
                    closeBindDialog();
                    boolean result = false;
                    if (onResponseListener != null) {
                        result = onResponseListener.onBindFailUseAnotherNumber();
                    }
                    if (!result) {
                        activity.setResult(19, new Intent());
                        activity.finish();
                    }

                }).setShowLoginHistory(true);
                AccountStatisApi.requestStatics(fromScene,"12","1", "C12A1L4");
            } else {
                // Default variant. Here confirm means "use another number", and the other button
                // leaves the current account for the one that owns the phone.
                builder.setContentText(activity.getString(R.string.account_sdk_the_phone_is_bind, phoneNum))
                        .setConfirmText(activity.getString(R.string.accountsdk_bindphone_fail_dialog_cancel))
                        .setOtherText(activity.getString(R.string.account_sdk_unbind_history_account))
                        .setSubTitle(activity.getString(R.string.unable_to_bind_it_to_the_current_account))
                        .setConfirmOnClick(view -> {
                            // Same outcome as the assoc variant's other button: the listener can
                            // keep the screen open by returning true, or the activity ends with
                            // result 19.
                            AccountStatisApi.requestStatics(fromScene,"12","2", "C12A2L3S1");
                            closeBindDialog();
                            boolean result = false;
                            if (onResponseListener != null) {
                                result = onResponseListener.onBindFailUseAnotherNumber();
                            }
                            if (!result) {
                                activity.setResult(19, new Intent());
                                activity.finish();
                            }
                        }).setOtherOnClick(view -> {
                            AccountStatisApi.requestStatics(fromScene,"12","2", "C12A2L3S2");
                            closeBindDialog();
                            // With no login data, the current session is logged out with the phone
                            // as extra, and AccountSdkLoginOtherEvent is posted.
                            if (TextUtils.isEmpty(accountSdkBindDataBean.getLoginData())) {
                                MTAccount.logout(1, fromScene, new AccountSdkPhoneExtra(areaCode, phoneNum));
                                EventBus.getDefault().post(new AccountSdkLoginOtherEvent());
                            } else {
                                // With login data present, subscribers are told about a
                                // same-account login with false. The SMS login screen matching the
                                // scene is then opened, prefilled with the phone, and
                                // AccountUnbindAccountEvent is posted.
                                MTAccount.subscribe().setValue(new AccountLiveEvent(AccountLiveEvent.EVENT_SAME_ACCOUNT_LOGIN, false));
                                // Only SceneType.FULL_SCREEN gets the full-screen SMS login; every
                                // other scene gets the half-screen one.
                                if (SceneType.FULL_SCREEN == fromScene) {
                                    LoginSession loginSession = new LoginSession(new LoginBuilder(UI.FULL_SCREEN));
                                    loginSession.setPhoneExtra(new AccountSdkPhoneExtra(areaCode, phoneNum));
                                    AccountSdkLoginSmsActivity.start(activity, loginSession);
                                } else {
                                    LoginSession loginSession = new LoginSession(new LoginBuilder(UI.HALF_SCREEN));
                                    loginSession.setPhoneExtra(new AccountSdkPhoneExtra(areaCode, phoneNum));
                                    AccountSdkLoginScreenSmsActivity.start(activity, loginSession);
                                }
                                EventBus.getDefault().post(new AccountUnbindAccountEvent());
                            }
                            // Runs in both branches, so the bind screen always closes after this
                            // choice.
                            activity.finish();
                        });
                AccountStatisApi.requestStatics(fromScene,"12","1", "C12A1L3");
            }

            // Settings shared by both variants. Touching outside never dismisses the dialog, so
            // the user must pick a button.
            builder.setHistoryUser(historyUserData)
                    .setCurrentUser(currentUserData)
                    .setCancelStr(activity.getString(R.string.accountsdk_cancel))
                    .setCancelableOnTouch(false)
                    .setCancelOnClick(view -> {
                        // Cancel reports a different statistics code per variant, then behaves the
                        // same in both. The activity finishes without a result unless
                        // onBindFailCancel returns true.
                        if (isAssocSceneActivated) {
                            AccountStatisApi.requestStatics(fromScene,"12","2", "C12A2L4S3");
                        } else {
                            AccountStatisApi.requestStatics(fromScene,"12","2", "C12A2L3S3");
                        }
                        closeBindDialog();
                        boolean result = false;
                        if (onResponseListener != null) {
                            result = onResponseListener.onBindFailCancel();
                        }
                        if (!result) {
                            activity.finish();
                        }
                    });
            // Kept static so closeBindDialog can dismiss it from later callbacks.
            mAccountSdkBindDialog = builder.create();
            mAccountSdkBindDialog.show();
        });
    }

    /**
     * Dismisses and clears the stored dialog only while it is showing. A stored dialog that is
     * already hidden stays referenced.
     */
    private static void closeBindDialog() {
        if (mAccountSdkBindDialog != null && mAccountSdkBindDialog.isShowing()) {
            mAccountSdkBindDialog.dismiss();
            mAccountSdkBindDialog = null;
        }
    }

    /**
     * 绑定手机
     *
     * @param activity
     * @param loginData
     * @param areaCode
     * @param phoneNum
     * @param verifyCode
     * @param bindFromPage 在哪一页使用了绑定手机号功能
     */
    public static void requestBindPhone(final BaseAccountSdkActivity activity,
                                        final AccountSdkBindDataBean loginData,
                                        final String areaCode,
                                        final String phoneNum,
                                        final String verifyCode,
                                        final SceneType fromScene,
                                        int bindFromPage) {
        // Closed at the start of both onException and onResponse below.
        AccountSdkWidgetManager.showLoadingDialog(activity);
        // The register path calls the account-creation endpoint instead of the bind endpoint. That
        // needs both the flag and a non-empty token, the same test used to send register_token
        // below.
        String url = MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_BIND_PHONE;
        if (mRegisterProcess && !TextUtils.isEmpty(mRegisterToken)) {
            url = MTAccount.getCurrentApiHost() + "/account/create.json";
        }
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE)
            AccountSdkLog.i("requestBindPhone:mRegisterProcess=" + mRegisterProcess + ",hasRegisterToken=" + !TextUtils.isEmpty(mRegisterToken) + ",url=" + url);
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.url(url);

        HashMap<String, String> map = AccountSdkHttpUtils.getCommonHttpParams();
        map.put("is_operators", "0");
        map.put("phone_cc", areaCode);
        map.put("phone", phoneNum);
        map.put("verify_code", verifyCode);
        // Same credential choice as in requestIsPhoneRegistered. Here the token is handed to the
        // common-parameter helper before the header check, without being normalised to "".
        String accessToken = mAccessToken;
        if (mRegisterProcess && !TextUtils.isEmpty(mRegisterToken)) {
            map.put("register_token", mRegisterToken);
        } else if (TextUtils.isEmpty(accessToken)) {
            accessToken = MTAccount.getAccessToken();
        }

        AccountSdkHttpUtils.addCommonParams2Request(httpRequest, false, accessToken, map, false);
        if (!TextUtils.isEmpty(accessToken)) {
            httpRequest.addHeader("Access-Token", accessToken);
        }

        HttpClient.getInstance().requestAsync(httpRequest, new TextResponseCallback() {
            @Override
            public void onException(HttpRequest request, Exception e) {
                AccountSdkWidgetManager.closeLoadingDialog(activity);
                errorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
            }

            @Override
            public void onResponse(int statusCode, Map<String, List<String>> headers, String body) {
                AccountSdkWidgetManager.closeLoadingDialog(activity);
                // Only HTTP 200 is parsed. Any other status gives the generic request-error toast.
                if (statusCode == 200) {
                    try {
                        AccountSdkLoginResponseBean loginResponse = AccountSdkJsonUtil.fromJson(body, AccountSdkLoginResponseBean.class);
                        // The original login data is parsed as well, so its webview_token can fill
                        // a gap in the server reply.
                        AccountSdkLoginSuccessBean loginSuccessBean = AccountSdkJsonUtil.fromJson(loginData.getLoginData(), AccountSdkLoginSuccessBean.class);
                        if (loginResponse != null) {
                            AccountSdkLoginResponseBean.MetaBean metaBean = loginResponse.getMeta();
                            if (metaBean != null && metaBean.getCode() == 0) {
                                // Picks the statistics code. bindFromPage 2 reports C12A3L1 in
                                // both cases; otherwise a register-process reply reports C4A3L2.
                                // Without register process, bindFromPage 0 reports C4A3L1 and any
                                // other value reports C3A3L1.
                                if(loginResponse.getResponse().isRegister_process()){
                                    if(bindFromPage == 2){
                                        AccountStatisApi.requestStatics(fromScene,"12","3","C12A3L1");
                                    }else{
                                        AccountStatisApi.requestStatics(fromScene,"4","3","C4A3L2");
                                    }
                                }else{
                                    if(bindFromPage ==2){
                                        AccountStatisApi.requestStatics(fromScene,"12","3","C12A3L1");
                                    }else if(bindFromPage == 0){
                                        AccountStatisApi.requestStatics(fromScene,"4","3","C4A3L1");
                                    }else{
                                        AccountStatisApi.requestStatics(fromScene,"3","3","C3A3L1");
                                    }
                                }
                                // 处理当前账号信息
                                String uid = MTAccount.getUserId();
                                // The reply is treated as a new login unless the SDK is logged in
                                // with the same uid. The reply's numeric uid is turned into a
                                // string for the comparison, so uid 123 matches a stored "123".
                                if (!(MTAccount.isLogin() && TextUtils.equals(uid, String.valueOf(loginResponse.getResponse().getUid())))) {
                                    AccountSdkLoginSuccessBean responseLoginBean = loginResponse.getResponse();
                                    // 未登录或登录的不是该账号时，处理登录态
                                    if (loginSuccessBean != null && !TextUtils.isEmpty(loginSuccessBean.getWebview_token()) &&
                                            TextUtils.isEmpty(responseLoginBean.getWebview_token())) {
                                        responseLoginBean.setWebview_token(loginSuccessBean.getWebview_token());
                                    }
                                    // Hands the merged login bean, as JSON, to the shared
                                    // login-success handling together with the platform from the
                                    // bind data.
                                    AccountSdkLoginSuccessUtil.loginSuccessAction(activity, 0, loginData.getPlatform(), AccountSdkJsonUtil.toJson(responseLoginBean), false);
                                }
                                // 对界面进行绑定手机号的刷新
                                bindPhoneSuccessUIAction(activity, loginResponse.getResponse().getUser().getPhoneCc(), loginResponse.getResponse().getUser().getPhone());
                            } else if (metaBean != null && !TextUtils.isEmpty(metaBean.getMsg())) {
                                errorAction(activity, metaBean.getMsg());
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        errorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                    }
                } else {
                    errorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                }
            }
        });
    }

    /**
     * 绑定手机成功后的UI刷新操作
     *
     * @param activity
     */
    public static void bindPhoneSuccessUIAction(final BaseAccountSdkActivity activity, final int phone_cc, final String phone) {
        // Posted to the UI thread because the caller is an HTTP callback.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Updates the stored user's bound phone before anyone is notified, so listeners
                // already see the new number.
                AccountSdkRefreshUserUtil.refreshBindPhone(phone_cc, phone);

                // The result intent echoes the launching intent's data and adds phone_cc and
                // phone, so the caller can read the bound number in its result.
                Intent intent = new Intent();
                intent.setData(activity.getIntent().getData());
                intent.putExtra("phone_cc", phone_cc);
                intent.putExtra("phone", phone);
                activity.setResult(Activity.RESULT_OK, intent);
                // FLOW_BIND separates this event from the associated-phone flow, which builds its
                // event with FLOW_ASSOC.
                AccountSdkBindPhoneResultEvent event = new AccountSdkBindPhoneResultEvent(activity, AccountSdkBindPhoneResultEvent.FLOW_BIND, true);
                MTAccount.subscribe().setValue(new AccountLiveEvent(AccountLiveEvent.EVENT_BIND_SUCCESS, event));
                //发送eventbus事件修改UI
                EventBus.getDefault().post(event);
                // The activity is closed through the event only after both subscribers and
                // EventBus have received it.
                event.finishActivity();

                // The web view is told last, after the activity's result is set.
                webViewToBind(phone_cc, phone);
            }
        });
    }

    /**
     * 通知webview 绑定手机成功
     *
     * @param phone_cc
     * @param phone
     */
    public static void webViewToBind(final int phone_cc, final String phone) {
        // Reads the reference stored by requestIsPhoneRegistered, so that call must have happened
        // first. If the web view has been collected, no callback is sent.
        CommonWebView commonWebView = mWebView.get();
        if (commonWebView != null) {
            final String front = AccountSdkJsFunBindPhone.getCallbackBindJsData(phone_cc, phone);
            // Posted to the web view so loadUrl runs on its thread, whatever thread this method is
            // called from.
            commonWebView.post(() -> commonWebView.loadUrl(front));
        }
    }

    /**
     * 绑定关联手机号
     * 注册流程中带 register_token 请求创建并关联手机号，否则使用 Access-Token
     *
     * @param activity
     * @param bindDataBean
     * @param areaCode
     * @param phoneNum
     * @param verifyCode
     * @param allowUpdate            是否允许替换绑定。
     * @param onResponseListener
     */
    public static void requestAssocPhone(final BaseAccountSdkActivity activity,
                                         final AccountSdkBindDataBean bindDataBean,
                                         final String areaCode,
                                         final String phoneNum,
                                         final String verifyCode,
                                         final boolean allowUpdate,
                                         final OnResponseListener onResponseListener) {
        AccountSdkWidgetManager.showLoadingDialog(activity);
        // The register path uses the create-and-associate endpoint. This decision must match the
        // one that adds register_token below.
        String url = MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_ASSOC_PHONE;
        if (mRegisterProcess && !TextUtils.isEmpty(mRegisterToken)) {
            url = MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_CREATE_AND_ASSOC_PHONE;
        }
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.url(url);

        HashMap<String, String> map = AccountSdkHttpUtils.getCommonHttpParams();
        map.put("phone_cc", areaCode);
        map.put("phone", phoneNum);
        map.put("verify_code", verifyCode);
        // allow_update=1 is sent only on the retry from showAssocFailDialog. Without it the server
        // can refuse with LOGIN_ERROR_CODE_ASSOC_CODE.
        if (allowUpdate) {
            map.put("allow_update", "1");
        }
        // Same credential choice as requestBindPhone: the register token when active, otherwise
        // mAccessToken, with the SDK's stored token as fallback.
        String accessToken = mAccessToken;
        if (mRegisterProcess && !TextUtils.isEmpty(mRegisterToken)) {
            map.put("register_token", mRegisterToken);
        } else if (TextUtils.isEmpty(accessToken)) {
            accessToken = MTAccount.getAccessToken();
        }
        AccountSdkHttpUtils.addCommonParams2Request(httpRequest, false, accessToken, map, false);
        if (!TextUtils.isEmpty(accessToken)) {
            httpRequest.addHeader("Access-Token", accessToken);
        }

        HttpClient.getInstance().requestAsync(httpRequest, new TextResponseCallback() {
            @Override
            public void onException(HttpRequest request, Exception e) {
                AccountSdkLog.d("requestAssocPhone:onException " + e.toString());
                AccountSdkWidgetManager.closeLoadingDialog(activity);
                errorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
            }

            @Override
            public void onResponse(int statusCode, Map<String, List<String>> headers, String body) {
                // Closes the loading dialog before the reply is handled, because the handling may
                // open another dialog.
                AccountSdkWidgetManager.closeLoadingDialog(activity);
                if (statusCode == 200) {
                    AccountSdkLog.d("requestAssocPhone:" + body);
                    // Any 200 reply, including server-side errors, goes to assocResponseUIAction,
                    // which decides on the meta code.
                    assocResponseUIAction(activity, bindDataBean, areaCode, phoneNum, verifyCode, body, onResponseListener);
                } else {
                    errorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                }
            }
        });
    }

    /**
     * 绑定关联手机号，返回数据处理
     *
     * @param activity
     * @param bindDataBean
     * @param areaCode
     * @param phoneNum
     * @param verifyCode
     * @param body
     * @param onResponseListener
     */
    public static void assocResponseUIAction(final BaseAccountSdkActivity activity,
                                             final AccountSdkBindDataBean bindDataBean,
                                             final String areaCode,
                                             final String phoneNum,
                                             final String verifyCode,
                                             final String body,
                                             final OnResponseListener onResponseListener) {
        try {
            // The response shape follows mRegisterProcess alone. In that case it is read as a full
            // login response; otherwise it is read as the assoc-phone bean.
            if (mRegisterProcess) { // 注册流程
                AccountSdkLoginResponseBean loginResponse = AccountSdkJsonUtil.fromJson(body, AccountSdkLoginResponseBean.class);
                if (loginResponse != null) {
                    AccountSdkLoginResponseBean.MetaBean metaBean = loginResponse.getMeta();
                    if (metaBean != null) {
                        if (metaBean.getCode() == 0) {
                            // The new account's session is stored first. The bind dialog is then
                            // closed, and the success UI is fed with the assoc phone and uid from
                            // the reply.
                            AccountSdkLoginSuccessUtil.loginSuccessAction(activity, 1, bindDataBean.getPlatform(), AccountSdkJsonUtil.toJson(loginResponse.getResponse()), false);
                            closeBindDialog();

                            assocSuccessUIAction(activity, loginResponse.getResponse().getUser().getAssocPhoneCc(),
                                    loginResponse.getResponse().getUser().getAssocPhone(), loginResponse.getResponse().getUid());
                        } else if (metaBean.getCode() == AccountSdkHttpCode.LOGIN_ERROR_CODE_ASSOC_CODE) {
                            showAssocFailDialog(activity, metaBean.getMsg(), bindDataBean, areaCode, phoneNum, verifyCode, onResponseListener);
                        } else {
                            errorAction(activity, metaBean.getMsg());
                        }
                    }
                }

            } else {
                AccountSdkAssocPhoneBean accountSdkAssocPhoneBean = AccountSdkJsonUtil.fromJson(body, AccountSdkAssocPhoneBean.class);
                if (accountSdkAssocPhoneBean != null) {
                    AccountSdkAssocPhoneBean.MetaBean metaBean = accountSdkAssocPhoneBean.getMeta();
                    if (metaBean != null) {
                        if (metaBean.getCode() == 0) {
                            String uid = MTAccount.getUserId();
                            AccountSdkLoginSuccessBean loginSuccessBean = AccountSdkJsonUtil.fromJson(bindDataBean.getLoginData(), AccountSdkLoginSuccessBean.class);
                            // If the SDK is logged in and the login data is absent or has the same
                            // uid, only the stored user's assoc phone is updated. Otherwise the
                            // assoc fields are copied into the login data and the login is
                            // completed with them.
                            if (MTAccount.isLogin() && (loginSuccessBean == null || TextUtils.equals(uid, String.valueOf(loginSuccessBean.getUid())))) {
                                AccountSdkRefreshUserUtil.updateAssocPhone(accountSdkAssocPhoneBean.getResponse());
                            } else {
                                // When the SDK is not logged in and no login data exists, neither
                                // update happens, but the dialog is still closed and success is
                                // still reported below.
                                if (loginSuccessBean != null) {
                                    loginSuccessBean.getUser().setAssocPhone(accountSdkAssocPhoneBean.getResponse().getAssoc_phone());
                                    loginSuccessBean.getUser().setAssocPhoneCc(accountSdkAssocPhoneBean.getResponse().getAssoc_phone_cc());
                                    loginSuccessBean.getUser().setAssocUid(accountSdkAssocPhoneBean.getResponse().getAssoc_uid());
                                    loginSuccessBean.getUser().setAssocPhoneEncoded(accountSdkAssocPhoneBean.getResponse().getAssoc_phone_encoded());
                                    AccountSdkLoginSuccessUtil.loginSuccessAction(activity, 1, bindDataBean.getPlatform(), AccountSdkJsonUtil.toJson(loginSuccessBean), false);
                                }
                            }
                            closeBindDialog();
                            assocSuccessUIAction(activity, accountSdkAssocPhoneBean.getResponse().getAssoc_phone_cc(),
                                    accountSdkAssocPhoneBean.getResponse().getAssoc_phone(), accountSdkAssocPhoneBean.getResponse().getAssoc_uid());

                        } else if (metaBean.getCode() == AccountSdkHttpCode.LOGIN_ERROR_CODE_ASSOC_CODE) {
                            showAssocFailDialog(activity, metaBean.getMsg(), bindDataBean, areaCode, phoneNum, verifyCode, onResponseListener);
                        } else if (metaBean.getCode() == AccountSdkHttpCode.LOGIN_ERROR_CODE_ASSOC_SAME_TO_OLD_PHONE) {//输入手机号与原绑定手机号相同
                            showPhoneSameOldAndNewDialog(activity, metaBean.getMsg(), onResponseListener);
                        } else {
                            errorAction(activity, metaBean.getMsg());
                        }
                    }
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            errorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
        }
    }

    //绑定关联手机号成功
    public static void assocSuccessUIAction(final BaseAccountSdkActivity activity, final int phone_cc, final String phone, final long uid) {
        // Unlike bindPhoneSuccessUIAction, this sets no activity result and does not refresh the
        // bound phone. It only notifies listeners, finishes through the event and tells the web
        // view.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AccountSdkBindPhoneResultEvent event = new AccountSdkBindPhoneResultEvent(activity, AccountSdkBindPhoneResultEvent.FLOW_ASSOC, true);
                MTAccount.subscribe().setValue(new AccountLiveEvent(AccountLiveEvent.EVENT_BIND_SUCCESS, event));
                //发送eventbus事件修改UI
                EventBus.getDefault().post(event);
                event.finishActivity();
                webViewToAssoc(phone_cc, phone, uid);
            }
        });
    }

    /**
     * 关联手机号 通知webview 关联手机号成功
     *
     * @param phone_cc
     * @param phone
     * @param uid
     */
    public static void webViewToAssoc(final int phone_cc, final String phone, final long uid) {
        // Relies on the web view stored by requestIsPhoneRegistered. A collected web view means no
        // JavaScript callback is sent.
        CommonWebView commonWebView = mWebView.get();
        if (commonWebView != null) {
            final String front = AccountSdkJsFunBindPhone.getCallbackAssocJsData(phone_cc, phone, uid);
            commonWebView.post(() -> commonWebView.loadUrl(front));
        }
    }

    //关联手机号失败Dialog
    public static void showAssocFailDialog(final BaseAccountSdkActivity activity,
                                           final String message,
                                           final AccountSdkBindDataBean bindDataBean,
                                           final String areaCode,
                                           final String phoneNum,
                                           final String verifyCode,
                                           final OnResponseListener onResponseListener) {
        // Runs on the UI thread because it is reached from the assoc HTTP callback. This dialog is
        // not stored in mAccountSdkBindDialog.
        activity.runOnUiThread(() -> {

            AccountSdkLoginBaseDialog dialog = new AccountSdkLoginBaseDialog.Builder(activity).setTitle(activity.getString(R.string.accountsdk_login_dialog_title))
                    .setContent(activity.getString(R.string.accountsdk_assoc_fail_dialog_content))
                    .setCancel(activity.getString(R.string.accountsdk_bindphone_fail_dialog_cancel))
                    .setSure(activity.getString(R.string.accountsdk_assoc_fail_dialog_sure))
                    .setCancelableOnTouch(false)
                    .setHorizontalButtonLayout(true)
                    .setItemClick(new AccountSdkLoginBaseDialog.OnDialogItemClick() {
                        @Override
                        public void onCancelClick() {
                            // Cancel closes the stored bind-fail dialog, not this one. The
                            // listener can keep the activity open by returning true; unlike the
                            // bind-fail dialog, no result code is set before finishing.
                            closeBindDialog();
                            boolean result = false;
                            if (onResponseListener != null) {
                                result = onResponseListener.onBindFailUseAnotherNumber();
                            }
                            if (!result) {
                                activity.finish();
                            }
                        }

                        @Override
                        public void onSureClick() {
                            // Retries the same phone and code with replacement allowed. A reply
                            // with the same assoc error would open this dialog again.
                            requestAssocPhone(activity, bindDataBean, areaCode, phoneNum, verifyCode, true, onResponseListener);
                        }

                        @Override
                        public void onOtherClick() {

                        }
                    }).create();
            // Any throwable from show() is ignored, so a dialog that cannot be attached is simply
            // not displayed.
            try {
                dialog.show();
            } catch (Throwable e) {

            }

        });
    }

    /**
     * 解绑手机时前调用短信校验
     *
     * @param activity
     * @param areaCode
     * @param phoneNum
     * @param verifyCode
     * @param back
     */
    public static void verifySmsCode(final BaseAccountSdkActivity activity,
                                     final String areaCode,
                                     final String phoneNum,
                                     final String verifyCode,
                                     SimpleCallBack back) {
        // Closed by VerifySmsCallback in every handler that still finds the activity.
        AccountSdkWidgetManager.showLoadingDialog(activity);

        String url = MTAccount.getCurrentApiHost() + "/common/verify_sms_code.json";
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.url(url);

        HashMap<String, String> map = AccountSdkHttpUtils.getCommonHttpParams();
        map.put("phone_cc", areaCode);
        map.put("phone", phoneNum);
        map.put("verify_code", verifyCode);
        // This check and the unbind call use only the SDK's stored token. The static register and
        // login-data tokens are not involved.
        String accessToken = MTAccount.getAccessToken();
        AccountSdkHttpUtils.addCommonParams2Request(httpRequest, false, accessToken, map, false);
        if (!TextUtils.isEmpty(accessToken)) {
            httpRequest.addHeader("Access-Token", accessToken);
        }

        HttpClient.getInstance().requestAsync(httpRequest, new VerifySmsCallback(activity, back));
    }

    /**
     * Holds the activity and caller callback weakly, so a slow reply never keeps a closed screen
     * alive.
     */
    private static class VerifySmsCallback extends TextResponseCallback {

        private WeakReference<BaseAccountSdkActivity> weakActivity;
        private WeakReference<SimpleCallBack> weakCallback;

        public VerifySmsCallback(BaseAccountSdkActivity activity, SimpleCallBack callBack) {
            this.weakActivity = new WeakReference<>(activity);
            this.weakCallback = new WeakReference<>(callBack);
            // Registers the callback with the activity. Both handlers remove it again, but only
            // while the activity still exists.
            activity.putWeakRefObject(callBack);
        }

        @Override
        public void onException(HttpRequest httpRequest, Exception e) {
            // If the activity is gone, the reply is dropped: no toast, and the caller's callback
            // is not invoked.
            BaseAccountSdkActivity activity = weakActivity.get();
            if (activity == null) {
                return;
            }
            activity.removeWeakRefObject(weakCallback.get());
            AccountSdkWidgetManager.closeLoadingDialog(activity);
            errorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
        }

        @Override
        public void onResponse(int statusCode, Map<String, List<String>> headers, String body) {
            BaseAccountSdkActivity activity = weakActivity.get();
            if (activity == null) {
                return;
            }
            SimpleCallBack back = weakCallback.get();
            activity.removeWeakRefObject(back);
            AccountSdkWidgetManager.closeLoadingDialog(activity);
            if (statusCode == 200) {
                try {
                    AccountSdkLoginResponseBean loginResponse = AccountSdkJsonUtil.fromJson(body, AccountSdkLoginResponseBean.class);
                    if (loginResponse != null) {
                        AccountSdkLoginResponseBean.MetaBean metaBean = loginResponse.getMeta();
                        // Success passes the live activity to the caller, so chained steps such as
                        // realUnbindPhone can use it.
                        if (metaBean != null && metaBean.getCode() == 0) {
                            back.onSuccess(activity);
                        } else if (metaBean != null && !TextUtils.isEmpty(metaBean.getMsg())) {
                            errorAction(activity, metaBean.getMsg());
                            back.onFail();
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    back.onFail();
                    errorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));

                }
            } else {
                // A non-200 status always reports failure, with the generic error toast.
                back.onFail();
                errorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));

            }
        }
    }

    /**
     * 解绑手机号带短信校验
     * @param activity
     * @param areaCode
     * @param phoneNum
     * @param verifyCode
     * @param simpleCallBack
     */
    public static void unbindPhone(final BaseAccountSdkActivity activity,
                                   final String areaCode,
                                   final String phoneNum,
                                   final String verifyCode,
                                   final SimpleCallBack simpleCallBack) {
        // The unbind request is sent only after the SMS code is accepted. A rejected code is
        // passed straight to the caller's onFail.
        verifySmsCode(activity, areaCode, phoneNum, verifyCode, new SimpleCallBack() {
            @Override
            public void onSuccess(BaseAccountSdkActivity activity) {
                // Uses the activity handed back by the verify callback, which shadows the outer
                // parameter of the same name.
                realUnbindPhone(activity, simpleCallBack);
            }

            @Override
            public void onFail() {
                simpleCallBack.onFail();
            }
        });
    }

    /**
     * 解绑手机
     *
     * @param activity
     * @param back
     */
    public static void realUnbindPhone(final BaseAccountSdkActivity activity, SimpleCallBack back) {
        AccountSdkWidgetManager.showLoadingDialog(activity);
        String url = MTAccount.getCurrentApiHost() + "/account/unbind_phone.json";
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE)
            AccountSdkLog.i("requestBindPhone:mRegisterProcess=" + mRegisterProcess + ",hasRegisterToken=" + !TextUtils.isEmpty(mRegisterToken) + ",url=" + url);
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.url(url);

        HashMap<String, String> map = AccountSdkHttpUtils.getCommonHttpParams();
        // No phone parameters are sent; the account to unbind comes from the access token alone.
        String accessToken = MTAccount.getAccessToken();
        AccountSdkHttpUtils.addCommonParams2Request(httpRequest, false, accessToken, map, false);

        if (!TextUtils.isEmpty(accessToken)) {
            httpRequest.addHeader("Access-Token", accessToken);
        }
        HttpClient.getInstance().requestAsync(httpRequest, new UnbindCallback(activity, back));
    }

    /**
     * Same weak-reference and registration pattern as VerifySmsCallback, for the unbind reply.
     */
    private static class UnbindCallback extends TextResponseCallback {

        private WeakReference<BaseAccountSdkActivity> weakActivity;
        private WeakReference<SimpleCallBack> weakCallback;

        public UnbindCallback(BaseAccountSdkActivity activity, SimpleCallBack back) {
            this.weakActivity = new WeakReference<>(activity);
            this.weakCallback = new WeakReference<>(back);
            activity.putWeakRefObject(back);
        }

        @Override
        public void onException(HttpRequest httpRequest, Exception e) {
            BaseAccountSdkActivity activity = weakActivity.get();
            if (activity == null) {
                return;
            }
            activity.removeWeakRefObject(weakCallback.get());
            AccountSdkWidgetManager.closeLoadingDialog(activity);
            errorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
        }

        @Override
        public void onResponse(int statusCode, Map<String, List<String>> headers, String body) {
            BaseAccountSdkActivity activity = weakActivity.get();
            if (activity == null) {
                return;
            }
            SimpleCallBack back = weakCallback.get();
            activity.removeWeakRefObject(back);

            AccountSdkWidgetManager.closeLoadingDialog(activity);
            if (statusCode == 200) {
                try {
                    AccountSdkLoginResponseBean loginResponse = AccountSdkJsonUtil.fromJson(body, AccountSdkLoginResponseBean.class);
                    if (loginResponse != null) {
                        AccountSdkLoginResponseBean.MetaBean metaBean = loginResponse.getMeta();
                        if (metaBean != null && metaBean.getCode() == 0) {
                            // The stored bound phone is cleared with code 0 and a null number
                            // before the caller hears of success. The unbind event is posted last,
                            // with postValue rather than setValue.
                            AccountSdkRefreshUserUtil.refreshBindPhone(0, null);
                            back.onSuccess(activity);
                            MTAccount.subscribe().postValue(new AccountLiveEvent(AccountLiveEvent.EVENT_UNBIND_PHONE, new Object()));
                        } else if (metaBean != null && !TextUtils.isEmpty(metaBean.getMsg())) {
                            errorAction(activity, metaBean.getMsg());
                            back.onFail();
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    back.onFail();
                    errorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                }
            } else {
                back.onFail();
                errorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
            }
        }
    }

    /**
     * Is phone registered.
     */
    private static class CheckPhoneCallback extends TextResponseCallback {

        /**
         * Only the activity and the listener are held weakly. The phone, code and bind data are
         * kept strongly, because they are needed to continue the flow.
         */
        private final WeakReference<BaseAccountSdkActivity> weakActivity;
        private final String areaCode;
        private final String phoneNum;
        private final String verifyCode;
        private final SceneType sceneType;
        private final int bindFromPage;
        private final AccountSdkBindDataBean accountSdkBindDataBean;
        private final boolean skippable;
        private final WeakReference<OnResponseListener> weakOnResponseListener;

        public CheckPhoneCallback(BaseAccountSdkActivity activity,
                                        final AccountSdkBindDataBean accountSdkBindDataBean,
                                        final String areaCode,
                                        final String phoneNum,
                                        final String verifyCode,
                                        final SceneType sceneType,
                                        final boolean skippable,
                                        int bindFromPage,
                                        final OnResponseListener onResponseListener) {
            this.weakActivity = new WeakReference<>(activity);
            this.areaCode = areaCode;
            this.phoneNum = phoneNum;
            this.verifyCode = verifyCode;
            this.sceneType = sceneType;
            this.bindFromPage = bindFromPage;
            this.accountSdkBindDataBean = accountSdkBindDataBean;
            this.skippable = skippable;
            this.weakOnResponseListener = new WeakReference<>(onResponseListener);
        }

        @Override
        public void onException(HttpRequest httpRequest, Exception e) {
            BaseAccountSdkActivity activity = weakActivity.get();
            if (activity == null) {
                return;
            }
            // Network failure closes the loading dialog and shows the generic error. The listener
            // is not called.
            AccountSdkWidgetManager.closeLoadingDialog(activity);
            errorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
        }

        @Override
        public void onResponse(int statusCode, Map<String, List<String>> headers, String body) {
            BaseAccountSdkActivity activity = weakActivity.get();
            if (activity == null) {
                return;
            }
            // May be null if the listener was collected. It is passed on as is to the dialogs
            // below.
            OnResponseListener onResponseListener = weakOnResponseListener.get();
            if (statusCode == 200) {
                try {
                    AccountSdkIsRegisteredBean isRegisteredBean = AccountSdkJsonUtil.fromJson(body, AccountSdkIsRegisteredBean.class);
                    if (isRegisteredBean != null) {
                        AccountSdkIsRegisteredBean.MetaBean metaBean = isRegisteredBean.getMeta();
                        if (metaBean != null && metaBean.getCode() == 0) {
                            AccountSdkIsRegisteredBean.ResponseInfo responseInfo = isRegisteredBean.getResponse();
                            if (responseInfo != null && !TextUtils.isEmpty(responseInfo.getIs_registered() + "")) {
                                AccountSdkIsRegisteredBean.UserData userData = responseInfo.getUser();
                                // Only is_registered 0 continues to binding. Any other value
                                // counts as registered and opens the bind-fail dialog, showing the
                                // phone's owner beside the current user.
                                if (responseInfo.getIs_registered() == 0) {
                                    // 未注册
                                    // 请求绑定手机号，并处理绑定手机结果
                                    requestBindPhone(activity, accountSdkBindDataBean, areaCode, phoneNum, verifyCode, sceneType, bindFromPage);
                                } else {
                                    // 已注册
                                    // 显示绑定失败的dialog界面
                                    showBindFailDialog(activity, sceneType, accountSdkBindDataBean, userData, responseInfo.getCurrent_user(), areaCode, phoneNum, verifyCode, skippable, onResponseListener);
                                }
                            }
                        } else if (metaBean != null && !TextUtils.isEmpty(metaBean.getMsg())) {
                            // The server reports the same phone as already bound. The user is only
                            // told, and the listener decides in onPhoneSameOldAndNew what follows.
                            if (AccountSdkHttpCode.BIND_ERROR_SAME_OLD_TO_PHONE == metaBean.getCode()) {//输入手机号与原绑定手机号相同
                                showPhoneSameOldAndNewDialog(activity, metaBean.getMsg(), onResponseListener);
                            } else if (metaBean.getCode() == AccountSdkHttpCode.LOGIN_VERIFY_ERROR_CODE){
                                onResponseListener.onVerifyCodeError(activity);
                                errorAction(activity, metaBean.getMsg());
                            } else {
                                errorAction(activity, metaBean.getMsg());
                            }
                        }
                    } else {
                        errorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    errorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                }
            } else {
                errorAction(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
            }

            AccountSdkWidgetManager.closeLoadingDialog(activity);
        }
    }

    /**
     * Result of the SMS verify and unbind requests. onSuccess receives the live activity, so
     * follow-up requests can run on it.
     */
    public interface SimpleCallBack {
        void onSuccess(BaseAccountSdkActivity activity);

        void onFail();
    }

    /**
     * Bind outcome callbacks. For onBindFailUseAnotherNumber and onBindFailCancel, returning true
     * means the listener handled the case and the activity stays open. The return value of
     * onPhoneSameOldAndNew is ignored in this class.
     */
    public interface OnResponseListener {

        /**
         * 使用其他手机号
         */
        boolean onBindFailUseAnotherNumber();

        /**
         * 取消操作
         */
        boolean onBindFailCancel();

        /**
         * 手机验证码错误
         * @param activity
         */
        void onVerifyCodeError(BaseAccountSdkActivity activity);

        /**
         * 新手机号与原绑定手机号相同
         */
        boolean onPhoneSameOldAndNew();
    }
}
