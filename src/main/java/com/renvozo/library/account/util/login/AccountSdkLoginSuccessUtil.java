/*
 * Turns a raw login or registration JSON response into a stored session and notifies listeners.
 * loginSuccessAction parses the response, adds a platform field, and may open a profile-completion
 * web page through showUserInfo and stop there. Otherwise it logs out a different current account,
 * stores the new tokens and the history user, and publishes a same-account, switch-account,
 * register or login event. Apart from same-account, which only goes to MTAccount's live data, each
 * event goes both there and to the EventBus. getModuleClientListFromJsonObject builds the token
 * record stored under the host clientId. The switch check must run before the new token is saved,
 * because it compares the current token with the new one.
 */
package com.renvozo.library.account.util.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renvozo.library.account.activity.AccountSdkExtra;
import com.renvozo.library.account.activity.AccountSdkExtraWrapper;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.bean.AccountModuleClientBean;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent;
import com.renvozo.library.account.event.AccountSdkRegisterEvent;
import com.renvozo.library.account.event.MTSwitchAccountEvent;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.OnPrivacyStateListener;
import com.renvozo.library.account.open.livedata.AccountLiveEvent;
import com.renvozo.library.account.protocol.AccountSdkJsFunGetRegisterResponse;
import com.renvozo.library.account.util.AccountSdkCheckOfflineUtil;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkPersistentHistoryUserUtil;
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils;
import com.renvozo.library.application.BaseApplication;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录结果处理工具类
 */
public class AccountSdkLoginSuccessUtil {
    /**
     * Used as loginType for showUserInfo, which appends it to the profile page URL as the
     * profile_type parameter.
     */
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_REGISTER = 2;
    public static final int TYPE_LOGIN_SSO = 3;
    public static final String KEY_ACCESS_TOKEN = "access_token";
    /**
     * 静默登录的操作名称
     */
    public static final String OPERATOR_NAME_SILENT_LOGIN = "silence";

    /**
     * SSO 登录的操作名称
     */
    public static final String OPERATOR_NAME_SSO_LOGIN = "sso";

    /**
     * 处理登录成功结果，type 参数不参与处理
     *
     * @param type          未使用
     * @param loginResponse 登录响应数据
     * @param target        登录平台
     */
    public static void loginSuccessAction(Activity activity,
                                          int type,
                                          String target,
                                          String loginResponse,
                                          boolean web) {
        // The int type is dropped, no switch data is passed, and the boolean result is discarded.
        loginSuccessAction(activity, target, loginResponse, null, web);
    }

