/*
 * Builds Set-Cookie strings from a web token, its expiry text and an auth bean, and writes them to
 * the host named by the bean. writeToSystemCookie first reads that host's cookies to skip a repeat
 * write. It then sets the access token, the optional client id and the host client id, each with
 * the same expires value.
 */
package com.renvozo.library.account.webauth

import com.renvozo.library.account.bean.AccountAuthBean
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.webview.core.CommonCookieManager

data class CookieData(
    private val tokenExpire: String?,
    private val webToken: String?,
    private val authBean: AccountAuthBean.AuthBean
) {
    override fun toString(): String {
        return "{tokenExpire:$tokenExpire,webToken:$webToken,$authBean}"
    }

    /**
     * Every cookie string uses tokenExpire as its expires attribute, so all three cookies expire
     * together.
     */
    private fun getToken(): String {
        return "__mt_access_token__=${webToken}; expires=$tokenExpire"
    }

    private fun getClientId(): String? {
        // A null or empty client_id yields null, and writeToSystemCookie then sets no client id
        // cookie.
        if (authBean.client_id == null || authBean.client_id.isEmpty()) {
            return null
        }
        return "__mt_client_id__=${authBean.client_id}; expires=$tokenExpire"
    }

    private fun getAccountClientId(): String {
        return "__mt_account_client_id__=${MTAccount.getHostClientId()}; expires=$tokenExpire"
    }

    fun writeToSystemCookie(commonCookieManager: CommonCookieManager) {
        // A host that already holds this access token skips all writes below, so these cookies are
        // written at most once per token while that cookie remains.
        val cookies = commonCookieManager.getCookie(authBean.host)
        // Each piece is trimmed and compared whole. For example, "a=1; __mt_access_token__=abc"
        // with webToken "abc" matches, while a different token for the same host does not and is
        // written again.
        if (cookies != null && cookies.split(";").any { it.trim() == "__mt_access_token__=${webToken}" }) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("Already written!Host=${authBean.host}")
            }
            return
        } else {
            commonCookieManager.setCookie(authBean.host, getToken())
            val cookie = getClientId()
            if (cookie != null) {
                commonCookieManager.setCookie(authBean.host, cookie)
            }
            commonCookieManager.setCookie(authBean.host, getAccountClientId())
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("Write Cookie !Host=${authBean.host}")
            }
        }
    }
}
