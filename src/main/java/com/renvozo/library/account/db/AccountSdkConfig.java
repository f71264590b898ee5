/*
 * Stores the account SDK's server-driven settings and reads them back. updateSupportConfig writes
 * a server response into the initConfig and PlatformSupport preference files and refreshes the
 * in-memory caches. The getters read those values back and fall back to fixed defaults when
 * nothing was stored. The carrier flags and the policy list are cached in static fields and loaded
 * lazily on first read, so they still have values after a restart that has no fresh response yet.
 * The silent login switch lives only in memory.
 */
package com.renvozo.library.account.db;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.renvozo.library.account.agreement.AgreementResManager;
import com.renvozo.library.account.bean.AccountPolicyBean;
import com.renvozo.library.account.bean.AccountSdkAgreementBean;
import com.renvozo.library.account.bean.AccountSdkConfigBean;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils;
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUIUtil;
import com.renvozo.library.util.io.SharedPreferencesUtils;

import java.util.List;

/**
 * In the carrier Boolean fields below, null means not yet loaded. Any getter that sees null fills
 * all three from PlatformSupport, and updateSupportConfig overwrites them directly.
 */
public class AccountSdkConfig {

    /**
     * 电信支持开关
     */
    private static volatile Boolean CTCC_SUPPORT;

    /**
     * 移动支持开关
     */
    private static volatile Boolean CMCC_SUPPORT;

    /**
     * 联通支持开关
     */
    private static volatile Boolean CUCC_SUPPORT;

    /**
     * 后台控制三方平台显示开关键值对
     */
    private static final String KEY_SUPPORT_WECHAT = "weixin";

    private static final String KEY_SUPPORT_QQ = "qq";

    private static final String KEY_SUPPORT_WEIBO = "weibo";

    private static final String KEY_SUPPORT_CTCC = "ctcc";

    private static final String KEY_SUPPORT_CMCC = "cmcc";

    private static final String KEY_SUPPORT_CUCC = "cucc";

    private static final String KEY_SUPPORT_FACEBOOK = "facebook";

    private static final String KEY_SUPPORT_GOOGLE = "google";

    /**
     * 后台控制的存储键值
     */
    private static final String KEY_HISTORY_LOGIN_OPEN = "historyLoginOpen";

    private static final String KEY_NEED_PHONE = "need_phone";

    private static final String KEY_LOGIN_PLAN = "mainland_login_plan";

    /**
     * 静默登录开关
     */
    private static boolean silentLoginOpen = false;

    /**
     * 配置存储文件名
     */
    private static final String FILE_INIT_CONFIG = "initConfig";

    private static final String FILE_PLATFORM = "PlatformSupport";

    private static final String KEY_PAGE_BOTTOM_ICON_CONFIG = "page_bottom_icon_config";

    /**
     * 后台配置的上传开关
     */
    private static final String KEY_UPLOAD_PHONE_BOOK = "upload_phone_book";

    private static final String KEY_UPLOAD_PHONE_BOOK_INTERVAL = "upload_phone_book_second";

    /**
     * 政策开关
     */
    private static final String KEY_POLICY_CHECK_ZH = "policy_check_zh";

    private static final String KEY_POLICY_CHECK_EN = "policy_check_en";

    /**
     * 一键登录之后是否展示短信登录，1=是
     */
    private static final String KEY_OPERATORS_AFTER = "operators_after";

    private static final String KEY_POLICY_CONFIG = "policy_config";

    /**
     * Cached policy list, written and loaded under the AccountPolicyBean.class lock; null means
     * not loaded from preferences yet.
     */
    private static List<AccountPolicyBean> sAccountPolicyBeans;