    /**
     * 处理登录/注册成功结果：保存登录信息，并发送登录、注册或切换账号事件
     *
     * @param loginResponse     登录响应数据
     * @param switchAccountData 随事件传递的额外数据
     * @param target            登录平台
     * @return 是否已完成登录处理；需要先完善用户资料时返回 false
     */
    public static boolean loginSuccessAction(Activity activity,
                                          String target,
                                          String loginResponse,
                                          String switchAccountData,
                                          boolean web) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.printFullLog(loginResponse);
        }
        // A null bean ends here with false, before any state changes.
        AccountSdkLoginSuccessBean loginSuccessBean = AccountSdkJsonUtil.fromJson(loginResponse, AccountSdkLoginSuccessBean.class);
        if (loginSuccessBean == null) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.w("login failed. loginResponseBean: null");
            }
            return false;
        }
        // The caller's target fills in the platform only when the response carries none; the
        // resulting value is also written into the JSON forwarded to listeners.
        if (TextUtils.isEmpty(loginSuccessBean.getPlatform())) {
            loginSuccessBean.setPlatform(target);
        }
        int type = loginSuccessBean.getTypeEvent();
        JSONObject responseJsonObject;
        String responseDataJson;
        try {
            // Text that is not a JSON object also returns false here, before any state changes.
            responseJsonObject = new JSONObject(loginResponse);
            //添加Platform字段
            responseJsonObject.put("platform", loginSuccessBean.getPlatform());
            responseDataJson = responseJsonObject.toString();
        } catch (JSONException ignore) {
            return false;
        }
        int loginType;
        // Example: with target "sso" and no platform in the response, the platform becomes "sso"
        // and loginType is TYPE_LOGIN_SSO. Only a null platform reaches the type check, where type
        // 1 maps to TYPE_REGISTER.
        if (loginSuccessBean.getPlatform() != null) {
            loginType = TYPE_LOGIN_SSO;
        } else if (type == 1) {
            loginType = TYPE_REGISTER;
        } else {
            loginType = TYPE_LOGIN;
        }

        // 登录成功,清空缓存的未登录的离线UID
        AccountSdkCheckOfflineUtil.setOfflineUid("");
        // A successful login marks the privacy agreement as agreed when the listener reports it
        // was not.
        OnPrivacyStateListener privacyStateListener = MTAccount.getPrivacyStateListener();
        if (privacyStateListener != null && !privacyStateListener.isAgreed()) {
            privacyStateListener.agree();
        }

        //显示用户资料信息
        boolean needImproveUserProfile = showUserInfo(activity, loginSuccessBean, responseDataJson, loginType);
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i(">>>> loginSuccessAction ! showUserInfo=" + needImproveUserProfile);
        }
        if (needImproveUserProfile) {
            //需要先完善用户资料再进行登录结果回调
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.w("需要先完善下资料页");
            }
            // Returns before the switch check, token storage and events, so nothing is saved while
            // the profile page is open; the response is left in
            // AccountSdkJsFunGetRegisterResponse.responseData for that page.
            return false;
        }

        // Read before any logout or token save. A repeated login carrying the same token as the
        // current session counts as the same account, not a switch.
        final boolean isLogin = MTAccount.isLogin();
        //是否切换账号
        final boolean needSwitchAccount = isLogin && !TextUtils.equals(MTAccount.getAccessToken(), loginSuccessBean.getAccess_token());

        //切换账号时先退出当前账号
        if (needSwitchAccount) {
            // Runs before keepAccessToken below stores the new session.
            MTAccount.logoutCurrentAccount();
        }

        //更新当前用户信息
        Map<String, AccountModuleClientBean> moduleClientList = getModuleClientListFromJsonObject(loginSuccessBean);
        loginSuccessBean.setModuleClientBean(moduleClientList);
        // Stores the record built above, which is keyed by the host clientId.
        AccountSdkTokenKeeperUtils.keepAccessToken(loginSuccessBean, MTAccount.getHostClientId());
        if (loginSuccessBean.getUser() != null) {
            AccountSdkPersistentHistoryUserUtil.keepHistoryLoginInfo(loginSuccessBean.getUser(),
                    loginSuccessBean.getPlatform(),
                    loginSuccessBean.getDevice_login_pwd());
        }
        //已经登录,登录一致
        if (isLogin && !needSwitchAccount) {
            // Same token as the current session: only a same-account event is posted on the main
            // thread, and no login or register event follows.
            new Handler(Looper.getMainLooper()).post(() -> MTAccount.subscribe().postValue(new AccountLiveEvent(AccountLiveEvent.EVENT_SAME_ACCOUNT_LOGIN, true)));
            return true;
        }

        Boolean useSDKProfile = MTAccount.getH5AccountConfigs().getUse_sdk_profile();

        //useSDKProfile 为空或为 true 时，才读取 show_user_info_form
        boolean isWebNeedSdkImprove = !TextUtils.isEmpty(responseDataJson)
                && (useSDKProfile == null || useSDKProfile);

        // Makes the same profile check as showUserInfo, using the JSON object. isWebNeedSdkImprove
        // is true only when use_sdk_profile is null or true and show_user_info_form is true.
        if (isWebNeedSdkImprove) {
            isWebNeedSdkImprove = responseJsonObject.optBoolean("show_user_info_form", false);
        }

        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i(">>>> loginSuccessAction ! switchAccount " + needSwitchAccount
                    + ", UserMessage=" + MTAccount.getUserBean(true));
        }
        if (needSwitchAccount) {
            MTSwitchAccountEvent switchAccountEvent = new MTSwitchAccountEvent(activity, loginSuccessBean.getPlatform(), responseDataJson, switchAccountData);
            switchAccountEvent.setNeedImproveUserProfile(isWebNeedSdkImprove);
            // type 2 marks a registration; any other value is reported as a login.
            if (type == 2) {
                switchAccountEvent.setRegister(true);
            } else {
                switchAccountEvent.setLogin(true);
            }
            switchAccountEvent.setWeb(web);
            // Each event goes to both the live-data channel and EventBus, so listeners on either
            // one receive it.
            MTAccount.subscribe().postValue(new AccountLiveEvent(AccountLiveEvent.EVENT_SWITCH_ACCOUNT, switchAccountEvent));
            EventBus.getDefault().post(switchAccountEvent);
        } else {
            if (type == 2) {
                AccountSdkRegisterEvent registerEvent = new AccountSdkRegisterEvent(activity, loginSuccessBean.getPlatform(), responseDataJson, switchAccountData);
                registerEvent.needImproveUserProfile = isWebNeedSdkImprove;
                registerEvent.webRegister = web;
                MTAccount.subscribe().postValue(new AccountLiveEvent(AccountLiveEvent.EVENT_REGISTER_SUCCESS, registerEvent));
                EventBus.getDefault().post(registerEvent);
            } else {
                AccountSdkLoginSuccessEvent loginEvent = new AccountSdkLoginSuccessEvent(activity, loginSuccessBean.getPlatform(), responseDataJson, switchAccountData);
                loginEvent.needImproveUserProfile = isWebNeedSdkImprove;
                loginEvent.webLogin = web;
                MTAccount.subscribe().postValue(new AccountLiveEvent(AccountLiveEvent.EVENT_LOGIN_SUCCESS, loginEvent));
                EventBus.getDefault().post(loginEvent);
            }
        }
        return true;
    }

    /**
     * 登录或注册成功后，判断是否拉起用户资料完善页：
     * <br>需要 show_user_info_form 为 true，且 H5AccountConfigs.use_sdk_profile 为空或为 true
     *
     * @param extra 登录响应数据
     * @return 是否已拉起用户资料完善页
     */
    public static boolean showUserInfo(Activity activity,
                                       AccountSdkLoginSuccessBean bean,
                                       String extra,
                                       int loginType) {
        // Cleared on every call so an earlier response is not handed to the profile page; it is
        // set again only when the page is opened.
        AccountSdkJsFunGetRegisterResponse.responseData = null;
        if (!TextUtils.isEmpty(extra)) {
            boolean needImprove = bean.isShow_user_info_form();
            //为空则允许展示,为false不展示
            Boolean useSdkProfile = MTAccount.getH5AccountConfigs().getUse_sdk_profile();
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.i("AccountSdkLogin showUserInfo show_user_info_form:" + needImprove + " , use_sdk_profile=" + useSdkProfile);
            }
            // Example: show_user_info_form true with use_sdk_profile unset opens the page;
            // use_sdk_profile false suppresses it whatever the form flag says.
            if (needImprove && (useSdkProfile == null || useSdkProfile)) {
                AccountSdkJsFunGetRegisterResponse.responseData = extra;
                AccountSdkExtra accountSdkExtra = new AccountSdkExtra(MTAccount.getHostClientId());
                // loginType becomes the profile_type query parameter, for example
                // "&profile_type=3" for TYPE_LOGIN_SSO.
                AccountSdkExtraWrapper.baseLocalWrapper(accountSdkExtra, "/index.html#/client/dispatch?action=profile", "&profile_type=" + loginType);
                accountSdkExtra.addToken = false;
                // Falls back to the application context when no activity is supplied.
                AccountSdkWebViewActivity.start(activity == null ? BaseApplication.getApplication() : activity, accountSdkExtra);
                return true;
            }
        }
        return false;
    }

    /**
     * 从登录结果中整理 moduleClientList
     *
     * @param bean 登录成功数据
     * @return 以宿主 clientId 为键的客户端信息
     */
    public static Map<String, AccountModuleClientBean> getModuleClientListFromJsonObject(
            final AccountSdkLoginSuccessBean bean) {
        // Holds a single entry keyed by the host clientId, carrying the response's tokens and
        // expiry times; the entry's own client_id is the response clientId passed through
        // String.valueOf.
        Map<String, AccountModuleClientBean> listModuleClient = new HashMap<>();
        AccountModuleClientBean moduleClientBean = new AccountModuleClientBean();
        moduleClientBean.setClient_id(String.valueOf(bean.getClient_id()));
        moduleClientBean.setAccess_token(bean.getAccess_token());
        moduleClientBean.setRefresh_token(bean.getRefresh_token());
        moduleClientBean.setExpires_at(bean.getExpires_at());
        moduleClientBean.setRefresh_time(bean.getRefresh_time());
        moduleClientBean.setRefresh_expires_at(bean.getRefresh_expires_at());
        listModuleClient.put(MTAccount.getHostClientId(), moduleClientBean);
        return listModuleClient;
    }

}
