/*
 * Lets the user look up login methods by entering either an account ID or an account name, toggled
 * by a switch button. A QuerySession arrives in the launching intent, supplies the page's titles,
 * hints and switch label, and is kept for the activity's life. The query button turns the entry
 * into an AccountSdkVerifyPhoneDataBean and opens AccountSdkInputPhoneActivity with it.
 */
package com.renvozo.library.account.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.widget.TextView
import com.renvozo.library.account.R
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.util.login.QuerySession
import com.renvozo.library.account.widget.AccountCustomButton
import com.renvozo.library.account.widget.AccountCustomTitleTextView
import com.renvozo.library.account.widget.AccountSdkClearEditText
import com.renvozo.library.account.widget.AccountSdkNewTopBar

/**
 * 登录方式查询界面
 */
class AccountSdkLoginMethodActivity : BaseAccountSdkActivity() {

    /**
     * False means ID mode with numeric input, true means name mode; every hint and switch label is
     * looked up by this flag.
     */
    private var queryByName = false
    private lateinit var etQueryId: AccountSdkClearEditText
    private lateinit var btnSwitch: TextView
    private lateinit var querySession: QuerySession

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accountsdk_login_method_activity)
        // Without a session the page cannot label itself, so it closes; returning early leaves the
        // lateinit fields and click listeners unset, so no listener can fire and touch them.
        val querySession = QuerySession.deSerialize(intent)
        if (querySession == null) {
            finish()
            return
        }
        this.querySession = querySession
        findViewById<AccountSdkNewTopBar>(R.id.accountsdk_login_top_bar).setOnBackClickListener { finish() }
        val titleView: AccountCustomTitleTextView = findViewById(R.id.title_view)
        etQueryId = findViewById(R.id.et_query_id)
        etQueryId.requestFocus()
        val btnNext = findViewById<AccountCustomButton>(R.id.btn_query)
        btnNext.updateUI(true)
        btnNext.setOnClickListener { onQuery() }
        btnSwitch = findViewById(R.id.btn_switch)
        btnSwitch.setOnClickListener { onSwitch() }
        // A zero resource id means the session gives no override, so the layout's own title stays.
        if (querySession.queryPageTitle != 0) {
            titleView.setText(querySession.queryPageTitle)
        }
        if (querySession.queryPageBtnTitle != 0) {
            btnNext.setText(querySession.queryPageBtnTitle)
        }
        etQueryId.setHint(querySession.getQueryHint(queryByName))
        btnSwitch.setText(querySession.getQueryPageSwitchBtnTitle(queryByName))
    }

    private fun onQuery() {
        val content = etQueryId.getText().toString()
        if (TextUtils.isEmpty(content)) {
            // Empty input shows the current mode's hint as a centered toast instead of moving on.
            toastOnUIThreadCenter(getString(querySession.getQueryHint(queryByName)))
            return
        }
        val verifyPhoneBean = AccountSdkVerifyPhoneDataBean()
        verifyPhoneBean.setFrom(querySession.verifyFrom)
        if (queryByName) {
            // Only name mode writes the entry back into the session; in ID mode accountName keeps
            // whatever it held before.
            querySession.accountName = content
            verifyPhoneBean.setAccountName(content)
        } else {
            verifyPhoneBean.setAccountId(content)
        }
        AccountSdkInputPhoneActivity.start(this, verifyPhoneBean)
    }

    private fun onSwitch() {
        queryByName = !queryByName
        etQueryId.setHint(querySession.getQueryHint(queryByName))
        // Changing mode swaps the keyboard type and clears the field, so text typed in one mode is
        // not carried into the other.
        etQueryId.setInputType(if (queryByName) InputType.TYPE_CLASS_TEXT else InputType.TYPE_CLASS_NUMBER)
        etQueryId.setText("")
        etQueryId.setHint(querySession.getQueryHint(queryByName))
        btnSwitch.setText(querySession.getQueryPageSwitchBtnTitle(queryByName))
    }

    companion object {
        /**
         * 跳转至登录方式查询界面
         */
        @JvmStatic
        fun start(context: Context, querySession: QuerySession) {
            val intent = Intent(context, AccountSdkLoginMethodActivity::class.java)
            // Starting an activity from a non-Activity context, such as an application context,
            // requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // onCreate reads this back with QuerySession.deSerialize.
            querySession.serialize(intent)
            context.startActivity(intent)
        }
    }
}
