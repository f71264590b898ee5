package com.renvozo.library.account.bean;

/**
 *标识校验手机号码的来源
 */

public interface VerifyPhoneFrom {

    /**
     * 通过验证码登录
     */
    int FROM_LOGIN_SMS = 0;

    /**
     * 注册时校验手机号码
     */
    int FROM_REGISTER_PHONE = 1;

    /**
     * 绑定手机号码
     */
    int FROM_BIND_PHONE = 2;
}
