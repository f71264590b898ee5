/*
 * Event LiveData that counts every setValue in version and hands that count to each
 * AccountEventListener at registration. This lets listeners tell events sent after they subscribed
 * apart from the stored value that LiveData replays on observe. setValue only stores and
 * dispatches while an active observer exists. When a removal leaves no active observers, the value
 * is reset to null through the same setValue.
 */
package com.renvozo.library.account.open.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.renvozo.library.account.util.AccountSdkLog

open class AccountEventLiveData : MutableLiveData<AccountLiveEvent>() {

    /**
     * Incremented on every setValue, including nulls and calls made with no active observer, so it
     * counts calls rather than stored values.
     */
    var version: Int = 0

    override fun setValue(value: AccountLiveEvent?) {
        version++
        if (hasActiveObservers()) {
            super.setValue(value)
        }
    }

    /**
     * The version is copied before super.observe because the replay of the current value can reach
     * the listener once it becomes active. At that point the listener must already hold the
     * version in order to skip the replay.
     */
    override fun observe(owner: LifecycleOwner, observer: Observer<in AccountLiveEvent>) {
        if (observer is AccountEventListener) {
            observer.liveData = this
            observer.version = version
        }
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("AccountEventLiveData: observe ${version}")
        }
        super.observe(owner, observer)
    }

    override fun observeForever(observer: Observer<in AccountLiveEvent>) {
        if (observer is AccountEventListener) {
            observer.liveData = this
            observer.version = version
        }
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("AccountEventLiveData: observeForever ${version}")
        }
        super.observeForever(observer)
    }

    override fun removeObserver(observer: Observer<in AccountLiveEvent>) {
        super.removeObserver(observer)
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("AccountEventLiveData: removeObserver")
        }
        if (!hasActiveObservers()) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("AccountEventLiveData: clear value ")
            }
            value = null
        }
    }

    override fun removeObservers(owner: LifecycleOwner) {
        super.removeObservers(owner)
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("AccountEventLiveData: removeObservers")
        }
        if (!hasActiveObservers()) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("AccountEventLiveData: clear value ")
            }
            value = null
        }
    }
}
