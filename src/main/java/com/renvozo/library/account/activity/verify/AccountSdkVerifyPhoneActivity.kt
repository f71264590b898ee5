/*
 * Shows the SMS phone verification screen. It reads a verify bean from the launching intent and
 * writes the bean's phoneCC and phoneEncode into the subtitle. It then logs a statistics event
 * picked by the bean's from value and places an SMS verify fragment in fragment_content. A custom
 * ViewModel factory answers requests for AccountSdkSmsViewModel with a PhoneVerifyViewModel, which
 * holds the bean and the resend timer. A back press, from the hardware key or the top bar, goes to
 * the fragment first and finishes the activity only if the fragment declines it.
 */
package com.renvozo.library.account.activity.verify

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity
import com.renvozo.library.account.activity.login.fragment.AccountSdkSmsVerifyFragment
import com.renvozo.library.account.activity.screen.fragment.OnKeyDownHandler
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsViewModel
import com.renvozo.library.account.activity.viewmodel.PhoneVerifyViewModel
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import com.renvozo.webview.core.CommonWebView
import java.lang.ref.WeakReference

class AccountSdkVerifyPhoneActivity : BaseAccountLoginRegisterActivity() {

    /**
     * Lazy, so the first access goes through the factory override below; the cast to
     * PhoneVerifyViewModel holds only because that factory returns one for AccountSdkSmsViewModel.
     */
    private val viewModel: PhoneVerifyViewModel by lazy {
        ViewModelProvider(this).get(AccountSdkSmsViewModel::class.java) as PhoneVerifyViewModel
    }

    companion object {
        const val EXTRA_NAME_DATA = "verify_data"
        @JvmStatic
        fun start(act: Activity, accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean?) {
            val intent = Intent(act, AccountSdkVerifyPhoneActivity::class.java)
            intent.putExtra(EXTRA_NAME_DATA, accountSdkVerifyPhoneDataBean)
            act.startActivity(intent)
        }

        fun startForResult(act: Activity,
                           requestCode: Int,
                           accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean?) {
            val intent = Intent(act, AccountSdkVerifyPhoneActivity::class.java)
            intent.putExtra(EXTRA_NAME_DATA, accountSdkVerifyPhoneDataBean)
            act.startActivityForResult(intent, requestCode)
        }

        /**
         * Held weakly so this static field does not keep the web view from being collected.
         */
        var mWebView: WeakReference<CommonWebView>? = null
    }

    /**
     * Starts the resend count-down of the verify screen (seconds).
     */
    fun startTime(count: Long) {
        viewModel.startTimer(count)
    }

    fun cancelCountDownTimer() {
        viewModel.cancelTimer()
    }

    fun clearVerifyCode() {
        // Setting true tells observers to clear the entered code; assigning value directly
        // requires the main thread.
        viewModel.clearVerifyCodeLiveData.value = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accountsdk_login_verify_phone_activity)

        findViewById<AccountSdkNewTopBar>(R.id.accountsdk_login_top_bar)
                .setOnBackClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // onBackAction returns true when the fragment consumed the press, so the
                        // activity closes only otherwise; the event is null because a tap has no
                        // key event.
                        if (!onBackAction(KeyEvent.KEYCODE_BACK, null)) {
                            finish()
                        }
                    }
                })
        intentData()
    }

    private fun intentData() {
        // A missing extra closes the screen at once, before any view text, statistics or fragment
        // is set up.
        val accountSdkVerifyPhoneDataBean = intent.getSerializableExtra(EXTRA_NAME_DATA)
                as AccountSdkVerifyPhoneDataBean?
        if (accountSdkVerifyPhoneDataBean == null) {
            finish()
            return
        }
        findViewById<TextView>(R.id.tv_sub_title).text = getString(R.string.accoun_verification_code_sent_via_sms,
                accountSdkVerifyPhoneDataBean.phoneCC, accountSdkVerifyPhoneDataBean.phoneEncode)
        // Stored in the ViewModel so that exitPage, and anything else sharing this ViewModel,
        // reads the same bean.
        viewModel.accountSdkVerifyPhoneDataBean = accountSdkVerifyPhoneDataBean
        // A from of 1 or 0 logs its own full-screen event; any other value logs nothing.
        if (accountSdkVerifyPhoneDataBean.from == 1) {
            AccountStatisApi.requestStatics(SceneType.FULL_SCREEN,
                    "1",
                    "1",
                    "C1A1L2")
        } else if (accountSdkVerifyPhoneDataBean.from == 0) {
            AccountStatisApi.requestStatics(SceneType.FULL_SCREEN,
                    "4",
                    "1",
                    "C4A1L2")
        }
        // commitAllowingStateLoss lets the replace run even after state was saved, though then the
        // transaction may be lost on restore.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_content,
                AccountSdkSmsVerifyFragment.newInstance(R.string.accountsdk_login_submit)).commitAllowingStateLoss()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        // While finishing, back falls through to default handling; otherwise true is returned so
        // the key is consumed here and not handled again by the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isFinishing) {
            if (!onBackAction(keyCode, event)) {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun onBackAction(keyCode: Int, event: KeyEvent?): Boolean {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_content)
        return if (fragment is OnKeyDownHandler) {
            return (fragment as OnKeyDownHandler).onKeyDown(keyCode, event)
        } else false
    }

    /**
     * A from of 1 or 0 is returned unchanged. Any other value, for example 2, or a missing bean
     * falls back to super.exitPage().
     */
    override fun exitPage(): Int {
        return viewModel.accountSdkVerifyPhoneDataBean?.let {
            when (it.from) {
                1 -> {
                    1
                }
                0 -> {
                    0
                }
                else -> {
                    super.exitPage()
                }
            }
        } ?: super.exitPage()
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() {
        return object : ViewModelProvider.Factory {

            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Only this class is redirected; every other class is built by the standard
                // AndroidViewModelFactory.
                if (modelClass == AccountSdkSmsViewModel::class.java) {
                    return PhoneVerifyViewModel(application) as T
                } else {
                    return ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(modelClass)
                }
            }
        }
    }
}
