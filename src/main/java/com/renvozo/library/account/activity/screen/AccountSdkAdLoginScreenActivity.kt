/*
 * Runs the ad-triggered login flow. `start` packs the login arguments and an `AdLoginSession` into
 * an intent. `onCreate` reads them back, binds the ad session and a half-screen `LoginSession`
 * view model to this activity, then commits one login fragment chosen by page number.
 * `startFragment` shows the same kind of fragment inside an existing host instead of launching
 * this activity. While the activity is alive, MTAccount's ad login status is true, and `onDestroy`
 * clears it. Results from other activities are passed on to the platform login callback.
 */
package com.renvozo.library.account.activity.screen

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.screen.fragment.AdQuickLoginFragment
import com.renvozo.library.account.activity.screen.fragment.AdSmsLoginFragment
import com.renvozo.library.account.activity.screen.fragment.AdSsoLoginFragment
import com.renvozo.library.account.activity.screen.fragment.OnFragmentTransaction
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.open.AdLoginSession
import com.renvozo.library.account.open.LoginArguments
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.util.login.LoginSession

class AccountSdkAdLoginScreenActivity : AccountSdkFragmentTransactionActivity() {

    companion object {
        /**
         * Inside this class this private constant, not the package-level one of the same value, is
         * what `onActivityResult` compares against to route Google sign-in results.
         */
        private const val RC_SIGN_IN = 9001

        @JvmStatic
        fun start(context: Context, adLoginSession: AdLoginSession, loginArguments: LoginArguments) {
            val intent = Intent(context, AccountSdkAdLoginScreenActivity::class.java)
            // Android needs `FLAG_ACTIVITY_NEW_TASK` when an activity is started from a
            // non-Activity context such as an application context.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            loginArguments.serialize(intent)
            // The key must match the one `onCreate` reads with `getParcelableExtra`.
            intent.putExtra("ad_login_session", adLoginSession)
            context.startActivity(intent)
        }

        @JvmStatic
        fun startFragment(onFragmentTransaction: OnFragmentTransaction, adLoginSession: AdLoginSession, loginArguments: LoginArguments) {
            // `toInput` is true here and false in `onCreate`; only the SMS fragment receives it.
            val fragment = createFragment(loginArguments, true)
            // The ad session view model is bound only when the host is a `FragmentActivity`; any
            // other host still gets the fragment, but without it.
            if (onFragmentTransaction is FragmentActivity) {
                adLoginSession.loadViewModel(onFragmentTransaction)
            }
            onFragmentTransaction.replaceFragment(fragment)
        }

        private fun createFragment(loginArguments: LoginArguments, toInput: Boolean): Fragment {
            // Page 0 or 1 gives the SSO fragment and 3 gives the quick fragment; any other value,
            // 2 for example, falls through to the SMS fragment.
            return when (loginArguments.page) {
                0 -> AdSsoLoginFragment.newFragment(loginArguments)
                1 -> AdSsoLoginFragment.newFragment(loginArguments)
                3 -> AdQuickLoginFragment.newFragment()
                else -> AdSmsLoginFragment.newFragment(toInput)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing session or an empty ad URL finishes before any layout is set, so the status
        // flag is never raised, though `onDestroy` still writes false.
        val adLoginSession = intent.getParcelableExtra<AdLoginSession>("ad_login_session")
                ?: run {
                    finish()
                    return
                }
        if (adLoginSession.adUrl.isEmpty()) {
            finish()
            return
        }

        setContentView(R.layout.accountsdk_ad_login_screen_activity)

        val loginArguments = LoginArguments.deSerialize(intent)

        // Both view models are bound to this activity before the fragment is committed below.
        adLoginSession.loadViewModel(this)
        LoginSession(LoginBuilder(UI.HALF_SCREEN))
                .loadViewModel(this)

        val loginFragment: Fragment = createFragment(loginArguments, false)
        // The base class records the fragment first. `commitNowAllowingStateLoss` then attaches it
        // at once and does not throw if state was already saved.
        super.push(loginFragment)
        supportFragmentManager
                .beginTransaction()
                .replace(replaceResId, loginFragment)
                .commitNowAllowingStateLoss()

        // Raised only after a valid session has been shown, and cleared in `onDestroy`.
        MTAccount.getAdLoginStatus().value = true
    }


    override fun onDestroy() {
        super.onDestroy()
        MTAccount.getAdLoginStatus().value = false
    }

    override fun getReplaceResId(): Int {
        return R.id.body
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val onPlatformLoginListener = MTAccount.getPlatformLoginCallBack()
        // For Google sign-in only the data intent is forwarded, with null, the GOOGLE platform and
        // 0 as the other arguments. Other request codes pass through unchanged. A null callback
        // ignores both.
        if (requestCode == RC_SIGN_IN) {
            onPlatformLoginListener?.run {
                onGoogleActivityResult(this@AccountSdkAdLoginScreenActivity, null, AccountSdkPlatform.GOOGLE, 0, data)
            }
        } else {
            onPlatformLoginListener?.onPlatformActivityResult(requestCode, resultCode, data)
        }
    }

    override fun exitPage() = 2
}
