/*
 * Drives a phone-number entry screen that collects an area code and number and then starts SMS
 * verification. The view models come from the parent fragment, or from the activity when there is
 * no parent, so other screens in the same scope share the prefilled phone, the keyboard flag and
 * the agreement state. On every edit the area code and phone are copied into static fields of
 * AccountSdkLoginUtil, and validation and gotoVerify read those fields, not the views. The usual
 * path is: onViewCreated fills the fields, each text change updates the button, and a click
 * validates the number, checks the network and agreement, then calls gotoVerify.
 */
package com.renvozo.library.account.activity.login.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.renvozo.library.account.R
import com.renvozo.library.account.activity.AccountSdkWebViewActivity
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginPhoneActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsLoginViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsViewModel
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.fragment.AccountSdkBaseFragment
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkCaptchaUtil
import com.renvozo.library.account.util.AccountSdkKeyboardManager
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils
import com.renvozo.library.account.util.AccountSdkTipsUtil
import com.renvozo.library.account.util.login.AccountSdkLoginUIUtil
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import com.renvozo.library.account.widget.AccountSdkClearEditText
import com.renvozo.library.account.widget.AccountSdkClickableBaseSpan
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog
import com.renvozo.library.account.widget.UpdatableUI

import kotlin.jvm.JvmStatic

class AccountSdkSmsInputFragment : AccountSdkBaseFragment(), View.OnClickListener {

    /**
     * Resolved lazily on first use, which has to come after the fragment is attached because
     * requireActivity throws before that.
     */
    private val mViewModel: AccountSdkSmsViewModel by lazy {
        val owner = parentFragment ?: requireActivity()
        ViewModelProvider(owner as ViewModelStoreOwner).get(AccountSdkSmsViewModel::class.java)
    }

    /**
     * Area code whose phone filters were last applied; onResume compares it with
     * AccountSdkLoginUtil.AREACODE so the filters are only reapplied after the code changes.
     */
    private var lastAreaCode: String? = null
    private var tvLoginAreaCode: TextView? = null
    /**
     * Set only when the last-login tip was actually made visible, so that the text watcher can
     * hide it on the first edit.
     */
    private var mLastLoginTipView: TextView? = null
    /**
     * These are assigned in onViewCreated; listeners and onResume read them, so nothing may touch
     * them before the view exists.
     */
    private lateinit var btnLoginGetSms: TextView
    private lateinit var tvLoginPhone: AccountSdkClearEditText

    private val agreeRuleViewModel : AccountSdkRuleViewModel by lazy {
        val owner = parentFragment ?: requireActivity()
        ViewModelProvider(owner as ViewModelStoreOwner).get(AccountSdkRuleViewModel::class.java)
    }

