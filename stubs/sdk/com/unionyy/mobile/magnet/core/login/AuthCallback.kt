/*
 * Stand-in for the YY live SDK (not served): the result callback of its logins.
 */
package com.unionyy.mobile.magnet.core.login

interface AuthCallback {
    fun onFail(reason: String?)

    fun onSuccess(yyUid: Long, ticket: String, isNewUser: Boolean)
}
