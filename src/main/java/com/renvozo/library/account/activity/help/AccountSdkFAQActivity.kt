/*
 * Shows a help-center FAQ page whose title and question list come from a view model chosen by an
 * integer type in the launch intent. start puts the type under KEY_TYPE. onCreate reads it back
 * and passes it to the view model's initialize, shows the returned value as the title, and then
 * attaches the view model's adapter.
 */
package com.renvozo.library.account.activity.help

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.annotation.IntDef
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.help.viewmodel.AccountSdkFaqViewModel
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * 帮助中心 - 常见问题解决页面
 * 例如邮箱收不到验证码等
 */
class AccountSdkFAQActivity : BaseAccountSdkActivity() {
    /**
     * Created on first access in onCreate, after the activity is attached; the provider tied to
     * this activity keeps the same view model across configuration changes.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(
            AccountSdkFaqViewModel::class.java
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accountsdk_faq)
        val topBar = findViewById<AccountSdkNewTopBar>(R.id.account_sdk_new_top_bar)
        topBar.setOnBackClickListener { finish() }
        val recyclerView: RecyclerView = findViewById(R.id.recycler_view)
        val tvFaqTitle = findViewById<TextView>(R.id.tv_faq_title)
        // A missing extra falls back to FAQ_MOBILE_VERIFY_CODE, and initialize runs here, before
        // faqAdapter is read on the next line.
        tvFaqTitle.setText(viewModel.initialize(intent.getIntExtra(KEY_TYPE, FAQ_MOBILE_VERIFY_CODE)))
        recyclerView.adapter = viewModel.faqAdapter
    }

    companion object {
        const val KEY_TYPE = "faq_type"

        /**
         * 手机没有收到验证码
         */
        const val FAQ_MOBILE_VERIFY_CODE = 1

        /**
         * 收不到邮箱验证码
         */
        const val FAQ_EMAIL_VERIFY_CODE = 2

        /**
         * 手机号/邮箱 已经被注册
         */
        const val FAQ_REGISTERED = 3

        @JvmStatic
        fun start(context: Context, @FAQType faqType: Int) {
            val intent = Intent(context, AccountSdkFAQActivity::class.java)
            intent.putExtra(KEY_TYPE, faqType)
            // Starting an activity from a non-Activity context, such as the application context,
            // requires a new task.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }

        @IntDef(
            FAQ_MOBILE_VERIFY_CODE,
            FAQ_EMAIL_VERIFY_CODE,
            FAQ_REGISTERED
        )
        /**
         * Source retention means the annotation only lets lint check that callers pass one of the
         * three constants.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class FAQType
    }
}
