package com.renvozo.library.account.open

/**
 * 此类储存第三方平台登录/绑定 额外扩展所需的任意数据
 */
class AccountPlatformExtParams {
    /**
     * 第三方登录成功回调
     */
    var loginCallback: OnMTAccountLoginCallback? = null
}
