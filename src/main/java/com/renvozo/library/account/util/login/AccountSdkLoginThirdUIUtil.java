/*
 * Keeps the ordered lists of third-party platform codes shown as icons at the bottom of each
 * account page, with one English and one Chinese order per page. init builds a default
 * configuration at class load, either from the stored page config or from built-in comma-separated
 * code orders, and setIconInfo can later merge an online configuration over it. Reads go through
 * getThirdIconInfo, which returns the online object once setIconInfo has run and a clone of the
 * defaults before that. updateIconInfo strips disabled platform codes from every page list, and
 * getThirdForWeb runs that filtering and then turns the safety page order into a JSON array. The
 * shared state is two static IconInfo objects, each guarded by its own monitor, plus two volatile
 * flags that mark them ready.
 */
package com.renvozo.library.account.util.login;

import com.google.gson.JsonArray;
import com.renvozo.library.account.bean.AccountSdkConfigBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.db.AccountSdkConfig;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.platform.HuaWeiAccount;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 第三方图标排序逻辑
 */
public class AccountSdkLoginThirdUIUtil {

    /**
     * Area selectors for getThirdForWeb: AREA_TYPE_EN picks the en order string, and any other
     * value, including AREA_TYPE_ZH, picks zh.
     */
    public final static int    AREA_TYPE_EN       = 0;
    public final static int    AREA_TYPE_ZH       = 1;

    private final static int MAX_SHOW_ITEMS = 4;

    /**
     * With SOURCE retention the annotation is dropped after compiling, and its int constants
     * remain as compile-time values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PageType {
        int PAGE_TYPE_REGISTER       = 0x00000100; //未登录页面 注册
        int PAGE_TYPE_LOGIN          = 0x00000080; //未登录页面 登录
        int PAGE_TYPE_SMS            = 0x00000081; //验证码页面
        int PAGE_TYPE_PHONE          = 0x00000082; //手机号页面
        int PAGE_TYPE_EMAIL_LOGIN    = 0x00000083; //邮箱登录
        int PAGE_TYPE_EMAIL_REGISTER = 0x00000104; //邮箱注册
        int PAGE_TYPE_PLATFORM_LOGIN = 0x00000084; //第三方登录
    }

    /**
     * SDK本地的默认第三方排序
     */
    private final static AccountSdkConfigBean.IconInfo defaultIconConfig          = new AccountSdkConfigBean.IconInfo();
    /**
     * 线上下发的第三方排序
     */
    private final static AccountSdkConfigBean.IconInfo mIconInfo                 = new AccountSdkConfigBean.IconInfo();

    /**
     * Set once defaultIconConfig is filled; volatile so the unlocked fast path in
     * getDefaultIconInfo sees writes made under the lock.
     */
    private volatile static boolean defaultParsed                         = false;
    /**
     * Becomes true only in setIconInfo, after mIconInfo has been seeded and merged; until then
     * readers get a clone of the defaults.
     */
    private volatile static boolean onlineParsed                          = false;

    static {
        // Runs init at class load, so defaultParsed is normally already true when
        // getDefaultIconInfo is first called.
        init();
    }

