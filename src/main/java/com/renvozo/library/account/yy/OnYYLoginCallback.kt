/*
 * Reports login results: uid, ticket and new-user flag, or a nullable exception.
 */
package com.renvozo.library.account.yy

interface OnYYLoginCallback {

    /**
     * 登录成功回调
     */
    fun onSuccess(yyUid: Long, ticket: String, isNewUser: Boolean)


    /**
     * 登录失败回调
     */
    fun onFail(exception: Exception?)

}
