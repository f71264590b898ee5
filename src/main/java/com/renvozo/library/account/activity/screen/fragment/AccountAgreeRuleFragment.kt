/*
 * Shows the login agreement row (a selectable check view, an agree button, a protocol link and a
 * tip bubble) and binds it to an AccountSdkRuleViewModel shared with sibling screens. The agreed
 * state lives in agreeStateLiveData: the check view and agree button write to it, and its observer
 * copies the value back into the check view and hides the tip when it is true. agreeTipLiveData
 * drives the tip bubble, where true shows it and false hides it. Both observers are removed in
 * onDestroyView, which also detaches the root view from its parent.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.login.fragment.AccountSdkSmsInputFragment
import com.renvozo.library.account.activity.login.fragment.PlatformLoginFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.fragment.AccountSdkBaseFragment
import com.renvozo.library.account.util.AccountLanauageUtil
import com.renvozo.library.account.util.AccountSdkTipsUtil
import kotlin.jvm.JvmStatic

/**
 * 登录协议相关界面
 */
class AccountAgreeRuleFragment : AccountSdkBaseFragment() {

    companion object {
        /**
         * Use this factory method to create a new instance of [AccountAgreeRuleFragment]
         */
        @JvmStatic
        fun newInstance(operatorName: String?): AccountAgreeRuleFragment {
            // The operator name is stored in the arguments bundle; when it is null, onViewCreated
            // keeps the default tip and agree texts.
            return AccountAgreeRuleFragment().apply {
                val args = Bundle()
                args.putString("operatorName", operatorName)
                arguments = args
            }
        }
    }

