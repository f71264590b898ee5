/*
 * Hosts the quick phone-binding dialog. `start` adds an optional `BindUIMode` and bind data bean
 * as extras, and `onCreate` reads them back and commits a `QuickBindDialogFragment` into the
 * `ll_login` container. An inner EventBus subscriber is registered in `onCreate` and unregistered
 * in `onDestroy`. It closes the activity on a skip event, an exit event, a bind result with a true
 * state, or a login-with-another-account event. The soft keyboard is closed each time the activity
 * stops.
 */
package com.renvozo.library.account.activity.screen.bind

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.DialogTheme
import com.renvozo.library.account.activity.screen.AccountSdkFragmentTransactionActivity
import com.renvozo.library.account.activity.screen.fragment.QuickBindDialogFragment
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.event.AccountSdkBindPhoneResultEvent
import com.renvozo.library.account.event.AccountSdkExitBindPhoneEvent
import com.renvozo.library.account.event.AccountSdkSkipBindPhoneEvent
import com.renvozo.library.account.event.inner.AccountSdkLoginOtherEvent
import com.renvozo.library.account.util.AccountSdkKeyboardManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@DialogTheme
class AccountQuickBindDialogActivity : AccountSdkFragmentTransactionActivity() {

    companion object {
        @JvmStatic
        @JvmOverloads
        fun start(context: Context, uiMode: BindUIMode?, accountSdkBindDataBean: AccountSdkBindDataBean? = null) {
            val intent = Intent(context, AccountQuickBindDialogActivity::class.java)
            // Null arguments are simply not stored, so `onCreate` reads them back as null and the
            // fragment receives null.
            if (uiMode != null) {
                intent.putExtra("EXTRA_BIND_UI_MODE", uiMode)
            }
            if (accountSdkBindDataBean != null) {
                intent.putExtra("bind_data", accountSdkBindDataBean)
            }
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this matching unregister, the default EventBus would keep holding the inner
        // subscriber, and through it this activity.
        eventBusImpl.unRegister()
    }

    /**
     * It is an inner class so its handlers can call this activity's `finish`; it is created with
     * the activity, before `onCreate` runs.
     */
    private val eventBusImpl = EventBusImpl()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        eventBusImpl.register()

        setContentView(R.layout.accountsdk_login_screen_activity)

        // The nullable casts turn a missing extra into null. The bean is read back as a
        // Serializable extra, so it must have been stored as one.
        val bindUIMode = intent.getSerializableExtra("EXTRA_BIND_UI_MODE") as BindUIMode?
        val bindBean = intent.getSerializableExtra("bind_data") as AccountSdkBindDataBean?

        val dialogFragment = QuickBindDialogFragment.newFragment(bindUIMode, bindBean)
        super.push(dialogFragment)

        supportFragmentManager
                .beginTransaction()
                .replace(replaceResId, dialogFragment)
                .commitNowAllowingStateLoss()

        // Records one access of the quick-bind half page each time the activity is created.
        AccountAnalytics.accessHalfPage(ScreenName.QUICK_BIND)
    }

    override fun onStop() {
        super.onStop()
        // Any failure while closing the keyboard is swallowed, so `onStop` always completes.
        try {
            AccountSdkKeyboardManager.closeKeyboard(this@AccountQuickBindDialogActivity)
        } catch (e: Throwable) {

        }
    }

    override fun getReplaceResId(): Int {
        return R.id.ll_login
    }


    override fun pageTag(): Int {
        return 11
    }

    inner class EventBusImpl {

        fun register() {
            EventBus.getDefault().register(this)
        }

        fun unRegister() {
            EventBus.getDefault().unregister(this)
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onSkipEvent(event: AccountSdkSkipBindPhoneEvent) {
            finish()
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onExitEvent(event: AccountSdkExitBindPhoneEvent) {
            finish()
        }

        /**
         * This handler and `onEventBind` both receive every `AccountSdkBindPhoneResultEvent`; only
         * a true state closes the activity.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onSuccessEvent(event: AccountSdkBindPhoneResultEvent) {
            if (event.state) {
                finish()
            }
        }

        /**
         * A null event or a false state leaves the activity open.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onEventBind(event: AccountSdkBindPhoneResultEvent?) {
            if (event?.state == true) {
                finish()
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onEventLoginOther(event: AccountSdkLoginOtherEvent) {
            finish()
        }
    }
}
