/*
 * Base observer for account events. onChanged receives an AccountLiveEvent and drops it if the
 * attached AccountEventLiveData has no newer version than the one this listener last saw.
 * Otherwise it logs the event and routes it by eventId to one open callback, with the payload cast
 * to the type that id carries. Subclasses override only the callbacks they need: the defaults just
 * log, and the app-authenticator callback does nothing. AccountEventLiveData sets liveData and
 * version when the listener is registered, which keeps a new listener from acting on an event sent
 * before it subscribed.
 */
package com.renvozo.library.account.open.livedata

import androidx.lifecycle.Observer
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.event.AccountAuthLoginResult
import com.renvozo.library.account.event.AccountHostLoginResultEvent
import com.renvozo.library.account.event.AccountSdkActivityFinishEvent
import com.renvozo.library.account.event.AccountSdkBindPhoneResultEvent
import com.renvozo.library.account.event.AccountSdkExitBindPhoneEvent
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent
import com.renvozo.library.account.event.AccountSdkLogoutEvent
import com.renvozo.library.account.event.AccountSdkNoticeEvent
import com.renvozo.library.account.event.AccountSdkRegisterEvent
import com.renvozo.library.account.event.AccountSdkSkipBindPhoneEvent
import com.renvozo.library.account.event.MTSwitchAccountEvent
import com.renvozo.library.account.event.inner.AccountAppLoginAuthData
import com.renvozo.library.account.util.AccountSdkLog

open class AccountEventListener: Observer<AccountLiveEvent> {
    /**
     * The source whose version counter gates delivery. It stays null unless the listener was
     * registered through AccountEventLiveData's observe or observeForever, and while it is null no
     * version filtering happens.
     */
    var liveData: AccountEventLiveData? = null
    /**
     * Highest source version this listener has handled or was registered at. Example: a listener
     * registered when the source is at 3 sees the replayed stored event with the source still at 3
     * and skips it. The next setValue raises the source to 4 before dispatch, so 3 < 4 passes and
     * this becomes 4.
     */
    var version: Int = 0

