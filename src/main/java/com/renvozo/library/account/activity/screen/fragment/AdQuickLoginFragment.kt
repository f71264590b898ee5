/*
 * Shows a half-screen ad login page that offers the carrier's one-tap login, with a switch to
 * other login methods and a close button. onViewCreated reads the AdLoginSession from the
 * activity-scoped AdLoginSessionViewModel, styles the page from it, detects the mobile operator
 * and wires the buttons. Both a failed ad image load and an unknown operator finish the activity.
 * A login tap passes the agreement check, then asks the login view model for a token; a null token
 * opens a switch-method dialog whose confirm button routes to the other ad login page. The network
 * monitor flag stays true from onCreateView until onDestroyView.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.delegate.PlatformLoginDelegate
import com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.activity.viewmodel.AdLoginSessionViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountPolicyBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPhoneExtra
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.AdLoginSession
import com.renvozo.library.account.open.LoginArguments
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.quicklogin.QuickLoginFactory
import com.renvozo.library.account.quicklogin.QuickLoginNetworkMonitor
import com.renvozo.library.account.util.MobileOperatorUtil
import com.renvozo.library.account.util.login.AccountSdkLoginQuickUtil
import com.renvozo.library.account.util.login.AccountSdkLoginRouter
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog

/**
 * 广告半屏一键登录页
 */
class AdQuickLoginFragment : BaseAccountLoginFragment<AccountQuickLoginViewModel>(), OnKeyDownHandler {
    companion object {

        @JvmStatic
        fun newFragment(): AdQuickLoginFragment {
            return AdQuickLoginFragment()
        }
    }

    /**
     * Set only after MobileOperatorUtil returns a non-null operator; the buttons are wired after
     * that point, so their handlers see it set.
     */
    private var currentOperator: MobileOperator? = null

    /**
     * Lazy because it reads adLoginSession, which is only assigned in onViewCreated; the first
     * access here is the accessADPage call or a click, both after that assignment. A non-empty
     * agreement name replaces the policy with the ad's own name and URL.
     */
    private val accountSdkRuleViewModel: AccountSdkRuleViewModel by lazy {
        val model = ViewModelProvider(this).get(AccountSdkRuleViewModel::class.java)
        model.init(SceneType.AD_HALF_SCREEN, 3)
        if (!adLoginSession.agreementName.isNullOrEmpty()) {
            model.accountPolicyBean = AccountPolicyBean(adLoginSession.agreementName, adLoginSession.agreementUrl, adLoginSession.agreementName)
        }
        model
    }

    override fun getLoginViewModelClass(): Class<AccountQuickLoginViewModel> = AccountQuickLoginViewModel::class.java

    private lateinit var adLoginSession: AdLoginSession

    /**
     * After the base handling, routes to the ad login flow with the same arguments that loginOther
     * uses.
     */
    override fun onLoginOtherClick(platform: String, loginSuccessBean: AccountSdkLoginSuccessBean) {
        super.onLoginOtherClick(platform, loginSuccessBean)
        AccountSdkLoginRouter.adLogin(activity!!, adLoginSession, LoginArguments(3))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Raised here and lowered in onDestroyView, so the flag matches the lifetime of this
        // fragment's view.
        QuickLoginNetworkMonitor.quickLoginOrBindShowing = true
        return inflater.inflate(R.layout.account_sdk_ad_quick_login, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        QuickLoginNetworkMonitor.quickLoginOrBindShowing = false
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adImageView = view.findViewById<ImageView>(R.id.ad_image)
        val closeButton = view.findViewById<ImageView>(R.id.btn_close)
        val loginButton = view.findViewById<TextView>(R.id.btn_login)
        // The activity must already have stored a session in this view model, or the !! throws
        // before any view is set up.
        adLoginSession = ViewModelProvider(requireActivity()).get(AdLoginSessionViewModel::class.java).adLoginSession!!
        Glide.with(this).asBitmap().load(adLoginSession.adUrl).into(object : CustomTarget<Bitmap>() {
            override fun onLoadCleared(placeholder: Drawable?) {
            }

            // Without the ad image the page is not shown; the whole activity finishes.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                finishActivity()
            }

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                val layoutParams = adImageView.layoutParams
                // Scales the height to keep the bitmap's aspect ratio, but only for a fixed
                // positive width. For example, a width of 720 and a 1080x540 bitmap give
                // 720*540/1080 = 360. MATCH_PARENT and WRAP_CONTENT are negative, so they keep the
                // layout height.
                if (layoutParams.width > 0) {
                    layoutParams.height = (layoutParams.width * resource.height / (resource.width + 0f)).toInt()
                    adImageView.layoutParams = layoutParams
                }
                adImageView.setImageBitmap(resource)
            }

        })

