package com.renvozo.library.account.open

/**
 * A third-party platform's token (WeChat, QQ, Weibo, Facebook, Google, YY, Huawei) handed to
 * MTAccount.platformLogin / onPlatformAuthorise. Subclasses may build the access token from
 * their own data.
 */
open class PlatformToken {
    private var token: String? = null

    open val accessToken: String?
        get() = token

    fun setAccessToken(accessToken: String?) {
        token = accessToken
    }

    var refreshToken: String? = null

    var expiresIn: String? = null

    var yyUid: Long = 0
}