    private var mAccountSdkLoginPhoneDialog: AccountSdkLoginBaseDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout comes from the view model, and whatever layout it returns must contain the
        // button and phone field that onViewCreated assigns to the lateinit fields.
        return inflater.inflate(mViewModel.getInputContentLayout(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        btnLoginGetSms = view.findViewById(R.id.btn_login_get_sms)
        tvLoginPhone = view.findViewById(R.id.et_login_phone)
        tvLoginAreaCode = view.findViewById(R.id.tv_login_areacode)

        AccountSdkTipsUtil.setEditTextHintTextSize(
            tvLoginPhone,
            getString(R.string.accountsdk_login_phone),
            16
        )
        mViewModel.viewType = 1
        // Runs after tvLoginPhone is assigned, because it writes prefilled text into that field.
        setLoginMsg(view)
        tvLoginAreaCode?.setOnClickListener(this)

        val adLoginSession = mViewModel.adLoginSession
        // Each ad override applies only when set: an empty title, a color of 0 or a null drawable
        // keeps the layout's own look.
        adLoginSession?.let {
            if (it.btnTitle.isNotEmpty()) {
                btnLoginGetSms.text = it.btnTitle
            }
            if (it.btnTextColor != 0) {
                btnLoginGetSms.setTextColor(it.btnTextColor)
            }
            it.btnBackgroundDrawable?.let { drawable ->
                btnLoginGetSms.background = drawable
            }
        }
        btnLoginGetSms.setOnClickListener(this)

        tvLoginPhone.imeOptions = EditorInfo.IME_ACTION_DONE
        // The Done action closes the keyboard and consumes the event; any other action returns
        // false so the default handling still runs.
        tvLoginPhone.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    AccountSdkKeyboardManager.closeKeyboard(activity)
                    return true
                }
                return false
            }
        })
        // The prefilled text was set before the watcher existed, so the button state is computed
        // once here; the watcher added next covers later edits.
        setButtonEnable()
        addTextChangeListener()
        initAgreeRuleLayout()
        mViewModel.let {
            if (it.isShowPhoneUnavailable()) {
                val tvPhoneUnavailable =
                    view.findViewById<TextView>(R.id.tv_phone_unavailable)
                // Without LinkMovementMethod the clickable span would not receive taps.
                tvPhoneUnavailable.movementMethod = LinkMovementMethod.getInstance()
                val showText =
                    getString(R.string.accountsdk_dialog_phone_unavailable)
                val phoneUnavailableText =
                    getString(R.string.account_sdk_tap_here)
                // The span covers only the appended tap-here text; for example, a 20-character
                // prompt and an 8-character link give a span from 20 to 28.
                val start = showText.length
                val end = start + phoneUnavailableText.length
                val spannableString = SpannableString("$showText$phoneUnavailableText")
                tvPhoneUnavailable.visibility = View.VISIBLE
                val accountUIClient = MTAccount.getAccountUiClient()
                // Falls back to the default color when there is no UI client or it returns 0;
                // otherwise the returned value is passed to ContextCompat.getColor as a color
                // resource id.
                val color: Int = if (accountUIClient == null || accountUIClient.getAccountCancelButtonTextColor() == 0) {
                    ContextCompat.getColor(tvPhoneUnavailable.context, R.color.color3F66FF)
                } else {
                    ContextCompat.getColor(
                        tvPhoneUnavailable.context,
                        accountUIClient.getAccountCancelButtonTextColor()
                    )
                }
                spannableString.setSpan(
                    AccountSdkClickableBaseSpan(
                        color,
                        ClickableBaseSpanClickListener(
                            requireActivity(),
                            it.getPhoneUnavailableH5Url()
                        )
                    ), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                tvPhoneUnavailable.text = spannableString
            }
        }


        // Records the area code whose filters are applied now, so that onResume skips a redundant
        // reapply.
        lastAreaCode = AccountSdkLoginUtil.AREACODE
        AccountSdkLoginUIUtil.setPhoneFilters(getActivity(), lastAreaCode, tvLoginPhone)

        val tvLoginByPassword = view.findViewById<TextView>(R.id.tv_login_by_password)
        // This only works when the shared view model is the login variant; otherwise the click
        // does nothing.
        tvLoginByPassword?.setOnClickListener {
            val viewModel = mViewModel
            if (viewModel is AccountSdkSmsLoginViewModel) {
                AccountSdkLoginPhoneActivity.start(it.context, viewModel.loginSession)
            }
        }
    }

    /**
     * Prefills the phone and area code from two sources in order, phoneExtra first and then the
     * verify-phone data; because the second one writes later, its values win whenever both are
     * present.
     */
    private fun setLoginMsg(rootView: View) {
        val phoneExtra = mViewModel.phoneExtra

        val viewModel = mViewModel
        if (viewModel.isShowLastLoginTip()) {
            if (!TextUtils.isEmpty(phoneExtra?.phoneNumber)) {
                tvLoginPhone.setText(phoneExtra?.phoneNumber)
                val tvLastLoginTip =
                    rootView.findViewById<TextView>(R.id.tv_last_login_tip)
                tvLastLoginTip.text =
                    resources.getString(R.string.accountsdk_last_login_phone)
                val historyBean =
                    AccountSdkPersistentDataUtils.readHistoryUserInfoByPlatform()
                // The last-login tip appears only if it has not been shown yet and the prefilled
                // phone matches the stored history phone; it is then marked as shown through the
                // view model.
                if (!AccountSdkSmsViewModel.isLastLoginTipShowed()
                    && !TextUtils.isEmpty(phoneExtra?.phoneNumber)
                    && historyBean != null && phoneExtra?.phoneNumber == historyBean.phone
                ) {
                    viewModel.notifyLastLoginTipShowed(true)
                    tvLastLoginTip.visibility = View.VISIBLE
                    mLastLoginTipView = tvLastLoginTip
                }
            }
        }

        if (!TextUtils.isEmpty(phoneExtra?.areaCode)) {
            val areaCode = phoneExtra!!.areaCode
            // Normalises the display to a leading plus: "86" becomes "+86", and "+86" stays as it
            // is.
            if (areaCode.startsWith("+")) {
                tvLoginAreaCode?.text = areaCode
            } else {
                tvLoginAreaCode?.text = String.format("+%s", areaCode)
            }
        }

        val dataBean = mViewModel.verifyPhoneDataBeanLiveData.value
        if (dataBean != null) {
            if (!dataBean.phoneCC.isNullOrEmpty()) {
                val phoneCC = dataBean.phoneCC
                if (phoneCC.startsWith("+")) {
                    tvLoginAreaCode?.text = phoneCC
                } else {
                    tvLoginAreaCode?.text = String.format("+%s", phoneCC)
                }
            }
            if (!dataBean.phoneNum.isNullOrEmpty()) {
                tvLoginPhone.setText(dataBean.phoneNum)
            }
        }

        // Puts the cursor at the end of any prefilled text; when the text is null the position is
        // 0.
        tvLoginPhone.setSelection(tvLoginPhone.text?.length ?: 0)
    }

    /***
     * 判断是否显示用户协议勾选框，若是，则加载勾选前端页面
     */
    private fun initAgreeRuleLayout() {
        // The child fragment is added only when none is already in the container, so a restored
        // child fragment is not duplicated; commitAllowingStateLoss lets the commit go through
        // even after the state has been saved.
        if (!mViewModel.isShowAgreeLayout()) return
        val agreeRuleLayoutFragment =
            childFragmentManager.findFragmentById(R.id.fragment_agree_rule_content) as AccountAgreeRuleFragment?
        if (agreeRuleLayoutFragment == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
                .commitAllowingStateLoss()
        }
    }

    override fun onPause() {
        super.onPause()
        // Stores the base fragment's keyboard flag in the view model so that it outlives this
        // fragment instance.
        mViewModel.showKeyboard = mShowKeyboard
    }

    override fun onResume() {
        // The flag is restored before super.onResume is called.
        mShowKeyboard = mViewModel.showKeyboard
        if (!mShowKeyboard) {
            tvLoginPhone.requestFocus()
        }
        super.onResume()
        // Reapplies the filters when none were recorded, or when the static code is non-null and
        // differs; for example, a last code of "86" and a static code of "1" reapply, while a
        // static code of null keeps the current filters.
        if (lastAreaCode == null || AccountSdkLoginUtil.AREACODE != null && AccountSdkLoginUtil.AREACODE != lastAreaCode) {
            lastAreaCode = AccountSdkLoginUtil.AREACODE
            AccountSdkLoginUIUtil.setPhoneFilters(getActivity(), lastAreaCode, tvLoginPhone)
        }
    }

    private fun addTextChangeListener() {
        tvLoginPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // The first edit after the tip is shown hides it and publishes false on
                // lastLoginTipLiveData.
                if (mLastLoginTipView != null && mLastLoginTipView!!.visibility == View.VISIBLE) {
                    mLastLoginTipView?.visibility = View.GONE
                    mViewModel.lastLoginTipLiveData.value = false
                }
                setButtonEnable()
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_login_areacode -> {
                mViewModel.getAreaCode(this)
            }

            R.id.btn_login_get_sms -> {
                // Copies the current view text into the static fields first, so that validation
                // checks what is on screen.
                getPhoneNum()
                val areaCode = AccountSdkLoginUtil.AREACODE
                val phone = AccountSdkLoginUtil.PHONE
                if (!isPhoneNumLegal(areaCode, phone) || !AccountSdkLoginUtil.canNetWording(
                        getBaseActivity(),
                        true
                    )
                ) {
                } else {
                    // Analytics and the request run only when both the number check and the
                    // network check pass; the failed checks show their own feedback.
                    mViewModel.analyticsGetSmsCode()
                    startGetSms()
                }
            }
        }
    }

    private fun startGetSms() {
        val viewModel = mViewModel
        // If the agreement is required but not accepted, a tip is shown with this method as its
        // callback so that the flow resumes after the user agrees, and the early return stops the
        // request.
        if (viewModel.isShowAgreeLayout() && !agreeRuleViewModel.isAgreed()){
            agreeRuleViewModel.showAgreeTip("sms", ""){
                startGetSms()
            }
            return
        }
        // The phone comes from the static fields set by getPhoneNum; the callbacks let
        // verification hide and show the keyboard on the phone field.
        viewModel.gotoVerify(getBaseActivity(),
            AccountSdkLoginUtil.AREACODE,
            AccountSdkLoginUtil.PHONE,
            object : AccountSdkCaptchaUtil.OnKeyboardCallback {
                override fun hideKeyboard() {
                    this@AccountSdkSmsInputFragment.hideKeyboard(tvLoginPhone)
                }

                override fun showKeyboard() {
                    this@AccountSdkSmsInputFragment.showKeyboard(tvLoginPhone)
                }
            })
    }

    private fun isPhoneNumLegal(areaCode: String, phoneNum: String): Boolean {
        // The full-screen scene delegates to the shared check; other scenes use the local rules
        // below.
        if (mViewModel.sceneType == SceneType.FULL_SCREEN) {
            return AccountSdkLoginUIUtil.isPhoneNumLegal(getBaseActivity(), areaCode, phoneNum)
        } else {
            if (TextUtils.isEmpty(phoneNum)) {
                getBaseActivity().toastOnUIThreadCenter(
                    getBaseActivity().resources.getString(
                        R.string.accountsdk_login_phone_null
                    )
                )
                return false
            } else if (!TextUtils.isEmpty(areaCode)) {
                // For the 86 code the number must start with 1 and be exactly 11 characters:
                // "12345678901" passes, while "2345678901" opens the dialog. Any other area code,
                // or an empty one, passes whenever the phone is non-empty.
                if (areaCode == "86" || areaCode == "+86") {
                    if (!phoneNum.startsWith("1") || phoneNum.length != 11) {
                        showLoginPhoneDialog()
                        return false
                    }
                }
            }
            return true
        }
    }

    private fun getPhoneNum() {
        // "+86" is used only when the view or its text is null; plus signs are stripped and the
        // result trimmed, so "+86 " becomes "86".
        val areaCode = tvLoginAreaCode?.text?.toString() ?: "+86"
        AccountSdkLoginUtil.AREACODE = areaCode.replace("+", "").trim()
        AccountSdkLoginUtil.PHONE = tvLoginPhone.text.toString().trim()

        // Called on every keystroke too, because setButtonEnable goes through this method.
        mViewModel.onPhoneChanged(
            AccountSdkLoginUtil.AREACODE,
            AccountSdkLoginUtil.PHONE
        )
    }

    private fun setButtonEnable() {
        getPhoneNum()
        // Only emptiness is checked here; the number's format is checked on click.
        val isEnable: Boolean = !TextUtils.isEmpty(AccountSdkLoginUtil.AREACODE)
                && !TextUtils.isEmpty(AccountSdkLoginUtil.PHONE)
        // The cast requires the button's class to implement UpdatableUI.
        AccountSdkLoginUIUtil.setButtonState(isEnable, btnLoginGetSms as UpdatableUI)
    }

    /**
     * Handles only the country-code request. When returning, onActivityResult runs before
     * onResume, so the new static code set here makes onResume reapply the phone filters.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val TAG = "onActivityResult : "
        AccountSdkLog.d("$TAG$requestCode , $resultCode")
        //国家地区码
        if (requestCode == REQ_CODE_COUNTRY_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val mobileCodeBean =
                    data.getSerializableExtra("MOBILE_CODE_BEAN") as AccountSdkMobileCodeBean?
                AccountSdkLog.d("onActivityResult -> mobileCodeBean is $mobileCodeBean")
                if (mobileCodeBean != null) {
                    try {
                        val areaCode = mobileCodeBean.code
                        // The view model gets the untrimmed phone text here, unlike in
                        // getPhoneNum.
                        mViewModel.onPhoneChanged(
                            areaCode,
                            tvLoginPhone.text.toString()
                        )
                        tvLoginAreaCode?.text = "+$areaCode"
                        AccountSdkLoginUtil.AREACODE = areaCode
                    } catch (e: Exception) {
                        AccountSdkLog.e(e.toString())
                    }
                } else {
                    AccountSdkLog.w("onActivityResult ->  mobileCodeBean is null !")
                }
            } else if (data == null) {
                AccountSdkLog.w("onActivityResult -> data is null ")
            }
        }
    }

    private fun getBaseActivity(): BaseAccountSdkActivity {
        // Throws ClassCastException if the host activity is not a BaseAccountSdkActivity.
        return getActivity() as BaseAccountSdkActivity
    }

    private fun showLoginPhoneDialog() {
        // The dialog is built once and cached, so later invalid numbers show the same instance;
        // only the sure button acts, by delegating to performClickQuestion.
        if (mAccountSdkLoginPhoneDialog == null) {
            val loginPhoneBuilder = AccountSdkLoginBaseDialog.Builder(activity)
            mViewModel.setQuestionContent(getBaseActivity(), loginPhoneBuilder)
            mAccountSdkLoginPhoneDialog =
                loginPhoneBuilder.setItemClick(object : AccountSdkLoginBaseDialog.OnDialogItemClick {
                    override fun onSureClick() {
                        mViewModel.performClickQuestion(getBaseActivity())
                    }

                    override fun onCancelClick() {}
                    override fun onOtherClick() {}
                }).create()
        }
        mAccountSdkLoginPhoneDialog?.show()
    }

    /**
     * Gives the phone field to the base fragment as the view to focus.
     */
    override fun getCurrentFocus(): EditText {
        return tvLoginPhone
    }

    /***
     * 失效输入内容
     */
    fun invalidInputContent() {
        // Clearing the text fires the watcher, which recomputes the button state and disables the
        // button because the phone is now empty.
        tvLoginPhone.setText(null)
    }

    class ClickableBaseSpanClickListener(
        weakActivity: Activity,
        private val functionUrl: String
    ) : AccountSdkClickableBaseSpan.WeakActivityClickListener<AccountSdkClickableBaseSpan>(weakActivity) {
        override fun onClick(widget: View, span: AccountSdkClickableBaseSpan) {
            // Returns without doing anything when the activity is no longer available.
            val sdkActivity = activity ?: return
            AccountSdkWebViewActivity.startAccountFunction(
                sdkActivity,
                MTAccount.getHostClientId(), functionUrl, null,
                20
            )
        }
    }

    companion object {
        /**
         * Request code compared in onActivityResult to recognise the country-picker result.
         */
        const val REQ_CODE_COUNTRY_CODE = 17

        @JvmStatic
        fun newInstance(): AccountSdkSmsInputFragment {
            return AccountSdkSmsInputFragment()
        }

        @JvmStatic
        fun newInstance(sceneType: SceneType): AccountSdkSmsInputFragment {
            val fragment = AccountSdkSmsInputFragment()
            // The bundle is attached before it is filled; since the fragment holds the same Bundle
            // object, the scene type put in afterwards is still visible under "scene_type".
            val arguments = Bundle().also {
                fragment.arguments = it
            }
            arguments.putSerializable("scene_type", sceneType)
            return fragment
        }
    }
}
