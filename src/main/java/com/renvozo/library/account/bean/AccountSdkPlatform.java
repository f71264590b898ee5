/*
 * Enumerates the login platforms, each with a numeric code, a lowercase value string and a pair of
 * display weights. It maps a platform to its analytics label, shown name, icon or web login key.
 * Some lookups take the enum constant and compare by identity, while setImageResource(String) and
 * getThirdForWeb match a code string against String.valueOf of each constant's code. Every mapper
 * is a chain of if/else branches, so a platform with no branch leaves its output untouched, and a
 * new constant must be added to each chain that should handle it. No mutable state is held; codes,
 * values and weights are fixed at construction.
 */
package com.renvozo.library.account.bean;

import android.content.Context;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.renvozo.library.account.R;
import com.renvozo.library.account.platform.HuaWeiAccount;

import java.util.HashMap;
import java.util.List;

public enum AccountSdkPlatform {

    /**
     * Arguments are code, value, then weight as (Chinese, English). SMS and PHONE_PASSWORD share
     * (3, 3), and YY_LIVE and APPLE share (8, 8), so sorting by weight alone does not settle their
     * relative order.
     */
    SINA(102, "weibo", new AccountSdkPlatformWeight(4, 4)),
    FACEBOOK(104, "facebook", new AccountSdkPlatformWeight(5, 1)),
    WECHAT(103, "weixin", new AccountSdkPlatformWeight(1, 5)),
    QQ(101, "qq", new AccountSdkPlatformWeight(2, 6)),
    GOOGLE(105, "google", new AccountSdkPlatformWeight(6, 2)),
    EMAIL(106, "email", new AccountSdkPlatformWeight(7, 7)),
    SMS(107, "sms", new AccountSdkPlatformWeight(3, 3)),
    PHONE_PASSWORD(108, "password", new AccountSdkPlatformWeight(3, 3)),
    YY_LIVE(109, "yy", new AccountSdkPlatformWeight(8, 8)),
    APPLE(110, "apple", new AccountSdkPlatformWeight(8, 8)),
    /**
     * The HUAWEI code comes from HuaWeiAccount.CODE rather than a literal, so whether it is
     * distinct from 101 to 110 depends on that constant.
     */
    HUAWEI(HuaWeiAccount.CODE, "huawei", new AccountSdkPlatformWeight(5, 5));

    /**
     * Holds the value string, such as "weibo". It is separate from Enum.name(), which returns the
     * constant name "SINA"; inside this enum, accountSdkPlatform.name reads this field.
     */
    private final String name;
    private final int code;
    private final AccountSdkPlatformWeight weight;

    AccountSdkPlatform(int code, String name, final AccountSdkPlatformWeight weight) {
        this.name = name;
        this.code = code;
        this.weight = weight;
    }

    public int getCode() {
        return code;
    }

    public String getValue() {
        return name;
    }

    /**
     * Gives the decimal form used by the code-string lookups; for example, QQ gives "101".
     */
    public String getCodeStr() {
        return String.valueOf(this.code);
    }

    /**
     * Matches a raw value string against six platforms: WECHAT, SINA, QQ, FACEBOOK, GOOGLE and
     * HUAWEI. A null or unknown string gives false, as do the values of EMAIL, SMS,
     * PHONE_PASSWORD, YY_LIVE and APPLE. The match is case-sensitive, so "Weixin" gives false.
     */
    public static boolean isThirdPartAccount(String platform) {
        return WECHAT.getValue().equals(platform) || SINA.getValue().equals(platform)
            || QQ.getValue().equals(platform) || FACEBOOK.getValue().equals(platform)
            || GOOGLE.getValue().equals(platform) || HUAWEI.getValue().equals(platform);
    }

    /**
     * Writes a "label" entry for the same six third-party platforms and overwrites any existing
     * one. Any other platform, or null, leaves the map unchanged. The map must be non-null when
     * one of the six is passed.
     */
    public static void onEventStatistics(AccountSdkPlatform accountSdkPlatform, HashMap<String, String> maps) {
        if (accountSdkPlatform == AccountSdkPlatform.WECHAT) {
            maps.put("label", "C2A2L1");
        } else if (accountSdkPlatform == AccountSdkPlatform.QQ) {
            maps.put("label", "C2A2L2");
        } else if (accountSdkPlatform == AccountSdkPlatform.SINA) {
            maps.put("label", "C2A2L3");
        } else if (accountSdkPlatform == AccountSdkPlatform.FACEBOOK) {
            maps.put("label", "C2A2L4");
        } else if (accountSdkPlatform == AccountSdkPlatform.GOOGLE) {
            maps.put("label", "C2A2L5");
        } else if (accountSdkPlatform == AccountSdkPlatform.HUAWEI) {
            maps.put("label", "C2A2L15");
        }
    }

