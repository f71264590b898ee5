/*
 * Runs an ad-driven half-screen SMS login. An ad image loads through Glide above a child container
 * that swaps between a phone-input fragment and a code-verify fragment, next to a row of
 * other-platform login buttons. The ad session comes from an activity-scoped view model and is
 * read in onViewCreated. Visibility of the platform row works as the step flag: visible means the
 * input step and hidden means the verify step. Analytics labels, back handling and the cancel,
 * other-login and logoff callbacks all branch on that flag.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.delegate.PlatformLoginDelegate
import com.renvozo.library.account.activity.login.fragment.AccountSdkSmsInputFragment
import com.renvozo.library.account.activity.login.fragment.AccountSdkSmsVerifyFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsLoginViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsViewModel
import com.renvozo.library.account.activity.viewmodel.AdLoginSessionViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountPolicyBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPhoneExtra
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.AdLoginSession
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkKeyboardManager
import com.renvozo.library.account.util.login.LoginSession

class AdSmsLoginFragment : BaseAccountLoginFragment<AccountSdkSmsViewModel>(), OnKeyDownHandler {
    /**
     * First access reads adLoginSession, so this must not be touched before onViewCreated assigns
     * it. When agreementName is null or empty, the policy set by init is left unchanged.
     */
    private val accountSdkRuleViewModel by lazy {
        ViewModelProvider(this).get(AccountSdkRuleViewModel::class.java).also {
            it.init(SceneType.AD_HALF_SCREEN, 4)
            if (!adLoginSession.agreementName.isNullOrEmpty()) {
                it.accountPolicyBean = AccountPolicyBean(adLoginSession.agreementName, adLoginSession.agreementUrl, adLoginSession.agreementName)
            }
        }
    }

    /**
     * Assigned in initPlatformView; its isVisible value tells which step is showing.
     */
    private lateinit var platformViewGroup: View
    /**
     * Filled from the activity's AdLoginSessionViewModel; the !! throws if the activity never set
     * a session.
     */
    private lateinit var adLoginSession: AdLoginSession

    override fun pageTag(): Int {
        return 9
    }

    override fun getLoginViewModelClass(): Class<AccountSdkSmsViewModel> {
        return AccountSdkSmsViewModel::class.java
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The base class's returned view is ignored; only this layout is used.
        return inflater.inflate(R.layout.account_sdk_ad_sms_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adImage = view.findViewById<ImageView>(R.id.ad_image)
        val closeBtn = view.findViewById<ImageView>(R.id.btn_close)
        // The analytics label depends on the step. onBack(false) then routes the close through the
        // activity's own back-key handling instead of finishing directly.
        closeBtn.setOnClickListener {
            if (platformViewGroup.isVisible) {
                AccountAnalytics.userClickInADLoginScreen(ScreenName.SMS, "close", accountSdkRuleViewModel.isAgreed())
            } else {
                AccountAnalytics.userClickInADLoginScreen(ScreenName.SMS_VERIFY, "close", accountSdkRuleViewModel.isAgreed())
            }
            onBack(false)
        }

        val adLoginViewModel = ViewModelProvider(requireActivity()).get(AdLoginSessionViewModel::class.java)
        adLoginSession = adLoginViewModel.adLoginSession!!
        // Loaded as a bitmap into a custom target so the image view can be resized first. If the
        // ad fails to load, the whole activity is finished.
        Glide.with(this).asBitmap().load(adLoginSession.adUrl).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(adBitmap: Bitmap, transition: Transition<in Bitmap>?) {
                val adImageLayoutParam = adImage.layoutParams
                // Keep the bitmap's aspect ratio for the fixed width
                if (adImageLayoutParam.width > 0) {
                    adImageLayoutParam.height =
                        ((adImageLayoutParam.width * adBitmap.height) / (adBitmap.width.toFloat())).toInt()
                    adImage.layoutParams = adImageLayoutParam
                }
                adImage.setImageBitmap(adBitmap)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                finishActivity()
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })

        // An empty closeIcon keeps the icon from the layout.
        if (adLoginSession.closeIcon.isNotEmpty()) {
            Glide.with(this).load(adLoginSession.closeIcon).into(closeBtn)
        }
        // Falls back to false when arguments are missing.
        loginViewModel.showKeyboard = arguments?.getBoolean("show_keyboard", false)
                ?: false
        loginViewModel.sceneType = SceneType.AD_HALF_SCREEN
        // activity!! throws if the fragment is detached.
        loginViewModel.init(activity!!)
        loginViewModel.adLoginSession = adLoginSession
        initPlatformView(view)
        AccountStatisApi.requestStatics(SceneType.AD_HALF_SCREEN, "4", "1", "C4A1L1")
        AccountAnalytics.accessADPage(ScreenName.SMS, accountSdkRuleViewModel.isAgreed())
        // Every new verify-data value switches to the verify step. The screen itself always opens
        // on the input step below.
        loginViewModel.verifyPhoneDataBeanLiveData.observe(viewLifecycleOwner,
                Observer<AccountSdkVerifyPhoneDataBean> { toggleFragment(true) })
        toggleFragment(false)
    }

    /**
     * From the verify step, a cancel returns to the input step. In the input step only the base
     * handling runs.
     */
    override fun onCancelClick(loginSuccessBean: AccountSdkLoginSuccessBean) {
        super.onCancelClick(loginSuccessBean)
        if (!platformViewGroup.isVisible) {
            toggleFragment(false)
            platformViewGroup.isVisible = true
        }
    }


    /**
     * Besides going back to the input step, this clears the phone number in the verify data. It
     * also rebuilds phoneExtra with the same area code and an empty number, so the input starts
     * blank.
     */
    override fun onLoginOtherClick(
        platform: String,
        loginSuccessBean: AccountSdkLoginSuccessBean
    ) {
        super.onLoginOtherClick(platform, loginSuccessBean)
        if (!platformViewGroup.isVisible) {
            loginViewModel.verifyPhoneDataBeanLiveData.value?.phoneNum = ""
            loginViewModel.phoneExtra?.let {
                loginViewModel.phoneExtra =
                    AccountSdkPhoneExtra(it.areaCode, "")
            }
            toggleFragment(false)
            platformViewGroup.isVisible = true
        }
    }

    /**
     * Does the same reset as onLoginOtherClick but does not call the base class.
     */
    override fun onLogoffClick() {
        if (!platformViewGroup.isVisible) {
            loginViewModel.verifyPhoneDataBeanLiveData.value?.phoneNum = ""
            loginViewModel.phoneExtra?.let {
                loginViewModel.phoneExtra =
                    AccountSdkPhoneExtra(it.areaCode, "")
            }
            toggleFragment(false)
            platformViewGroup.isVisible = true
        }
    }

    private fun initPlatformView(view: View) {
        // The login session view model is loaded on the activity before the delegate builds the
        // buttons.
        LoginSession(LoginBuilder()).loadViewModel(activity!!)
        platformViewGroup = view.findViewById(R.id.accountsdk_platform_content)
        // The row starts visible, which matches the input step.
        platformViewGroup.isVisible = true
        val platformView: LinearLayout = view.findViewById(R.id.other_platforms)
        val platformLoginDelegate = PlatformLoginDelegate(
            requireActivity(),
            this,
            SceneType.AD_HALF_SCREEN,
            ScreenName.SMS,
            platformView,
            null,
            null,
            null,
            129,
            !MTAccount.isAbroad(),
            null
        )
        // The delegate receives SMS and PHONE_PASSWORD as its platform filter list before initData
        // fills platformView.
        platformLoginDelegate.setPlatformFilter(mutableListOf(
            AccountSdkPlatform.SMS,
            AccountSdkPlatform.PHONE_PASSWORD
        ))
        platformLoginDelegate.initData()
    }

    /**
     * true comes from a real key press, so the activity is finished directly. false comes from the
     * close button, which sends a synthetic back key down to the activity.
     */
    private fun onBack(onKeyDown: Boolean) {
        AccountSdkKeyboardManager.closeKeyboard(requireActivity())
        AccountStatisApi.requestStatics(SceneType.AD_HALF_SCREEN, "4", "2", "C4A2L1S3")
        if (onKeyDown) {
            finishActivity()
        } else {
            activity?.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        }
    }

    /**
     * Each call creates a new child fragment and replaces whatever is in fragment_content.
     * commitAllowingStateLoss keeps a toggle after state saving from throwing, but that change may
     * not be restored.
     */
    private fun toggleFragment(isVerify: Boolean) {
        if (!isVerify) {
            val inputFragment = AccountSdkSmsInputFragment.newInstance()
            platformViewGroup.isVisible = true
            childFragmentManager.beginTransaction()
                .replace(R.id.fragment_content, inputFragment)
                .commitAllowingStateLoss()
        } else {
            AccountAnalytics.accessADPage(ScreenName.SMS_VERIFY)
            // Hiding the row marks the verify step, which the back, cancel and close paths check.
            platformViewGroup.isVisible = false
            val verifyFragment = AccountSdkSmsVerifyFragment.newInstance()
            AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "4", "1", "C4A1L2")

            childFragmentManager.beginTransaction()
                .replace(R.id.fragment_content, verifyFragment)
                .commitAllowingStateLoss()
        }
    }

    /**
     * A back key is first logged by step and offered to onBackAction. If nothing consumes it,
     * onBack(true) finishes the activity. Any other key code goes straight to onBack(true). The
     * method always returns true.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (platformViewGroup.isVisible) {
                AccountAnalytics.userClickInADLoginScreen(ScreenName.SMS, "key_back", accountSdkRuleViewModel.isAgreed())
            } else {
                AccountAnalytics.userClickInADLoginScreen(ScreenName.SMS_VERIFY, "key_back")
            }
            if (onBackAction(keyCode, event)) {
                return true
            }
        }
        onBack(true)
        return true
    }


    /**
     * The order of checks matters. The child fragment gets the key first when it handles keys.
     * Otherwise the verify step falls back to the input step. Only the input step returns false,
     * which lets the caller finish.
     */
    private fun onBackAction(keyCode: Int, event: KeyEvent): Boolean {
        val fragment = childFragmentManager.findFragmentById(R.id.fragment_content)
        if (fragment is OnKeyDownHandler && fragment.onKeyDown(keyCode, event)) {
            return true
        } else if (fragment is AccountSdkSmsVerifyFragment) {
            platformViewGroup.isVisible = true
            toggleFragment(false)
            return true
        }
        return false
    }

    /**
     * Requests for AccountSdkSmsViewModel get an AccountSdkSmsLoginViewModel instance. Every other
     * class goes through the standard AndroidViewModelFactory. ViewModelProvider(this), as used
     * for the rule view model, also goes through this factory.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() {
        return object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                if (modelClass == AccountSdkSmsViewModel::class.java) {
                    // The cast is unchecked and relies on the class comparison above.
                    return AccountSdkSmsLoginViewModel(requireActivity().application) as T
                } else {
                    return ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
                        .create(modelClass)
                }
            }
        }
    }

    companion object {
        /**
         * show_keyboard is stored in arguments so it survives fragment recreation; onViewCreated
         * reads it back.
         */
        @JvmStatic
        fun newFragment(showKeyboard: Boolean): AdSmsLoginFragment = AdSmsLoginFragment().apply {
            arguments = Bundle().apply {
                putBoolean("show_keyboard", showKeyboard)
            }
        }
    }
}
