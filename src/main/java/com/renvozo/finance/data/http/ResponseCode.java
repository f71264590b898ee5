package com.renvozo.finance.data.http;

/**
 * 处理通用返回状态码
 **/
public enum ResponseCode {

    NETWORK_ERROR(-1),    // 网络异常

    SUCCESS(100000),    // 请求成功

    FAILED(100001),    // 请求失败

    NO_LOGIN(100002),   // 未登录

    USER_FORBIDDEN(100003),   // 用户被限制访问

    USER_LEVEL_LIMIT(100004),   // 用户等级限制

    USER_INFO_IS_CHECKING(100010),   // 用户信息正在审核中
    /**
     * Unlike the other business codes, these two are five-digit values.
     */
    ACCESS_TOKEN_EXPIRED(10110),    // 用户登录失效
    OAUTH_EXPIRED(10109),    // 用户登录失效
    OTHER(-10000);    // 其它，具体到业务返回码处理

    public int code;

    ResponseCode(int code) {
        this.code = code;
    }

    /**
     * This changes a shared enum constant, so every holder of OTHER sees the most recently set
     * code.
     */
    private ResponseCode setCode(int code) {
        this.code = code;
        return this;
    }

    /**
     * 根据返回码对照表，反查找出返回码描述信息
     *
     * @param codeNum 服务端返回的返回码
     * @return   返回码描述
     */
    public static ResponseCode codeNumOf(final int codeNum) {
        // The first constant whose code matches is returned; an unknown code comes back as OTHER.
        for (ResponseCode code: ResponseCode.values()){
            if (codeNum == code.code) {
                return code;
            }
        }
        //没有找到
        return ResponseCode.OTHER;
    }
}