    /**
     * Starts from the value string and replaces it with a string resource or a fixed brand
     * spelling. APPLE has no branch, so it comes back as "apple". A null platform throws on the
     * first line, before the context is used.
     */
    public static String getPlatformName(Context context, AccountSdkPlatform accountSdkPlatform) {
        String accountSdkPlatformName = accountSdkPlatform.name;
        if (PHONE_PASSWORD == accountSdkPlatform) {
            accountSdkPlatformName = context.getResources().getString(R.string.accountsdk_platform_phone);
        } else if (GOOGLE == accountSdkPlatform) {
            accountSdkPlatformName = "Google";
        } else if (FACEBOOK == accountSdkPlatform) {
            accountSdkPlatformName = "Facebook";
        } else if (WECHAT == accountSdkPlatform) {
            accountSdkPlatformName = context.getResources().getString(R.string.accountsdk_login_weixin);
        } else if (QQ == accountSdkPlatform) {
            accountSdkPlatformName = "QQ";
        } else if (SINA == accountSdkPlatform) {
            accountSdkPlatformName = context.getResources().getString(R.string.accountsdk_login_sina);
        } else if (YY_LIVE == accountSdkPlatform) {
            accountSdkPlatformName = context.getResources().getString(R.string.accountsdk_platform_yy_live);
        } else if (SMS == accountSdkPlatform) {
            accountSdkPlatformName = context.getResources().getString(R.string.accountsdk_platform_sms);
        } else if (HUAWEI == accountSdkPlatform) {
            accountSdkPlatformName = context.getResources().getString(R.string.accountsdk_platform_huawei);
        } else if (EMAIL == accountSdkPlatform) {
            accountSdkPlatformName = context.getResources().getString(R.string.accountsdk_platform_email);
        }

        return accountSdkPlatformName;
    }

    /**
     * Sets the colored icon for ten platforms. APPLE or null matches no branch, so the view keeps
     * its current image.
     */
    public static void setImageResource(AccountSdkPlatform accountSdkPlatform, ImageView imageView) {
        if (WECHAT == accountSdkPlatform) {
            imageView.setImageResource(R.drawable.accountsdk_login_wechat_ic);
        } else if (QQ == accountSdkPlatform) {
            imageView.setImageResource(R.drawable.accountsdk_login_qq_ic);
        } else if (SINA == accountSdkPlatform) {
            imageView.setImageResource(R.drawable.accountsdk_login_sina_ic);
        } else if (FACEBOOK == accountSdkPlatform) {
            imageView.setImageResource(R.drawable.accountsdk_login_facebook_ic);
        } else if (GOOGLE == accountSdkPlatform) {
            imageView.setImageResource(R.drawable.accountsdk_login_google_ic);
        } else if (SMS == accountSdkPlatform) {
            imageView.setImageResource(R.drawable.accountsdk_login_sms_ic);
        } else if (PHONE_PASSWORD == accountSdkPlatform) {
            imageView.setImageResource(R.drawable.accountsdk_login_phone_ic);
        } else if (YY_LIVE == accountSdkPlatform) {
            imageView.setImageResource(R.drawable.accountsdk_login_yy_live);
        } else if (HUAWEI == accountSdkPlatform) {
            imageView.setImageResource(R.drawable.accountsdk_icon_huawei);
        } else if (EMAIL == accountSdkPlatform) {
            imageView.setImageResource(R.drawable.accountsdk_login_email_ic);
        }
    }

    /**
     * Compares codeStr with String.valueOf(code), so "103" shows the WeChat icon, and null or an
     * unknown code changes nothing. Unlike the enum overload, it covers APPLE with a small icon.
     * For the SMS code it shows the phone icon, while the enum overload shows the SMS icon.
     */
    public static void setImageResource(String codeStr, ImageView imageView) {
        if (String.valueOf(WECHAT.code).equals(codeStr)) {
            imageView.setImageResource(R.drawable.accountsdk_login_wechat_ic);
        } else if (String.valueOf(QQ.code).equals(codeStr)) {
            imageView.setImageResource(R.drawable.accountsdk_login_qq_ic);
        } else if (String.valueOf(SINA.code).equals(codeStr)) {
            imageView.setImageResource(R.drawable.accountsdk_login_sina_ic);
        } else if (String.valueOf(FACEBOOK.code).equals(codeStr)) {
            imageView.setImageResource(R.drawable.accountsdk_login_facebook_ic);
        } else if (String.valueOf(GOOGLE.code).equals(codeStr)) {
            imageView.setImageResource(R.drawable.accountsdk_login_google_ic);
        } else if (String.valueOf(SMS.code).equals(codeStr)) {
            imageView.setImageResource(R.drawable.accountsdk_login_phone_ic);
        } else if (String.valueOf(PHONE_PASSWORD.code).equals(codeStr)) {
            imageView.setImageResource(R.drawable.accountsdk_login_phone_ic);
        } else if (String.valueOf(YY_LIVE.code).equals(codeStr)) {
            imageView.setImageResource(R.drawable.accountsdk_login_yy_live);
        } else if (String.valueOf(HUAWEI.code).equals(codeStr)) {
            imageView.setImageResource(R.drawable.accountsdk_icon_huawei);
        } else if (String.valueOf(EMAIL.code).equals(codeStr)) {
            imageView.setImageResource(R.drawable.accountsdk_login_email_ic);
        } else if (String.valueOf(APPLE.code).equals(codeStr)) {
            imageView.setImageResource(R.drawable.accountsdk_login_apple_ic_small);
        }
    }

