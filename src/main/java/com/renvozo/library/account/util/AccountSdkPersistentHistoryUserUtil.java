/*
 * Keeps a list of previously logged-in users as one JSON string in a private SharedPreferences
 * file, plus a separate one-shot device-password entry in the same file. Writers load the whole
 * list through getAccountSdkUserHistoryBeans, add, change or remove beans, and then write the
 * entire list back through the private keepHistoryLoginInfo(List). Readers treat the first stored
 * entry as the latest login, but only while it is flagged showInRecent. Most public methods first
 * check AccountSdkConfig.isHistoryLoginOpen and do nothing, or return null, an empty string or a
 * default, when history is off.
 */
package com.renvozo.library.account.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renvozo.library.account.bean.AccountSdkClientConfigs;
import com.renvozo.library.account.bean.AccountSdkDevicePasswordBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.db.AccountSdkConfig;
import com.renvozo.library.account.open.AccountUserBean;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.application.BaseApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 保存或者删除用户信息相关的工具类
 *
 */
public class AccountSdkPersistentHistoryUserUtil {

    /**
     * Name of the preferences file that holds both keys below; changing it, or either key string,
     * leaves data saved under the old names unread.
     */
    private static final String PREFERENCES_NAME = "ACCOUNT_PERSISTENT_TABLE";
    /**
     * Holds the JSON array of AccountSdkUserHistoryBean, newest first, as written by the private
     * keepHistoryLoginInfo(List).
     */
    private static final String PREFERENCES_HISTORY_USER_IFNO = "PREFERENCES_HISTORY_USER_IFNO";
    /**
     * Only read and removed in this class, by readDevicePasswordAndClear.
     */
    private static final String PREFERENCES_DEVICE_PASSWORD = "PREFERENCES_DEVICE_PASSWORD";

    //保存历史登录信息
    public static void keepHistoryLoginInfo(AccountSdkUserHistoryBean accountSdkUserHistoryInfo) {
        //用户信息为空或者uid为空不保存
        if (accountSdkUserHistoryInfo == null || TextUtils.isEmpty(accountSdkUserHistoryInfo.getUid())) {
            return;
        }
        //历史登录关闭则不保存
        if (!AccountSdkConfig.isHistoryLoginOpen()) {
            return;
        }

        // Null here means nothing is stored yet, since the history switch was already checked
        // above.
        List<AccountSdkUserHistoryBean> accountSdkUserHistoryList = getAccountSdkUserHistoryBeans();
        List<AccountSdkUserHistoryBean> resultList = new ArrayList<>();
        // The incoming user always goes to index 0, so the stored order runs from newest to
        // oldest. When nothing is stored yet, the list is just this one entry, marked showInRecent.
        accountSdkUserHistoryInfo.setShowInRecent(true);
        resultList.add(accountSdkUserHistoryInfo);
        // Rebuilds the list: skips duplicates of uids already taken, so a returning user moves to
        // the front. Once two entries are kept, older users without a device password are dropped.
        // Example: new X with stored [A, B(no password), C(password)] gives [X, A, C].
        if (accountSdkUserHistoryList != null && !accountSdkUserHistoryList.isEmpty()) {
            List<String> uids = new ArrayList<>();
            accountSdkUserHistoryInfo.setShowInRecent(true);
            uids.add(accountSdkUserHistoryInfo.getUid());

            for (AccountSdkUserHistoryBean historyBean : accountSdkUserHistoryList) {
                if (!uids.contains(historyBean.getUid())) {
                    if (resultList.size() >= 2 && TextUtils.isEmpty(historyBean.getDevicePassword(false))) {
                        continue;
                    }
                    uids.add(historyBean.getUid());
                    //其他不显示在一级页面
                    historyBean.setShowInRecent(false);
                    resultList.add(historyBean);
                }
                // Caps the list at eight entries, counting the new user, so the oldest extra users
                // are discarded.
                if (resultList.size() == 8) {
                    break;
                }
            }
        }

        keepHistoryLoginInfo(resultList);
    }

