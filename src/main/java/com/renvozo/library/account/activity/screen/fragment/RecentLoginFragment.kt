/*
 * Shows a half-screen list of recent logins and sends each tap to history-account login, SSO
 * login, clearing the history or another login method. onViewCreated prepares the view model in
 * order: it sets the scene type, initialises it, attaches the activity-scoped login session, binds
 * the adapter, and installs listeners. Each listener records statistics and analytics, then calls
 * into the view model. History and SSO logins go through startHistoryLogin and startLoginSso. Both
 * check the rule view model for agreement; without it they show an agreement tip whose callback
 * retries the same call.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.viewmodel.AccountSdkRecentViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.activity.viewmodel.LoginSessionViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPhoneExtra
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.util.AccountSdkPersistentHistoryUserUtil
import com.renvozo.library.account.util.login.AccountSdkLoginQuickUtil
import com.renvozo.library.account.util.login.AccountSdkLoginRouter
import com.renvozo.library.account.widget.AccountHalfScreenTitleView

/**
 * 最近登录列表的 fragment，包含 SSO 登录，历史记录登录等.
 *
 */
class RecentLoginFragment : BaseAccountLoginFragment<AccountSdkRecentViewModel>(), OnKeyDownHandler {

    /**
     * Created on first access and scoped to this fragment. The first isAgreed() call, made in
     * onViewCreated, initialises it with the half-screen scene and the same 14 that pageTag
     * returns.
     */
    private val accountSdkRuleViewModel: AccountSdkRuleViewModel by lazy {
        ViewModelProvider(this).get(AccountSdkRuleViewModel::class.java).apply {
            init(SceneType.HALF_SCREEN, 14)
        }
    }

    companion object {
        @JvmStatic
        fun newFragment(): RecentLoginFragment {
            return RecentLoginFragment()
        }
    }

    /**
     * The same value appears as the string "14" in the view model init and in every statistics
     * call below.
     */
    override fun pageTag(): Int {
        return 14
    }

    /**
     * After the base handling, the stored history entry for the logged-in user supplies the phone
     * passed to phoneLoginWithHistory.
     */
    override fun onLoginOtherClick(platform: String, loginSuccessBean: AccountSdkLoginSuccessBean) {
        super.onLoginOtherClick(platform, loginSuccessBean)
        val accountSdkUserHistoryBean = AccountSdkPersistentHistoryUserUtil
            .getAccountSdkUserHistoryBean(loginSuccessBean.user)
        val loginSession = loginViewModel.loginSession
        val phone = accountSdkUserHistoryBean.phone

        val phoneExtra = loginSession.phoneExtra
        // Runs only when the session already carries a phone extra. When checkPhoneNum matches it
        // against the history phone, the extra is replaced by one that keeps the area code but has
        // an empty number.
        if (phoneExtra != null) {
            val phoneNumber = phoneExtra.phoneNumber
            if (AccountSdkLoginQuickUtil.checkPhoneNum(phone, phoneNumber)) {
                loginSession.phoneExtra =
                    AccountSdkPhoneExtra(phoneExtra.areaCode, "")
            }
        }

        AccountSdkLoginRouter.phoneLoginWithHistory(
            requireContext(), loginSession, this, false, null, phone
        )
    }

