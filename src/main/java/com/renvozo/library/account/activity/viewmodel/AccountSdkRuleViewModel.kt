/*
 * Tracks whether the user has agreed to the policy rules on a login page, and sends that page's
 * analytics events. init maps a page number to a category and three event codes. The access and
 * click methods send those codes through AccountStatisApi.requestStatics, but only once init has
 * filled them, which happens just for pages 2, 3, 4, 6 and 8. agreeStateLiveData starts from the
 * stored agreement in AccountSdkConfig, and shouldCheckRule reads it. showAgreeTip keeps a
 * callback and raises agreeTipLiveData so an observer can show the tip and then run the callback.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountPolicyBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.db.AccountSdkConfig
import com.renvozo.library.account.util.NonNullLiveData

//账号规则相关的ViewModel
class AccountSdkRuleViewModel(application: Application) : AndroidViewModel(application) {

    var accountPolicyBean: AccountPolicyBean? = null
    /**
     * Passed as the first argument of every statistics request, so it stays FULL_SCREEN unless
     * init or a caller changes it.
     */
    var sceneType = SceneType.FULL_SCREEN
    private var access: String? = null
    private var clickAgree: String? = null
    private var clickCheckBox: String? = null
    private var clickBlank: String? = null
    private var category: String? = null

    /**
     * Stays 0 until init runs, so getScreenName gives SSO on a fresh instance.
     */
    private var page: Int = 0

    var loginMethod: String = ""

    var loginPlatform: String = ""

    var onAgreeClick: () -> Unit = {}

    fun isAgreed() = agreeStateLiveData.value

    /**
     * A page outside 2, 3, 4, 6 and 8 leaves the category and codes as they were, null on a new
     * instance, so the statistics methods then send nothing. The category is not always the page
     * number: page 6 uses "1" and page 3 uses "10".
     */
    fun init(sceneType: SceneType, page: Int) {
        this.sceneType = sceneType
        this.page = page
        when (page) {
            2 -> {
                category = "2"
                access = "C2A1L5"
                clickAgree = "C2A2L5S1"
                clickCheckBox = "C2A2L5S2"
                clickBlank = "C2A2L5S3"
            }
            4 -> {
                category = "4"
                access = "C4A1L3"
                clickAgree = "C4A2L3S1"
                clickCheckBox = "C4A2L3S2"
                clickBlank = "C4A2L3S3"
            }
            6 -> {
                category = "1"
                access = "C1A1L5"
                clickAgree = "C1A2L5S1"
                clickCheckBox = "C1A2L5S2"
                clickBlank = "C1A2L5S3"
            }
            3 -> {
                category = "10"
                access = "C10A1L2"
                clickAgree = "C10A2L2S1"
                clickCheckBox = "C10A2L2S2"
                clickBlank = "C10A2L2S3"
            }
            8 -> {
                category = "8"
                access = "C8A1L3"
                clickAgree = "C8A2L3S1"
                clickCheckBox = "C8A2L3S2"
                clickBlank = "C8A2L3S3"
            }
        }
    }

    var agreeTipLiveData = MutableLiveData<Boolean>()

    /**
     * The block is kept in onAgreeClick for the observer of agreeTipLiveData to run later.
     * postValue lets this be called off the main thread.
     */
    fun showAgreeTip(method: String, platform: String, block: () -> Unit) {
        this.onAgreeClick = block
        agreeTipLiveData.postValue(true)
    }

    /**
     * Read once at construction, so a change to the stored agreement made afterwards is not picked
     * up here.
     */
    val agreeStateLiveData = NonNullLiveData(AccountSdkConfig.isAgreePolicyRule())

    /**
     * Returns true only when the platform needs the check here and the rules are not yet agreed.
     */
    fun shouldCheckRule(platform: AccountSdkPlatform): Boolean {
        val b = when (platform) {
            AccountSdkPlatform.SMS, AccountSdkPlatform.PHONE_PASSWORD, AccountSdkPlatform.EMAIL -> {
                //短信、密码、邮箱登录不在此处校验协议勾选
                agreeTipLiveData.postValue(false)
                false
            }
            else -> {
                // For example, a platform outside these three with the rules agreed (value true)
                // gives false, so no check is needed.
                !agreeStateLiveData.value
            }
        }
        return b
    }

    /**
     * The access event sends "1" as its third argument, while the three click events send "2".
     * Each method sends only when both the category and its own code are non-empty.
     */
    fun access() {
        if (!category.isNullOrEmpty() && !access.isNullOrEmpty()) {
            AccountStatisApi.requestStatics(sceneType, category!!, "1", access!!)
        }
    }

    fun clickCheckBox() {
        if (!category.isNullOrEmpty() && !clickCheckBox.isNullOrEmpty()) {
            AccountStatisApi.requestStatics(sceneType, category!!, "2", clickCheckBox!!)
        }
    }

    fun clickBlank() {
        if (!category.isNullOrEmpty() && !clickBlank.isNullOrEmpty()) {
            AccountStatisApi.requestStatics(sceneType, category!!, "2", clickBlank!!)
        }
    }

    fun clickAgree() {
        if (!category.isNullOrEmpty() && !clickAgree.isNullOrEmpty()) {
            AccountStatisApi.requestStatics(sceneType, category!!, "2", clickAgree!!)
        }
    }

    /**
     * Any unlisted page, such as 9, falls back to SMS.
     */
    fun getScreenName(): ScreenName {
        return when (page) {
            0 -> ScreenName.SSO
            1 -> ScreenName.HISTORY
            2 -> ScreenName.PLATFORM
            3 -> ScreenName.QUICK
            4 -> ScreenName.SMS
            5 -> ScreenName.PASSWORD
            6 -> ScreenName.PHONE_REGISTER
            7 -> ScreenName.EMAIL
            8 -> ScreenName.EMAIL_REGISTER
            14 -> ScreenName.RECENT
            16 -> ScreenName.AUTH_LOGIN
            else -> ScreenName.SMS
        }
    }

}
