/*
 * Refreshes the SDK configuration from the server and revalidates the saved device login password,
 * all in one background task run through AccountSdkExecutorUtil. The task first applies the server
 * config. It then always pre-fetches the phone for quick login and re-registers the network
 * receiver. Finally it checks the device password at most once per app language, writing the
 * server's verdict back to the history user record and the silent-login flag.
 */
package com.renvozo.library.account.util;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.renvozo.library.account.activity.model.AccountCommonModel;
import com.renvozo.library.account.bean.AccountApiResult;
import com.renvozo.library.account.bean.AccountSdkCheckDevicePwdBean;
import com.renvozo.library.account.bean.AccountSdkConfigBean;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.db.AccountSdkConfig;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.quicklogin.QuickLogin;
import com.renvozo.library.account.util.login.AccountSdkLoginQuickUtil;

import retrofit2.Call;

/**
 * SDK 配置信息工具类
 */
public class AccountSdkConfigurationUtil {
    /**
     * Language of the last device-password check; it starts empty, so the first refresh always
     * checks, and later refreshes skip the check until the app language changes.
     */
    private static String checkPasswordLanguage = "";

    public static void refreshConfiguration(Context context) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("refreshConfiguration ...");
        }

        // 在后台线程中执行网络请求
        AccountSdkExecutorUtil.execute(() -> {
            // 获取服务器下发的配置
            Application applicationContext = (Application) context.getApplicationContext();
            AccountCommonModel mModle = new AccountCommonModel(applicationContext);
            // A failure anywhere in the config fetch is only logged; the quick-login prefetch and
            // the password check below still run.
            try {
                Call<AccountApiResult<AccountSdkConfigBean.Response>> configResult = mModle.getAppConfig();
                AccountApiResult<AccountSdkConfigBean.Response> response;
                response = configResult.execute().body();
                if (response != null && response.isSuccessful()) {
                    AccountSdkConfigBean.Response data = response.getResponse();
                    if (data != null) {
                        AccountSdkConfig.updateSupportConfig(data);
                        // 服务器控制用户收集信息，每次获取配置信息刷新标记位
                        if (MTAccount.isLogin()) {
                            // Refreshed only while logged in; allow_collect of 1 enables
                            // collection and any other value disables it.
                            MTAccount.setAllowCollectionForUser(data.getAllow_collect() == 1);
                        }
                        // A server value of 0 for open_login_history wipes the saved login
                        // history.
                        if (data.open_login_history == 0) {
                            AccountSdkPersistentDataUtils.clearHistoryUserInfo();
                        }
                    }
                }
            } catch (Exception e) {
                AccountSdkLog.e(e.toString());
            }
            AccountSdkLoginQuickUtil.preGetPhone(context, QuickLogin.GET_PHONE_FROM_INIT);
            //重新注册NetworkCallback
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AccountNetworkStateReceiver.register(context.getApplicationContext());
            }

            // 验证设备登录密码是否有效
            try {
                String currentLanguage = AccountLanauageUtil.getAppContextLanguage();
                // This return ends the whole background task, not just the try block. The language
                // is stored before the network call, so a check that fails is not retried until
                // the language changes.
                if (TextUtils.equals(checkPasswordLanguage, currentLanguage)) {
                    return;
                } else {
                    checkPasswordLanguage = currentLanguage;
                }
                AccountSdkUserHistoryBean user = AccountSdkPersistentHistoryUserUtil.readHistoryUserInfoByPlatform();
                // 设备登录密码重新刷回内存
                if (user != null && TextUtils.isEmpty(user.getDevicePassword())) {
                    String devicePassword = AccountSdkPersistentHistoryUserUtil.readDevicePasswordAndClear();
                    if (!TextUtils.isEmpty(devicePassword)) {
                        user.setDevicePassword(devicePassword);
                        AccountSdkPersistentDataUtils.refreshHistoryUserInfo(user);
                    }
                }
                // With no history user, or still no password after the merge, there is nothing to
                // verify.
                if (user == null || TextUtils.isEmpty(user.getDevicePassword())) {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.d("checkDevicePassword invalid password");
                    }
                    return;
                }
                Call<AccountApiResult<AccountSdkCheckDevicePwdBean.ResponseBean>> deviceResult = mModle.checkDevicePassword(user.getDevicePassword());
                AccountApiResult<AccountSdkCheckDevicePwdBean.ResponseBean> deviceResponse = deviceResult.execute().body();

                if (deviceResponse == null || !deviceResponse.isSuccessful()) {
                    return;
                }
                AccountSdkCheckDevicePwdBean.ResponseBean data = deviceResponse.getResponse();
                if (data == null) {
                    return;
                }
                // An invalid password turns silent login off. A valid one turns it on and copies
                // VIP, login history and any newly issued password from the server, flagging VIP
                // and password as refreshed.
                if (!data.isValid()) {
                    AccountSdkConfig.setSilentLogin(false);
                } else {
                    AccountSdkConfig.setSilentLogin(true);
                    user.setVip(data.getVip());
                    user.setRefreshVip(true);
                    user.setLoginHistory(data.getLoginHistory());
                    if (!TextUtils.isEmpty(data.getDeviceLoginPwd())) {
                        user.setDevicePassword(data.getDeviceLoginPwd());
                        user.setRefreshDevicePassword(true);
                    }
                }
                // Screen name and avatar are taken from the server reply in both cases before the
                // record is saved.
                user.setScreen_name(data.getScreenName());
                user.setAvatar(data.getAvatar());
                AccountSdkPersistentDataUtils.refreshHistoryUserInfo(user);
            } catch (Exception e) {
                AccountSdkLog.e(e.toString());
            }
        });
    }
}
