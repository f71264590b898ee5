/*
 * Base class for account login screens that react to clicks from an app-authenticator prompt. Each
 * fragment lazily gets a view model whose class the subclass supplies. Click events arrive through
 * a shared internal event stream, which the fragment listens to only while its view exists. A
 * click is acted on only when the host is a BaseAccountSdkActivity and this fragment is on top of
 * the account stack. The clicked view id then picks cancel, agree, login-other or logoff, and
 * subclasses can override the cancel, login-other and logoff hooks.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.AccountActivityStackManager
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.fragment.AccountSdkBaseFragment
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.livedata.AccountEventListener
import com.renvozo.library.account.open.livedata.InternalAccountEventLiveData

abstract class BaseAccountLoginFragment<T : BaseLoginRegisterViewModel> : AccountSdkBaseFragment() {


    /**
     * Created on first access and scoped to this fragment through ViewModelProvider(this), so
     * every later access returns the same instance.
     */
    val loginViewModel: T by lazy {
        val provider = ViewModelProvider(this)
        provider.get(getLoginViewModelClass())
    }


    abstract fun getLoginViewModelClass(): Class<T>


    /**
     * The same listener object is held in a field so that removeObserver in onDestroyView removes
     * exactly the instance that observeForever added.
     */
    private val accountEventListener: AccountEventListener =
        object : AccountEventListener() {
            override fun onAccountAppAuthenticatorClick(
                viewId: Int,
                loginMethod: String,
                loginPlatform: String,
                platform: String,
                loginSuccessBean: AccountSdkLoginSuccessBean
            ) {
                val activity: FragmentActivity? = activity
                // This is null when the fragment is detached or the host is another activity type,
                // and in both cases the event is dropped.
                val baseAccountSdkActivity = if (activity is BaseAccountSdkActivity) {
                    activity
                } else {
                    null
                }
                // Only the fragment on top of the account stack handles the event
                if (baseAccountSdkActivity == null || !AccountActivityStackManager.isTopFragment(
                        this@BaseAccountLoginFragment
                    )
                ) {
                    return
                }

                // A view id that matches none of these branches is ignored.
                when (viewId) {
                    R.id.tv_cancel -> {
                        onCancelClick(loginSuccessBean)
                    }
                    R.id.tv_agree -> {
                        loginViewModel.authenticator(
                            baseAccountSdkActivity,
                            loginMethod,
                            loginPlatform,
                            platform,
                            loginSuccessBean
                        )
                    }
                    R.id.tv_login_other -> {
                        onLoginOtherClick(platform, loginSuccessBean)
                    }
                    R.id.tv_logoff -> {
                        // The subclass hook runs before the logoff screen is started with the
                        // tokens and expiry values from the login bean.
                        onLogoffClick()
                        MTAccount.startLogoffActivity(
                            baseAccountSdkActivity,
                            loginSuccessBean.access_token,
                            loginSuccessBean.expires_at,
                            loginSuccessBean.refresh_token,
                            loginSuccessBean.refresh_expires_at
                        )
                    }
                }
            }
        }

    open fun onLoginOtherClick(platform: String, loginSuccessBean: AccountSdkLoginSuccessBean) {
        loginViewModel.logout(loginSuccessBean)
    }

    open fun onLogoffClick() {

    }

    open fun onCancelClick(loginSuccessBean: AccountSdkLoginSuccessBean) {
        loginViewModel.logout(loginSuccessBean)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // observeForever is not tied to a lifecycle, so the listener stays registered until
        // onDestroyView removes it. If the view is recreated, the listener is registered again.
        InternalAccountEventLiveData.observeForever(accountEventListener)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        InternalAccountEventLiveData.removeObserver(accountEventListener)
        super.onDestroyView()
    }
}