        // Zero means no color was set, so the layout's text color stays.
        if (adLoginSession.btnTextColor != 0) {
            loginButton.setTextColor(adLoginSession.btnTextColor)
        }
        if (adLoginSession.btnTitle.isNotEmpty()) {
            loginButton.text = adLoginSession.btnTitle
        }
        if (adLoginSession.btnBackgroundDrawable != null) {
            loginButton.background = adLoginSession.btnBackgroundDrawable
        }

        if (adLoginSession.closeIcon.isNotEmpty()) {
            Glide.with(this).load(adLoginSession.closeIcon).into(closeButton)
        }

        // With no detected operator there is no one-tap login to offer, so the activity finishes.
        // The return also skips all button wiring and the analytics calls below.
        val operator = MobileOperatorUtil.getMobileOperator(activity)
        if (operator == null) {
            finishActivity()
            return
        }
        currentOperator = operator

        // Shows the masked number that the operator's quick-login helper holds for this device.
        val securityPhone = QuickLoginFactory.get(operator).securityPhone
        val tvLoginQuickNumber: TextView = view.findViewById(R.id.tv_login_quick_number)
        tvLoginQuickNumber.text = securityPhone

        closeButton.setOnClickListener {
            onBack()
            AccountAnalytics.userClickInADLoginScreen(ScreenName.QUICK, "close", accountSdkRuleViewModel.isAgreed(), MobileOperator.getStaticsOperatorName(currentOperator))

        }
        loginButton.setOnClickListener {
            login()
            AccountAnalytics.userClickInADLoginScreen(ScreenName.QUICK, "login", accountSdkRuleViewModel.isAgreed(), MobileOperator.getStaticsOperatorName(currentOperator))
        }
        val btnSwitch: View = view.findViewById(R.id.btn_switch)
        btnSwitch.setOnClickListener {
            loginOther()
            AccountAnalytics.userClickInADLoginScreen(ScreenName.QUICK, "phone", accountSdkRuleViewModel.isAgreed(), MobileOperator.getStaticsOperatorName(currentOperator))
        }