    /**
     * Resolved lazily, on first use from onViewCreated. The store owner is chosen so that screens
     * share one instance: under AccountSdkSmsInputFragment it uses that fragment's parent, or the
     * activity if there is none. With no parent, or under PlatformLoginFragment, it uses the
     * activity; otherwise it uses the direct parent fragment.
     */
    private val viewModel by lazy {
        parentFragment.let {
            if (it is AccountSdkSmsInputFragment) {
                ViewModelProvider((it.parentFragment ?: requireActivity()) as ViewModelStoreOwner)
                    .get(AccountSdkRuleViewModel::class.java)
            } else if (it == null || it is PlatformLoginFragment) {
                ViewModelProvider(requireActivity()).get(AccountSdkRuleViewModel::class.java)
            } else {
                ViewModelProvider(it).get(AccountSdkRuleViewModel::class.java)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.accountsdk_login_agree_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // In the ad half-screen scene the root's start and end margins are zeroed, and the params
        // are reassigned so the view applies the change.
        if (viewModel.sceneType == SceneType.AD_HALF_SCREEN) {
            (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
                marginStart = 0
                marginEnd = 0
                view.layoutParams = this
            }
        }

        val tvProtocolLink = view.findViewById<TextView>(R.id.tv_login_agreement)
        val operatorName = arguments?.getString("operatorName")
        val tvTip = view.findViewById<TextView>(R.id.tv_agree_tip)
        val tipLayout = view.findViewById<LinearLayout>(R.id.lly_agree_tip)
        val tvAgree = view.findViewById<TextView>(R.id.tv_agree)
        val chbAgree = view.findViewById<View>(R.id.chb_agree_rule)

        // A non-null operator name switches both labels to the _zh string resources. Otherwise,
        // only an English locale changes anything, giving the tip a 1.2x line spacing.
        if (operatorName != null) {
            tvTip.setText(R.string.accountsdk_login_argee_tip_zh)
            tvAgree.setText(R.string.account_agree_zh)
        } else if (AccountLanauageUtil.isEnglish()) {
            tvTip.setLineSpacing(0f, 1.2f)
        }

        AccountSdkTipsUtil.initTipsWithOperator(requireActivity(), tvProtocolLink, operatorName,
            viewModel.accountPolicyBean)

        // The agree button always checks the box. The analytics call runs first, so it logs the
        // state from before the click.
        tvAgree.setOnClickListener {
            AccountAnalytics.userClick(viewModel.sceneType, viewModel.getScreenName(), "agree", chbAgree.isSelected, operatorName, ScreenName.PRIVACY, viewModel.loginMethod, viewModel.loginPlatform)
            chbAgree.isSelected = true
            viewModel.agreeStateLiveData.value = true
            viewModel.onAgreeClick()
            viewModel.clickAgree()
        }
        val clTextAgreeCroup = view.findViewById<View>(R.id.lly_agree_content)
        // Tapping the content area hides the tip but leaves the agreed state unchanged.
        clTextAgreeCroup.setOnClickListener {
            tipLayout.isVisible = false
            viewModel.clickBlank()
            AccountAnalytics.userClick(viewModel.sceneType, viewModel.getScreenName(), "non_optional", chbAgree.isSelected, operatorName, ScreenName.PRIVACY, viewModel.loginMethod, viewModel.loginPlatform)
        }

        // The initial check state comes from the view model, so it survives view recreation.
        chbAgree.isSelected = viewModel.isAgreed()
        chbAgree.setOnClickListener {
            // agreeState is the old value. It is inverted for the view and the LiveData but logged
            // as it was. For example, tapping an unchecked box sets both to true and logs false.
            val agreeState = chbAgree.isSelected
            chbAgree.isSelected = !agreeState
            val agreeTipShow = tipLayout.isVisible
            viewModel.agreeStateLiveData.value = !agreeState
            var screenName: ScreenName? = null
            var loginMethod: String? = null
            var loginPlatform: String? = null
            // Only when the tip was visible at the time of the tap does the click call
            // onAgreeClick and clickCheckBox and attach the privacy screen, login method and
            // platform to the event. Otherwise, those three are sent as null.
            if (agreeTipShow) {
                viewModel.onAgreeClick()
                viewModel.clickCheckBox()
                screenName = ScreenName.PRIVACY
                loginMethod = viewModel.loginMethod
                loginPlatform = viewModel.loginPlatform
            }
            AccountAnalytics.userClick(viewModel.sceneType, viewModel.getScreenName(), "check", agreeState, operatorName, screenName, loginMethod, loginPlatform)
        }

        // The observers are bound to the fragment itself, not the view lifecycle, so onDestroyView
        // removes them by hand.
        viewModel.agreeStateLiveData.observe(this@AccountAgreeRuleFragment) {
            if (it) {
                tipLayout.isVisible = false
            }
            chbAgree.isSelected = it
        }

        tipLayout.setOnClickListener {
            tipLayout.isVisible = false
        }
        viewModel.agreeTipLiveData.observe(this@AccountAgreeRuleFragment) {
            if (it) {
                // The tip is shown only when the box is unchecked and the tip is hidden, so each
                // showing logs one page access for the current scene type and calls access once.
                if (!chbAgree.isSelected && !tipLayout.isVisible) {
                    when (viewModel.sceneType) {
                        SceneType.FULL_SCREEN -> {
                            AccountAnalytics.accessPage(viewModel.getScreenName(), false, operatorName, ScreenName.PRIVACY)
                        }
                        SceneType.HALF_SCREEN -> {
                            AccountAnalytics.accessHalfPage(viewModel.getScreenName(), false, operatorName, ScreenName.PRIVACY)
                        }
                        SceneType.AD_HALF_SCREEN -> {
                            AccountAnalytics.accessADPage(viewModel.getScreenName(), false, operatorName, ScreenName.PRIVACY)
                        }
                        else -> {
                        }
                    }
                    viewModel.access()
                    tipLayout.isVisible = true
                }
            } else {
                tipLayout.isVisible = false
            }
        }
    }

    override fun onDestroyView() {
        // This removal comes before the view goes away. Without it, the next onViewCreated would
        // add a second pair of observers to the same LiveData.
        viewModel.agreeStateLiveData.removeObservers(this)
        viewModel.agreeTipLiveData.removeObservers(this)
        super.onDestroyView()
        //将 view 从父布局中移除
        view?.let {
            (it.parent as? ViewGroup)?.removeView(it)
        }
    }
}
