/*
 * Relays account SDK login results to MTWebViewManager through EventBus. registerEventBus creates
 * a subscriber, which subscribes itself on construction, and destroy unregisters it. Login success
 * and registration events both become notifyLoginEvent with the event's data, and an
 * activity-finish event becomes notifyLoginCanceledEvent.
 */
package com.renvozo.library.account.inner

import com.renvozo.library.account.event.AccountSdkActivityFinishEvent
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent
import com.renvozo.library.account.event.AccountSdkRegisterEvent
import com.renvozo.webview.core.MTWebViewManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 仅为MTCommonWebView提供登录状态回调。
 */
object GlobalLoginProtocol {

    /**
     * 全局事件订阅接口
     */
    private var eventBusImpl: EventBusImpl? = null

    @JvmStatic
    fun registerEventBus() {
        eventBusImpl = EventBusImpl()
    }

    @JvmStatic
    fun destroy() {
        eventBusImpl?.onDestroy()
    }

    class EventBusImpl {
        init {
            // Subscribing in init means that creating an instance is enough to start receiving
            // events; onDestroy is the only place that stops it.
            EventBus.getDefault().register(this)
        }

        fun onDestroy() {
            EventBus.getDefault().unregister(this)
        }

        /**
         * ThreadMode.MAIN runs each handler on the Android main thread, whatever thread posted the
         * event.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onEvent(event: AccountSdkLoginSuccessEvent) {
            MTWebViewManager.getInstance().notifyLoginEvent(event.data)
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onEvent(event: AccountSdkRegisterEvent) {
            MTWebViewManager.getInstance().notifyLoginEvent(event.data)
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onEvent(event: AccountSdkActivityFinishEvent) {
            MTWebViewManager.getInstance().notifyLoginCanceledEvent()
        }
    }
}
