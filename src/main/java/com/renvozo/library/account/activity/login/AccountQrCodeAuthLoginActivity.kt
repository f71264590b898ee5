/*
 * Confirms a scanned QR-code login for the user who is already signed in. onCreate needs both a
 * current user and a non-empty code in the "data" extra, or it closes at once. It then sends the
 * scan request through the view model and keeps a loading dialog up until the reply comes. A
 * successful scan shows the user's avatar and nickname with the client name and reveals the cancel
 * and login buttons. A failed scan posts an auth-login result on MTAccount.subscribe(), shows a
 * toast and closes. Login, cancel and back each post their own result event on that same stream,
 * and login first checks the agreement rule.
 */
package com.renvozo.library.account.activity.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.viewmodel.AccountAuthLoginViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.event.AccountAuthLoginResult
import com.renvozo.library.account.open.AccountUserBean
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.livedata.AccountLiveEvent
import com.renvozo.library.account.util.AccountSdkImageLoadUtils

class AccountQrCodeAuthLoginActivity : BaseAccountSdkActivity(), HasDefaultViewModelProviderFactory {
    companion object {
        @JvmStatic
        fun startActivity(context: Context, qrCode: String) {
            // The code travels under the "data" key, which is the key onCreate reads back.
            val loginIntent = Intent(context, AccountQrCodeAuthLoginActivity::class.java)
            loginIntent.putExtra("data", qrCode)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity, such as an application context.
            if (context !is Activity) {
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(loginIntent)
        }
    }

    /**
     * The rule view model is created and initialised on first access. Its agreement state gates
     * startAuthLogin and is attached to every analytics call.
     */
    private val accountSdkRuleViewModel: AccountSdkRuleViewModel by lazy {
        ViewModelProvider(this).get(AccountSdkRuleViewModel::class.java).apply {
            init(SceneType.FULL_SCREEN, 16)
        }
    }
    /**
     * ViewModelProvider(this) builds this through the defaultViewModelProviderFactory override at
     * the end of the class.
     */
    private val viewModel: AccountAuthLoginViewModel by lazy { ViewModelProvider(this).get(AccountAuthLoginViewModel::class.java) }
    /**
     * This is assigned only in onCreate after the extra passes validation; the click handlers and
     * startAuthLogin read it later.
     */
    private lateinit var qrCode: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val userBean: AccountUserBean? = MTAccount.getUserBean(false)
        // This local shadows the field. After the isNullOrEmpty check it is smart-cast to a
        // non-null String, so it can be stored in the field.
        val qrCode = intent.getStringExtra("data")
        // Returning before setContentView means the layout is never inflated and no request is
        // made.
        if (userBean == null || qrCode.isNullOrEmpty()) {
            finish()
            return
        } else {
            this.qrCode = qrCode
        }

        AccountAnalytics.accessPage(ScreenName.AUTH_LOGIN, accountSdkRuleViewModel.isAgreed())

        setContentView(R.layout.account_auth_login_activity)

        val loginCancelBtn: View = findViewById(R.id.btn_cancel_login)
        val loginBtn: View = findViewById(R.id.btn_auth_login)

        // Every reply handled by the observer below dismisses this dialog first, whether the scan
        // succeeded or failed.
        showLoadingDialog()
        viewModel.scanQrCode(qrCode).observe(this) {
            dismissLoadingDialog()
            if (it.isSuccessful()) {
                val accountsdkLoginTopTitle = findViewById<TextView>(R.id.accountsdk_login_top_title)
                val ivAvatar = findViewById<ImageView>(R.id.iv_avatar)
                val tvNickName = findViewById<TextView>(R.id.tv_nick_name)
                // userBean is captured from the null check above, so it is known to be non-null
                // inside this callback.
                AccountSdkImageLoadUtils.loadAvatar(ivAvatar, userBean.avatar)
                tvNickName.text = userBean.screenName
                // A missing client name becomes an empty string rather than the text "null" in the
                // formatted title.
                accountsdkLoginTopTitle.text = getString(R.string.account_auth_login_to_zh, it.response?.clientName
                        ?: "")
                // These buttons are made visible here, and only after a successful scan.
                loginCancelBtn.visibility = View.VISIBLE
                loginBtn.visibility = View.VISIBLE
            } else {
                // Event type 15 carries the auth login result; 90401 is reported as result 3, any other error as 4
                if (it.meta.code == 90401) {
                    MTAccount.subscribe().postValue(AccountLiveEvent(AccountLiveEvent.EVENT_AUTH_LOGIN, AccountAuthLoginResult(AccountAuthLoginResult.RESULT_INVALID)))
                } else {
                    MTAccount.subscribe().postValue(AccountLiveEvent(AccountLiveEvent.EVENT_AUTH_LOGIN, AccountAuthLoginResult(AccountAuthLoginResult.RESULT_FAIL)))
                }
                // The server's message is shown when present; otherwise the generic request-error
                // string is used.
                showToast(it.meta.msg
                        ?: getString(R.string.accountsdk_login_request_error_zh))
                finish()
            }
        }

        // Cancel tells the server through cancelLogin, logs the click, posts a cancel result and
        // closes the screen.
        loginCancelBtn.setOnClickListener {
            viewModel.cancelLogin(qrCode)
            AccountAnalytics.userClickInFullScreen(ScreenName.AUTH_LOGIN, "cancel_login", accountSdkRuleViewModel.isAgreed())
            MTAccount.subscribe().postValue(AccountLiveEvent(AccountLiveEvent.EVENT_AUTH_LOGIN, AccountAuthLoginResult(AccountAuthLoginResult.RESULT_CANCEL)))
            finish()
        }

        loginBtn.setOnClickListener {
            // startAuthLogin runs before the click is logged, so the logged agreement state is
            // read afterwards.
            startAuthLogin()
            AccountAnalytics.userClickInFullScreen(ScreenName.AUTH_LOGIN, "login", accountSdkRuleViewModel.isAgreed())
        }

        // commitAllowingStateLoss avoids the exception a normal commit throws when the state has
        // already been saved.
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
                .commitAllowingStateLoss()
    }