    /**
     * Fills defaultIconConfig under its own monitor, the same lock getDefaultIconInfo takes, and
     * marks it ready only after all six page fields are set; calling it again rebuilds the
     * defaults in place.
     */
    public static void init() {
        synchronized (defaultIconConfig) {
            final AccountSdkConfigBean.IconInfo iconInfo = AccountSdkConfig.getPageBottomIconConfig();
            // A stored page config wins, and its six page objects are taken by reference, not
            // copied.
            if (iconInfo != null) {
                defaultIconConfig.page_login = iconInfo.page_login;
                defaultIconConfig.page_sms = iconInfo.page_sms;
                defaultIconConfig.page_phone = iconInfo.page_phone;
                defaultIconConfig.page_ex_login_history = iconInfo.page_ex_login_history;
                defaultIconConfig.page_email = iconInfo.page_email;
                defaultIconConfig.page_safety = iconInfo.page_safety;
            } else {

                defaultIconConfig.page_login = new AccountSdkConfigBean.EnAndZh();
                defaultIconConfig.page_sms = new AccountSdkConfigBean.EnAndZh();
                defaultIconConfig.page_phone = new AccountSdkConfigBean.EnAndZh();
                defaultIconConfig.page_ex_login_history = new AccountSdkConfigBean.EnAndZh();
                defaultIconConfig.page_email = new AccountSdkConfigBean.EnAndZh();
                defaultIconConfig.page_safety = new AccountSdkConfigBean.EnAndZh();

                // Set before the branch, so the English login order is empty whether or not Huawei
                // is supported.
                defaultIconConfig.page_login.en = "";

                // Each order string lists platform codes in display order. With Huawei supported,
                // HuaWeiAccount.CODE is the fifth entry of every non-empty list; for example,
                // page_phone.zh becomes 103,101,102,104, then CODE, then 105.
                if (HuaWeiAccount.isSupport()) {
                    defaultIconConfig.page_login.zh = "103,101,107,102," + HuaWeiAccount.CODE + ",104,105";
                    defaultIconConfig.page_sms.en = "104,105,108,102," + HuaWeiAccount.CODE + ",103,101";
                    defaultIconConfig.page_sms.zh = "103,101,108,102," + HuaWeiAccount.CODE + ",104,105";
                    defaultIconConfig.page_phone.en = "104,105,106,102," + HuaWeiAccount.CODE + ",103,101";
                    defaultIconConfig.page_phone.zh = "103,101,102,104," + HuaWeiAccount.CODE + ",105";
                    defaultIconConfig.page_ex_login_history.en = "104,105,107,102," + HuaWeiAccount.CODE;
                    defaultIconConfig.page_ex_login_history.zh = "103,101,107,102," + HuaWeiAccount.CODE;
                    defaultIconConfig.page_email.en = "104,105,108,102," + HuaWeiAccount.CODE + ",103,101";
                    defaultIconConfig.page_email.zh = "";
                    defaultIconConfig.page_safety.en = "104,105,102,103," + HuaWeiAccount.CODE + ",101";
                    defaultIconConfig.page_safety.zh = "103,101,102,104," + HuaWeiAccount.CODE + ",105";
                } else {
                    defaultIconConfig.page_login.zh = "103,101,107,102,104,105";
                    defaultIconConfig.page_sms.en = "104,105,108,102,103,101";
                    defaultIconConfig.page_sms.zh = "103,101,108,102,104,105";
                    defaultIconConfig.page_phone.en = "104,105,106,102,103,101";
                    defaultIconConfig.page_phone.zh = "103,101,102,104,105";
                    defaultIconConfig.page_ex_login_history.en = "104,105,107,102";
                    defaultIconConfig.page_ex_login_history.zh = "103,101,107,102";
                    defaultIconConfig.page_email.en = "104,105,108,102,103,101";
                    defaultIconConfig.page_email.zh = "";
                    defaultIconConfig.page_safety.en = "104,105,102,103,101";
                    defaultIconConfig.page_safety.zh = "103,101,102,104,105";
                }
            }

            defaultParsed = true;
        }
    }

    /**
     * Double-checked lazy init: the volatile flag skips locking once ready, and the re-check
     * inside the lock stops two threads from both running init.
     */
    public static AccountSdkConfigBean.IconInfo getDefaultIconInfo() {
        if (defaultParsed) {
            return defaultIconConfig;
        } else {
            synchronized (defaultIconConfig) {
                if (!defaultParsed) {
                    init();
                }
            }
            return defaultIconConfig;
        }
    }

