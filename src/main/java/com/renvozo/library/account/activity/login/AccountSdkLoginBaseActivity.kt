/*
 * Shared base for login screens, generic over the login view model type, which each subclass names
 * through getLoginViewModelClass. In onCreate it subscribes an app-authenticator click listener to
 * InternalAccountEventLiveData, and it drops the listener in onDestroy. The listener acts only
 * while this activity is on top of AccountActivityStackManager and dispatches by the clicked view
 * id to the agree, cancel, other-login or logoff handling. onActivityResult routes RC_SIGN_IN
 * results to the Google handler of the platform login callback and forwards every other request
 * code to its generic handler.
 */
package com.renvozo.library.account.activity.login

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.AccountActivityStackManager
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity
import com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.livedata.AccountEventListener
import com.renvozo.library.account.open.livedata.InternalAccountEventLiveData

abstract class AccountSdkLoginBaseActivity<T : BaseLoginRegisterViewModel> : BaseAccountLoginRegisterActivity() {
    companion object {
        const val RC_SIGN_IN = 9001
    }

    /**
     * Being lazy, the view model is not built until first use, which always happens after the
     * subclass exists.
     */
    val loginViewModel: T by lazy { ViewModelProvider(this).get(getLoginViewModelClass()) }
    private val accountEventListener: AccountEventListener = object : AccountEventListener() {
        override fun onAccountAppAuthenticatorClick(
            viewId: Int,
            loginMethod: String,
            loginPlatform: String,
            platform: String,
            loginSuccessBean: AccountSdkLoginSuccessBean
        ) {
            // Several login screens can be listening at the same time, so this check lets only the
            // topmost one react. View ids that match no branch are ignored.
            if (AccountActivityStackManager.isTopActivity(this@AccountSdkLoginBaseActivity)) {
                when (viewId) {
                    R.id.tv_cancel -> {
                        onCancelClick(loginSuccessBean)
                    }
                    R.id.tv_agree -> {
                        loginViewModel.authenticator(this@AccountSdkLoginBaseActivity, loginMethod, loginPlatform, platform, loginSuccessBean)
                    }
                    R.id.tv_login_other -> {
                        onLoginOtherClick(platform, loginSuccessBean)
                    }
                    R.id.tv_logoff -> {
                        // The subclass hook runs before the logoff screen is started with the
                        // tokens and expiry values from the bean.
                        onLogoffClick()
                        MTAccount.startLogoffActivity(
                            this@AccountSdkLoginBaseActivity,
                            loginSuccessBean.access_token,
                            loginSuccessBean.expires_at,
                            loginSuccessBean.refresh_token,
                            loginSuccessBean.refresh_expires_at
                        )
                    }
                }

            }
        }
    }

    /**
     * By default both cancel and other-login log the bean's session out; subclasses may override
     * either.
     */
    open fun onLoginOtherClick(
        platform: String,
        loginSuccessBean: AccountSdkLoginSuccessBean
    ) {
        loginViewModel.logout(loginSuccessBean)
    }

    open fun onCancelClick(loginSuccessBean: AccountSdkLoginSuccessBean) {
        loginViewModel.logout(loginSuccessBean)
    }

    open fun onLogoffClick() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // observeForever is not tied to the lifecycle, so the removal in onDestroy is what stops
        // the listener, and its hold on this activity, from outliving the screen.
        InternalAccountEventLiveData.observeForever(accountEventListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        InternalAccountEventLiveData.removeObserver(accountEventListener)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val platformLoginCallBack = MTAccount.getPlatformLoginCallBack()
        // For RC_SIGN_IN, resultCode is not passed on; the Google handler gets null, GOOGLE, 0 and
        // the data intent. When no callback is registered, the result is dropped.
        if (requestCode == RC_SIGN_IN) {
            platformLoginCallBack?.onGoogleActivityResult(
                this,
                null,
                AccountSdkPlatform.GOOGLE, 0,
                data
            )
        } else {
            platformLoginCallBack?.onPlatformActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Its return value is the class that loginViewModel asks ViewModelProvider to create.
     */
    abstract fun getLoginViewModelClass(): Class<T>
}