    private fun startAuthLogin() {
        // Without agreement, a tip is shown whose callback calls startAuthLogin again, so the
        // login resumes once that callback fires. The return stops the request from going out now.
        if (!accountSdkRuleViewModel.isAgreed()) {
            accountSdkRuleViewModel.showAgreeTip(ScreenName.AUTH_LOGIN.screenName, "") {
                startAuthLogin()
            }
            return
        }
        showLoadingDialog()
        // Each call subscribes a new observer to the LiveData returned for that request.
        viewModel.authLogin(qrCode).observe(this@AccountQrCodeAuthLoginActivity) {
            dismissLoadingDialog()
            if (it.isSuccessful()) {
                MTAccount.subscribe().postValue(AccountLiveEvent(AccountLiveEvent.EVENT_AUTH_LOGIN, AccountAuthLoginResult(AccountAuthLoginResult.RESULT_OK)))
                finish()
            } else {
                // Only code 90401 posts the invalid result and closes the screen. Any other error
                // leaves the screen open so the user can retry. A toast is shown in both cases.
                if (it.meta.code == 90401) {
                    MTAccount.subscribe().postValue(AccountLiveEvent(AccountLiveEvent.EVENT_AUTH_LOGIN, AccountAuthLoginResult(AccountAuthLoginResult.RESULT_INVALID)))
                    finish()
                }
                showToast(it.meta.msg
                        ?: getString(R.string.accountsdk_login_request_error_zh))
            }
        }
    }

    override fun onBackPressed() {
        // super.onBackPressed runs first, so the server cancel and the cancel event follow the
        // screen starting to close.
        super.onBackPressed()
        viewModel.cancelLogin(qrCode)
        AccountAnalytics.userClickInFullScreen(ScreenName.AUTH_LOGIN, "key_back", accountSdkRuleViewModel.isAgreed())
        MTAccount.subscribe().postValue(AccountLiveEvent(AccountLiveEvent.EVENT_AUTH_LOGIN, AccountAuthLoginResult(AccountAuthLoginResult.RESULT_CANCEL)))
    }

    /**
     * Supplying AndroidViewModelFactory with the application lets ViewModelProvider(this) create
     * view models that take an Application.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() {
        return ViewModelProvider.AndroidViewModelFactory.getInstance(application)
    }
}
