/*
 * Keeps a process-wide flag for whether the policy rules were agreed, seeded from AccountSdkConfig
 * by init and pushed to observers through LiveData.
 */
package com.renvozo.library.account.agreement

import androidx.lifecycle.MutableLiveData

import com.renvozo.library.account.db.AccountSdkConfig

object AgreeStateManager {

    private var isAgreeRule = false
    private var initialized = false

    private val agreeStateLiveData = MutableLiveData<Boolean>()

    @JvmStatic
    fun init(reInit: Boolean) {
        // reInit forces a reload from config even after the first call.
        if (!initialized || reInit) {
            setAgreeState(AccountSdkConfig.isAgreePolicyRule())
            initialized = true
        }
    }

    @JvmStatic
    fun subscribe(): MutableLiveData<Boolean> {
        return agreeStateLiveData
    }

    @JvmStatic
    fun setAgreeState(agree: Boolean) {
        // Only a change is posted, so an initial stored false leaves the LiveData without a value.
        if (agree != isAgreeRule) {
            isAgreeRule = agree
            agreeStateLiveData.postValue(isAgreeRule)
        }
    }

    @JvmStatic
    fun isAgreed(): Boolean {
        return isAgreeRule
    }
}
