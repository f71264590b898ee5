/*
 * Persists account flags and login data in the ACCOUNT_PERSISTENT_TABLE shared preferences of the
 * application context. The IDC and abroad flags are booleans, written with apply and read back
 * with false as the default. The history-user methods have no logic of their own and pass straight
 * through to AccountSdkPersistentHistoryUserUtil. readLoginSuccessUserInfo returns the stored
 * user-info string.
 */
package com.renvozo.library.account.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.library.account.bean.AccountSdkClientConfigs;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.application.BaseApplication;

/**
 * 存储历史登录用户信息的类
 */

public class AccountSdkPersistentDataUtils {

    /**
     * Public so other classes can open the same preferences file; changing it would leave already
     * saved values behind in the old file.
     */
    public static final String PREFERENCES_NAME = "ACCOUNT_PERSISTENT_TABLE";
    public static final String TYPE_UPDATE = "update";
    public static final String TYPE_REMOVE = "remove";
    private static final String PREFERENCES_IDC = "PREFERENCES_IDC";
    private static final String PREFERENCES_ABROAD = "PREFERENCES_ABROAD";
    /**
     * The key is used exactly as spelled; correcting the spelling would stop existing installs
     * from finding their saved user info.
     */
    private static final String PREFERENCES_USER_IFNO = "PREFERENCES_USER_IFNO";

    /**
     * 记录IDC
     *
     * @param isIDC 是否为IDC，true为IDC、false为非IDC
     */
    public static void keepIDC(final boolean isIDC) {
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so an
        // immediate readIDC already sees the new value.
        SharedPreferences.Editor accountPreferenceEditor =
                BaseApplication.getApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        accountPreferenceEditor.putBoolean(PREFERENCES_IDC, isIDC);
        accountPreferenceEditor.apply();
    }

    /**
     * 获取已保存的IDC
     * 若从未保存过，默认返回为非IDC
     *
     * @return 是否为IDC，true为IDC、false为非IDC
     */
    public static boolean readIDC() {
        return BaseApplication.getApplication()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(PREFERENCES_IDC, false);
    }

    /**
     * 记录是否是海外设备
     *
     * @param isAbroad 是否是海外设备
     */
    public static void keepAbroad(final boolean isAbroad) {
        // Same write pattern as keepIDC, under a separate key in the same file.
        SharedPreferences.Editor accountPreferenceEditor =
                BaseApplication.getApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        accountPreferenceEditor.putBoolean(PREFERENCES_ABROAD, isAbroad);
        accountPreferenceEditor.apply();
    }

    /**
     * 获取已保存海外设备标记
     * 若从未保存过，默认返回为非海外设备
     *
     * @return 是否为海外设备，true为海外设备、false为非海外设备
     */
    public static boolean readAbroad() {
        return BaseApplication.getApplication()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(PREFERENCES_ABROAD, false);
    }

    /**
     * 更新追加历史登录用户信息
     *
     * @param userHistoryBean 新增历史登陆用户信息
     */
    public static void refreshHistoryUserInfo(AccountSdkUserHistoryBean userHistoryBean) {
        // Only delegates to the history helper, passing the bean through unchanged.
        AccountSdkPersistentHistoryUserUtil.refreshHistoryUserInfo(userHistoryBean);
    }

    /**
     * 获取本账号下历史用户登录信息
     *
     * @return 历史登录用户信息
     */
    public static AccountSdkUserHistoryBean readHistoryUserInfoByPlatform() {
        return AccountSdkPersistentHistoryUserUtil.readHistoryUserInfoByPlatform();
    }

    /**
     * Passes the client configs through unchanged to the history helper and returns its platform.
     */
    public static AccountSdkPlatform getHistoryLoginPlatform(AccountSdkClientConfigs configs) {
        return AccountSdkPersistentHistoryUserUtil.getHistoryLoginPlatform(configs);
    }

    public static String readPlatform() {
        return AccountSdkPersistentHistoryUserUtil.readPlatform();
    }

    /**
     * 解绑某个用户在某个平台的登陆信息
     *
     * @param userHistoryBean 解绑的用户登录信息
     */
    public static void unbindPlatformHistoryUserInfo(AccountSdkUserHistoryBean userHistoryBean) {
        AccountSdkPersistentHistoryUserUtil.unbindPlatformHistoryUserInfo(userHistoryBean);
    }

    /**
     * 从Account SDK中清空所有历史登录用户的信息
     */
    public static void clearHistoryUserInfo() {
        AccountSdkPersistentHistoryUserUtil.clearHistoryUserInfo();
    }

    /**
     * 从Account SDK中将指定历史登录用户信息清除
     */
    public static void clearHistoryUserInfo(AccountSdkUserHistoryBean userHistoryBean) {
        AccountSdkPersistentHistoryUserUtil.clearHistoryUserInfo(userHistoryBean);
    }

    /**
     * Reads PREFERENCES_USER_IFNO from the same file; an empty string, not null, comes back when
     * nothing was saved.
     */
    public static String readLoginSuccessUserInfo() {
        Context context = BaseApplication.getApplication();
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(PREFERENCES_USER_IFNO, "");
    }
}
