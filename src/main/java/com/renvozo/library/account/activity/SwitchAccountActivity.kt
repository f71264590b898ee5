/*
 * Shows the accounts previously used on this device so the user can switch to one, and opens a
 * login flow when they pick another account. onCreate wires everything up, and does so only while
 * a user is logged in. The adapter of SwitchAccountViewModel holds the list and the edit-mode
 * flag, which the top bar, the item callbacks and onBackPressed all read and flip. Tapping an item
 * either tries a device-password login through AccountSdkRecentViewModel or falls back to
 * loginOther. loginOther picks email, platform or phone login from the stored history record.
 * AccountStatisApi.enterSwitchProcess is set in onCreate and cleared in onDestroy.
 */
package com.renvozo.library.account.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity
import com.renvozo.library.account.activity.viewmodel.AccountSdkRecentViewModel
import com.renvozo.library.account.activity.viewmodel.OnItemClickListener
import com.renvozo.library.account.activity.viewmodel.SwitchAccountViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.util.AccountLanauageUtil
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils
import com.renvozo.library.account.util.AccountSdkPersistentHistoryUserUtil
import com.renvozo.library.account.util.login.AccountSdkLoginHistoryUtil
import com.renvozo.library.account.util.login.AccountSdkLoginRouter
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountImageSpan
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import com.renvozo.library.util.device.DeviceUtils

/**
 * 帐号切换页
 */

class SwitchAccountActivity : BaseAccountLoginRegisterActivity() {

    /**
     * Obtained through ViewModelProvider, so its adapter, including the edit-mode flag, is shared
     * by every click handler here.
     */
    val viewModel: SwitchAccountViewModel by lazy { ViewModelProvider(this).get(SwitchAccountViewModel::class.java) }
    /**
     * init runs on first access in each activity instance; the provider may hand back an existing
     * model after recreation, so init can run on the same model again.
     */
    val loginViewModel: AccountSdkRecentViewModel by lazy {
        val model = ViewModelProvider(this).get(AccountSdkRecentViewModel::class.java)
        model.init(ScreenName.SWITCH, "15", "C15A3L1", "", true)
        model
    }
    /**
     * These lazy view lookups are valid only after setContentView has run in onCreate.
     */
    private val accountSdkNewTopBar by lazy {
        findViewById<AccountSdkNewTopBar>(R.id.account_sdk_new_top_bar)
    }
    private val btnLoginOtherAccount by lazy { findViewById<TextView>(R.id.btn_login_other_account) }

