/*
 * Shows a recent-login screen that lists history accounts and SSO items from the recent view
 * model's adapter. The list height comes from the screen density, and the list is capped once it
 * holds more than three items. start serializes the login session into the intent, and initView
 * restores it before the view model is used; if there is no session, the screen closes. History
 * and SSO clicks check agreement through the rule view model: they either log in at once or show
 * an agreement tip and retry the same login. Each user action also sends analytics and statistics
 * events tagged with this page's scene values.
 */
package com.renvozo.library.account.activity.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkRecentViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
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
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountMaxHeightRecyclerView
import com.renvozo.library.account.widget.AccountSdkNewTopBar

/**
 * 带历史登录用户的登录界面。
 */
class AccountSdkLoginRecentActivity :
    AccountSdkLoginBaseActivity<AccountSdkRecentViewModel>() {

    //协议弹框 ViewModel
    private val accountSdkRuleViewModel: AccountSdkRuleViewModel by lazy {
        // The lazy delegate creates the agreement view model on first access and runs init only
        // then. Every later isAgreed and showAgreeTip call uses that same activity-scoped
        // instance.
        ViewModelProvider(this).get(AccountSdkRuleViewModel::class.java).apply {
            init(
                SceneType.FULL_SCREEN, 14
            )
        }
    }

    /**
     * Looks up the history user for the logged-in account and opens phone login with that user's
     * phone, through the shared login session.
     */
    override fun onLoginOtherClick(platform: String, loginSuccessBean: AccountSdkLoginSuccessBean) {
        super.onLoginOtherClick(platform, loginSuccessBean)
        val accountSdkUserHistoryBean =
            AccountSdkPersistentHistoryUserUtil.getAccountSdkUserHistoryBean(loginSuccessBean.user)
        val loginSession = loginViewModel.loginSession
        val phone = accountSdkUserHistoryBean.phone
        val phoneExtra = loginSession.phoneExtra
        // 同一手机号时只保留区号
        if (phoneExtra != null && AccountSdkLoginQuickUtil.checkPhoneNum(phone, phoneExtra.phoneNumber)) {
            loginSession.phoneExtra = AccountSdkPhoneExtra(phoneExtra.areaCode, "")
        }
        AccountSdkLoginRouter.phoneLoginWithHistory(this, loginSession, null, false, null, phone)
    }

    override fun getLoginViewModelClass(): Class<AccountSdkRecentViewModel> {
        return AccountSdkRecentViewModel::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView has to run after setContentView because it looks up views with findViewById.
        setContentView(R.layout.accountsdk_login_recent_activity)
        initView()
    }

    private fun initView() {
        // If the session cannot be read from the intent, the activity finishes at once and sets up
        // no views or listeners.
        val loginSession = LoginSession.deSerialize(intent)
        if (loginSession == null) {
            finish()
            return
        }
        // The session is attached to the view model before loginViewModel.init is called.
        loginSession.loadViewModel(this)
        loginViewModel.loginSession = loginSession
        loginViewModel.init(
            ScreenName.RECENT,
            "14",
            "C14A3L1",
            "C14A3L2",
            true
        )

        val topBar = findViewById<AccountSdkNewTopBar>(R.id.accountsdk_login_top_bar)

        val recyclerView = findViewById<AccountMaxHeightRecyclerView>(R.id.recycler_view)
        val clearHistoryTv = findViewById<TextView>(R.id.tv_clear_history)
        val loginOtherTv = findViewById<TextView>(R.id.tv_login_other)
        val maskView = findViewById<View>(R.id.recent_mask)
        // The density picks a dp height, and denser screens get fewer dp. For example, density 4.0
        // gives 200 × 4 = 800 px, density 3.5 gives 240 × 3.5 = 840 px, and density 3.0 falls to
        // the else branch with 290 × 3 = 870 px.
        val height = when {
            resources.displayMetrics.density >= 4 -> {
                (200 * resources.displayMetrics.density).toInt()
            }
            resources.displayMetrics.density > 3 -> {
                (240 * resources.displayMetrics.density).toInt()
            }
            else -> {
                (290 * resources.displayMetrics.density).toInt()
            }
        }
        // The list is always at least this tall. The same value also becomes its max height only
        // when there are more than three items, so a longer list scrolls inside that area.
        recyclerView.minimumHeight = height
        if (loginViewModel.adapter.itemCount > 3) {
            recyclerView.maxHeight = height
        }
        recyclerView.adapter = loginViewModel.adapter

        clearHistoryTv.setOnClickListener {
            //清除历史登录
            loginViewModel.clearHistoryLogin(it.context, null)
            // After clearing, a list of three or fewer items gets maxHeight reset to 0 and the
            // scroll mask hidden.
            if (loginViewModel.adapter.itemCount <= 3) {
                recyclerView.maxHeight = 0
                maskView.visibility = View.GONE
            }
            // The clear button stays enabled only while the view model still holds a
            // clearHistoryLoginBean.
            clearHistoryTv.isEnabled = loginViewModel.clearHistoryLoginBean != null
            // Once no data beans remain, there is nothing left to show, so the screen closes.
            if (loginViewModel.dataBeans.isEmpty()) {
                finish()
            }
            AccountAnalytics.userClickInFullScreen(
                ScreenName.RECENT,
                "clear",
                agreePolicy = accountSdkRuleViewModel.isAgreed()
            )
        }
        // Applies the same enabled rule when the screen is first shown.
        clearHistoryTv.isEnabled = loginViewModel.clearHistoryLoginBean != null
        loginOtherTv.setOnClickListener(View.OnClickListener {
            AccountAnalytics.userClickInFullScreen(
                ScreenName.RECENT,
                "login_other",
                agreePolicy = accountSdkRuleViewModel.isAgreed()
            )
            loginViewModel.loginOther(it.context, null)
        })
        topBar.setOnBackClickListener {
            finish()
            AccountAnalytics.userClickInFullScreen(
                ScreenName.RECENT,
                "back",
                agreePolicy = accountSdkRuleViewModel.isAgreed()
            )
        }

        // The history listener reads the selected account from loginViewModel.historyLoginBean and
        // skips the login if it is null.
        loginViewModel.onHistoryLoginClickListener = AccountSdkRecentViewModel.OnHistoryLoginClickListener {
            AccountAnalytics.userClickInFullScreen(
                ScreenName.RECENT,
                "history",
                agreePolicy = accountSdkRuleViewModel.isAgreed()
            )
            //统计
            AccountStatisApi.requestStatics(
                SceneType.FULL_SCREEN,
                "14",
                "2",
                "C14A2L1S2"
            )
            val historyLoginBean = loginViewModel.historyLoginBean
            if (historyLoginBean != null) {
                startHistoryLogin(historyLoginBean)
            }
        }
        // The SSO listener receives the clicked SSO item and reports its app_name in analytics.
        loginViewModel.onSsoItemClickListener = AccountSdkRecentViewModel.OnSsoItemClickListener {
            AccountAnalytics.userClickInFullScreen(
                ScreenName.RECENT, "sso",
                loginAppName = it.app_name
            )
            //统计
            AccountStatisApi.requestStatics(
                SceneType.FULL_SCREEN,
                "14",
                "2",
                "C14A2L1S3"
            )
            startLoginSso(it)
        }

        AccountAnalytics.accessPage(ScreenName.RECENT, agreePolicy = accountSdkRuleViewModel.isAgreed())
        //统计
        AccountStatisApi.accessPageStatics("14", loginSession.fromScene, "C14A1L1", null)

        //底部协议
        supportFragmentManager
            .beginTransaction()
            .add(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
            .commitAllowingStateLoss()
        //监听滑动以控制蒙层显示
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Both callbacks call changeMask, so the mask is updated while the list moves and
            // again when the scroll state changes.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                changeMask()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                changeMask()
            }

            private fun changeMask() {
                val llm = recyclerView.layoutManager as LinearLayoutManager
                //获取最后一个可见的ItemPosition
                val lastVisibleItem = llm.findLastVisibleItemPosition()
                // When the last item is visible, the mask fades as that item nears the list's
                // bottom edge. For example, if its bottom is 30 px below the list and the mask is
                // 60 px tall, alpha = 30 / 60 = 0.5. If that item's view cannot be found, the
                // method returns before updating visibility.
                if (lastVisibleItem == loginViewModel.adapter.itemCount - 1) {
                    //获取最后一个可见的 item
                    val moreView = llm.findViewByPosition(lastVisibleItem) ?: return
                    maskView.alpha = (moreView.bottom - recyclerView.bottom + 0f) / maskView.height
                } else {
                    maskView.alpha = 1f
                }
                // The mask is shown only while the list can still scroll down.
                if (recyclerView.canScrollVertically(1)) {
                    maskView.visibility = View.VISIBLE
                } else {
                    maskView.visibility = View.GONE
                }
            }
        })
    }

    private fun startHistoryLogin(historyBean: AccountSdkUserHistoryBean) {
        // If the user has agreed, log in with the device password. The lambda passed in opens
        // phone login and finishes this screen.
        if (accountSdkRuleViewModel.isAgreed()) {
            loginViewModel.loginByDevicePassword(this, historyBean, captchaSigned = null) {
                AccountSdkLoginRouter.phoneLogin(activity, null, loginViewModel.loginSession, false)
                finish()
            }
        } else {
            // If the user has not agreed, show the agreement tip. Its callback calls
            // startHistoryLogin again with the same bean, which checks isAgreed once more.
            accountSdkRuleViewModel
                .showAgreeTip(
                    "recent",
                    platform = ""
                ) {
                    startHistoryLogin(historyBean)
                }
        }
    }

    private fun startLoginSso(ssoLoginData: AccountSdkLoginSsoCheckBean.DataBean) {
        if (accountSdkRuleViewModel.isAgreed()) {
            // Runs the SSO login with the chosen item once the user has agreed.
            loginViewModel.loginBySso(this, ssoLoginData, captchaSigned = null)
        } else {
            accountSdkRuleViewModel
                .showAgreeTip(
                    "recent",
                    platform = ""
                ) {
                    // Retries the same SSO item after the tip, and isAgreed is checked again.
                    startLoginSso(ssoLoginData)
                }
        }
    }

    /**
     * 监听物理按键返回
     */
    override fun onBackPressed() {
        // super is called first, so the default back handling runs before the analytics and
        // statistics events are sent.
        super.onBackPressed()
        AccountAnalytics.userClickInFullScreen(
            ScreenName.RECENT, "key_back",
            agreePolicy = accountSdkRuleViewModel.isAgreed()
        )
        //统计
        AccountStatisApi.requestStatics(
            SceneType.FULL_SCREEN,
            "14",
            "2",
            "C14A2L1S1"
        )
    }

    override fun exitPage(): Int {
        return 0
    }

    override fun pageTag(): Int {
        // 14 matches the "14" scene values used in this page's statistics calls.
        return 14
    }

    companion object {
        @JvmStatic
        fun start(context: Context, loginSession: LoginSession) {
            val intent = Intent(context, AccountSdkLoginRecentActivity::class.java)
            // The session is written into the intent and read back by LoginSession.deSerialize in
            // initView.
            loginSession.serialize(intent)
            // A context that is not an Activity has no task of its own, so Android needs
            // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }


}