    /**
     * Dark-icon variant with the same branches as the enum setImageResource; APPLE is not covered,
     * so the view keeps its image.
     */
    public static void setImageResourceBlack(AccountSdkPlatform accountSdkPlatform, ImageView imageView) {
        if (WECHAT == accountSdkPlatform) {
            imageView.setImageResource(R.drawable.accountsdk_login_wechat_ic_black);
        } else if (QQ == accountSdkPlatform) {
            imageView.setImageResource(R.drawable.accountsdk_login_qq_ic_black);
        } else if (SINA == accountSdkPlatform) {
            imageView.setImageResource(R.drawable.accountsdk_login_sina_ic_black);
        } else if (FACEBOOK == accountSdkPlatform) {
            imageView.setImageResource(R.drawable.accountsdk_login_facebook_ic_black);
        } else if (GOOGLE == accountSdkPlatform) {
            imageView.setImageResource(R.drawable.accountsdk_login_google_ic_black);
        } else if (SMS == accountSdkPlatform) {
            imageView.setImageResource(R.drawable.accountsdk_login_sms_ic_black);
        } else if (PHONE_PASSWORD == accountSdkPlatform) {
            imageView.setImageResource(R.drawable.accountsdk_login_phone_ic_black);
        } else if (YY_LIVE == accountSdkPlatform) {
            imageView.setImageResource(R.drawable.accountsdk_login_yy_live_ic_black);
        } else if (HUAWEI == accountSdkPlatform) {
            imageView.setImageResource(R.drawable.accountsdk_login_huawei_ic_black);
        } else if (EMAIL == accountSdkPlatform) {
            imageView.setImageResource(R.drawable.accountsdk_login_email_ic_black);
        }
    }

    /**
     * Appends at most one web login key to array for a code string, skipping the platform if
     * denySet contains it; a null denySet denies nothing. codeStr must be non-null because equals
     * is called on it. The codes of EMAIL, SMS, PHONE_PASSWORD and APPLE add nothing. Calling
     * twice with the same code appends the key twice.
     */
    public static void getThirdForWeb(String codeStr, List<AccountSdkPlatform> denySet, JsonArray array) {
        if (codeStr.equals(AccountSdkPlatform.QQ.getCodeStr())) {
            if (denySet == null || !denySet.contains(AccountSdkPlatform.QQ)) {
                array.add(AccountSdkPlatform.QQ.name);
            }
        } else if (codeStr.equals(AccountSdkPlatform.SINA.getCodeStr())) {
            if (denySet == null || !denySet.contains(AccountSdkPlatform.SINA)) {
                array.add(AccountSdkPlatform.SINA.name);
            }
        } else if (codeStr.equals(AccountSdkPlatform.WECHAT.getCodeStr())) {
            if (denySet == null || !denySet.contains(AccountSdkPlatform.WECHAT)) {
                // WeChat is sent as "wechat", not as its value "weixin".
                array.add("wechat");
            }
        } else if (codeStr.equals(AccountSdkPlatform.FACEBOOK.getCodeStr())) {
            if (denySet == null || !denySet.contains(AccountSdkPlatform.FACEBOOK)) {
                array.add(AccountSdkPlatform.FACEBOOK.name);
            }
        } else if (codeStr.equals(AccountSdkPlatform.GOOGLE.getCodeStr())) {
            if (denySet == null || !denySet.contains(AccountSdkPlatform.GOOGLE)) {
                array.add(AccountSdkPlatform.GOOGLE.name);
            }
        } else if (codeStr.equals(AccountSdkPlatform.YY_LIVE.getCodeStr())) {
            if (denySet == null || !denySet.contains(AccountSdkPlatform.YY_LIVE)) {
                array.add(AccountSdkPlatform.YY_LIVE.name);
            }
        } else if (codeStr.equals(AccountSdkPlatform.HUAWEI.getCodeStr())) {
            // HUAWEI also requires HuaWeiAccount.isSupport() to be true, and that check runs
            // before the deny check.
            if (HuaWeiAccount.isSupport() && (denySet == null || !denySet.contains(AccountSdkPlatform.HUAWEI))) {
                array.add(AccountSdkPlatform.HUAWEI.name);
            }
        }
    }

    /**
     * Returns the single weight object given at construction; it cannot change, since both of its
     * fields are final.
     */
    public AccountSdkPlatformWeight getWeight() {
        return weight;
    }
}