    /**
     * @param data 从服务器读取到的数据
     */
    public static void updateSupportConfig(AccountSdkConfigBean.Response data) {
        // All initConfig values go through one editor and one apply(). Integers become booleans in
        // two ways: open_login_history and upload_phone_book must equal 1, while the policy checks
        // accept any non-zero value, so a policyCheckZH of 2 stores true.
        SharedPreferences.Editor editor = SharedPreferencesUtils.getSharedPreferences(FILE_INIT_CONFIG).edit();
        editor.putBoolean(KEY_HISTORY_LOGIN_OPEN, data.open_login_history == 1);
        editor.putInt(KEY_NEED_PHONE, data.need_phone);
        editor.putInt(KEY_LOGIN_PLAN, data.mainland_login_plan);
        editor.putBoolean(KEY_UPLOAD_PHONE_BOOK, data.upload_phone_book == 1);
        editor.putInt(KEY_UPLOAD_PHONE_BOOK_INTERVAL, data.upload_phone_book_second);
        editor.putBoolean(KEY_POLICY_CHECK_ZH, data.policyCheckZH != 0);
        editor.putBoolean(KEY_POLICY_CHECK_EN, data.policyCheckEN != 0);
        editor.putInt(KEY_OPERATORS_AFTER, data.operatorsAfter);
        // A null policy list leaves both the stored JSON and the cache unchanged. Otherwise the
        // cache is replaced under the same lock getPolicyConfig takes for its load.
        if (data.policyConfig != null) {
            synchronized (AccountPolicyBean.class) {
                editor.putString(KEY_POLICY_CONFIG, AccountSdkJsonUtil.toJson(data.policyConfig));
                sAccountPolicyBeans = data.policyConfig;
            }
        }

        final AccountSdkConfigBean.IconInfo pageBottomIconConfig = data.getPageBottomIconConfig();
        // The icon config is saved for getPageBottomIconConfig and also passed to
        // AccountSdkLoginThirdUIUtil at once, without a reread.
        if (pageBottomIconConfig != null) {
            editor.putString(KEY_PAGE_BOTTOM_ICON_CONFIG, AccountSdkJsonUtil.toJson(pageBottomIconConfig));
            AccountSdkLoginThirdUIUtil.setIconInfo(pageBottomIconConfig);
        }
        // apply() runs before the platform check, so the values above are saved even when the
        // response carries no platform info.
        editor.apply();

        // Without platform info, the carrier flags keep their previous values in memory and on
        // disk.
        if (data.getSupported_external_platforms() == null) {
            return;
        }

        final AccountSdkConfigBean.PlatformsInfo platformsInfo = data.getSupported_external_platforms();
        // Memory holds booleans that are true only for 1, while disk keeps the raw ints;
        // initSupportConfigs converts them the same way after a restart.
        CMCC_SUPPORT = platformsInfo.cmcc == 1;
        CTCC_SUPPORT = platformsInfo.ctcc == 1;
        CUCC_SUPPORT = platformsInfo.cucc == 1;

        SharedPreferences.Editor platformEditor = SharedPreferencesUtils.getSharedPreferences(FILE_PLATFORM).edit();
        platformEditor.putInt(KEY_SUPPORT_CMCC, platformsInfo.cmcc);
        platformEditor.putInt(KEY_SUPPORT_CTCC, platformsInfo.ctcc);
        platformEditor.putInt(KEY_SUPPORT_CUCC, platformsInfo.cucc);
        platformEditor.apply();
    }

    private static void setPolicyConfig(AccountSdkConfigBean.Response data) {
    }

    /**
     * Missing keys read as 0, so before any response every carrier reports unsupported.
     */
    private static AccountSdkConfigBean.PlatformsInfo getSupportConfig() {
        final AccountSdkConfigBean.PlatformsInfo platformsInfo = new AccountSdkConfigBean.PlatformsInfo();
        platformsInfo.cmcc = SharedPreferencesUtils.getSharedPreferencesValue(FILE_PLATFORM, AccountSdkConfig.KEY_SUPPORT_CMCC, 0);
        platformsInfo.ctcc = SharedPreferencesUtils.getSharedPreferencesValue(FILE_PLATFORM, AccountSdkConfig.KEY_SUPPORT_CTCC, 0);
        platformsInfo.cucc = SharedPreferencesUtils.getSharedPreferencesValue(FILE_PLATFORM, AccountSdkConfig.KEY_SUPPORT_CUCC, 0);
        return platformsInfo;
    }

