/*
 * Resolves the language tag the account SDK uses, preferring a language set at runtime over the
 * system locale. setAppContextLanguage stores an enum value in a static field.
 * getAppContextLanguage reads that value, or the default Locale, and passes the parts to
 * getLanguage. getLanguage maps every Chinese variant to a simplified or traditional script tag
 * and returns other languages as their bare code. isCurrentChinese and isEnglish test that result.
 */
package com.renvozo.library.account.util;

import android.text.TextUtils;

import java.util.Locale;

public class AccountLanauageUtil
{
    public static String LOCALE_CHINESE_SIMPLE = "zh-Hans";
    public static String LOCALE_CHINESE_TRADITIONAL = "zh-Hant";
    public static String LOCALE_CHINESE_TRADITIONAL_HK = "zh-Hant-HK";

    /**
     * Null until setAppContextLanguage is called; once set it overrides the system locale in
     * getAppContextLanguage and getLocale.
     */
    private static AccountLanuage sContextLang;

    public static void setAppContextLanguage(AccountLanuage lang) {
        sContextLang = lang;
    }

    public enum AccountLanuage
    {
        ENG("en", ""),
        ZHCN("zh", "CN"),
        ZHHK("zh", "HK"),
        ZHTW("zh", "TW"),
        JA("ja", ""),
        KO("ko", ""),
        ID("id", ""),
        TH("th", ""),
        ES("es", ""),
        PT("pt", ""),
        FR("fr", ""),
        VI("vi", ""),
        IT("it", ""),
        DE("de", "");

        public String lanCode;
        public String countryCode;

        /**
         * The country code is empty for languages that have no regional variant here.
         */
        AccountLanuage(String lanCode, String countryCode) {
            this.lanCode = lanCode;
            this.countryCode = countryCode;
        }
    }


    /**
     * 获取当前使用的语言。
     * 优先返回通过{@link #setAppContextLanguage(AccountLanuage)}修改过的语言信息。
     * 如果外部没有修改过，采用系统语言。
     */
    public static String getAppContextLanguage() {
        String language;
        if (sContextLang != null) {
            AccountSdkLog.d("sContextLang!=null " + sContextLang.lanCode + sContextLang.countryCode);
            // The script is passed as null, so the Chinese mapping depends only on the country:
            // ZHCN gives zh-Hans, while ZHHK and ZHTW give zh-Hant.
            language = getLanguage(sContextLang.lanCode, sContextLang.countryCode, null);
        } else {
            Locale systemLocale = Locale.getDefault();
            String languageStr = systemLocale.getLanguage();
            String country = systemLocale.getCountry();
            String script = systemLocale.getScript();
            language = getLanguage(languageStr, country, script);
            AccountSdkLog.d("sContextLang ==null " + languageStr + ", " + country + ", " + script + ", "
                    + language);
        }
        return language;
    }

    /**
     * Script wins over country: zh with script Hant and country CN gives zh-Hant. A zh locale with
     * an unlisted country, such as SG, falls back to zh-Hans. Other languages come back unchanged
     * without their country, so en-US gives en. A null or empty language gives an empty string.
     */
    public static String getLanguage(String language, String country, String script) {
        if (!TextUtils.isEmpty(language)) {
            if ("zh".equals(language)) {
                if ("Hans".equalsIgnoreCase(script)) {
                    language = LOCALE_CHINESE_SIMPLE;
                } else if ("Hant".equalsIgnoreCase(script)) {
                    language = LOCALE_CHINESE_TRADITIONAL;
                } else if ("CN".equalsIgnoreCase(country) || "CHN".equalsIgnoreCase(country)) {
                    language = LOCALE_CHINESE_SIMPLE;
                } else if ("MO".equalsIgnoreCase(country) || "HK".equalsIgnoreCase(country) || "TW".equalsIgnoreCase(country)) {
                    language = LOCALE_CHINESE_TRADITIONAL;
                } else {
                    language = LOCALE_CHINESE_SIMPLE;
                }
            }
        } else {
            language = "";
        }
        return language;
    }

    /**
     * 获取程序内设置的的语言区域
     */
    public static Locale getLocale() {
        // Gives null when no language was set at runtime, rather than the system locale.
        return sContextLang != null ? new Locale(sContextLang.lanCode, sContextLang.countryCode) : null;
    }

    public static boolean isCurrentChinese() {
        String languageStr = getAppContextLanguage();
        if ((TextUtils.equals(LOCALE_CHINESE_SIMPLE, languageStr))
                || TextUtils.equals(LOCALE_CHINESE_TRADITIONAL, languageStr)
                || TextUtils.equals(LOCALE_CHINESE_TRADITIONAL_HK, languageStr)) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否是英文
     */
    public static boolean isEnglish() {
        String language = getAppContextLanguage();
        // Prefix match on en, so any resolved tag beginning with en counts as English.
        return language.startsWith(AccountLanuage.ENG.lanCode);
    }
}
