/*
 * Runs the SMS-code step of a login. It shares a view model with its parent fragment or its
 * activity, starts a 60-second countdown and watches the code field. When the field reaches six
 * characters, it enables the button and starts verification on its own. Clicks on the button, the
 * resend label and the voice-code label go to the view model, and countdown and clear-code events
 * come back through LiveData observers. While the countdown runs, the first back key opens a
 * confirmation dialog, and choosing back there sends the back key to the activity again.
 */
package com.renvozo.library.account.activity.login.fragment

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.screen.fragment.OnKeyDownHandler
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsViewModel
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.fragment.AccountSdkBaseFragment
import com.renvozo.library.account.util.AccountSdkCaptchaUtil
import com.renvozo.library.account.util.AccountSdkTipsUtil
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog
import com.renvozo.library.account.widget.UpdatableUI

/**
 * 手机验证码登录
 */
class AccountSdkSmsVerifyFragment : AccountSdkBaseFragment(), View.OnClickListener, OnKeyDownHandler {

    /**
     * Assigned in onCreateView, so onViewCreated, the observers and the click handlers all need
     * onCreateView to have run first.
     */
    private lateinit var mViewModel: AccountSdkSmsViewModel
    /**
     * Kept after the first inflation, so a later onCreateView on the same instance returns the
     * same view tree instead of inflating a new one.
     */
    private var contentView: View? = null
    private lateinit var btnStartVerify: TextView

    /**
     * Nullable on purpose: initInputCode checks it for null to tell whether this is the first
     * setup.
     */
    private var etInputCode: EditText? = null
    private lateinit var tvLoginTime: TextView

    // 标记是否询问过是否需要取消登录弹窗
    private var isAskedConfirmDialog = false

    companion object {
        /**
         * Arguments key for an optional string resource id that replaces the verify button's
         * title.
         */
        private const val TEXT_BTN_TITLE="text_btn_title"
        @JvmStatic
        fun newInstance(): AccountSdkSmsVerifyFragment {
            return AccountSdkSmsVerifyFragment()
        }

        @JvmStatic
        fun newInstance(text: Int): AccountSdkSmsVerifyFragment {
            val fragment = AccountSdkSmsVerifyFragment()
            val bundle = Bundle().apply {
                putInt(TEXT_BTN_TITLE, text)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Scoped to the parent fragment when there is one, otherwise to the activity, so the same
        // AccountSdkSmsViewModel instance is shared with the host.
        mViewModel = (parentFragment ?: requireActivity()).let {
            ViewModelProvider(it).get(AccountSdkSmsViewModel::class.java)
        }
        if (contentView == null) {
            contentView = inflater.inflate(mViewModel.getVerifyContentLayout(), container, false)
        }
        return contentView!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel.viewType = 2
        // Reset for each new view, so back can ask for confirmation again.
        isAskedConfirmDialog = false
        btnStartVerify = view.findViewById(R.id.btn_login_get_sms)
        val tvRequestAgain = view.findViewById<TextView>(R.id.tv_login_voice_code)
        tvLoginTime = view.findViewById(R.id.tv_remain_time)
        // In the ad session, an empty title, a color of 0 or a null drawable means the layout
        // default is kept.
        mViewModel.adLoginSession?.run {
            //广告联运登录
            btnTitle.takeIf { it.isNotEmpty() }?.apply {
                btnStartVerify.text = this
            }
            btnTextColor.takeIf { it != 0 }?.apply {
                btnStartVerify.setTextColor(this)
            }
            otherBtnTextColor.takeIf { it != 0 }?.apply {
                tvRequestAgain.setTextColor(this)
            }
            btnBackgroundDrawable?.apply {
                btnStartVerify.background = this
            }
        }
        (btnStartVerify as UpdatableUI).updateUI(false)
        btnStartVerify.isEnabled = false
        tvRequestAgain.visibility = if (mViewModel.isShowVoiceCode()) View.VISIBLE else View.GONE
        tvRequestAgain.setOnClickListener(this)
        tvLoginTime.setOnClickListener(this)
        // The observers are registered before startTimer, so they are in place before the
        // countdown is started.
        observeTimer(view)
        mViewModel.startTimer(60) // 开始60秒倒计时
        initInputCode(view)
        // getInt returns 0 when the key is missing, which the check below treats as no override.
        val resId = arguments?.getInt(TEXT_BTN_TITLE)
        if(resId!=null && resId!=0){
            btnStartVerify.text = getString(resId)
        }
        btnStartVerify.setOnClickListener(this)
    }

    private var firstOnResumed = true

    override fun onResume() {
        // The keyboard is requested only on the first resume; the flag is set before
        // super.onResume() runs.
        if (firstOnResumed) {
            mShowKeyboard = true
            firstOnResumed = false
        }
        super.onResume()
    }

    private fun observeTimer(view: View) {
        //广告半屏时倒计时文字使用按钮背景色
        if (mViewModel.sceneType == SceneType.AD_HALF_SCREEN) {
            val btnBackgroundColor = mViewModel.adLoginSession?.btnBackgroundColor ?: 0
            // A background color of 0 counts as unset and keeps the label's own color.
            if (btnBackgroundColor != 0) {
                tvLoginTime.setTextColor(btnBackgroundColor)
            }
        }
        mViewModel.countDownTimerLiveData.observe(this, object : Observer<Long> {
            override fun onChanged(remainTime: Long) {
                // remainTime is in milliseconds; for example 59000 shows "59" plus the seconds
                // suffix and makes the label unclickable. A negative value shows the request-again
                // text and makes the label clickable.
                if (remainTime >= 0) {
                    tvLoginTime.text = String.format(
                        "%s%s", (remainTime / 1000).toString(), resources.getString(
                            R.string.accountsdk_count_down_seconds
                        )
                    )
                    tvLoginTime.isClickable = false
                } else {
                    tvLoginTime.text =resources.getString(
                        R.string.accountsdk_login_request_again
                    )
                    tvLoginTime.isClickable = true
                }
            }
        })
        mViewModel.clearVerifyCodeLiveData.observe(this,object :Observer<Boolean>{
            override fun onChanged(t: Boolean) {
                // Setting empty text runs afterTextChanged with length 0, which disables the
                // button again.
                etInputCode?.setText("")
            }
        })
    }

    private fun initInputCode(view: View) {

        // Because the content view is cached, later calls get back the same EditText; adding the
        // watcher only on the first call keeps one watcher and one auto-verify per edit.
        val firstInit = etInputCode == null
        etInputCode = view.findViewById(R.id.et_input_code)
        if (firstInit) {
            //首次初始化的时候
            AccountSdkTipsUtil.setEditTextHintTextSize(
                etInputCode,
                getString(R.string.accountsdk_login_verify), 16
            )
            etInputCode?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                // At six or more characters the button is enabled and verification starts with
                // byClick false; typing "123456" triggers it on the sixth digit, and each later
                // edit that keeps the length at six or more triggers it again.
                override fun afterTextChanged(s: Editable) {
                    (btnStartVerify as UpdatableUI).updateUI(s.length >= 6)
                    btnStartVerify.isEnabled = s.length >= 6
                    if (s.length >= 6) {
                        startVerify(false)
                    }
                }
            })

        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_login_voice_code -> { //重新获取验证码
                // Stops the countdown and clears the code field before asking for a voice code.
                mViewModel.cancelTimer()
                etInputCode?.setText("")
                activity?.let { mViewModel.requestVoiceVerifyCode(it as BaseAccountSdkActivity) }
            }
            R.id.btn_login_get_sms -> {
                startVerify(true)
            }
            R.id.tv_remain_time -> {
                // Reachable only after the countdown ends, because the label is clickable only
                // when remainTime is negative.
                mViewModel.requestSmsVerifyCode(activity as BaseAccountSdkActivity)
            }
        }
    }