    private static void initSupportConfigs() {
        final AccountSdkConfigBean.PlatformsInfo platformsInfo = getSupportConfig();
        CMCC_SUPPORT = platformsInfo.cmcc == 1;
        CTCC_SUPPORT = platformsInfo.ctcc == 1;
        CUCC_SUPPORT = platformsInfo.cucc == 1;
    }

    /**
     * initSupportConfigs sets all three fields at once, so the unboxing below has a value. The
     * CTCC and CUCC getters follow the same pattern.
     */
    public static boolean getCMCCSupport() {
        if (CMCC_SUPPORT == null) {
            initSupportConfigs();
        }
        return CMCC_SUPPORT;
    }


    public static boolean getCTCCSupport() {
        if (CTCC_SUPPORT == null) {
            initSupportConfigs();
        }
        return CTCC_SUPPORT;
    }


    public static boolean getCUCCSupport() {
        if (CUCC_SUPPORT == null) {
            initSupportConfigs();
        }
        return CUCC_SUPPORT;
    }

    /**
     * A missing or empty stored string gives null instead of being parsed.
     */
    public static AccountSdkConfigBean.IconInfo getPageBottomIconConfig() {
        final String data = SharedPreferencesUtils.getSharedPreferencesValue(FILE_INIT_CONFIG, KEY_PAGE_BOTTOM_ICON_CONFIG, null);
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        return AccountSdkJsonUtil.fromJson(data, AccountSdkConfigBean.IconInfo.class);
    }

    /**
     * True until a response stores open_login_history.
     */
    public static boolean isHistoryLoginOpen() {
        return SharedPreferencesUtils.getSharedPreferencesBoolean(FILE_INIT_CONFIG, KEY_HISTORY_LOGIN_OPEN, true);
    }

    /**
     * 本机号码登录成功后弹窗的类型
     *
     * @param defaultBindUIMode 外部传入的绑定方式，后台配置1时不生效
     */
    public static BindUIMode getOnlineBindPhoneUI(BindUIMode defaultBindUIMode) {
        // A stored plan of 1 wins over the caller's mode, and a non-null caller mode wins over
        // plan 2. For example, plan 2 with a null argument gives IGNORE_AND_BIND, but plan 2 with
        // CANCEL_AND_BIND passed in gives CANCEL_AND_BIND.
        int plan = SharedPreferencesUtils.getSharedPreferencesInt(FILE_INIT_CONFIG, KEY_NEED_PHONE);
        // 后台配置1 取消并绑定
        if (plan == 1) {
            return BindUIMode.CANCEL_AND_BIND;
        }
        // 默认的绑定方式
        if (defaultBindUIMode != null) {
            return defaultBindUIMode;
        }
        // 后台配置2 忽略并绑定
        if (plan == 2) {
            return BindUIMode.IGNORE_AND_BIND;
        }
        // 其他配置 取消并绑定
        return BindUIMode.CANCEL_AND_BIND;
    }

    /**
     * 是否展示平台列表方案
     */
    public static boolean isPlatformFirst() {
        // 国外始终展示平台列表
        if (MTAccount.isAbroad()) {
            return true;
        }

        // For mainland users, only a stored 1 puts the platform list first. isDisplayPlatform
        // checks for 3 instead.
        int plan = SharedPreferencesUtils.getSharedPreferencesInt(FILE_INIT_CONFIG, KEY_LOGIN_PLAN);
        return plan == 1;
    }

    /**
     * 当且仅当后台控制使用展示平台列表方案
     */
    public static boolean isDisplayPlatform() {
        // Unlike isPlatformFirst, this ignores isAbroad, so an abroad user with plan 3 stored
        // still gets true.
        int plan = SharedPreferencesUtils.getSharedPreferencesInt(FILE_INIT_CONFIG, KEY_LOGIN_PLAN);
        return plan == 3;
    }


