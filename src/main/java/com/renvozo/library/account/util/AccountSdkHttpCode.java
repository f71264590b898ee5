/*
 * Integer status codes from the account server, each given a name so callers can compare a reply's
 * code against it instead of a bare number. All are static final int compile-time constants, so
 * their values are inlined into the calling classes, and a change here needs those classes
 * rebuilt. The doc comment on each constant is the only description the code gives of its meaning.
 */
package com.renvozo.library.account.util;

public class AccountSdkHttpCode {
    //微信扫码登录二维码失效
    public static final int QR_CODE_INVALID = 90401;
    /**
     * 自己的账号在被登出后  返回登录
     * */
    public static final int ACCOUNT_LOGOFF = 40730;
    public static final int LOGIN_ERROR_CODE_FREQUENT = 10114;
    /**
     * 当前accesstoken无效，重新授权
     */
    public static final int LOGIN_ERROR_TOKEN_INVALID = 40402;
    /**
     * state 错误
     */
    public static final int LOGIN_ERROR_CODE_STATE = 40719;
    /**
     * assoc_code 错误
     */
    public static final int LOGIN_ERROR_CODE_ASSOC_CODE = 40801;
    /**
     * 手机已被注册
     */
    public static final int LOGIN_ERROR_CODE_IS_REGISTERED = 21301;
    /**
     * 未设置过密码
     **/
    public static final int LOGIN_ERROR_CODE_NOT_SET_PWD = 21304;
    /**
     * 邮箱已被注册
     **/
    public static final int LOGIN_ERROR_CODE_EMAIL_IS_REGISTERED = 21321;
    /**
     * 登陆时账号或密码错误
     */
    public static final int LOGIN_ERROR_CODE_ERROR_PWD = 21405;
    /**
     * 邮箱登陆出错
     **/
    public static final int LOGIN_ERROR_CODE_EMAIL_ERROR_PWD = 21406;
    /**
     * 提示用户用手机号登陆
     */
    public static final int LOGIN_ERROR_CODE_SUGGEST_SMS_CODE = 21407;
    /**
     * 登录密码错误次数超过上限
     */
    public static final int LOGIN_ERROR_CODE_ERROR_PWD_MAX = 23801;
    /**
     * 重新发送验证码
     **/
    public static final int LOGIN_VERIFY_SEND_CODE = 20161;
    /**
     * 需要重新输入验证码
     **/
    public static final int LOGIN_VERIFY_ERROR_CODE = 20162;
    /**
     * 再次输入验证码
     **/
    public static final int LOGIN_SMS_VERIFY_ERROR_CODE_AGAIN = 20171;
    /**
     * 如果发送的是邮箱验证码，返回21328时再次发送验证码
     **/
    public static final int LOGIN_VERIFY_ERROR_CODE_AGAIN = 21328;
    /**
     * 手机号与邮箱已关联，该操作会使两个账号合并
     **/
    public static final int LOGIN_ERROR_CODE_ASSOC_SAME_TO_OLD_PHONE = 20159;
    /**
     * 手机号不可用
     **/
    public static final int LOGIN_ERROR_CODE_PHONE_DISABLE = 26101;
    /**
     * 设备非常用设备
     **/
    public static final int LOGIN_ERROR_CODE_DEVICE_UNBELIEVABLE = 26083;
    /**
     * 验证码错误
     **/
    public static final int LOGIN_ERROR_CODE_VERIFY_CODE_ERROR = 24001;
    /**
     * 设备验证码错误超过最大错误次数
     **/
    public static final int LOGIN_ERROR_CODE_VERIFY_CODE_MAX = 24004;

    /**
     * 手机号号与其他账号已关联，不可再绑定
     **/
    public static final int BIND_ERROR_SAME_OLD_TO_PHONE = 25004;

    /**
     * 设备登录密码失效
     **/
    public static final int LOGIN_ERROR_DEVICE_PASSWORD_INVALID = 43001;
    /** 需要短信验证 **/
    public static final int LOGIN_ERROR_NEED_SMS_VERIFY = 44001;

    /**
     * These two have no doc comment. As plain ints, nothing in the language stops a new constant
     * from reusing an existing value such as 41001, so check for clashes when adding one.
     */
    public static final int ERROR_ONE_HOUR_LATER = 41001;
    public static final int ERROR_TWENTY_FOUR_HOURS_LATER = 41002;
}
