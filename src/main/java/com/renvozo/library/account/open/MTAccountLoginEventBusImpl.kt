/*
 * A one-shot listener on the default EventBus that passes the first login-success,
 * register-success or login-failure event to the callback on the main thread. After any one of
 * these events it unregisters itself, then notifies and drops the receiver, so register must be
 * called again to catch another event.
 */
package com.renvozo.library.account.open

import com.renvozo.library.account.event.AccountSdkLoginFailEvent
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent
import com.renvozo.library.account.event.AccountSdkRegisterEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 直接使用EventBus监听登录、注册事件
 * */
class MTAccountLoginEventBusImpl(val callback: OnMTAccountLoginCallback) {
    interface OnEventReceiver {
        fun received(eventBusImpl: MTAccountLoginEventBusImpl)
    }

    private var receiver: OnEventReceiver? = null
    fun register(receiver: OnEventReceiver) {
        this.receiver = receiver
        EventBus.getDefault().register(this)
    }

    fun unRegister() {
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventLoginCallback(event: AccountSdkLoginSuccessEvent) {
        callback.onLoginSuccess(event)
        unRegister()
        // The receiver is told only after unregistering, so it may register this same instance
        // again.
        receiver?.received(this)
        receiver = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventRegisterCallback(event: AccountSdkRegisterEvent) {
        callback.onRegisterSuccess(event)
        unRegister()
        receiver?.received(this)
        receiver = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventLoginFailCallback(event: AccountSdkLoginFailEvent) {
        callback.onFail(Exception(event.error))
        unRegister()
        receiver?.received(this)
        receiver = null
    }
}