    override fun onChanged(event: AccountLiveEvent) {
        // AccountEventLiveData.setValue accepts null and may pass it on, so a null can arrive here
        // despite the non-null parameter type.
        if (event == null) {
            return
        }
        liveData?.let {
            // An equal or lower value means the source has not been set since the last handled
            // event or since registration, so the event is a replay rather than a new one.
            if (version >= it.version) {
                // 没有更新，不回调
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.d("AccountEventChange but ignore: ${event.eventId} ${event.any} $version ${it.version}", )
                }
                return
            } else {
                version = it.version
            }
        }
        // The debug-level check keeps the message string from being built when logging is off; the
        // same pattern guards every log below.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("AccountEventChange: ${event.eventId} ${event.any}")
        }
        // Each branch casts any to the payload type fixed for that id, so a payload of another
        // type throws ClassCastException here. Unknown ids fall through to the empty else.
        when (event.eventId) {
            AccountLiveEvent.EVENT_LOGIN_SUCCESS -> {
                loginSuccess(event.any as AccountSdkLoginSuccessEvent)
            }

            AccountLiveEvent.EVENT_REGISTER_SUCCESS -> {
                registerSuccess(event.any as AccountSdkRegisterEvent)
            }

            AccountLiveEvent.EVENT_BIND_SUCCESS -> {
                bindSuccess(event.any as AccountSdkBindPhoneResultEvent)
            }

            AccountLiveEvent.EVENT_BIND_EXIT -> {
                // Exit and skip share one callback. Here skip is false and only the exit event is
                // set; on the next branch skip is true and only the skip event is set.
                accountBindExit(false, event.any as AccountSdkExitBindPhoneEvent?, null)
            }

            AccountLiveEvent.EVENT_BIND_SKIP -> {
                accountBindExit(true, null, event.any as AccountSdkSkipBindPhoneEvent?)
            }

            AccountLiveEvent.EVENT_ACCOUNT_LOGIN_FINISH -> {
                accountLoginFinish(event.any as AccountSdkActivityFinishEvent)
            }

            AccountLiveEvent.EVENT_SWITCH_ACCOUNT -> {
                switchAccountSuccess(event.any as MTSwitchAccountEvent)
            }

            AccountLiveEvent.EVENT_SAME_ACCOUNT_LOGIN -> {
                onSameAccountLogin(event.any as Boolean)
            }

            AccountLiveEvent.EVENT_UNBIND_PHONE -> {
                onUnbindPhone()
            }

            AccountLiveEvent.EVENT_APP_AUTHENTICATOR -> {
                // Unlike the other branches, this one checks the type first, so a wrong payload is
                // dropped silently instead of throwing. The payload's fields are spread into the
                // callback's parameters.
                if (event.any is AccountAppLoginAuthData) {
                    onAccountAppAuthenticatorClick(
                        (event.any as AccountAppLoginAuthData).id,
                        (event.any as AccountAppLoginAuthData).loginMethod,
                        (event.any as AccountAppLoginAuthData).loginPlatform,
                        (event.any as AccountAppLoginAuthData).platform,
                        (event.any as AccountAppLoginAuthData).response
                    )
                }
            }

            AccountLiveEvent.EVENT_DELETE_ASSOC_PHONE -> {
                onDeleteAssocPhone()
            }

            AccountLiveEvent.EVENT_TOKEN_INVALID -> {
                onTokenInvalid()
            }

            AccountLiveEvent.EVENT_H5_NOTICE -> {
                onH5NoticeEvent(event.any as AccountSdkNoticeEvent)
            }

            AccountLiveEvent.EVENT_LOGOUT -> {
                onUserLogout(event.any as AccountSdkLogoutEvent)
            }

            AccountLiveEvent.EVENT_HOST_LOGIN_DONE -> {
                onHostLoginDone(event.any as AccountHostLoginResultEvent)
            }

            AccountLiveEvent.EVENT_AUTH_LOGIN -> {
                onAuthLoginResult(event.any as AccountAuthLoginResult)
            }

            else -> {}
        }
    }

    /**
     * 授权登录
     */
    open fun onAuthLoginResult(result: AccountAuthLoginResult) {
        // Logs at debug level without checking the debug level first, unlike the other defaults.
        AccountSdkLog.d("onAuthLoginResult $result")
    }

    /**
     * The default callbacks from here on only log at info level when logging is enabled. Override
     * them to act on the event.
     */
    open fun onUserLogout(accountSdkLogoutEvent: AccountSdkLogoutEvent) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("onUserLogout $accountSdkLogoutEvent")
        }
    }

    open fun onH5NoticeEvent(accountSdkNoticeEvent: AccountSdkNoticeEvent) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("onH5NoticeEvent ${accountSdkNoticeEvent.code}")
        }
    }

    open fun onTokenInvalid() {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("onTokenInvalid ")
        }
    }

    open fun onDeleteAssocPhone() {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("delete assoc phone ")
        }
    }

    open fun onUnbindPhone() {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("onUnbindPhone ")
        }
    }

    open fun onSameAccountLogin(exitSwitchAccount: Boolean) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("onSameAccountLogin $exitSwitchAccount")
        }
    }

    open fun switchAccountSuccess(accountSdkEvent: MTSwitchAccountEvent) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("switchAccountSuccess")
        }
    }

    open fun registerSuccess(registerEvent: AccountSdkRegisterEvent) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("registerSuccess")
        }
    }

    open fun loginSuccess(loginSuccessEvent: AccountSdkLoginSuccessEvent) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("loginSuccess")
        }
    }

    open fun bindSuccess(bindSuccessEvent: AccountSdkBindPhoneResultEvent) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("bindSuccess")
        }
    }

    /**
     * Exactly one of the two events is non-null, and skip tells which one; onChanged passes null
     * for the other.
     */
    open fun accountBindExit(
        skip: Boolean,
        bindExitEvent: AccountSdkExitBindPhoneEvent?,
        bindSkipEvent: AccountSdkSkipBindPhoneEvent?
    ) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("accountBindExit")
        }
    }

    open fun accountLoginFinish(finishEvent: AccountSdkActivityFinishEvent) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("accountLoginFinish")
        }
    }

    open fun onHostLoginDone(result: AccountHostLoginResultEvent) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("onHostLoginDone")
        }
    }

    /**
     * 账号app一键认证登录点击
     */
    open fun onAccountAppAuthenticatorClick(
        viewId: Int, 
        loginMethod: String, 
        loginPlatform: String,
        platform: String, 
        loginSuccessBean: AccountSdkLoginSuccessBean
    ) {
        
    }
}
