/*
 * Displays the account help center, with a quick-tools list and an FAQ list supplied by a view
 * model, and routes taps on either list to the matching page. onCreate first registers a click
 * handler on the view model, then initializes the view model with the entry point read from the
 * intent, then attaches both adapters and adds a divider to the FAQ list. Each tapped item is
 * identified by a string resource id. The handler maps those ids to the login-method and bind
 * queries, the FAQ pages, the logoff result page or the forgotten-password flow.
 */
package com.renvozo.library.account.activity.help

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.annotation.IntDef
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.AccountSdkLoginMethodActivity
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.help.viewmodel.AccountSdkHelpCenterViewModel
import com.renvozo.library.account.util.AccountSdkWidgetManager
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import com.renvozo.library.account.util.login.QuerySession
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

/**
 * 账户SDK帮助中心页面
 */
class AccountSdkHelpCenterActivity : BaseAccountSdkActivity() {
    private val viewModel by lazy {
        ViewModelProvider(this).get(
            AccountSdkHelpCenterViewModel::class.java
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accountsdk_help_center_activity)
        val rvQuickTools: RecyclerView = findViewById(R.id.rv_quick_tools)
        val rvQuestion: RecyclerView = findViewById(R.id.rv_faq)
        val topBar: AccountSdkNewTopBar = findViewById(R.id.account_sdk_new_top_bar)
        topBar.setOnBackClickListener { finish() }
        // Registered before initialize and before the adapters are attached; `it` is the string
        // resource id of the tapped item, and ids not matched below are ignored.
        viewModel.onItemCLickListener = AccountSdkHelpCenterViewModel.OnItemClickListener {
            val activity = this@AccountSdkHelpCenterActivity
            when (it) {
                // Both query items open the same screen and differ only in the QuerySession value:
                // 0 here, and 1 for the bind query.
                R.string.accountsdk_query_login_method -> AccountSdkLoginMethodActivity.start(
                    activity,
                    QuerySession(0)
                )
                R.string.accountsdk_query_bind_method -> {
                    // 绑定查询
                    AccountSdkLoginMethodActivity.start(
                        activity,
                        QuerySession(1)
                    )
                }
                R.string.account_sdk_no_mobile_phone_verification_code_received -> {
                    //手机号收不到验证码
                    AccountSdkFAQActivity.start(
                        activity,
                        AccountSdkFAQActivity.FAQ_MOBILE_VERIFY_CODE
                    )
                }
                R.string.account_sdk_no_email_verification_code_received -> {
                    //邮箱为收到验证码
                    AccountSdkFAQActivity.start(
                        activity,
                        AccountSdkFAQActivity.FAQ_EMAIL_VERIFY_CODE
                    )
                }
                R.string.accountsdk_login_forget_password -> {
                    // 2: 邮箱找回, 1: 手机号找回
                    AccountSdkLoginUtil.forgetPwd(activity as AccountSdkWidgetManager.OnWidgetActions, this@AccountSdkHelpCenterActivity.activity.window.decorView, if (viewModel.fromEmail) 2 else 1)
                }
                R.string.account_sdk_query_logout_results -> {
                    //查询注销结果
                    AccountSdkLogoffResultActivity.start(
                        activity
                    )
                }
                R.string.account_sdk_phone_or_email_is_registered -> {
                    //该手机号码/邮箱已经被注册
                    AccountSdkFAQActivity.start(
                        activity,
                        AccountSdkFAQActivity.FAQ_REGISTERED
                    )
                }
                else -> {
                }
            }
        }
        // A missing extra is treated as FROM_QUICK_LOGIN.
        viewModel.initialize(intent.getIntExtra(
            KEY_FROM,
            FROM_QUICK_LOGIN
        ))
        rvQuestion.adapter = viewModel.faqAdapter
        rvQuickTools.adapter = viewModel.quickToolAdapter
        // Only the FAQ list gets this divider; if the drawable does not resolve, the decoration
        // keeps its default divider.
        val itemDecoration = DividerItemDecoration(this, RecyclerView.VERTICAL)
        val drawable = ContextCompat.getDrawable(
            this,
            R.drawable.accountsdk_faq_list_divider
        )
        if (drawable != null) {
            itemDecoration.setDrawable(drawable)
        }
        rvQuestion.addItemDecoration(itemDecoration)
    }

    companion object {
        const val FROM_QUICK_LOGIN = 1
        const val FROM_SMS_LOGIN = 2
        const val FROM_PHONE_REGISTER = 3
        const val FROM_PHONE_LOGIN = 4
        const val FROM_EMAIL_REGISTER = 5
        const val FROM_EMAIL_LOGIN = 6
        const val FROM_THIRD_PARTY = 7
        private const val KEY_FROM = "from"
        /**
         * Puts the entry point under KEY_FROM; a non-Activity context needs FLAG_ACTIVITY_NEW_TASK
         * to start an activity.
         */
        @JvmStatic
        fun start(context: Context, @From from: Int) {
            val intent = Intent(context, AccountSdkHelpCenterActivity::class.java)
            intent.putExtra(KEY_FROM, from)
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }

        @IntDef(
            FROM_QUICK_LOGIN,
            FROM_SMS_LOGIN,
            FROM_PHONE_REGISTER,
            FROM_PHONE_LOGIN,
            FROM_EMAIL_REGISTER,
            FROM_EMAIL_LOGIN,
            FROM_THIRD_PARTY
        )
        /**
         * Runtime retention and the listed targets let the constraint sit on fields, parameters
         * and type parameters and be read by reflection; lint still checks that callers pass one
         * of the seven FROM_ constants.
         */
        @Retention(AnnotationRetention.RUNTIME)
        @Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.TYPE_PARAMETER)
        annotation class From
    }
}
