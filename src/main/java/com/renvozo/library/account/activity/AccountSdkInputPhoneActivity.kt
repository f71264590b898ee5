/*
 * Shows a screen where the user picks an area code and types a phone number, then asks the view
 * model to request a verification code. A serializable verify-phone bean passed in the launch
 * intent carries state throughout: every edit copies the trimmed area code and number into it, so
 * the bean sent on submit always matches what is on screen. The area-code picker and the
 * verification request both come back through onActivityResult under separate request codes. The
 * screen passes an OK verification result back to its caller and then closes.
 */
package com.renvozo.library.account.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.renvozo.library.account.R
import com.renvozo.library.account.activity.viewmodel.AccountSdkInputPhoneViewModel
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean
import com.renvozo.library.account.util.login.AccountSdkLoginUIUtil
import com.renvozo.library.account.widget.AccountCustomButton
import com.renvozo.library.account.widget.AccountSdkNewTopBar

import kotlin.jvm.JvmStatic

/**
 * 输入手机号界面
 */
class AccountSdkInputPhoneActivity : BaseAccountSdkActivity() {

    companion object {

        private const val KEY_ENTITY = "entity"
        /**
         * Request codes that tell apart the area-code picker result and the verification result in
         * onActivityResult.
         */
        private const val REQ_CODE_COUNTRY_CODE = 17
        private const val REQ_CODE_QUERY = 18

        @JvmStatic
        fun start(context: Context, accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean) {
            val intent = Intent(context, AccountSdkInputPhoneActivity::class.java)
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
            // startActivity throws.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            intent.putExtra(KEY_ENTITY, accountSdkVerifyPhoneDataBean)
            context.startActivity(intent)
        }
    }

    private lateinit var tvLoginAreaCode: TextView
    private lateinit var etLoginPhone: EditText
    private lateinit var btnSubmit: AccountCustomButton
    private lateinit var accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean

    private val viewModel by lazy {
        ViewModelProvider(this).get(AccountSdkInputPhoneViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accountsdk_input_phone_activity)
        val serializableExtra =
            intent.getSerializableExtra(KEY_ENTITY) as AccountSdkVerifyPhoneDataBean?
        if (serializableExtra == null) {
            finish()
            return
        } else {
            accountSdkVerifyPhoneDataBean = serializableExtra
        }

        findViewById<AccountSdkNewTopBar>(R.id.accountsdk_login_top_bar).setOnBackClickListener { finish() }
        btnSubmit = findViewById(R.id.btn_submit)
        btnSubmit.setOnClickListener {
            // The view model gets REQ_CODE_QUERY so that the verification flow's outcome returns
            // to onActivityResult here.
            viewModel.requestVerifyCode(this, accountSdkVerifyPhoneDataBean, null, REQ_CODE_QUERY)
        }

        tvLoginAreaCode = findViewById(R.id.tv_login_phone_areacode)
        etLoginPhone = findViewById(R.id.et_login_phone_num)
        tvLoginAreaCode.setOnClickListener {
            onClickAreaCode()
        }

        // Input filters start from the area code already shown in the layout and are reapplied
        // when the user picks a new one.
        AccountSdkLoginUIUtil.setPhoneFilters(this, tvLoginAreaCode.text.toString(), etLoginPhone)
        findViewById<TextView>(R.id.accountsdk_login_top_content).apply {
            // When the bean's from value equals 5, the header text is swapped for the bind tip;
            // other values keep the layout's text.
            if (accountSdkVerifyPhoneDataBean.from == 5) {
                setText(getString(R.string.accountsdk_input_phone_bind_tip))
            }
        }
        // Sets the button state once before any typing, and fills the bean's fields from the
        // initial views.
        setButtonEnable()
        etLoginPhone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                setButtonEnable()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })
        etLoginPhone.requestFocus()
    }

    private fun setButtonEnable() {
        // Drops the plus sign and any surrounding whitespace or control characters, so "+44 "
        // becomes "44".
        val phoneCC = tvLoginAreaCode.text.toString().replace("+", "").trim { it <= ' ' }
        accountSdkVerifyPhoneDataBean.phoneCC = phoneCC
        accountSdkVerifyPhoneDataBean.phoneNum = etLoginPhone.text.toString().trim()
        // The button is enabled only when both the area code and the trimmed phone number are
        // non-empty; spaces alone count as empty.
        var tempEnable = true
        if (TextUtils.isEmpty(phoneCC)) {
            tempEnable = false
        } else {
            if (TextUtils.isEmpty(accountSdkVerifyPhoneDataBean.phoneNum)) {
                tempEnable = false
            }
        }
        AccountSdkLoginUIUtil.setButtonState(tempEnable, btnSubmit)
        // Sets the enabled flag directly after the styling helper, so clickability follows
        // tempEnable whatever that helper does.
        btnSubmit.isEnabled = tempEnable
    }

    /**
     * 跳转到手机区号选择界面
     */
    private fun onClickAreaCode() {
        val intent = Intent(this, AccountSdkMobilePhoneCodeActivity::class.java)
        startActivityForResult(intent, REQ_CODE_COUNTRY_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQ_CODE_COUNTRY_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        val accountSdkMobileCodeBean =
                            data.getSerializableExtra("MOBILE_CODE_BEAN") as AccountSdkMobileCodeBean?
                                ?: return
                        val code = accountSdkMobileCodeBean.code
                        // The picker's code is shown with a plus prefix, and setButtonEnable later
                        // strips that prefix again before storing it in the bean.
                        tvLoginAreaCode.text = "+$code"
                        AccountSdkLoginUIUtil.setPhoneFilters(this, code, etLoginPhone)
                        setButtonEnable()
                    }
                }
            }
            REQ_CODE_QUERY -> {
                when (resultCode) {
                    // Only RESULT_OK is passed back to the caller and closes this screen; any
                    // other result keeps the user here to try again.
                    Activity.RESULT_OK -> {
                        setResult(resultCode, data)
                        finish()
                    }
                }
            }
        }

    }

}
