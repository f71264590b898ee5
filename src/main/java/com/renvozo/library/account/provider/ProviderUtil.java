/*
 * Builds content-provider authority strings by appending a fixed suffix. The account file provider
 * uses the host package name, and the SSO provider uses a given app id.
 */
package com.renvozo.library.account.provider;

import android.content.Context;

public class ProviderUtil {

    private static final String AUTHORITY_ACCOUNT_FILE = "accountsdk";
    private static final String AUTHORITY_ACCOUNT_SSO = "accountsso";

    public static String getAccountFileProviderAuthority(Context context) {
        // A null context gives an empty authority instead of throwing.
        if (context == null) {
            return "";
        }
        return context.getPackageName() + "." + AUTHORITY_ACCOUNT_FILE;
    }

    /**
     * For example, appId "a.b" yields "a.b.accountsso".
     */
    public static String getAccountSSOProviderAuthority(String appId) {
        return appId + "." + AUTHORITY_ACCOUNT_SSO;
    }
}