    /**
     * Before any online config is set, each call returns a fresh clone of the defaults rather than
     * mIconInfo. If cloning throws, it falls back to returning mIconInfo itself.
     */
    public static AccountSdkConfigBean.IconInfo getThirdIconInfo() {
        if (onlineParsed) {
            return mIconInfo;
        } else {
            synchronized (mIconInfo) {
                if (!onlineParsed) {
                    try {
                        return (AccountSdkConfigBean.IconInfo) (getDefaultIconInfo().clone());
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }

            return mIconInfo;
        }
    }

    /**
     * Returns a new list without null entries and disabled codes, leaving the input untouched.
     * When the list is null or empty, or nothing is disabled, the same list object comes back with
     * any nulls kept. Example: [104,105,102] with 105 disabled gives [104,102].
     */
    private static List<String> removeDisableCode(List<String> enList, HashSet<String> disableCode) {
        if (enList != null && !enList.isEmpty() && !disableCode.isEmpty()) {
            List<String> filteredList = new ArrayList<>(enList);
            Iterator<String> enListIt = filteredList.iterator();
            while (enListIt.hasNext()) {
                String value = enListIt.next();
                if (value == null || disableCode.contains(value)) {
                    enListIt.remove();
                }
            }

            return filteredList;
        }

        return enList;
    }

    /**
     * Turns each disabled platform's numeric code into a string, because the page lists hold codes
     * as strings, then rewrites the en and zh lists of all six pages through removeDisableCode.
     */
    private static void updateIconInfo() {
        HashSet<String> disableCode = new HashSet<>();
        AccountSdkConfigBean.IconInfo iconInfo = getThirdIconInfo();
        List<AccountSdkPlatform> disabledPlatforms = MTAccount.getDisabledPlatforms();
        if (disabledPlatforms != null && !disabledPlatforms.isEmpty()) {
            for (AccountSdkPlatform account : disabledPlatforms) {
                disableCode.add(String.valueOf(account.getCode()));
            }
        }


        // Holds mIconInfo's monitor while rewriting so setIconInfo cannot swap page objects
        // midway; the filtered lists are written back through the page objects of whatever
        // getThirdIconInfo returned.
        synchronized (mIconInfo) {
            List<String> enList = iconInfo.page_email.getEn();
            List<String> zhList = iconInfo.page_email.getZh();
            iconInfo.page_email.setEn(removeDisableCode(enList, disableCode));
            iconInfo.page_email.setZh(removeDisableCode(zhList, disableCode));

            enList = iconInfo.page_ex_login_history.getEn();
            zhList = iconInfo.page_ex_login_history.getZh();
            iconInfo.page_ex_login_history.setEn(removeDisableCode(enList, disableCode));
            iconInfo.page_ex_login_history.setZh(removeDisableCode(zhList, disableCode));

            enList = iconInfo.page_login.getEn();
            zhList = iconInfo.page_login.getZh();
            iconInfo.page_login.setZh(removeDisableCode(zhList, disableCode));
            iconInfo.page_login.setEn(removeDisableCode(enList, disableCode));

            enList = iconInfo.page_phone.getEn();
            zhList = iconInfo.page_phone.getZh();
            iconInfo.page_phone.setEn(removeDisableCode(enList, disableCode));
            iconInfo.page_phone.setZh(removeDisableCode(zhList, disableCode));

            enList = iconInfo.page_safety.getEn();
            zhList = iconInfo.page_safety.getZh();
            iconInfo.page_safety.setEn(removeDisableCode(enList, disableCode));
            iconInfo.page_safety.setZh(removeDisableCode(zhList, disableCode));

            enList = iconInfo.page_sms.getEn();
            zhList = iconInfo.page_sms.getZh();
            iconInfo.page_sms.setEn(removeDisableCode(enList, disableCode));
            iconInfo.page_sms.setZh(removeDisableCode(zhList, disableCode));

        }
    }


    /**
     * 设置第三方图标排序
     */
    public static void setIconInfo(final AccountSdkConfigBean.IconInfo iconInfo) {
        // A null argument skips the merge, but the disabled-code filtering below still runs.
        if (iconInfo != null) {
            synchronized (mIconInfo) {
                // Before the first online config, the earlier order is the default order.
                if (!onlineParsed) {
                    // After this, the six fields share the default config's page objects rather
                    // than copies of them.
                    AccountSdkConfigBean.IconInfo defaults = getDefaultIconInfo();
                    mIconInfo.page_safety = defaults.page_safety;
                    mIconInfo.page_email = defaults.page_email;
                    mIconInfo.page_ex_login_history = defaults.page_ex_login_history;
                    mIconInfo.page_phone = defaults.page_phone;
                    mIconInfo.page_sms = defaults.page_sms;
                    mIconInfo.page_login = defaults.page_login;
                }
                // Only pages present in the new config replace the current ones, so a partial
                // update keeps the earlier or default orders for the rest.
                if (iconInfo.page_safety != null) {
                    mIconInfo.page_safety = iconInfo.page_safety;
                }
                if (iconInfo.page_email != null) {
                    mIconInfo.page_email = iconInfo.page_email;
                }
                if (iconInfo.page_ex_login_history != null) {
                    mIconInfo.page_ex_login_history = iconInfo.page_ex_login_history;
                }
                if (iconInfo.page_phone != null) {
                    mIconInfo.page_phone = iconInfo.page_phone;
                }
                if (iconInfo.page_sms != null) {
                    mIconInfo.page_sms = iconInfo.page_sms;
                }
                if (iconInfo.page_login != null) {
                    mIconInfo.page_login = iconInfo.page_login;
                }
                // Set last, inside the lock, so readers on the unlocked path see a fully merged
                // mIconInfo.
                onlineParsed = true;
            }
        }

        // Serialising to JSON happens only when logging is enabled.
        if (iconInfo != null && AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("setIconInfo:\n" + AccountSdkJsonUtil.toJson(iconInfo) + "\n");
        }
        // updateIconInfo takes this same monitor again; Java monitors are reentrant, so the nested
        // lock does not block.
        synchronized (mIconInfo) {
            updateIconInfo();
        }
    }

    /**
     * Example: with the built-in defaults without Huawei and AREA_TYPE_ZH, the safety order
     * 103,101,102,104,105 yields five calls in that order, each given the disabled list and the
     * array to add to.
     */
    public static JsonArray getThirdForWeb(int areaType) {
        updateIconInfo();

        AccountSdkConfigBean.IconInfo iconInfo = getThirdIconInfo();
        JsonArray thirdjson = new JsonArray();
        try {
            String[] safeThirdIconInfo = null;
            if (areaType == AREA_TYPE_EN) {
                safeThirdIconInfo = iconInfo.page_safety.en.split(",");
            } else {
                safeThirdIconInfo = iconInfo.page_safety.zh.split(",");
            }
            // Splitting an empty order string yields one empty element, so length is then 1 and
            // getThirdForWeb is called once with an empty code.
            int length = safeThirdIconInfo.length;
            if (length > 0) {
                List<AccountSdkPlatform> disabledPlatforms = MTAccount.getDisabledPlatforms();
                for (int i = 0; i < length; i++) {
                    AccountSdkPlatform.getThirdForWeb(safeThirdIconInfo[i], disabledPlatforms, thirdjson);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing page_safety or order string, is printed, and the
            // array built so far is returned.
            e.printStackTrace();
        }
        return thirdjson;
    }

    /**
     * Has an empty body, so calling it changes no state.
     */
    public static void closePopWindow() {

    }
}