    /**
     * Every writer goes through here. An empty list removes the key, so later reads see "" and
     * getAccountSdkUserHistoryBeans returns null. apply() commits in memory at once and writes to
     * disk asynchronously.
     */
    private static void keepHistoryLoginInfo(List<AccountSdkUserHistoryBean> accountSdkUserHistoryBeans) {
        SharedPreferences sp = BaseApplication.getApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (accountSdkUserHistoryBeans.isEmpty()) {
            editor.remove(PREFERENCES_HISTORY_USER_IFNO);
        } else {
            editor.putString(PREFERENCES_HISTORY_USER_IFNO, AccountSdkJsonUtil.toJson(accountSdkUserHistoryBeans));
        }
        editor.apply();
    }

    /**
     * 改变用户信息的时候需要调用这个方法
     */
    public static void refreshHistoryUserInfo(AccountSdkUserHistoryBean accountSdkUserHistoryInfo) {
        // Any exception while loading or updating is printed and swallowed, so on failure nothing
        // is written back.
        try {
            if (accountSdkUserHistoryInfo == null || TextUtils.isEmpty(accountSdkUserHistoryInfo.getUid())) {
                return;
            }
            //历史登录关闭则不保存
            if (!AccountSdkConfig.isHistoryLoginOpen()) {
                return;
            }

            List<AccountSdkUserHistoryBean> beans = getAccountSdkUserHistoryBeans();
            if (beans == null || beans.isEmpty()) {
                return;
            }

            // Updates only the first entry with the same uid, in place, without changing list
            // order. Most fields are overwritten only when the incoming value is non-empty, so a
            // bean carrying just uid and one field changes only that field.
            for (AccountSdkUserHistoryBean bean : beans) {
                if (accountSdkUserHistoryInfo.getUid().equals(bean.getUid())) {
                    if (!TextUtils.isEmpty(accountSdkUserHistoryInfo.getAvatar())) {
                        bean.setAvatar(accountSdkUserHistoryInfo.getAvatar());
                    }
                    if (!TextUtils.isEmpty(accountSdkUserHistoryInfo.getEmail())) {
                        bean.setEmail(accountSdkUserHistoryInfo.getEmail());
                    }
                    if (!TextUtils.isEmpty(accountSdkUserHistoryInfo.getScreen_name())) {
                        bean.setScreen_name(accountSdkUserHistoryInfo.getScreen_name());
                    }
                    // The refresh flag lets phone and phone_cc be cleared: with isRefreshPhone
                    // set, an empty incoming value replaces the stored one.
                    if (!TextUtils.isEmpty(accountSdkUserHistoryInfo.getPhone()) || accountSdkUserHistoryInfo.isRefreshPhone()) {
                        bean.setPhone(accountSdkUserHistoryInfo.getPhone());
                    }
                    if (!TextUtils.isEmpty(accountSdkUserHistoryInfo.getPhone_cc()) || accountSdkUserHistoryInfo.isRefreshPhone()) {
                        bean.setPhone_cc(accountSdkUserHistoryInfo.getPhone_cc());
                    }
                    // With isRefreshDevicePassword set, the stored password is replaced even by an
                    // empty value, and the enable flag is copied together with it.
                    if (!TextUtils.isEmpty(accountSdkUserHistoryInfo.getDevicePassword()) || accountSdkUserHistoryInfo.isRefreshDevicePassword()) {
                        bean.setDevicePassword(accountSdkUserHistoryInfo.getDevicePassword());
                        bean.setDevicePasswordEnable(accountSdkUserHistoryInfo.isDevicePasswordEnable());
                    }
                    // Vip is copied only on an explicit refresh flag, never because a value is
                    // present.
                    if (accountSdkUserHistoryInfo.isRefreshVip()) {
                        bean.setVip(accountSdkUserHistoryInfo.getVip());
                    }
                    if (!TextUtils.isEmpty(accountSdkUserHistoryInfo.getLoginHistory())) {
                        bean.setLoginHistory(accountSdkUserHistoryInfo.getLoginHistory());
                    }
                    break;
                }
            }
            // Writes the list back even when no uid matched, which rewrites the unchanged data.
            keepHistoryLoginInfo(beans);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * userBean must be non-null. Id and phone code go through String.valueOf, so a zero phone code
     * is stored as a string such as "0" or "0.0", which readHistoryUserAreaCode skips. Platform,
     * device password and showInRecent are left for the caller to set.
     */
    public static AccountSdkUserHistoryBean getAccountSdkUserHistoryBean(AccountUserBean userBean) {
        AccountSdkUserHistoryBean userHistoryBean = new AccountSdkUserHistoryBean();
        userHistoryBean.setUid(String.valueOf(userBean.getId()));
        userHistoryBean.setAvatar(userBean.getAvatar());
        userHistoryBean.setScreen_name(userBean.getScreenName());
        userHistoryBean.setPhone_cc(String.valueOf(userBean.getPhoneCc()));
        userHistoryBean.setVip(userBean.getVip());
        userHistoryBean.setLoginHistory(userBean.getLoginHistory());

        String email = userBean.getEmail();
        String phone = userBean.getPhone();
        userHistoryBean.setEmail(email);
        userHistoryBean.setPhone(phone);

        return userHistoryBean;
    }

    public static void keepHistoryLoginInfo(AccountUserBean userBean, String uniqueKey, String devicePassword) {
        // Sets the silent-login flag from a non-zero status before anything is saved, even when
        // history is switched off.
        AccountSdkConfig.setSilentLogin(userBean.getSilentLoginStatus() != 0);
        //获取保存历史记录的用户信息Bean
        AccountSdkUserHistoryBean accountSdkUserHistoryInfo = AccountSdkPersistentHistoryUserUtil.getAccountSdkUserHistoryBean(userBean);
        accountSdkUserHistoryInfo.setDevicePassword(devicePassword);
        //是否为一键登录
        boolean isOneClickLoginType = false;
        // uniqueKey counts as one-click only when it equals some MobileOperator operator name; any
        // other value, including null, is saved as the platform.
        for (MobileOperator mobileOperator : MobileOperator.values()) {
            if (mobileOperator.getOperatorName().equals(uniqueKey)) {
                isOneClickLoginType = true;
                break;
            }
        }
        if (isOneClickLoginType) {
            //用户登录类型为一键登录，不保存平台
            accountSdkUserHistoryInfo.setOne_click(uniqueKey);
            // The platform is blanked for one-click logins, so getHistoryLoginPlatform later finds
            // no matching platform for such a user.
            accountSdkUserHistoryInfo.setPlatform("");
        } else {
            accountSdkUserHistoryInfo.setPlatform(uniqueKey);
        }
        keepHistoryLoginInfo(accountSdkUserHistoryInfo);
    }

    //读取历史登录信息，json数据形式
    public static String readHistoryUserInfo() {
        //历史登录关闭则不读取
        if (!AccountSdkConfig.isHistoryLoginOpen()) {
            return "";
        }
        // Returns "" when the key is absent, which callers treat the same as an empty history.
        SharedPreferences sp = BaseApplication.getApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return sp.getString(PREFERENCES_HISTORY_USER_IFNO, "");
    }

    /**
     * 读取历史登录账号信息
     *
     * @return 历史登录的用户信息
     */
    public static AccountSdkUserHistoryBean readHistoryUserInfoForLogin() {
        // Same result as readHistoryUserInfoByPlatform.
        return readHistoryUserInfoByPlatform();
    }

    public static AccountSdkUserHistoryBean readHistoryUserInfoByPlatform() {
        //历史登录关闭则不读取
        if (!AccountSdkConfig.isHistoryLoginOpen()) {
            return null;
        }
        List<AccountSdkUserHistoryBean> accountSdkUserHistoryBeans = getAccountSdkUserHistoryBeans();
        if (accountSdkUserHistoryBeans == null || accountSdkUserHistoryBeans.isEmpty()) {
            return null;
        }

        // Only the first entry is considered. If it lacks showInRecent, for example because
        // clearHistoryUserInfo(bean) removed the previous first entry, null is returned even
        // though older users remain.
        AccountSdkUserHistoryBean bean = accountSdkUserHistoryBeans.get(0);
        if (bean.isShowInRecent()) {
            return bean;
        } else {
            return null;
        }
    }

    public static List<AccountSdkUserHistoryBean> getAccountSdkUserHistoryBeans() {
        //历史登录关闭
        if (!AccountSdkConfig.isHistoryLoginOpen()) {
            return null;
        }

        String historyInfo = readHistoryUserInfo();
        if (TextUtils.isEmpty(historyInfo)) {
            return null;
        }

        // Parses the whole stored array on every call, so callers that change the result must
        // write it back themselves.
        return AccountSdkJsonUtil.fromJsonToList(historyInfo, AccountSdkUserHistoryBean.class);
    }

    public static String readHistoryUserPhone(boolean isOversea) {
        //历史登录关闭则不读取
        if (!AccountSdkConfig.isHistoryLoginOpen()) {
            return "";
        }
        List<AccountSdkUserHistoryBean> accountSdkUserHistoryBeans = getAccountSdkUserHistoryBeans();
        if (accountSdkUserHistoryBeans == null || accountSdkUserHistoryBeans.isEmpty()) {
            return "";
        }
        // Returns the first usable phone in newest-first order. With isOversea true, only entries
        // whose phone_cc is exactly "86" are considered. The literal text "null" counts as no
        // phone.
        for (AccountSdkUserHistoryBean userHistoryBean : accountSdkUserHistoryBeans) {
            if (isOversea) {
                if (!TextUtils.isEmpty(userHistoryBean.getPhone_cc()) && userHistoryBean.getPhone_cc().equals("86")) {
                    if (!TextUtils.isEmpty(userHistoryBean.getPhone()) && !"null".equals(userHistoryBean.getPhone())) {
                        return userHistoryBean.getPhone();
                    }
                }
            } else {
                if (!TextUtils.isEmpty(userHistoryBean.getPhone()) && !"null".equals(userHistoryBean.getPhone())) {
                    return userHistoryBean.getPhone();
                }
            }
        }
        return "";
    }

    public static String readHistoryUserAreaCode() {
        //历史登录关闭则不读取
        if (!AccountSdkConfig.isHistoryLoginOpen()) {
            return "86";
        }
        List<AccountSdkUserHistoryBean> accountSdkUserHistoryBeans = getAccountSdkUserHistoryBeans();
        if (accountSdkUserHistoryBeans == null || accountSdkUserHistoryBeans.isEmpty()) {
            return "86";
        }
        // Picks the newest phone_cc that is non-empty and neither "0" nor "0.0". Example: entries
        // with codes "0" then "1" give "1". When history is off, empty, or nothing qualifies, "86"
        // is returned.
        for (AccountSdkUserHistoryBean userHistoryBean : accountSdkUserHistoryBeans) {
            if (userHistoryBean.getPhone_cc() != null && !TextUtils.isEmpty(userHistoryBean.getPhone_cc())
                    && !"0".equals(userHistoryBean.getPhone_cc()) && !"0.0".equals(userHistoryBean.getPhone_cc())) {
                return userHistoryBean.getPhone_cc();
            }
        }
        return "86";
    }

    /**
     * 返回最后登录的登录方式
     */
    public static AccountSdkPlatform getHistoryLoginPlatform(AccountSdkClientConfigs clientConfigs) {
        //找到platform对应的枚举
        AccountSdkPlatform accountSdkPlatform = null;

        String readPlatform = readPlatform();

        if (!TextUtils.isEmpty(readPlatform)) {
            // Maps the stored string to the enum by getValue; an unknown or empty value leaves the
            // result null.
            for (AccountSdkPlatform platform : AccountSdkPlatform.values()) {
                if (platform.getValue().equals(readPlatform)) {
                    accountSdkPlatform = platform;
                    break;
                }
            }
        }

        // 如果上一次登录的平台是不可用状态的话
        if (accountSdkPlatform != null && MTAccount.getDisabledPlatforms(clientConfigs).contains(accountSdkPlatform)) {
            accountSdkPlatform = null;
        }
        return accountSdkPlatform;
    }

    public static String readPlatform() {
        //历史登录关闭则不读取
        if (!AccountSdkConfig.isHistoryLoginOpen()) {
            return "";
        }

        // The platform comes only from the latest entry, and only while it is flagged
        // showInRecent.
        AccountSdkUserHistoryBean accountSdkUserHistoryBean = readHistoryUserInfoByPlatform();
        return accountSdkUserHistoryBean!= null ? accountSdkUserHistoryBean.getPlatform() : "";
    }

    public static void unbindPlatformHistoryUserInfo(AccountSdkUserHistoryBean unBindUserData) {
        // unBindUserData must be non-null; a missing uid or platform makes the call a no-op.
        String uid = unBindUserData.getUid();
        String platform = unBindUserData.getPlatform();
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(platform)) {
            return;
        }
        //历史登录关闭
        if (!AccountSdkConfig.isHistoryLoginOpen()) {
            return;
        }
        List<AccountSdkUserHistoryBean> accountSdkUserHistoryBeans = getAccountSdkUserHistoryBeans();
        if (accountSdkUserHistoryBeans == null || accountSdkUserHistoryBeans.isEmpty()) {
            return;
        }

        boolean isNeedUpdate = false;
        // Blanks the platform on every entry matching both uid and platform, keeps all other
        // fields, and writes back only if one changed.
        for (AccountSdkUserHistoryBean userBean : accountSdkUserHistoryBeans) {
            if (uid.equals(userBean.getUid()) && platform.equals(userBean.getPlatform())) {
                userBean.setPlatform("");
                isNeedUpdate = true;
            }
        }
        if (isNeedUpdate) {
            keepHistoryLoginInfo(accountSdkUserHistoryBeans);
        }
    }

    public static void clearHistoryUserInfo() {
        // The empty list makes the private writer remove the key. This does not check the history
        // switch and leaves the device-password key untouched.
        keepHistoryLoginInfo(Collections.<AccountSdkUserHistoryBean>emptyList());
    }

    /**
     * 删除指定用户
     */
    public static void clearHistoryUserInfo(AccountSdkUserHistoryBean accountSdkUserHistoryBean) {
        List<AccountSdkUserHistoryBean> accountSdkUserHistoryBeans = getAccountSdkUserHistoryBeans();
        if (accountSdkUserHistoryBeans == null || accountSdkUserHistoryBeans.isEmpty()) {
            return;
        }
        // List.remove relies on the bean's equals against freshly parsed copies, and the list is
        // saved only when an element was actually removed.
        if (accountSdkUserHistoryBeans.remove(accountSdkUserHistoryBean)) {
            keepHistoryLoginInfo(accountSdkUserHistoryBeans);
        }
    }

    public static String readDevicePasswordAndClear() {
        SharedPreferences sp = BaseApplication.getApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // The key is removed before parsing, so a value that fails to parse is still gone. This
        // does not check the history switch.
        String devicePasswordJson = sp.getString(PREFERENCES_DEVICE_PASSWORD, "");
        if (TextUtils.isEmpty(devicePasswordJson)) {
            return null;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(PREFERENCES_DEVICE_PASSWORD);
        editor.apply();
        AccountSdkDevicePasswordBean bean = AccountSdkJsonUtil.fromJson(devicePasswordJson, AccountSdkDevicePasswordBean.class);
        if (bean == null) {
            return null;
        }
        return bean.getDevicePassword();
    }

    public static void clearDevicePassword(AccountSdkUserHistoryBean event) {
        // Setting the refresh flag makes refreshHistoryUserInfo copy this bean's password, even an
        // empty one, and the false enable flag onto the stored entry with the same uid. The passed
        // bean is changed in place.
        event.setDevicePasswordEnable(false);
        event.setRefreshDevicePassword(true);
        refreshHistoryUserInfo(event);
    }

    public static void refreshDevicePassword(String uid, String cdevicePassword) {
        // A bean holding only uid and the password leaves the other stored fields untouched,
        // because refreshHistoryUserInfo skips empty values. The enable flag is still copied from
        // this fresh bean.
        AccountSdkUserHistoryBean bean = new AccountSdkUserHistoryBean();
        bean.setDevicePassword(cdevicePassword);
        bean.setUid(uid);
        bean.setRefreshDevicePassword(true);
        refreshHistoryUserInfo(bean);
    }

}