    /**
     * byClick 是否用户点击
     */
    private fun startVerify(byClick: Boolean) {
        (activity as BaseAccountSdkActivity?)?.let {
            // Verification goes ahead only when canNetWording returns true for this activity.
            if (AccountSdkLoginUtil.canNetWording(it, true)) {
                // The callback lets the view model hide or show the keyboard on the code field
                // while verification runs.
                mViewModel.startVerify(
                    it, etInputCode?.text!!.toString(), byClick, object : AccountSdkCaptchaUtil.OnKeyboardCallback {
                        override fun hideKeyboard() {
                            this@AccountSdkSmsVerifyFragment.hideKeyboard(etInputCode)
                        }

                        override fun showKeyboard() {
                            this@AccountSdkSmsVerifyFragment.showKeyboard(etInputCode)
                        }
                    }
                )
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed only while the countdown ticks and the dialog has not yet
            // been confirmed; otherwise false lets the host handle it.
            if (mViewModel.isOnTick && !isAskedConfirmDialog) {
                // A non-null event is passed on as backPressed and later sent to
                // statisticBackEvent.
                showLoginBaseDialog(requireActivity(), event != null)
                return true
            }

        }
        return false
    }

    // 返回确认弹窗
    private fun showLoginBaseDialog(activity: Activity, backPressed: Boolean) {
        AccountSdkLoginBaseDialog.Builder(activity)
            .setCancelableOnTouch(false)
            .setTitle(activity.resources.getString(R.string.accountsdk_login_dialog_title))
            .setContent(activity.resources.getString(R.string.accountsdk_login_verify_dialog_content))
            .setCancel(activity.resources.getString((R.string.accountsdk_back)))
            .setSure(activity.resources.getString(R.string.accountsdk_login_verify_dialog_cancel))
            .setHorizontalButtonLayout(true)
            .setItemClick(object : AccountSdkLoginBaseDialog.OnDialogItemClick {
                override fun onCancelClick() {
                    // Set before the back key is replayed, so if the key reaches onKeyDown again
                    // it falls through and does not reopen the dialog.
                    isAskedConfirmDialog = true
                    doStatistic(backPressed)
                    activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                }

                // The sure and other choices leave the fragment's state unchanged, so the user
                // stays on this step.
                override fun onSureClick() {}

                override fun onOtherClick() {}
            }).create().show()
    }

    private fun doStatistic(backPressed: Boolean) {
        mViewModel.statisticBackEvent(backPressed)
    }

    override fun getCurrentFocus(): EditText {
        // Throws if called before initInputCode has set the field in onViewCreated.
        return etInputCode!!
    }

}