    override fun getLoginViewModelClass(): Class<AccountSdkRecentViewModel> {
        return AccountSdkRecentViewModel::class.java
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The base call's return value is ignored. This fragment always inflates its own layout,
        // with attachToRoot false because the fragment manager attaches the view.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(
            R.layout.account_sdk_login_screen_recent_fragment, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loginViewModel.sceneType = SceneType.HALF_SCREEN
        loginViewModel.init(
            ScreenName.RECENT, "14", "C14A3L1", "C14A3L2", true
        )
        // Taken from an activity-scoped view model, so every fragment of this activity shares one
        // session. It must be assigned before any listener below reads
        // loginViewModel.loginSession.
        loginViewModel.loginSession = ViewModelProvider(requireActivity()).get(
            LoginSessionViewModel::class.java
        ).loginSession
        view.findViewById<AccountHalfScreenTitleView>(R.id.title_view).apply {
            setSubTitle(getString(R.string.account_sdk_click_rect_to_login))
        }
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        val tvClearHistory = view.findViewById<TextView>(R.id.tv_clear_history)
        val tvLoginOther = view.findViewById<TextView>(R.id.tv_login_other)
        recyclerView.adapter = loginViewModel.adapter

        // With an empty list the fragment asks its activity to remove it, yet clearHistoryLogin is
        // still called. Afterwards the button stays enabled only while clearHistoryLoginBean is
        // non-null.
        tvClearHistory.setOnClickListener {
            if (loginViewModel.dataBeans.size == 0) {
                removeCurrent()
            }
            loginViewModel.clearHistoryLogin(view.context, this)
            tvClearHistory.isEnabled = loginViewModel.clearHistoryLoginBean != null

            AccountAnalytics.userClickInHalfScreen(
                ScreenName.RECENT, "clear", accountSdkRuleViewModel.isAgreed()
            )
        }
        // Sets the starting enabled state with the same rule the click handler reapplies after
        // clearing.
        tvClearHistory.isEnabled = loginViewModel.clearHistoryLoginBean != null

        tvLoginOther.setOnClickListener {
            AccountAnalytics.userClickInHalfScreen(
                ScreenName.RECENT, "login_other", accountSdkRuleViewModel.isAgreed()
            )
            loginViewModel.loginOther(view.context, this)
        }
        // Closing records statistics under the same code as the back key in onKeyDown. It then
        // finishes the activity and only then sends the analytics event.
        view.findViewById<AccountHalfScreenTitleView>(R.id.title_view)
            .setOnCloseListener {
                AccountStatisApi.requestStatics(
                    SceneType.HALF_SCREEN,
                    "14",
                    "2",
                    "C14A2L1S1"
                )
                finishActivity()
                AccountAnalytics.userClickInHalfScreen(
                    ScreenName.RECENT, "back", accountSdkRuleViewModel.isAgreed()
                )
            }
        loginViewModel.onHistoryLoginClickListener = object :
            AccountSdkRecentViewModel.OnHistoryLoginClickListener {
            override fun onClick() {
                AccountStatisApi.requestStatics(
                    SceneType.HALF_SCREEN,
                    "14",
                    "2",
                    "C14A2L1S2"
                )
                AccountAnalytics.userClickInHalfScreen(
                    ScreenName.RECENT, "history", accountSdkRuleViewModel.isAgreed()
                )

                // If the view model holds no history bean, the click only records statistics and
                // analytics.
                loginViewModel.historyLoginBean?.let {
                    startHistoryLogin(it)
                }
            }
        }
        loginViewModel.onSsoItemClickListener = object :
            AccountSdkRecentViewModel.OnSsoItemClickListener {
            override fun onItemClick(ssoLoginData: AccountSdkLoginSsoCheckBean.DataBean) {
                AccountAnalytics.userClickInHalfScreen(
                    ScreenName.RECENT,
                    "sso",
                    accountSdkRuleViewModel.isAgreed(),
                    null,
                    null,
                    ssoLoginData.app_name
                )
                AccountStatisApi.requestStatics(
                    SceneType.HALF_SCREEN,
                    "14",
                    "2",
                    "C14A2L1S3"
                )
                startLoginSso(ssoLoginData)
            }
        }

        AccountAnalytics.accessHalfPage(ScreenName.RECENT, accountSdkRuleViewModel.isAgreed())
        AccountStatisApi.accessHalfPageStatics(
            "14",
            null,
            "C14A1L1",
            null
        )
        // Horizontal list. While the first visible position is below 3, extraLayoutSpace[1], the
        // end-side extra space, is set to (3 − position) screen widths. For example, position 0 on
        // a 1080-pixel-wide screen asks for 3240 pixels laid out beyond the end. From position 3
        // onward the default from super is kept.
        recyclerView.layoutManager = object : LinearLayoutManager(
            recyclerView.context, LinearLayoutManager.HORIZONTAL, false
        ) {
            override fun calculateExtraLayoutSpace(
                state: RecyclerView.State, extraLayoutSpace: IntArray
            ) {
                super.calculateExtraLayoutSpace(state, extraLayoutSpace)
                val firstItemPosition = findFirstVisibleItemPosition()
                if (firstItemPosition < 3) {
                    extraLayoutSpace[1] =
                        resources.displayMetrics.widthPixels * (3 - firstItemPosition)
                }
            }
        }
        // Each time the view is created, a new agreement-rule fragment replaces the container's
        // contents. commitAllowingStateLoss lets this commit go through even after the state has
        // been saved, instead of throwing.
        childFragmentManager.beginTransaction().replace(
            R.id.fragment_agree_rule_content,
            AccountAgreeRuleFragment()
        ).commitAllowingStateLoss()
    }

    /**
     * Without agreement, the tip's callback calls this method again with the same bean, and the
     * current call returns. When the fragment is detached, activity is null and nothing happens.
     * The lambda given to loginByDevicePassword removes this fragment and opens phone login with
     * the shared session.
     */
    private fun startHistoryLogin(historyBean: AccountSdkUserHistoryBean) {
        if (!accountSdkRuleViewModel.isAgreed()) {
            accountSdkRuleViewModel.showAgreeTip("history", "") {
                startHistoryLogin(historyBean)
            }
            return
        }

        (activity as BaseAccountSdkActivity?)?.let { activity ->
            loginViewModel.loginByDevicePassword(activity, historyBean, null) {
                removeCurrent()
                AccountSdkLoginRouter.phoneLogin(
                    activity, this, loginViewModel.loginSession, false
                )
            }
        }
    }

    /**
     * Follows the same agreement gate as startHistoryLogin. Unlike that method, requireActivity
     * throws if the fragment is no longer attached.
     */
    private fun startLoginSso(ssoLoginData: AccountSdkLoginSsoCheckBean.DataBean) {
        if (!accountSdkRuleViewModel.isAgreed()) {
            accountSdkRuleViewModel.showAgreeTip("sso", "") {
                startLoginSso(ssoLoginData)
            }
            return
        }
        val activity = requireActivity() as BaseAccountSdkActivity
        loginViewModel.loginBySso(activity, ssoLoginData, null)
    }

    /**
     * Records the back press and returns false, so the key is reported as not handled.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        AccountStatisApi.requestStatics(
            SceneType.HALF_SCREEN,
            "14",
            "2",
            "C14A2L1S1"
        )
        AccountAnalytics.userClickInHalfScreen(
            ScreenName.RECENT,
            "key_back",
            accountSdkRuleViewModel.isAgreed()
        )
        return false
    }

    /**
     * Does nothing unless the host activity implements OnFragmentTransaction, so with another host
     * the fragment stays in place.
     */
    private fun removeCurrent() {
        val activity = activity
        if (activity is OnFragmentTransaction) {
            activity.remove(this)
        }
    }
}
