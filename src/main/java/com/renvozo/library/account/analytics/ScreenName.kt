package com.renvozo.library.account.analytics

/**
 * Each constant carries the screen name string as its own value, so renaming a constant leaves the
 * reported value alone, and PRIVACY and AUTH_LOGIN report values unlike their names.
 */
enum class ScreenName(val screenName: String) {
    RECENT("recent"),//最近登录页面
    SSO("sso"),
    HISTORY("history"),//历史账号登录
    PLATFORM("platform"),//第三方登录
    SMS("sms"),//普通验证码登录
    QUICK("quick"),//一键登录
    PASSWORD("password"),//密码登录
    PHONE_REGISTER("phone_register"),//手机注册
    EMAIL("email"),//邮箱登录
    EMAIL_REGISTER("email_register"),//邮箱注册
    SWITCH("switch"),//切换帐号
    QUICK_BIND("quick_bind"),//一键绑定
    SMS_BIND("sms_bind"),//验证码绑定
    SMS_UNBIND("sms_unbind"),//解除绑定
    SMS_VERIFY_PHONE("sms_verify_phone"),//验证手机号码
    SMS_CHANGE_PHONE("sms_change_phone"),//更换手机号码
    PRIVACY("privacy_alert"),//弹窗
    EMAIL_VERIFY("email_verify"),//邮箱验证
    PHONE_VERIFY("phone_verify"),//手机验证
    VERIFY_CODE_ALERT("verifycode_alert"),//输入验证码弹窗
    SMS_VERIFY("sms_verify"),//用短信验证码登录
    AUTH_LOGIN("scan")//二维码授权
}
