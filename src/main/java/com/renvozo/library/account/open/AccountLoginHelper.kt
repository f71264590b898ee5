/*
 * Keeps login callbacks registered either globally or per Activity, each wrapped in an
 * MTAccountLoginEventBusImpl. Global wrappers live in innerSDKEvents until
 * unRegisterEvent(callback) runs or their receiver removes them. Per-Activity wrappers live in
 * events, keyed by the Activity, and unRegisterEvent(activity) unregisters them together.
 * Per-Activity registration and unregistration do nothing until applicationLifecycleRegistered is
 * true. The public methods are synchronized on the companion, and both collections are created
 * lazily on first registration.
 */
package com.renvozo.library.account.open

import android.app.Activity
import android.util.Log
import java.util.concurrent.ConcurrentHashMap

class AccountLoginHelper {

    companion object {

        /**
         * 是否已经初始化了Application声明周期
         */
        @JvmStatic
        var applicationLifecycleRegistered = false

        /**
         * 注册一个事件监听器，所有登录的回调都将回调到这里，直至 [unRegisterEvent] 调用。
         *
         * 由于 sdk 不一定是知晓开发者的 [Activity] 生命周期的。因此需要开发者自行在 [Activity.onDestroy] 生命周期中进行
         * [unRegisterEvent] 取消注册。
         */
        @JvmStatic
        @Synchronized
        fun registerEvent(callback: OnMTAccountLoginCallback?) {
            if (callback != null) {
                val innerEvents = innerSDKEvents
                // A callback already present, compared with ==, is rejected with a warning, so it
                // is never wrapped twice in the global list.
                innerEvents?.forEach {
                    if (it.callback == callback) {
                        Log.w("AccountLog", "registerEvent fail ! callback already registered!")
                        return
                    }
                }

                val innerSDKEvent = MTAccountLoginEventBusImpl(callback)
                // This receiver drops the wrapper from the global list when the wrapper invokes
                // received.
                innerSDKEvent.register(object : MTAccountLoginEventBusImpl.OnEventReceiver {
                    override fun received(eventBusImpl: MTAccountLoginEventBusImpl) {
                        innerSDKEvents?.remove(eventBusImpl)
                    }
                })

                if (innerSDKEvents == null) {
                    innerSDKEvents = ArrayList()
                }
                innerSDKEvents?.apply {
                    add(innerSDKEvent)
                }
            }
        }

        /**
         * 取消注册事件监听器
         */
        @JvmStatic
        @Synchronized
        fun unRegisterEvent(callback: OnMTAccountLoginCallback) {
            val innerEvents = innerSDKEvents
            if (innerEvents.isNullOrEmpty()) {
                return
            }

            // Only the first wrapper with this callback is unregistered. Returning straight after
            // remove stops the iterator from advancing over the modified list, which could throw
            // ConcurrentModificationException.
            innerEvents.forEach {
                if (it.callback == callback) {
                    it.unRegister()
                    innerEvents.remove(it)
                    return
                }
            }
        }

        /**
         * 全局注册的事件监听器
         */
        private var innerSDKEvents: ArrayList<MTAccountLoginEventBusImpl>? = null

        /**
         * 按 [Activity] 注册的事件监听器
         */
        private var events: ConcurrentHashMap<Activity, ArrayList<MTAccountLoginEventBusImpl>>? = null
        /**
         * 注册一个事件监听器，只对当前 [Activity] 生命周期中的注册生效，见 [Activity.onDestroy] 时会自动取消注册。
         *
         * 请不要在新开的页面中间接地注册当前 [activity] 的事件监听，如果真的要处理跨页面登录成功的回调，可以使用
         * [registerEvent].
         */
        @JvmStatic
        @Synchronized
        fun registerEvent(activity: Activity, callback: OnMTAccountLoginCallback?) {
            // Registration is refused with a warning until applicationLifecycleRegistered is true;
            // the same flag gates unRegisterEvent(activity).
            if (!applicationLifecycleRegistered) {
                Log.w("AccountLog", "registerEvent fail ! application lifecycle is not ready")
                return
            }

            if (callback != null) {
                var registeredEvents: ArrayList<MTAccountLoginEventBusImpl>? = null
                registeredEvents = events?.get(activity)
                // Duplicates are checked only within this Activity's list, so the same callback
                // may be registered for different Activities or globally.
                registeredEvents?.forEach {
                    if (it.callback == callback) {
                        Log.w("AccountLog", "registerEvent fail ! callback already registered!")
                        return
                    }
                }

                val newEvent = MTAccountLoginEventBusImpl(callback)
                newEvent.register(object : MTAccountLoginEventBusImpl.OnEventReceiver {
                    override fun received(eventBusImpl: MTAccountLoginEventBusImpl) {
                        // The list is looked up when the callback runs, so once
                        // unRegisterEvent(activity) has removed the key this does nothing.
                        val registered: ArrayList<MTAccountLoginEventBusImpl>? = events?.get(activity)
                        registered?.remove(eventBusImpl)
                    }
                })

                if (events == null) {
                    events = ConcurrentHashMap()
                }

                // Reuses the Activity's existing list or starts a new one, and put stores it again
                // under the same key.
                val newList = registeredEvents ?: ArrayList()
                newList.add(newEvent)
                events?.put(activity, newList)
            }
        }

        /**
         * 取消注册当前 [activity] 的事件监听器
         */
        @JvmStatic
        @Synchronized
        fun unRegisterEvent(activity: Activity) {
            if (!applicationLifecycleRegistered) {
                return
            }

            if (events.isNullOrEmpty())  {
                return
            }

            val registeredEvents = events?.get(activity)
            registeredEvents?.forEach {
                // Every wrapper for this Activity is unregistered before the whole key is dropped.
                it.unRegister()
            }

            events?.remove(activity)
        }
    }
}
