/*
 * Keeps an in-memory stack of the open account screens, each stored with an integer page tag and
 * held through a weak reference so that listing a screen does not keep it alive. Screens register
 * with push and unregister with pop, and every query reads the last entry as the topmost screen.
 * getCurrentPage prefers the page tag of the top fragment when the top screen hosts fragments, and
 * falls back to the screen's own tag. The category, scene and screen-name lookups all build on
 * that tag or on the top screen's type.
 */
package com.renvozo.library.account.activity

import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginBaseActivity
import com.renvozo.library.account.activity.screen.AccountSdkAdLoginScreenActivity
import com.renvozo.library.account.activity.screen.AccountSdkFragmentTransactionActivity
import com.renvozo.library.account.activity.screen.fragment.OnFragmentTransaction
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.fragment.AccountSdkBaseFragment
import com.renvozo.library.account.util.AccountSdkLog

import java.lang.ref.WeakReference
import java.util.LinkedList

import kotlin.jvm.JvmStatic

/**
 * 账号界面管理类
 * 主要维护登录/注册界面的堆栈
 */
object AccountActivityStackManager {

    private const val TAG = "AccountActivityStack"

    /**
     * Each entry pairs a page tag with a weak reference to a screen; entries whose referent has
     * been collected stay here until the next pop clears them.
     */
    private val stacks = LinkedList<Pair<Int, WeakReference<BaseAccountSdkActivity>>>()

    @JvmStatic
    fun pop(activity: BaseAccountSdkActivity): Boolean {
        AccountSdkLog.w("${TAG}-------- pop:$activity")
        val it = stacks.iterator()
        while (it.hasNext()) {
            val ref = it.next().second.get()
            AccountSdkLog.d("pop check ref:$ref")
            if (ref == activity || ref == null) {
                it.remove()
                AccountSdkLog.d("pop remove ref:$ref")
            }
        }
        AccountSdkLog.w("${TAG}-------- pop :$activity complete. size:${stacks.size}")
        return stacks.isEmpty()
    }

    @JvmStatic
    fun push(activity: BaseAccountSdkActivity, pageTag: Int) {
        AccountSdkLog.w("${TAG}-------- push:$activity")
        var activityCheck = false
        stacks.forEach {
            if (it.second.get() == activity) {
                activityCheck = true
                return@forEach
            }
        }
        if (!activityCheck) {
            stacks.add(Pair(pageTag, WeakReference(activity)))
        }
    }

    /**
     * 获取处在堆栈中的activity数量
     */
    @JvmStatic
    fun getActivityCount(): Int {
        return stacks.size
    }

    /**
     * 获取堆栈中指定页面标识的activity数量
     */
    @JvmStatic
    fun getActivityCount(pageTag: Int): Int {
        var count = 0
        stacks.forEach {
            if (it.first == pageTag) {
                count++
            }
        }
        return count
    }

    /**
     * 获取当前页面
     */
    @JvmStatic
    fun getCurrentPage(): Int {
        if (getActivityCount() <= 0) return -1
        val ref = stacks.last.second.get()
        if (ref != null) {
            if (ref is OnFragmentTransaction) {
                val top = ref.top
                if (top is AccountSdkBaseFragment) {
                    return top.pageTag()
                }
            }
            if (ref is BaseAccountLoginRegisterActivity) {
                return ref.pageTag()
            }
        }
        return -1
    }

    @JvmStatic
    fun getCurrentPageCategory(): String {
        return when (val pageTag = getCurrentPage()) {
            0 -> "5"
            1 -> "6"
            2 -> "2"
            3 -> "10"
            4 -> "4"
            5 -> "3"
            6 -> "1"
            7 -> "9"
            8 -> "8"
            9 -> "4"
            10 -> "10"
            14 -> "14"
            15 -> "15"
            else -> pageTag.toString()
        }
    }

    @JvmStatic
    fun getCurrentPageScene(): SceneType {
        if (getActivityCount() <= 0) return SceneType.FULL_SCREEN
        val ref = stacks.last.second.get()
        if (ref != null) {
            return when {
                ref is AccountSdkAdLoginScreenActivity -> SceneType.AD_HALF_SCREEN
                ref is AccountSdkLoginBaseActivity<*> -> SceneType.FULL_SCREEN
                ref is AccountSdkFragmentTransactionActivity -> SceneType.HALF_SCREEN
                else -> SceneType.FULL_SCREEN
            }
        }
        return SceneType.FULL_SCREEN
    }

    @JvmStatic
    fun getCurrentPageScreenName(): ScreenName {
        return when (getCurrentPage()) {
            0 -> ScreenName.SSO
            1 -> ScreenName.HISTORY
            2 -> ScreenName.PLATFORM
            3 -> ScreenName.QUICK
            4 -> ScreenName.SMS
            5 -> ScreenName.PASSWORD
            6 -> ScreenName.PHONE_REGISTER
            7 -> ScreenName.EMAIL
            8 -> ScreenName.EMAIL_REGISTER
            9 -> ScreenName.SMS_BIND
            10 -> ScreenName.QUICK
            14 -> ScreenName.RECENT
            15 -> ScreenName.SWITCH
            else -> ScreenName.SMS
        }
    }

    /**
     * 当前Activity是否处在顶层
     */
    @JvmStatic
    fun isTopActivity(baseAccountSdkActivity: BaseAccountSdkActivity): Boolean {
        val ref = stacks.last.second.get()
        if (ref != null) {
            return baseAccountSdkActivity == ref
        }
        return false
    }

    /**
     * 当前Fragment是否处在顶层
     */
    @JvmStatic
    fun isTopFragment(baseFragment: AccountSdkBaseFragment): Boolean {
        val ref = stacks.last.second.get()
        if (ref != null && ref is OnFragmentTransaction) {
            return baseFragment == ref.top
        }
        return false
    }
}
