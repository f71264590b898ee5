/*
 * Shows a half-screen ad login page for either a single sign-on account (page 0) or a previously
 * used account (any other page), with an ad image and restylable buttons. onViewCreated reads
 * LoginArguments from the fragment arguments and the AdLoginSession from an activity-scoped view
 * model, initializes the rule and login view models, loads the ad and wires the buttons. Both
 * login paths wait for agreement through accountSdkRuleViewModel, and switching accounts goes
 * through AccountSdkLoginRouter.adLogin. Closing, the back key and missing login data finish the
 * activity, and analytics and statistics are reported separately for each page.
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
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.viewmodel.AccountSdkRecentViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.activity.viewmodel.AdLoginSessionViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountPolicyBean
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.AdLoginSession
import com.renvozo.library.account.open.LoginArguments
import com.renvozo.library.account.util.AccountSdkImageLoadUtils
import com.renvozo.library.account.util.AccountSdkPersistentHistoryUserUtil
import com.renvozo.library.account.util.login.AccountSdkLoginQuickUtil
import com.renvozo.library.account.util.login.AccountSdkLoginRouter
import com.renvozo.library.account.util.login.AccountSdkLoginSsoUtil

import kotlin.jvm.JvmStatic

class AdSsoLoginFragment : BaseAccountLoginFragment<AccountSdkRecentViewModel>(),
        OnKeyDownHandler {

    /**
     * Comes from the activity-scoped AdLoginSessionViewModel, so other fragments of the same
     * activity see this instance; it supplies the ad URL, button styling and agreement details.
     */
    private lateinit var adLoginSession: AdLoginSession

    /**
     * Only page 0 selects the SSO branch throughout this class; every other value selects the
     * history branch.
     */
    private lateinit var loginArguments: LoginArguments

    /**
     * Looks up the stored history record for the logged-in user and compares its phone with the
     * quick-login phone; when checkPhoneNum accepts the pair, routing uses fresh
     * LoginArguments(3), otherwise this screen's own arguments.
     */
    override fun onLoginOtherClick(platform: String, loginSuccessBean: AccountSdkLoginSuccessBean) {
        super.onLoginOtherClick(platform, loginSuccessBean)
        val userBean = AccountSdkPersistentHistoryUserUtil.getAccountSdkUserHistoryBean(
                loginSuccessBean.user
        )
        val phone = AccountSdkLoginQuickUtil.getQuickLoginPhone(requireContext())
        if (AccountSdkLoginQuickUtil.checkPhoneNum(userBean.phone, phone)) {
            // activity!! throws if the fragment is already detached when this runs.
            AccountSdkLoginRouter.adLogin(activity!!, adLoginSession, LoginArguments(3))
        } else {
            AccountSdkLoginRouter.adLogin(activity!!, adLoginSession, loginArguments)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.account_sdk_ad_sso_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adImageView: ImageView = view.findViewById(R.id.ad_image)
        val btnClose: ImageView = view.findViewById(R.id.btn_close)
        val btnLogin: TextView = view.findViewById(R.id.btn_login)
        val btnSwitch: TextView = view.findViewById(R.id.btn_switch)
        // This listener reads loginArguments only when clicked, after the assignment below has
        // run; onBack finishes the activity before the close click is logged.
        btnClose.setOnClickListener {
            onBack()
            if (loginArguments.page == 0) {
                AccountAnalytics.userClickInADLoginScreen(ScreenName.SSO, "close", accountSdkRuleViewModel.isAgreed())
            } else {
                AccountAnalytics.userClickInADLoginScreen(ScreenName.HISTORY, "close", accountSdkRuleViewModel.isAgreed())
            }
        }

        // Must run before any read of loginArguments; arguments!! throws if the fragment was
        // created without the Bundle that newFragment builds.
        loginArguments = LoginArguments.deSerialize(arguments!!)

        // The !! throws if no session was stored in the view model before this view is created.
        // This must also precede the first use of accountSdkRuleViewModel, whose lazy initializer
        // reads adLoginSession.
        adLoginSession = ViewModelProvider(requireActivity()).get(AdLoginSessionViewModel::class.java).adLoginSession!!

        loginViewModel.sceneType = SceneType.AD_HALF_SCREEN

        val page = loginArguments.page
        if (page == 0) {
            accountSdkRuleViewModel.init(SceneType.AD_HALF_SCREEN, 0)
            loginViewModel.init(
                    ScreenName.SSO,
                    "5",
                    "C6A3L1",
                    "C5A3L1",
                    true
            )
        } else {
            accountSdkRuleViewModel.init(SceneType.AD_HALF_SCREEN, 1)
            loginViewModel.init(
                    ScreenName.HISTORY,
                    "6",
                    "C6A3L1",
                    "C5A3L1",
                    true
            )
        }

        // A failed ad load finishes the whole activity rather than showing the page without its
        // image.
        val adBitmapTarget = object : CustomTarget<Bitmap>() {
            override fun onLoadCleared(placeholder: Drawable?) {
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                finishActivity()
            }

            override fun onResourceReady(adBitmap: Bitmap, transition: Transition<in Bitmap>?) {
                adImageView.apply {
                    val params = layoutParams
                    // Keep the ad image's aspect ratio for the given width
                    if (params.width > 0) {
                        // The Int product is divided by a float, so truncation happens only at
                        // toInt: width 600 with a 1200x800 bitmap gives 600*800/1200f = 400.
                        params.height = (params.width * adBitmap.height / (adBitmap.width + 0f)).toInt()
                        layoutParams = params
                    }
                    setImageBitmap(adBitmap)
                }
            }
        }
        // Glide.with(this) ties the request to the fragment lifecycle.
        Glide.with(this).asBitmap().load(adLoginSession.adUrl).into(adBitmapTarget)

        // Zero counts as unset, so the layout color stays; a fully transparent color, whose value
        // is 0, therefore cannot be applied.
        if (adLoginSession.btnTextColor != 0) {
            btnLogin.setTextColor(adLoginSession.btnTextColor)
        }
        if (adLoginSession.otherBtnTextColor != 0) {
            btnSwitch.setTextColor(adLoginSession.otherBtnTextColor)
        }
        // An empty title keeps the layout text; the same emptiness check applies to closeIcon
        // below.
        if (adLoginSession.btnTitle.isNotEmpty()) {
            btnLogin.text = adLoginSession.btnTitle
        }
        adLoginSession.btnBackgroundDrawable?.let {
            btnLogin.background = it
        }
        if (adLoginSession.closeIcon.isNotEmpty()) {
            Glide.with(this)
                    .load(adLoginSession.closeIcon)
                    .into(btnClose)
        }

        // Either init method may call finishActivity when its data is missing, yet the page access
        // is still reported afterwards.
        if (loginArguments.page == 0) {
            initSsoContent(view)
            AccountAnalytics.accessADPage(ScreenName.SSO, accountSdkRuleViewModel.isAgreed())
        } else {
            initHistoryContent(view)
            AccountAnalytics.accessADPage(ScreenName.HISTORY, accountSdkRuleViewModel.isAgreed())
        }
        btnLogin.setOnClickListener {
            // SSO data is fetched again on each click, and a null result finishes the activity; on
            // the history page a null record makes the click do nothing.
            if (loginArguments.page == 0) {
                val data = AccountSdkLoginSsoUtil.getSsoLoginData()
                        ?: return@setOnClickListener finishActivity()
                AccountAnalytics.userClickInADLoginScreen(ScreenName.SSO, "login", accountSdkRuleViewModel.isAgreed(), loginAppName = data.app_name)
                AccountStatisApi.requestStatics(SceneType.AD_HALF_SCREEN, "5", "2", "C5A2L1S1")
                startSsoLogin(data)
            } else {
                AccountAnalytics.userClickInADLoginScreen(ScreenName.HISTORY, "login", accountSdkRuleViewModel.isAgreed())
                AccountStatisApi.requestStatics(SceneType.AD_HALF_SCREEN, "6", "2", "C6A2L1S1")
                AccountSdkPersistentHistoryUserUtil.readHistoryUserInfoForLogin()?.apply {
                    startHistoryLogin(this)
                }
            }
        }
        btnSwitch.setOnClickListener {
            loginOther()
        }
        // commitAllowingStateLoss does not throw if the state has already been saved, but the
        // added fragment may then be lost on restore.
        childFragmentManager.beginTransaction()
                .add(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
                .commitAllowingStateLoss()
    }


    /**
     * Fills the avatar and name from the current SSO data, or finishes the activity when none is
     * available.
     */
    private fun initSsoContent(view: View) {
        val loginHistoryIcon = view.findViewById<ImageView>(R.id.iv_login_history_pic)
        val loginHistoryName = view.findViewById<TextView>(R.id.tv_login_history_name)
        val data = AccountSdkLoginSsoUtil.getSsoLoginData() ?: return finishActivity()
        AccountSdkImageLoadUtils.loadAvatarWithoutBorder(loginHistoryIcon, data.icon)
        loginHistoryName.text = data.screen_name
        AccountStatisApi.requestStatics(SceneType.AD_HALF_SCREEN, "5", "1", "C5A1L1")
    }

    /**
     * Same layout views as the SSO page, filled from the stored history user; a missing record
     * finishes the activity.
     */
    private fun initHistoryContent(view: View) {
        val loginHistoryIcon = view.findViewById<ImageView>(R.id.iv_login_history_pic)
        val loginHistoryName = view.findViewById<TextView>(R.id.tv_login_history_name)
        val data = AccountSdkPersistentHistoryUserUtil.readHistoryUserInfoForLogin() ?: return finishActivity()
        AccountSdkImageLoadUtils.loadAvatar(loginHistoryIcon, data.avatar)
        loginHistoryName.text = data.screen_name
        AccountStatisApi.requestStatics(SceneType.AD_HALF_SCREEN, "6", "1", "C6A1L1")
    }

    /**
     * Without agreement, shows the agreement tip with a callback that re-enters this method, so
     * the agreement check runs again before loginBySso. The cast throws if the host activity is
     * not a BaseAccountSdkActivity.
     */
    private fun startSsoLogin(ssoLoginData: AccountSdkLoginSsoCheckBean.DataBean) {
        if (!accountSdkRuleViewModel.isAgreed()) {
            accountSdkRuleViewModel.showAgreeTip("sso", "") {
                startSsoLogin(ssoLoginData)
            }
            return
        }
        loginViewModel.loginBySso(requireActivity() as BaseAccountSdkActivity, ssoLoginData, null)
    }

    /**
     * Uses the same agreement gate as startSsoLogin before the device-password login.
     */
    private fun startHistoryLogin(historyBean: AccountSdkUserHistoryBean) {
        if (!accountSdkRuleViewModel.isAgreed()) {
            accountSdkRuleViewModel.showAgreeTip("history", "") {
                startHistoryLogin(historyBean)
            }
            return
        }
        // The trailing lambda given to loginByDevicePassword opens the ad login route with this
        // screen's arguments; when it runs is decided by loginViewModel.
        loginViewModel.loginByDevicePassword(requireActivity() as BaseAccountSdkActivity, historyBean, null) {
            AccountSdkLoginRouter.adLogin(activity!!, adLoginSession, loginArguments)
        }
    }

    /**
     * Reports the switch for the current page, then opens the ad login route with unchanged
     * arguments.
     */
    private fun loginOther() {
        if (loginArguments.page == 0) {
            AccountAnalytics.userClickInADLoginScreen(ScreenName.SSO, "login_other", accountSdkRuleViewModel.isAgreed())
            AccountStatisApi.requestStatics(SceneType.AD_HALF_SCREEN, "5", "2", "C5A2L1S2")
        } else {
            AccountAnalytics.userClickInADLoginScreen(ScreenName.HISTORY, "login_other", accountSdkRuleViewModel.isAgreed())
            AccountStatisApi.requestStatics(SceneType.AD_HALF_SCREEN, "6", "2", "C6A2L1S2")
        }
        AccountSdkLoginRouter.adLogin(activity!!, adLoginSession, loginArguments)
    }

    /**
     * Shared by the close button and the back key: reports the page-specific statistic, then
     * finishes the activity.
     */
    private fun onBack() {

        if (loginArguments.page == 0) {
            AccountStatisApi.requestStatics(SceneType.AD_HALF_SCREEN, "5", "2", "C5A2L1S3")
        } else {
            AccountStatisApi.requestStatics(SceneType.AD_HALF_SCREEN, "6", "2", "C6A2L1S6")
        }
        finishActivity()
    }

    /**
     * Supplies the class of the generic view model type for the base fragment.
     */
    override fun getLoginViewModelClass(): Class<AccountSdkRecentViewModel> {
        return AccountSdkRecentViewModel::class.java
    }

    /**
     * Consumes only the back key by returning true after logging it and running onBack; all other
     * keys return false and are left to the caller.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (loginArguments.page == 0) {
                AccountAnalytics.userClickInADLoginScreen(ScreenName.SSO, "key_back", accountSdkRuleViewModel.isAgreed())
            } else {
                AccountAnalytics.userClickInADLoginScreen(ScreenName.HISTORY, "key_back", accountSdkRuleViewModel.isAgreed())
            }
            onBack()
            return true
        }
        return false
    }

    /**
     * Scoped to this fragment rather than the activity. When the session names an agreement, its
     * policy bean is replaced using that name as both title fields and the agreement URL.
     */
    private val accountSdkRuleViewModel by lazy {
        ViewModelProvider(this).get(AccountSdkRuleViewModel::class.java).apply {
            adLoginSession.let {
                if (!it.agreementName.isNullOrEmpty()) accountPolicyBean = AccountPolicyBean(it.agreementName, it.agreementUrl, it.agreementName)
            }
        }
    }

    /**
     * newFragment writes LoginArguments into the Bundle that onViewCreated reads back with
     * deSerialize.
     */
    companion object {
        @JvmStatic
        fun newFragment(loginArguments: LoginArguments): AdSsoLoginFragment {
            return AdSsoLoginFragment().apply {
                arguments = Bundle().also { loginArguments.serialize(it) }
            }
        }
    }
}
