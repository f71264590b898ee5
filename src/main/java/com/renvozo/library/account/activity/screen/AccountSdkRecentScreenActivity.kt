/*
 * Shows the recent-account login screen. `start` serializes a `LoginSession` into the intent, and
 * `onCreate` deserializes it and binds its view model to this activity. It then commits a single
 * `RecentLoginFragment` into the body container. Activity results are routed to the platform login
 * callback, with Google sign-in matched by request code.
 */
package com.renvozo.library.account.activity.screen

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.screen.fragment.RecentLoginFragment
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.login.LoginSession

class AccountSdkRecentScreenActivity : AccountSdkFragmentTransactionActivity() {

    companion object {


        @JvmStatic
        fun start(context: Context, loginSession: LoginSession) {
            val intent = Intent(context, AccountSdkRecentScreenActivity::class.java)
            loginSession.serialize(intent)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before the session is checked, so a missing session finishes an
        // activity that already has content.
        setContentView(R.layout.accountsdk_recent_login_screen_activity)

        // If the intent holds no usable session, the activity closes before any fragment is
        // created.
        val loginSession = LoginSession.deSerialize(intent) ?: run {
            finish()
            return
        }
        loginSession.loadViewModel(this)

        RecentLoginFragment.newFragment().run {
            // The fragment is pushed onto the base class stack before it is committed
            // synchronously into `R.id.body`.
            push(this)
            supportFragmentManager.beginTransaction()
                    .replace(replaceResId, this)
                    .commitNowAllowingStateLoss()
        }

    }

    override fun getReplaceResId(): Int {
        return R.id.body
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val onPlatformLoginListener = MTAccount.getPlatformLoginCallBack()
        // `RC_SIGN_IN` here resolves to the module-internal package-level constant, since this
        // class declares none.
        if (requestCode == RC_SIGN_IN) {
            onPlatformLoginListener?.run {
                onGoogleActivityResult(this@AccountSdkRecentScreenActivity, null, AccountSdkPlatform.GOOGLE, 0, data)
            }
        } else {
            onPlatformLoginListener?.onPlatformActivityResult(requestCode, resultCode, data)
        }
    }

    override fun exitPage() = 0
}
