/*
 * Maps each web scheme string to the parser class that handles it, and creates that parser the
 * first time it is asked for.
 */
package com.renvozo.library.account.webauth.parse;

public enum AccountSdkCommandData {

    WEB_LOGIN_CONNECT(AccountSdkBroadcastDataParse.WEB_SCHEME_LOGIN_CONNECTED, AccountSdkBroadcastLoginConnect.class),
    WEB_OPEN_LOGIN(AccountSdkBroadcastDataParse.WEB_SCHEME_WEB_OPEN_LOGIN, AccountSdkBroadcastWebOpenLogin.class);

    private String mScheme;
    private Class<? extends AccountSdkBroadcastDataParse> mSchemeProcessorCls;
    private AccountSdkBroadcastDataParse mSchemeProcessor;

    AccountSdkCommandData(String scheme, Class<? extends AccountSdkBroadcastDataParse> schemeProcessorCls) {
        mScheme = scheme;
        mSchemeProcessorCls = schemeProcessorCls;
    }

    /**
     * Compares case-insensitively, so "AccountLoginConnect" matches too. An unknown scheme returns
     * null, and a null scheme would throw on toLowerCase, which the receiver avoids by rejecting
     * empty schemes first.
     */
    public static AccountSdkCommandData setScheme(String scheme) {
        AccountSdkCommandData[] arr = AccountSdkCommandData.values();

        for (AccountSdkCommandData data : arr) {
            if (data.mScheme.toLowerCase().equals(scheme.toLowerCase())) {
                return data;
            }
        }
        return null;
    }

    /**
     * Creates the parser through its no-argument constructor and caches it on the constant; if
     * creation throws, null is returned and the next call tries again.
     */
    public AccountSdkBroadcastDataParse getSchemeProcessor() {
        if (mSchemeProcessor != null) {
            return mSchemeProcessor;
        }
        if (mSchemeProcessorCls != null) {
            try {
                mSchemeProcessor = mSchemeProcessorCls.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mSchemeProcessor;
    }
}
