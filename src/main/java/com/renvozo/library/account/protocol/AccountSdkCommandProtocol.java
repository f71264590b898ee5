/*
 * Maps the command host names that web pages send to the classes that handle them, and hands out
 * one handler instance per command. A caller resolves a host with setHost, which compares names
 * ignoring case and returns null for an unknown host, then calls getSchemeProcessor on the result.
 * Enum constants live for the whole process, so each handler created there is cached and shared by
 * every later call for that command. clearCallBack walks all commands and detaches the callback
 * from each handler that has already been created.
 */
package com.renvozo.library.account.protocol;

/**
 * To deal the scheme command.
 * These method are called in js
 */
public enum AccountSdkCommandProtocol {

    // 设置三方平台授权信息
    LOGIN_AUTHORIZATION("accountLoginAuth", AccountSdkJsFunLoginAuth.class),

    // 绑定
    LOGIN_CONNECTED("accountLoginConnect", AccountSdkJsFunLoginConnected.class),

    // 设置H5页面Title
    WEBVIEW_TITLE("accountSetWebViewTitle", AccountSdkJsFunWebViewTitle.class),

    //设置H5的右侧Title
    ACCOUNT_SWITCH("accountSetTitleBarRightButton", AccountSdkJsFunAccountSwitch.class),

    // 关闭H5页面
    LOGIN_CLOSE_WEBVIEW("accountCloseWebView", AccountSdkJsFunCloseWebView.class),

    LOGOUT("accountLogout", AccountSdkJsFunLogout.class),

    REFRESH_TOKEN("accountRefreshAccessToken", AccountSdkJsFunRefreshToken.class),

    SELECT_COUNTRY_CODE("accountSelectCountryCallingCodes", AccountSdkJsFunSelectCountryCodes.class),

    SELECT_REGION("accountSelectRegion", AccountSdkJsFunSelectRegion.class),

    /**
     * SELECT_ADDRESS uses the same handler class as SELECT_REGION, but each constant builds and
     * caches its own separate instance.
     */
    SELECT_ADDRESS("accountSelectAddress", AccountSdkJsFunSelectRegion.class),

    SELECT_DATE("accountSelectDate", AccountSdkJsFunSelectDate.class),

    RELOGIN("accountRelogin", AccountSdkJsRelogin.class),

    THIRD_AUTH_FAILED("accountThirdPartyAccountAuthFailed", AccountSdkJsThirdAuthFaild.class),

    SHOW_WEBVIEW("accountNeedShowWebView", AccountSdkJsShowWebview.class),

    JS_BACK("accountBacking", AccountSdkJsBackContinue.class),

    SAFETY_VERIFIED("accountSafetyVerified", AccountSdkJsSafetyVerified.class),

    SAFETY_VERIFIED_SUBMITED("accountSafetyVerifiySubmited", AccountSdkJsSafetyVerifiySubmited.class),

    SAFETY_VERIFIED_IGNORED("accountSafetyVerifyUserIgnored", AccountSdkJsSafetyVerifiyIgnored.class),

    ACCOUNT_NOTICE("accountNotice", AccountSdkJsFunAccountNotice.class),

    ACCOUNT_UNBIND_PLATFORM("accountThirdPartyAccountUnbind", AccountSdkThirdPartyAccountUnbind.class),

    ACCOUNT_READY_SHOW_WEBVIEW("accountReadyShowWebView", AccountSdkJsFunReadyShowWebView.class),

    ACCOUNT_OPEN_ALI_CERT("accountOpenAlibabaCloudAuth", AccountSdkJsFunOpenAliCert.class),

    ACCOUNT_LOGIN("accountLogin", AccountSdkJsFunLogin.class),

    ACCOUNT_OPEN_WEBVIEW("accountOpenWebView", AccountSdkJsFunOpenWebView.class),

    ACCOUNT_GET_REGISTERRESPONSE("accountGetRegisterResponse", AccountSdkJsFunGetRegisterResponse.class),

    ACCOUNT_LOCALSTORAGESET("localstorageset", AccountSdkJsFunLocalstorageset.class),

    /**账号绑定手机**/
    ACCOUNT_BIND_PHONE("accountOpenBindPhone", AccountSdkJsFunBindPhone.class),

    ACCOUNT_CHANGE_PHONE("accountOpenChangePhone", AccountSdkJsFunChangePhone.class),

    ACCOUNT_UNBIND_PHONE("accountUnBindingPhone", AccountSdkJsFunUnbindPhone.class),

    // 切换账号
    JS_OPEN_SWITCH_ACCOUNT_LIST("accountOpenSwitchAccountList", AccountSdkSwitchAccount.class),

    // 申请权限
    JS_ACCOUNT_REQUEST_PERMISSION("accountRequestPermission", AccountRequestPermission.class),

    // 账号sdk的埋点功能
    JS_ACCOUNT_STATICS("accountStat", AccountSdkJsStatics.class),

    ;

    /**
     * The host name of the scheme command.
     */
    private String mHost;

    /**
     * To process the scheme command.
     */
    private AccountSdkJsFunDeal mSchemeProcessor;

    /**
     * The handler class is instantiated on first demand through its no-argument constructor. It is
     * kept so that a failed creation can be retried on a later call.
     */
    private Class<? extends AccountSdkJsFunDeal> mSchemeProcessorCls;

    /**
     * To specify the mHost and mSchemeProcessorCls .
     *
     * @param host   mHost
     * @param scheme mSchemeProcessorCls
     */
    AccountSdkCommandProtocol(String host, Class<? extends AccountSdkJsFunDeal> scheme) {
        mHost = host;
        mSchemeProcessorCls = scheme;
    }

    /**
     * To get the Proper mCommandProtocol.
     *
     * @param host mHost
     */
    public static AccountSdkCommandProtocol setHost(String host) {
        // Linear scan over all constants with both sides lower-cased, so "AccountLogin" matches
        // "accountLogin". A null host throws NullPointerException instead of returning null, so
        // callers must pass a non-null value.
        for (AccountSdkCommandProtocol scheme : values()) {
            if (scheme.mHost.toLowerCase().equals(host.toLowerCase())) {
                return scheme;
            }
        }
        return null;
    }

    /**
     * To clear callback for the scheme command.
     */
    public static void clearCallBack() {
        AccountSdkCommandProtocol[] commands = AccountSdkCommandProtocol.values();
        for (AccountSdkCommandProtocol commandProtocol : commands) {
            // unbindCallBack skips constants whose handler was never created, so clearing does not
            // instantiate anything.
            commandProtocol.unbindCallBack();
        }
    }

    /**
     * Returns the cached handler, creating it on the first call. If creation throws, the trace is
     * printed and null is returned; the field stays null, so the next call tries again.
     */
    public AccountSdkJsFunDeal getSchemeProcessor() {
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

    /**
     * To clear the specified call back.
     */
    public void unbindCallBack() {
        // Only a handler that already exists can hold a callback, and the null check keeps this
        // method from forcing instantiation.
        if (mSchemeProcessor != null) {
            mSchemeProcessor.unBundIDealCallback();
        }
    }
}
