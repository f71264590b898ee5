/*
 * Carries one login result; success and failure share this class, told apart by state.
 */
package com.renvozo.library.account.yy

class YYLoginEvent(val state: Int) {

    var yyUid: Long? = -1L
    var ticket: String? = null
    var failMessage: String? = null
    var isNewUser: Boolean? = false

    companion object {
        const val STATE_LOGIN_SUCESS = 1
        const val STATE_LOGIN_FAIL = 2
    }

}
