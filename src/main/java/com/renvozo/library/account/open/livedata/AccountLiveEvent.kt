/*
 * Pairs an event id with its payload. AccountEventListener.onChanged switches on eventId and casts
 * any to the type that id expects, so a sender must pass the matching payload class.
 */
package com.renvozo.library.account.open.livedata

data class AccountLiveEvent(val eventId: Int, val any: Any) {

    companion object {
        /**
         * The ids are distinct values from 0 to 15, and each one has its own branch in onChanged.
         */
        const val EVENT_LOGIN_SUCCESS = 0
        const val EVENT_REGISTER_SUCCESS = 1
        const val EVENT_BIND_SUCCESS = 2
        const val EVENT_BIND_EXIT = 3
        const val EVENT_BIND_SKIP = 4
        const val EVENT_ACCOUNT_LOGIN_FINISH = 5
        const val EVENT_SWITCH_ACCOUNT = 6
        const val EVENT_SAME_ACCOUNT_LOGIN = 7
        const val EVENT_UNBIND_PHONE = 8
        const val EVENT_APP_AUTHENTICATOR = 9
        const val EVENT_DELETE_ASSOC_PHONE = 10
        const val EVENT_TOKEN_INVALID = 11
        const val EVENT_H5_NOTICE = 12
        const val EVENT_LOGOUT = 13
        const val EVENT_HOST_LOGIN_DONE = 14
        const val EVENT_AUTH_LOGIN = 15
    }
}
