package com.renvozo.library.account.yy

/**
 * Success carries the uid, ticket and new-user flag. Failure carries only a text reason.
 */
interface OnYYAuthorizedCallback {
    /**
     * 授权成功
     *
     * @param yyUid yyUid
     * @param ticket ticket
     * @param isNewUser 是否新用户
     */
    fun onAuthorizedSuccess(yyUid: Long, ticket: String, isNewUser: Boolean)

    /**
     * 授权失败
     *
     * @param reason 失败原因
     */
    fun onAuthorizedFailed(reason: String?)
}
