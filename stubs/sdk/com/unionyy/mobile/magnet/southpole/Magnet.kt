/*
 * Stand-in for the YY live SDK (not served): only the members the account SDK calls. There is
 * no YY app or YY server here, so both logins answer "not available"; it never signs anybody in
 * and holds no session (isLogin false, no web token, uid 0).
 */
package com.unionyy.mobile.magnet.southpole

import com.unionyy.mobile.magnet.core.init.MagnetOption
import com.unionyy.mobile.magnet.core.login.AuthCallback

object Magnet {
    const val NOT_AVAILABLE = "YY login not available"

    var option: MagnetOption? = null
        private set

    val webToken: String
        get() = ""

    val uid: Long
        get() = 0L

    fun init(block: MagnetOption.() -> Unit) {
        option = MagnetOption().apply(block)
    }

    fun authorizedLogin(callback: AuthCallback) {
        callback.onFail(NOT_AVAILABLE)
    }

    fun login(openId: String, token: String, callback: AuthCallback) {
        callback.onFail(NOT_AVAILABLE)
    }

    fun logout() {
    }

    fun isLogin(): Boolean = false
}
