/*
 * Base type for the parsers a web broadcast command is routed to, plus the two scheme strings that
 * AccountSdkCommandData matches against.
 */
package com.renvozo.library.account.webauth.parse;

import org.json.JSONObject;

/**
 * 具体的解析类需要实现此接口，比如登录的解析器 {@link AccountSdkBroadcastLoginConnect}
 */
public abstract class AccountSdkBroadcastDataParse {

    /**
     * 解析器注入方法
     *
     * @param json
     * @return true 解析成功
     */
    public abstract boolean parse(JSONObject json);

    public static final String WEB_SCHEME_LOGIN_CONNECTED = "accountLoginConnect";
    public static final String WEB_SCHEME_WEB_OPEN_LOGIN = "accountWebOpenAppLogin";
}