    /**
     * Time of the last accepted "login other" tap; starting at 0 means the first tap always passes
     * the 1000 ms check.
     */
    private var clickTime: Long = 0
    /**
     * Visible only in edit mode and only when the adapter holds more than one item.
     */
    val tvClearHint by lazy { findViewById<TextView>(R.id.tv_clear_hint) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Ends the screen before any layout is set up; onDestroy still runs afterwards and clears
        // the switch flag.
        if (!MTAccount.isLogin()) {
            finish()
            return
        }
        AccountStatisApi.enterSwitchProcess = true

        setContentView(R.layout.account_sdk_switch_account_activity)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        val btnLoginOtherAccount = findViewById<TextView>(R.id.btn_login_other_account)

        // A missing intent or missing extra also evaluates to not-true, so the edit button is
        // hidden unless the caller passes editable=true.
        if (intent?.getBooleanExtra("editable", false) != true) {
            accountSdkNewTopBar.setRightTitle("")
        }

        accountSdkNewTopBar.setOnBackClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                AccountStatisApi.requestStatics(
                    SceneType.FULL_SCREEN,
                    "15",
                    "2",
                    "C15A2L1S1"
                )
                AccountAnalytics.userClickInFullScreen(ScreenName.SWITCH, "back")
                finish()
            }
        })

        // The branch reads inEditMode before it is flipped at the end, so each branch sets up the
        // state being entered. Leaving edit mode restores the "edit" title and the login-other
        // button. Entering it hides that button.
        accountSdkNewTopBar.setOnRightTitleClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                var sceneId: String
                if (viewModel.adapter.inEditMode) {
                    //完成点击
                    accountSdkNewTopBar.setRightTitle(getString(R.string.account_edit))
                    AccountAnalytics.userClickInFullScreen(ScreenName.SWITCH, "done")
                    tvClearHint.visibility = View.GONE
                    btnLoginOtherAccount.visibility = View.VISIBLE
                    sceneId = "C15A2L1S3"
                } else {
                    //编辑点击
                    AccountAnalytics.userClickInFullScreen(ScreenName.SWITCH, "edit")
                    // With one item the hint stays hidden; with two or more it shows.
                    tvClearHint.visibility = if (viewModel.adapter.itemCount > 1) View.VISIBLE else View.GONE
                    accountSdkNewTopBar.setRightTitle(getString(R.string.accountsdk_crop_complete))
                    btnLoginOtherAccount.visibility = View.GONE
                    sceneId = "C15A2L1S2"
                }

                AccountStatisApi.requestStatics(
                    SceneType.FULL_SCREEN,
                    "15",
                    "2",
                    sceneId
                )
                // The flag is flipped only after the views are updated, so the branch above always
                // sees the old value.
                viewModel.adapter.inEditMode = !viewModel.adapter.inEditMode
            }
        })

        recyclerView.adapter = viewModel.adapter
        viewModel.adapter.onItemClickListener = object : OnItemClickListener {
            override fun onItemClick(historyBean: AccountSdkUserHistoryBean) {
                AccountAnalytics.userClickInFullScreen(ScreenName.SWITCH, "login")
                //检查密码

                val devicePassword = historyBean.devicePassword
                // A record with a null or empty device password cannot be used for a direct login,
                // so the error dialog is shown and its callback leads to loginOther.
                if (devicePassword.isNullOrEmpty()) {
                    loginViewModel.showAccountErrorStatusDialog(this@SwitchAccountActivity) {
                        loginOther()
                    }
                } else {
                    // The lambda given here reports C15A2L2S1 and then runs loginOther.
                    loginViewModel.loginByDevicePassword(this@SwitchAccountActivity, historyBean, null) {
                        AccountStatisApi.requestStatics(
                            SceneType.FULL_SCREEN,
                            "15",
                            "2",
                            "C15A2L2S1"
                        )
                        loginOther()
                    }
                }

                // Reported for every item tap, after either branch has started its work.
                AccountStatisApi.requestStatics(
                    SceneType.FULL_SCREEN,
                    "15",
                    "2",
                    "C15A2L1S4"
                )
            }

            override fun onItemClearClick(historyBean: AccountSdkUserHistoryBean) {
                AccountStatisApi.requestStatics(
                    SceneType.FULL_SCREEN,
                    "15",
                    "2",
                    "C15A2L1S7"
                )
                AccountAnalytics.userClickInFullScreen(ScreenName.SWITCH, "clear")
                // The record is deleted from storage first, then from the list. The hint is then
                // recomputed, e.g. clearing one of two items leaves one, so the hint hides.
                AccountSdkPersistentDataUtils.clearHistoryUserInfo(historyBean)
                viewModel.adapter.removeItem(historyBean)
                tvClearHint.visibility = if (viewModel.adapter.itemCount > 1) View.VISIBLE else View.GONE
            }
        }

        // The leading space in the label is replaced by the icon through a span over index 0 to 1.
        // The icon is sized 36 dp square. If the drawable is missing, the label keeps its layout
        // text.
        val drawable = ContextCompat.getDrawable(this, R.drawable.icon_account_add_white)
        if (drawable != null) {
            val dimens = DeviceUtils.dip2px(36f)
            drawable.setBounds(0, 0, dimens, dimens)
            val string = SpannableString(" ${getString(R.string.accountsdk_login_other_account)}")
            string.setSpan(AccountImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            btnLoginOtherAccount.text = string
        }
        btnLoginOtherAccount.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                AccountStatisApi.requestStatics(
                    SceneType.FULL_SCREEN,
                    "15",
                    "2",
                    "C15A2L1S6"
                )
                // Taps within 1000 ms of the last accepted one are ignored. For example, a tap at
                // 5000 ms followed by one at 5600 ms opens login only once, while the statistics
                // call above still fires for both.
                if (System.currentTimeMillis() - clickTime > 1000) {
                    clickTime = System.currentTimeMillis()
                    loginOther()
                }

                AccountAnalytics.userClickInFullScreen(ScreenName.SWITCH, "login_other")
            }
        })

        AccountStatisApi.accessPageStatics(
            "15",
            null,
            "C15A1L1",
            null
        )
        // Set before any exit path, so the activity returns RESULT_OK with its launching intent
        // however it finishes.
        this.setResult(Activity.RESULT_OK, intent)

        //英文
        if (!AccountLanauageUtil.isCurrentChinese()) {
            // In non-Chinese languages the button text is reduced to 14 sp.
            btnLoginOtherAccount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        }

        AccountAnalytics.accessPage(ScreenName.SWITCH)
    }

    /**
     * In edit mode, back only leaves edit mode, like tapping "done", and stays on the screen.
     * Otherwise it behaves as a normal back. The key_back event is logged in both cases.
     */
    override fun onBackPressed() {
        if (viewModel.adapter.inEditMode) {
            tvClearHint.visibility = View.GONE
            btnLoginOtherAccount.visibility = View.VISIBLE
            accountSdkNewTopBar.setRightTitle(getString(R.string.account_edit))
            AccountStatisApi.requestStatics(
                SceneType.FULL_SCREEN,
                "15",
                "2",
                "C15A2L1S3"
            )
            viewModel.adapter.inEditMode = !viewModel.adapter.inEditMode
        } else {
            //返回点击
            AccountStatisApi.requestStatics(
                SceneType.FULL_SCREEN,
                "15",
                "2",
                "C15A2L1S1"
            )
            super.onBackPressed()
        }

        AccountAnalytics.userClickInFullScreen(ScreenName.SWITCH, "key_back")
    }

    /**
     * Starts a half-screen login tagged with fromScene "switch". The route depends on the history
     * record returned by readHistoryUserInfoByPlatform and on MTAccount.isAbroad.
     */
    fun loginOther() {
        val loginSession = LoginSession(LoginBuilder(UI.HALF_SCREEN))
        loginSession.fromScene = "switch"

        val historyBean = AccountSdkPersistentHistoryUserUtil.readHistoryUserInfoByPlatform()
        // With no record, abroad users get platform login and others get phone login prefilled
        // with the bound phone.
        if (historyBean == null) {
            if (MTAccount.isAbroad()) {
                AccountSdkLoginRouter.platformLogin(this, loginSession, null, true,
                    arrayOf("6", null)
                )
            } else {
                AccountSdkLoginRouter.phoneLoginWithHistory(this, loginSession, null, false, null, MTAccount.getUserBindPhone())
            }

        } else {

            // belongsPhone is true when the record's phone is empty, and belongsEmail is true when
            // its email is empty.
            val belongsPhone = TextUtils.isEmpty(historyBean.phone)
            val belongsEmail = TextUtils.isEmpty(historyBean.email)

            val isThirdLogin = AccountSdkLoginHistoryUtil.isThirdLogin(historyBean.platform, MTAccount.getH5AccountConfigs())

            // The cases are checked in order. A record with email only that is not third-party
            // goes to email login even abroad. For example, a non-third-party record with both
            // phone and email filled matches neither of the first two cases and goes to phone
            // login.
            when {
                !isThirdLogin && !belongsEmail && belongsPhone -> {
                    AccountSdkLoginRouter.emailLogin(this, loginSession)
                }
                MTAccount.isAbroad() && (isThirdLogin || (belongsPhone && belongsEmail)) -> {
                    AccountSdkLoginRouter.platformLogin(this, loginSession, null, true,
                        arrayOf("6", null)
                    )
                }
                else -> {
                    AccountSdkLoginRouter.phoneLoginWithHistory(this, loginSession, null, false, null, MTAccount.getUserBindPhone())
                }
            }

        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the flag set in onCreate, including when onCreate finished early.
        AccountStatisApi.enterSwitchProcess = false
    }

    /**
     * Both page ids are 15, matching the "15" page used in the statistics calls.
     */
    override fun pageTag(): Int {
        return 15
    }

    override fun exitPage(): Int {
        return 15
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, SwitchAccountActivity::class.java)
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            // Assigning flags here replaces any flags already on the intent.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

}
