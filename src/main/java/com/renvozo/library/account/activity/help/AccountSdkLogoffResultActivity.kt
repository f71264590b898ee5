/*
 * Screen for looking up a logged-off account, either by country code plus phone number or by
 * account ID, with one button toggling between the two modes. The mutable queryType field decides
 * which input views are shown and which branch the query button takes. A phone query asks the
 * shared view model to request a verification code. An ID query opens the phone input screen and
 * passes it the ID inside one reused data bean. Tapping the area code opens a country code chooser
 * for a result, and onActivityResult writes the chosen code back and re-applies the phone input
 * filters.
 */
package com.renvozo.library.account.activity.help

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.AccountSdkInputPhoneActivity
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.viewmodel.AccountSdkInputPhoneViewModel
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean
import com.renvozo.library.account.util.login.AccountSdkLoginUIUtil
import com.renvozo.library.account.widget.AccountSdkClearEditText
import com.renvozo.library.account.widget.AccountSdkNewTopBar

class AccountSdkLogoffResultActivity : BaseAccountSdkActivity() {

    companion object {
        const val REQ_CODE_COUNTRY_CODE = 1000

        const val QUERY_BY_ID = 1
        const val QUERY_BY_PHONE = 2

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, AccountSdkLogoffResultActivity::class.java)
            // Starting an activity from a non-Activity context such as the application context
            // needs FLAG_ACTIVITY_NEW_TASK, because there is no existing task to attach it to.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    private lateinit var tvAreaCode: TextView
    private lateinit var etPhoneNumber: AccountSdkClearEditText
    private lateinit var btnQuery: Button
    private lateinit var btnSwitch: Button
    /**
     * Starts in phone mode, which matches the visible area code and the phone filters applied in
     * onCreate.
     */
    private var queryType = QUERY_BY_PHONE
    /**
     * A single bean is reused for every query, so each query branch overwrites phoneCC, phoneNum
     * and accountId to keep values from the other mode out.
     */
    private val accountSdkVerifyPhoneDataBean = AccountSdkVerifyPhoneDataBean().apply {
        from = 6
    }
    /**
     * Created on the first phone query and scoped to this activity through ViewModelProvider.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(AccountSdkInputPhoneViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accountsdk_logoff_result_activity)

        val topBar = findViewById<AccountSdkNewTopBar>(R.id.account_sdk_new_top_bar)
        topBar.setOnBackClickListener {
            finish()
        }

        tvAreaCode = findViewById(R.id.tv_area_code)
        etPhoneNumber = findViewById(R.id.et_phone_number)
        btnQuery = findViewById(R.id.btn_query)
        btnSwitch = findViewById(R.id.btn_switch)

        // The filters are chosen from whatever area code text the layout shows at this point.
        AccountSdkLoginUIUtil.setPhoneFilters(this, tvAreaCode.text.toString(), etPhoneNumber)

        btnSwitch.setOnClickListener {
            if (queryType == QUERY_BY_ID) {
                queryType = QUERY_BY_PHONE
                tvAreaCode.visibility = View.VISIBLE
                btnSwitch.setText(R.string.accountsdk_account_query_by_id)
                etPhoneNumber.setHint(R.string.accountsdk_account_input_logoff_phone_number)

                //设置输入框过滤
                AccountSdkLoginUIUtil.setPhoneFilters(
                    this,
                    tvAreaCode.text.toString(),
                    etPhoneNumber
                )
            } else {
                queryType = QUERY_BY_ID
                tvAreaCode.visibility = View.GONE
                btnSwitch.setText(R.string.accountsdk_account_query_by_contact_method)
                etPhoneNumber.setHint(R.string.accountsdk_please_input_account_id)
            }
        }

        tvAreaCode.setOnClickListener {
            startActivityForResult(
                Intent(this, AccountSdkMobilePhoneCodeActivity::class.java),
                REQ_CODE_COUNTRY_CODE
            )
        }

        btnQuery.setOnClickListener {
            val inputParam = etPhoneNumber.text.toString()
            // Empty input shows the current hint as a toast, so the message always matches the
            // active mode.
            if (TextUtils.isEmpty(inputParam)) {
                toastOnUIThreadCenter(etPhoneNumber.hint.toString())
                return@setOnClickListener
            }

            if (queryType == QUERY_BY_PHONE) {
                // The "+" and surrounding whitespace are stripped, so the text "+1 " is sent as
                // "1".
                accountSdkVerifyPhoneDataBean.phoneCC = tvAreaCode.text.toString().replace("+", "").trim { it <= ' ' }
                accountSdkVerifyPhoneDataBean.phoneNum = inputParam
                accountSdkVerifyPhoneDataBean.accountId = ""
                viewModel.requestVerifyCode(
                    this,
                    accountSdkVerifyPhoneDataBean,
                    null,
                    -1
                )
            } else {
                // The phone fields are blanked so only the account ID goes to the next screen.
                accountSdkVerifyPhoneDataBean.phoneCC = ""
                accountSdkVerifyPhoneDataBean.phoneNum = ""
                accountSdkVerifyPhoneDataBean.accountId = inputParam
                AccountSdkInputPhoneActivity.start(this, accountSdkVerifyPhoneDataBean)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result from the country code chooser is handled; any other request or
        // a cancelled pick leaves the area code unchanged.
        if (REQ_CODE_COUNTRY_CODE == requestCode && Activity.RESULT_OK == resultCode) {
            // The nullable cast lets a missing intent or a missing extra yield null, and the run
            // block below is then skipped.
            val bean =
                    data?.getSerializableExtra("MOBILE_CODE_BEAN") as AccountSdkMobileCodeBean?
            bean?.run {
                // The "+" prefix is added back for display, while the filters receive the bare
                // code.
                tvAreaCode.text = "+${code}"

                //设置输入框过滤
                AccountSdkLoginUIUtil.setPhoneFilters(this@AccountSdkLogoffResultActivity, code, etPhoneNumber)
            }
        }
    }
}