        // This is the first use of accountSdkRuleViewModel, so the lazy initializer runs here with
        // adLoginSession already set.
        AccountAnalytics.accessADPage(ScreenName.QUICK, accountSdkRuleViewModel.isAgreed(), MobileOperator.getStaticsOperatorName(currentOperator))
        AccountStatisApi.requestStatics(SceneType.AD_HALF_SCREEN, "10", "1", "C10A1L1",
                MobileOperator.getStaticsOperatorName(currentOperator))
        initAgreeRuleLayout()
        initPlatformView(view)
    }

    private fun initPlatformView(view: View) {
        val builder = LoginBuilder()
        val loginSession = LoginSession(builder)
        // Pairs the quick-login phone with the country code "86" before the session loads its view
        // model.
        loginSession.phoneExtra = AccountSdkPhoneExtra("86", AccountSdkLoginQuickUtil.getQuickLoginPhone(activity))
        loginSession.loadViewModel(activity!!)
        val platformView: View = view.findViewById(R.id.accountsdk_platform_content)
        platformView.visibility = View.VISIBLE
        val platformViewContainer: LinearLayout = view.findViewById(R.id.other_platforms)
        // Receives the current operator, so it must run after currentOperator is assigned.
        val delegate = PlatformLoginDelegate(requireActivity(), this, SceneType.AD_HALF_SCREEN, ScreenName.QUICK,
                platformViewContainer, null, null, null, 128, !MTAccount.isAbroad(), currentOperator)
        // Only these two platforms are passed as the delegate's filter list before initData.
        val platforms: ArrayList<AccountSdkPlatform> = ArrayList()
        platforms.add(AccountSdkPlatform.SMS)
        platforms.add(AccountSdkPlatform.PHONE_PASSWORD)
        delegate.setPlatformFilter(platforms)
        delegate.initData()
    }

    /**
     * 初始化用户协议
     */
    private fun initAgreeRuleLayout() {
        // Passes the operator name, which can be null, so the agreement text can match the
        // detected carrier.
        val bottomView: AccountAgreeRuleFragment = AccountAgreeRuleFragment.newInstance(currentOperator?.operatorName)

        // commitAllowingStateLoss still commits if the state has already been saved, at the cost
        // of losing this transaction on restore.
        this.childFragmentManager.beginTransaction().replace(R.id.fragment_agree_rule_content, bottomView).commitAllowingStateLoss()
    }


    private fun login() {
        // Until the rules are agreed, this shows the agreement tip. Its callback calls login
        // again, so the check runs once more before a token is requested.
        if (!accountSdkRuleViewModel.isAgreed()) {
            accountSdkRuleViewModel.showAgreeTip("quick", "") {
                login()
            }
            return
        }

        val activity: BaseAccountSdkActivity? = getActivity() as BaseAccountSdkActivity?
        activity?.let { activityA ->

            AccountStatisApi.requestStatics(SceneType.AD_HALF_SCREEN, "10", "2", "C10A2L1S1",
                    MobileOperator.getStaticsOperatorName(currentOperator))
            val loginViewModel = loginViewModel
            // The !! holds because the login button is only wired after currentOperator is set.
            // Each call starts a new token request and observes its result with this fragment as
            // the lifecycle owner.
            loginViewModel.getToken(activityA, currentOperator!!, "activity_pop_up")
                    .observe(this, Observer { token ->
                        if (token == null) {
                            loginViewModel.showSwitchLoginMethod(activityA, onDialogItemClick)
                        } else {
                            loginViewModel.quickLogin(activityA, currentOperator!!, token, null, onDialogItemClick)
                        }
                    })
        }
    }

    /**
     * Only the confirm button acts, sending the user to the other ad login page; cancel and other
     * do nothing.
     */
    private val onDialogItemClick = object : AccountSdkLoginBaseDialog.OnDialogItemClick {
        override fun onSureClick() {
            loginOther()
        }

        override fun onCancelClick() {}
        override fun onOtherClick() {}
    }

    private fun loginOther() {
        AccountStatisApi.requestStatics(SceneType.AD_HALF_SCREEN, "10", "2", "C10A2L1S3",
                MobileOperator.getStaticsOperatorName(currentOperator))

        AccountSdkLoginRouter.adLogin(activity!!, adLoginSession, LoginArguments(3))
    }

    /**
     * Used both by the close button and by the back key; it sends its statistics event before the
     * activity finishes.
     */
    private fun onBack() {
        AccountStatisApi.requestStatics(SceneType.AD_HALF_SCREEN, "10", "1", "C10A2L1S4",
                MobileOperator.getStaticsOperatorName(currentOperator))
        finishActivity()
    }

    /**
     * Returns false for every key, including back after the activity has been told to finish.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AccountAnalytics.userClickInADLoginScreen(ScreenName.QUICK, "key_back", accountSdkRuleViewModel.isAgreed(), MobileOperator.getStaticsOperatorName(currentOperator))
            onBack()
        }
        return false
    }

    override fun pageTag(): Int = 10

}