    /**
     * 返回大陆登录方案
     */
    public static int getMainlandLoginPlan() {
        return SharedPreferencesUtils.getSharedPreferencesInt(FILE_INIT_CONFIG, KEY_LOGIN_PLAN);
    }

    /**
     * 设置静默登录配置
     */
    public static void setSilentLogin(boolean open) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("setSilentLogin: " + open);
        }

        // Not persisted: the switch starts false each time the class loads.
        AccountSdkConfig.silentLoginOpen = open;
    }

    /**
     * 静默登录和历史账号登录都被打开，且不是平台列表方案
     */
    public static boolean isEnableSilentLogin() {
        // All three conditions must hold. For example, an abroad user makes isPlatformFirst true,
        // so this returns false even with silent login on.
        return isHistoryLoginOpen() && silentLoginOpen && !isPlatformFirst();
    }

    public static boolean isUploadPhoneBook() {
        return SharedPreferencesUtils.getSharedPreferencesBoolean(FILE_INIT_CONFIG, KEY_UPLOAD_PHONE_BOOK, false);
    }

    public static int getUploadPhoneBookInterval() {
        return SharedPreferencesUtils.getSharedPreferencesInt(FILE_INIT_CONFIG, KEY_UPLOAD_PHONE_BOOK_INTERVAL);
    }

    /**
     * The stored JSON is parsed once under the lock. A null parse result leaves the cache null, so
     * later calls try again. A non-empty list is returned as it is. A null list falls back to
     * AgreementResManager's default policies when an agreement bean exists. An empty list returns
     * null.
     */
    public static List<AccountPolicyBean> getPolicyConfig() {
        if (sAccountPolicyBeans == null) {
            synchronized (AccountPolicyBean.class) {
                if (sAccountPolicyBeans == null) {
                    final String data = SharedPreferencesUtils.getSharedPreferencesValue(FILE_INIT_CONFIG, KEY_POLICY_CONFIG, "");
                    sAccountPolicyBeans = AccountSdkJsonUtil.fromJson(data, new TypeToken<List<AccountPolicyBean>>() {
                    }.getType());
                }
            }
        }

        if (sAccountPolicyBeans != null && sAccountPolicyBeans.size() > 0) {
            return sAccountPolicyBeans;
        } else if (sAccountPolicyBeans == null) {
            AccountSdkAgreementBean accountSdkAgreementBean = AgreementResManager.getAgreementBean();
            if (accountSdkAgreementBean != null) {
                return accountSdkAgreementBean.getDefaultAgreementPolicyBeans();
            }
        }

        return null;
    }

    /**
     * Abroad users use the English flag alone. Mainland users need the Chinese flag and also a
     * stored history user for the platform. Both flags default to false.
     */
    public static boolean isAgreePolicyRule() {
        if (MTAccount.isAbroad()) {
            return SharedPreferencesUtils.getSharedPreferencesBoolean(FILE_INIT_CONFIG, KEY_POLICY_CHECK_EN, false);
        } else {
            return SharedPreferencesUtils.getSharedPreferencesBoolean(FILE_INIT_CONFIG, KEY_POLICY_CHECK_ZH, false) && AccountSdkPersistentDataUtils.readHistoryUserInfoByPlatform() != null;
        }
    }

    public static boolean isSmsLoginAfterQuickLogin() {
        // The default is 1, so this is true until a response stores another value.
        return SharedPreferencesUtils.getSharedPreferencesValue(FILE_INIT_CONFIG, KEY_OPERATORS_AFTER, 1) == 1;
    }

    public static boolean isSilentLoginOpen() {
        return silentLoginOpen;
    }

    /**
     * Stored in initConfig under its own literal key; null until setAccountUUID stores a value.
     */
    public static String getAccountUUID() {
        return SharedPreferencesUtils.getSharedPreferencesValue(FILE_INIT_CONFIG, "account_uuid", null);
    }

    public static void setAccountUUID(String uuid) {
        SharedPreferencesUtils.setSharedPreferences(FILE_INIT_CONFIG, "account_uuid", uuid);
    }
}
