/*
 * Holds the string codes the SDK uses to notify its front end about account events. The events
 * include user-info updates and clearing, 13+ confirmation, account removal, silent login,
 * phone-number verification and binding, ID verification, third-party binding and password
 * setting. Every value is a numeric string, so matching must use string equality. The values are
 * grouped by feature rather than sorted, with 1009 declared after 1011.
 */
package com.renvozo.library.account.util;

/**
 * Sdk内部通知前端code管理
 */

public class AccountSdkNoticeCode {

    //用户信息更新
    public static final String CODE_USER_INFO_UPDATE = "5000";

    //用户信息清理
    public static final String CODE_USER_INFO_CLEAR = "5001";

    //13+用户信息确认通知前端代理接口去拉取信息
    public static final String CODE_THREETEEN_AUTH_END_TO_CLIENT = "5002";

    //13+用户信息确认通知H5去更新和同步信息
    public static final String CODE_THREETEEN_AUTH_END = "5003";

    //账号注销
    public static final String CODE_ACCOUNT_REMOVE = "5004";

    //账号注销关闭WebView
    public static final String CODE_ACCOUNT_REMOVE_CLOSE_PAGE = "5006";

    //自动登录
    public static final String CODE_SILENT_LOGIN = "5007";

    //绑定第三方换绑手机号，跳过, client 自己配代码用
    public static final String CODE_ID_SELECT_ADDRESS = "5008";

    //手机号获取成功
    public static final String CODE_VERIFY_SUCCESS = "1002";

    //手机号验证中
    public static final String CODE_VERIFYING = "1003";

    //手机号获取失败
    public static final String CODE_VERIFY_FAILED = "1005";

    //手机号获取取消
    public static final String CODE_VERIFY_CANCEL = "1006";

    //给到代理获取手机号，用于换绑手机号
    public static final String CODE_VERIFY_SUCCESS_FOR_CHANGE_PHONE = "1010";

    //上传身份证图片
    public static final String CODE_UPLOAD_ID_VERIFY = "1011";

    //身份证验证成功
    public static final String CODE_ALLOW_COLLECTION = "1009";

    //身份证验证失败
    public static final String CODE_ID_VERIFY_CANCEL = "1012";

    //身份证验证关闭WebView
    public static final String CODE_ID_VERIFY_BACK = "1013";

    //手机号绑定成功
    public static final String CODE_USER_PHONE_BIND = "2000";

    //手机号换绑成功
    public static final String CODE_USER_PHONE_CHANGE = "2001";

    //手机号删除
    public static final String CODE_USER_PHONE_DELETE = "2003";

    //手机号解绑
    public static final String CODE_USER_PHONE_UNBIND = "2004";

    //第三方绑定成功
    public static final String CODE_BIND_THIRD_PLATFORM_OK = "6000";

    //设置密码成功
    public static final String CODE_SET_PASSWORD_SUCCESS_4001 = "4001";
    /**
     * Differs from the constant above only in its last digit; the two strings are distinct, so
     * code matching the set-password notice must compare against each.
     */
    public static final String CODE_SET_PASSWORD_SUCCESS_4002 = "4002";

}
