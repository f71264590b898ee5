/*
 * Opens the calling-code asset that matches the app's language and records that language in a
 * static field.
 */
package com.renvozo.library.account.city.util;

import com.renvozo.library.account.util.AccountLanauageUtil;
import com.renvozo.library.application.BaseApplication;

import java.io.IOException;
import java.io.InputStream;

/**
 * The country calling codes (assets MTAccount/mobile_code_zh.json or mobile_code_en.json): an
 * array of {"country name": "code"} objects in the app's language.
 */
public class AccountSdkMobileCodeData {

    /** The language of the data last handed out. */
    public static String language;

    public static InputStream getMobileCodeData() throws IOException {
        String current = AccountLanauageUtil.getAppContextLanguage();
        // Any language that starts with zh in any case, such as zh-CN or ZH_tw, picks the Chinese
        // file; null or any other language picks English.
        boolean zh = current != null && current.toLowerCase().startsWith("zh");
        language = current;
        // The caller must close the returned stream; a missing asset throws IOException.
        return BaseApplication.getApplication().getAssets()
                .open(zh ? "MTAccount/mobile_code_zh.json" : "MTAccount/mobile_code_en.json");
    }
}
