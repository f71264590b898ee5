/*
 * Collects relative web routes for the account pages, as hash routes under index.html. Many are
 * built by appending an action name to one shared dispatch prefix, while the rest spell out their
 * whole path. Values are compile-time constants, so callers join them to a base address
 * themselves.
 */
package com.renvozo.library.account.bean;

public class AccountSdkConstant {

    /**
     * Begins with a slash, so routes built on it start with "/index.html" while the literal routes
     * start with "index.html"; for example ACCOUNT_URL_LOGIN_PARAM becomes
     * "/index.html#/client/dispatch?action=login".
     */
    private static final String CLIENT_DISPATCH_PREADDRESS = "/index.html#/client/dispatch?action=";

    public static final String ACCOUNT_URL_LOGIN = "index.html#/login";
    public static final String ACCOUNT_URL_LOGIN_PARAM = CLIENT_DISPATCH_PREADDRESS + "login";

    public static final String ACCOUNT_URL_LOGIN_SMS = "index.html#/login/sms";
    public static final String ACCOUNT_URL_LOGIN_PROTECT_VERIFY = CLIENT_DISPATCH_PREADDRESS + "login_protect_verify";
    public static final String ACCOUNT_URL_AGE_THRTEEN = CLIENT_DISPATCH_PREADDRESS + "age_13";
    public static final String ACCOUNT_URL_FORGET_PSW_AUTO_LOGIN = CLIENT_DISPATCH_PREADDRESS + "forget_auto_login";
    public static final String ACCOUNT_URL_MODIFY_PASSWORD = CLIENT_DISPATCH_PREADDRESS + "modify_password";

    public static final String ACCOUNT_URL_REGITSET = "index.html#/register";
    public static final String ACCOUNT_URL_SET_PASSWORD = CLIENT_DISPATCH_PREADDRESS + "set_password";
    public static final String ACCOUNT_URL_BINDING_PHONE = CLIENT_DISPATCH_PREADDRESS + "bind_phone";
    public static final String ACCOUNT_URL_PLATFORM_BIND = CLIENT_DISPATCH_PREADDRESS + "third_party_bind";

    /**
     * Only a hash fragment with no index.html part, as is ACCOUNT_URL_SAFETT_VERIFY.
     */
    public static final String ACCOUNT_URL_LOGIN_CONNECTED = "#/login_callback";
    public static final String ACCOUNT_URL_FORGET_PSW = CLIENT_DISPATCH_PREADDRESS + "forget";

    /**
     * Spelled out in full with the action and two extra query parameters, rather than built on the
     * prefix.
     */
    public static final String ACCOUNT_URL_LOGOUT = "index.html#/client/dispatch?action=cancellation&cancellation_type=all&close_webview=1";//退出登录
    public static final String ACCOUNT_URL_SERVICE_AGREEMENT = CLIENT_DISPATCH_PREADDRESS + "service_agreement";
    public static final String ACCOUNT_URL_CANCELLATION = CLIENT_DISPATCH_PREADDRESS + "cancellation";

    public static final String ACCOUNT_URL_SELECT_DELIVERY_ADDRESS = "index.html#/client/dispatch?action=select_delivery_address";

    public static final String ACCOUNT_ID_AUTH = CLIENT_DISPATCH_PREADDRESS + "identity_auth";
    public static final String ACCOUNT_URL_SAFETT_VERIFY = "#/client/dispatch";

    public static final String ACCOUNT_URL_CHANGE_PHONE = CLIENT_DISPATCH_PREADDRESS + "change_phone";
    public static final String ACCOUNT_PROFILE = CLIENT_DISPATCH_PREADDRESS + "profile";
    public static final String ACCOUNT_URL_CHANGE_PHONE_VERIFY = "index.html#client/dispatch?action=identity_auth&auth_type=change_phone_verify";

    public static final String ACCOUNT_VERIFY_EMAIL = CLIENT_DISPATCH_PREADDRESS + "verify_email";
    /**
     * Ends with "data=", so a caller appends the value to complete the route.
     */
    public static final String ACCOUNT_URL_COMPLETE_INFO = "index.html#/grant_client_callback?data=";//完善个人信息

    /**
     * 账户主页首页
     */
    public static final String ACCOUNT_URL_ACCOUNT = "index.html#/account";

}
