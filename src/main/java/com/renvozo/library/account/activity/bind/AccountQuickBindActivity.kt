/*
 * Full-screen page that binds a phone number through the carrier's one-tap token. It shows the
 * masked number for the detected operator, requests a token when the bind button is pressed, and
 * passes the token and any tokens found in the bind data's loginData to the quick bind phone flow,
 * which checks whether the number is registered. onCreate reads the bind data and UI mode, sets a
 * global showing flag that onDestroy clears, and registers an EventBus listener. That listener
 * closes the page on skip, exit, successful bind or "login other" events. Back presses send skip
 * or exit notifications through onBack, and repeated token failures lead to a dialog that points
 * to SMS binding.
 */
package com.renvozo.library.account.activity.bind

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.AccountActivityStackManager
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity
import com.renvozo.library.account.agreement.AgreementResManager
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.common.flows.assoc.AccountQuickAssocPhoneFlow
import com.renvozo.library.account.common.flows.bind.AccountQuickBindPhoneFail
import com.renvozo.library.account.common.flows.bind.AccountQuickBindPhoneFlow
import com.renvozo.library.account.event.AccountSdkBindPhoneResultEvent
import com.renvozo.library.account.event.AccountSdkExitBindPhoneEvent
import com.renvozo.library.account.event.AccountSdkSkipBindPhoneEvent
import com.renvozo.library.account.event.inner.AccountSdkLoginOtherEvent
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.open.livedata.AccountLiveEvent
import com.renvozo.library.account.quicklogin.BaseToken
import com.renvozo.library.account.quicklogin.OnTokenCallback
import com.renvozo.library.account.quicklogin.QuickLoginFactory
import com.renvozo.library.account.quicklogin.QuickLoginNetworkMonitor
import com.renvozo.library.account.util.AccountSdkKeyboardManager
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.AccountSdkTipsUtil
import com.renvozo.library.account.util.AccountSdkWidgetManager
import com.renvozo.library.account.util.MobileOperatorUtil
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import com.renvozo.library.account.widget.AccountCustomButton
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import java.util.HashMap
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

/**
 * 快速绑定页
 */
class AccountQuickBindActivity : BaseAccountLoginRegisterActivity() {

    /**
     * Counts failed token requests for the whole life of the page and is never reset. Failures 1
     * and 2 show a toast; failure 3 and every later one exceed MAX_PREPARE_TOKEN_COUNT (2) and
     * show the dialog instead.
     */
    private var prepareTokenFailCount = 0
    /**
     * Built on the first dialog-worthy failure and reused for later ones.
     */
    private var prepareTokenFailDialog: AccountSdkLoginBaseDialog? = null
    /**
     * Read from the loginData JSON in bind() only while it is still null, so the first value
     * parsed is reused on every later bind attempt.
     */
    private var accessToken: String? = null
    /**
     * Set only when the loginData JSON has register_token and its register_process flag is true.
     */
    private var registerToken: String? = null
    /**
     * Null when no operator is detected; the phone number then stays unset and prepareToken stops
     * before requesting a token.
     */
    private var mobileOperator: MobileOperator? = null
    private lateinit var accountSdkBindDataBean: AccountSdkBindDataBean
    /**
     * Only a default; initView replaces it with the intent extra, which start() always puts.
     */
    private var bindUIMode = BindUIMode.CANCEL_AND_BIND
    /**
     * Lazy, so the flows are built on the first bind() call, after initView has applied the mode
     * from the intent; building them at construction would capture the default mode. The failure
     * flow wraps an association flow, and all three get the same scene and mode.
     */
    private val mQuickBindPhoneFlow by lazy {
        val failBindPhoneFlow =
            AccountQuickBindPhoneFail(
                SceneType.FULL_SCREEN,
                bindUIMode,
                this@AccountQuickBindActivity,
                AccountQuickAssocPhoneFlow(SceneType.FULL_SCREEN, bindUIMode, this@AccountQuickBindActivity)
            )
        AccountQuickBindPhoneFlow(
            this,
            SceneType.FULL_SCREEN,
            bindUIMode,
            failBindPhoneFlow
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accountsdk_quick_bind_fullscreen)
        // start() leaves this extra out when it gets no bean, so an empty bean is used instead and
        // later code can read it without a null check.
        accountSdkBindDataBean = intent.getSerializableExtra(EXTRA_NAME_DATA) as AccountSdkBindDataBean?
                ?: AccountSdkBindDataBean()
        // Stays true while this page exists; onDestroy resets it.
        QuickLoginNetworkMonitor.quickLoginOrBindShowing = true
        initView()
        // Runs after initView so mobileOperator is already resolved for the operator name in this
        // statistic.
        AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "13", "1", "C13A1L1", MobileOperator.getStaticsOperatorName(mobileOperator))
        // Paired with unRegister in onDestroy; the listener finishes this page on related events.
        eventBusImpl.register()
        // is_login_process is "1" only when the bind data carries non-empty loginData, meaning the
        // bind happens inside a login.
        if (accountSdkBindDataBean.loginData.isNullOrEmpty()) {
            AccountAnalytics.accessPage(ScreenName.QUICK_BIND, "is_login_process" to "0")
        } else {
            AccountAnalytics.accessPage(ScreenName.QUICK_BIND, "is_login_process" to "1")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        eventBusImpl.unRegister()
        QuickLoginNetworkMonitor.quickLoginOrBindShowing = false
    }

    /**
     * 初始化view
     */
    fun initView() {
        // Must run before mQuickBindPhoneFlow is first used, because the flows read bindUIMode
        // when they are built.
        intent.getSerializableExtra(EXTRA_BIND_UI_MODE)?.let {
            bindUIMode = it as BindUIMode
        }
        val titleBar = findViewById<AccountSdkNewTopBar>(R.id.accountsdk_login_top_bar)
        if (bindUIMode == BindUIMode.IGNORE_AND_BIND) { //跳过的绑定，显示叉
            titleBar.setImageButton(R.drawable.accountsdk_close, false)
        }
        val mOtherAndAgreement = findViewById<TextView>(R.id.tv_login_agreement)
        // The rest of initView and all token requests depend on this value.
        mobileOperator = MobileOperatorUtil.getMobileOperator(this)
        if (mobileOperator != null) {
            // The masked number shown here is the same text bind() later passes to the flow as the
            // phone number.
            tvLoginPhone.text =
                mobileOperator?.let { QuickLoginFactory.get(it).securityPhone }
        }
        mOtherAndAgreement.text =
            AgreementResManager.getOperatorAgreementText(this, mobileOperator?.operatorName)
        AccountSdkTipsUtil.initQuickBindTips(this, mOtherAndAgreement, mobileOperator?.operatorName)

        // Top-bar back sends its statistic only when an operator name exists (S3 in cancel mode,
        // S4 otherwise), then sends the onBack notifications before finishing.
        titleBar.setOnBackClickListener {
            if (bindUIMode == BindUIMode.CANCEL_AND_BIND) {
                mobileOperator?.operatorName?.run {
                    AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "13", "2", "C13A2L1S3", MobileOperator.getStaticsOperatorName(mobileOperator))
                }
            } else {
                mobileOperator?.operatorName?.run {
                    AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "13", "2", "C13A2L1S4", MobileOperator.getStaticsOperatorName(mobileOperator))
                }
            }
            onBack()
            finish()
        }
        val tvLoginOperator = findViewById<TextView>(R.id.tv_login_operator)
        tvLoginOperator.text = AgreementResManager.getOperatorServiceText(this, mobileOperator?.operatorName)

        val tvBindText = findViewById<TextView>(R.id.accountsdk_login_top_content)
        if (bindUIMode == BindUIMode.IGNORE_AND_BIND) {//跳过的绑定，显示标题文案
            tvBindText.text = resources.getString(R.string.accountsdk_bind_phone_second_tilte_zh)
        }

        val btnBind = findViewById<AccountCustomButton>(R.id.btn_bind)
        btnBind.setText(R.string.accountsdk_quick_bind_button)
        // The bind button is enabled from the start; repeated taps are filtered in prepareToken.
        btnBind.updateUI(true)
        btnBind.isEnabled = true
        btnBind.setOnClickListener {
            prepareToken()
        }
        // Opens the SMS-code bind page with the same data and mode; this page stays open
        // underneath.
        findViewById<View>(R.id.btn_login_with_sms).apply {
            setOnClickListener {
                AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "13", "2", "C13A2L1S7", MobileOperator.getStaticsOperatorName(mobileOperator))
                AccountSdkBindActivity.start(
                    this@AccountQuickBindActivity,
                    accountSdkBindDataBean,
                    null,
                    bindUIMode
                )
            }
            visibility = View.VISIBLE
        }
    }

    override fun onStop() {
        super.onStop()
        // Any error from closing the keyboard is swallowed so onStop cannot fail because of it.
        try {
            AccountSdkKeyboardManager.closeKeyboard(this)
        } catch (e: Throwable) {
        }
    }

    /**
     * 准备token
     */
    private fun prepareToken() {
        // Ignores taps while the base class reports work in progress.
        if (isProcessing()) {
            return
        }
        // The click statistic is recorded even when the checks below stop the request.
        AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "13", "2", "C13A2L1S1", MobileOperator.getStaticsOperatorName(mobileOperator))
        // Returns before the loading dialog is shown, so no dialog is left open when the operator
        // or network is missing.
        if (mobileOperator == null || !AccountSdkLoginUtil.canNetWording(this, true)) {
            return
        }
        AccountSdkWidgetManager.showLoadingDialog(this)
        // On success the loading dialog stays up while bind() continues; only the empty-token path
        // in bind() closes it here. On failure it is closed at once.
        val onTokenCallback = object : OnTokenCallback<BaseToken> {
            override fun onComplete(operator: MobileOperator, result: BaseToken) {
                // The pre-fetched phone is cleared on both outcomes.
                QuickLoginFactory.clearPreGetPhone()
                bind(operator.operatorName, result.accessCode, result.toMap())
            }

            override fun onFailed(operator: MobileOperator) {
                AccountSdkWidgetManager.closeLoadingDialog(this@AccountQuickBindActivity)
                prepareTokenFailCount++
                QuickLoginFactory.clearPreGetPhone()
                // Strictly greater than: the dialog first appears on the third failure.
                if (prepareTokenFailCount > MAX_PREPARE_TOKEN_COUNT) {
                    showPrepareTokenFailDialog()
                } else {
                    toastOnUIThread(
                        resources.getString(R.string.accountsdk_quick_bind_fail)
                    )
                }
            }
        }
        // Always non-null here after the check above; let only unwraps it.
        mobileOperator?.let {
            QuickLoginFactory
                .get(it)
                .getToken(
                    applicationContext,
                    onTokenCallback,
                    "full",
                    ScreenName.QUICK_BIND
                )
        }
    }

    /**
     * 获取一键登录token失败提示对话框
     */
    private fun showPrepareTokenFailDialog() {
        // Avoids showing a dialog on a page that is already closing.
        if (isFinishing) {
            return
        }
        if (prepareTokenFailDialog == null) {
            prepareTokenFailDialog = AccountSdkLoginBaseDialog.Builder(this)
                .setCancelableOnTouch(false)
                .setTitle(
                    resources.getString(R.string.accountsdk_login_dialog_title_zh)
                )
                .setContent(
                    resources.getString(R.string.accountsdk_quick_bind_fail_dialog_content)
                )
                .setCancel(
                    resources.getString(R.string.accountsdk_cancel_only_zh)
                )
                .setSure(
                    resources.getString(R.string.accountsdk_bind_phone_buttom_only_zh)
                )
                .setHorizontalButtonLayout(true)
                .setItemClick(object : AccountSdkLoginBaseDialog.OnDialogItemClick {
                    override fun onCancelClick() {
                    }

                    override fun onOtherClick() {
                        //Do nothing
                    }

                    // Unlike the SMS button, this path also finishes this page after opening the
                    // SMS bind page.
                    override fun onSureClick() {
                        AccountSdkBindActivity.start(
                            this@AccountQuickBindActivity,
                            accountSdkBindDataBean,
                            null,
                            bindUIMode
                        )
                        finish()
                    }
                })
                .create()
        }
        prepareTokenFailDialog?.show()
    }

    /**
     * 绑定流程
     */
    private fun bind(operator: String, token: String, otherMap: Map<String, String>?) {
        // An empty access code ends the attempt: the loading dialog is closed and an error toast
        // is shown.
        if (TextUtils.isEmpty(token)) {
            AccountSdkWidgetManager.closeLoadingDialog(this)
            toastOnUIThread(
                resources.getString(R.string.accountsdk_login_request_error)
            )
            return
        }
        // Entries from the token's map are added last and replace same-named keys. For example,
        // platform "x" with map {a=b} gives {is_operators=1, platform=x, a=b}, plus Access-Token
        // and register_token when they are set.
        val maps: MutableMap<String, String> = HashMap()
        maps["is_operators"] = "1"
        maps["platform"] = operator
        otherMap?.run {
            maps.putAll(this)
        }

        //是否登录跳转
        val loginData = accountSdkBindDataBean.loginData
        val refundJson = loginData
        // Parsed only while accessToken is still null, so a retry does not parse the JSON again.
        if (refundJson != null && accessToken == null) {
            try {
                val resultJson = JSONObject(refundJson)
                if (resultJson.has("access_token")) {
                    accessToken = resultJson.getString("access_token")
                }
                if (resultJson.has("register_token")) {
                    // optBoolean yields false when the flag is missing or not a boolean, so
                    // registerToken stays unset.
                    val boolean = resultJson.optBoolean("register_process")
                    if (boolean) {
                        registerToken = resultJson.getString("register_token")
                    }
                }
            } catch (e: JSONException) {
                // A parse failure is only logged; the bind continues without these tokens.
                AccountSdkLog.d("getIntentData:JSONException")
            }
        }
        if (!TextUtils.isEmpty(accessToken)) {
            maps["Access-Token"] = accessToken!!
        }
        if (!TextUtils.isEmpty(registerToken)) {
            maps["register_token"] = registerToken!!
        }
        AccountSdkLog.d("loginData : ${loginData != null} ${accessToken != null}")
        // The flow decides the next steps from the registration check, using the number shown on
        // screen.
        mQuickBindPhoneFlow.checkPhoneIsRegistered(tvLoginPhone.text.toString(), maps, accountSdkBindDataBean)
    }

    /**
     * super runs first, then the notifications; statistic S5 is sent even with no operator, unlike
     * the top-bar path.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        onBack()
        AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "13", "2", "C13A2L1S5", MobileOperator.getStaticsOperatorName(mobileOperator))
    }

    /**
     * activity 的任务栈里只有一个 [AccountQuickBindActivity] 时，设置点击返回键绑定手机页面需要发送的通知。
     */
    private fun onBack() {
        // 11 is this page's pageTag, so notifications are sent only when the stack manager counts
        // exactly one page with that tag.
        if (AccountActivityStackManager.getActivityCount(11) == 1) {
            when (bindUIMode) {
                // loginOnFinish may first attach platform and loginData to the event. The event
                // then goes to LiveData and EventBus, and the EventBus post also reaches this
                // page's own onSkipEvent.
                BindUIMode.IGNORE_AND_BIND -> {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.d("bind page send ignore event onBack")
                    }
                    val skipBindPhoneEvent = AccountSdkSkipBindPhoneEvent(
                        this,
                        true//返回跳过事件
                    )
                    loginOnFinish(skipBindPhoneEvent)
                    MTAccount.subscribe().value = AccountLiveEvent(
                        AccountLiveEvent.EVENT_BIND_SKIP,
                        skipBindPhoneEvent
                    )
                    EventBus.getDefault().post(skipBindPhoneEvent)
                }
                // The exit event carries no login data.
                BindUIMode.CANCEL_AND_BIND -> {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.d("bind page send exit event onBack")
                    }
                    val exitBindPhoneEvent = AccountSdkExitBindPhoneEvent(this)
                    MTAccount.subscribe().value = AccountLiveEvent(
                        AccountLiveEvent.EVENT_BIND_EXIT,
                        exitBindPhoneEvent
                    )
                    EventBus.getDefault().post(exitBindPhoneEvent)
                }
                else -> {
                }
            }
        }
    }

    /**
     * 透传绑定页的数据给登录回调
     * @param mSkipBindPhoneEvent AccountSdkSkipBindPhoneEvent
     */
    private fun loginOnFinish(mSkipBindPhoneEvent: AccountSdkSkipBindPhoneEvent) {
        // Returns early when there is no loginData, or when isLoginOnFinish is false, which
        // onEventLoginOther sets.
        if (accountSdkBindDataBean.loginData.isNullOrEmpty()) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.w("bind page loginOnFinish isLogin")
            }
            return
        }
        if (!accountSdkBindDataBean.isLoginOnFinish) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.w("bind page loginOnFinish but LoginOnFinish is false")
            }
            return
        }
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.w("bind page loginOnFinish ")
        }
        // Empty loginData was already rejected above, so in ignore mode only an empty platform
        // stops the copy.
        if (bindUIMode == BindUIMode.IGNORE_AND_BIND) {
            //跳过且有loginData绑定登录回调
            if (!TextUtils.isEmpty(accountSdkBindDataBean.loginData)
                && !TextUtils.isEmpty(accountSdkBindDataBean.platform)
            ) {
                mSkipBindPhoneEvent.platform = accountSdkBindDataBean.platform
                mSkipBindPhoneEvent.loginData = accountSdkBindDataBean.loginData
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.w("bind page loginOnFinish platform ${accountSdkBindDataBean.platform}")
                }
            }
        }
    }

    /**
     * Must match the tag counted in onBack.
     */
    override fun pageTag(): Int {
        return 11
    }

    /**
     * Looked up on first use, which is in initView after setContentView.
     */
    private val tvLoginPhone: TextView by lazy {
        findViewById<TextView>(R.id.tv_login_quick_number)
    }

    /**
     * An inner class so its handlers can finish this activity and change its bind data.
     */
    inner class EventBusImpl {
        fun register() {
            EventBus.getDefault().register(this)
        }

        fun unRegister() {
            EventBus.getDefault().unregister(this)
        }

        /**
         * 绑定跳过事件
         * @param event AccountSdkSkipBindPhoneEvent
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onSkipEvent(event: AccountSdkSkipBindPhoneEvent) {
            finish()
        }

        /**
         * 退出事件
         * @param event AccountSdkExitBindPhoneEvent
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onExitEvent(event: AccountSdkExitBindPhoneEvent) {
            finish()
        }

        // 绑定成功 关闭自己
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onSuccessEvent(event: AccountSdkBindPhoneResultEvent) {
            // A failed bind result leaves the page open for another attempt.
            if (event.state) {
                finish()
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onEventBind(event: AccountSdkBindPhoneResultEvent?) {
            // Same rule as onSuccessEvent, with a null-safe check: a null or failed result does
            // nothing.
            if (event?.state == true) finish()
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onEventLoginOther(event: AccountSdkLoginOtherEvent) {
            // Clearing this makes loginOnFinish return early, so no login data is attached to a
            // later skip event.
            accountSdkBindDataBean.isLoginOnFinish = false
            finish()
        }

    }
    /**
     * The same instance is registered in onCreate and unregistered in onDestroy.
     */
    private val eventBusImpl = EventBusImpl()

    companion object {

        private const val EXTRA_NAME_DATA = "bind_data"

        private const val EXTRA_BIND_UI_MODE = "EXTRA_BIND_UI_MODE"

        private const val MAX_PREPARE_TOKEN_COUNT = 2

        /**
         * 启动快速绑定页
         * @param context
         * @param accountSdkBindDataBean
         * @param uiMode 为空时使用 [BindUIMode.CANCEL_AND_BIND]
         *
         */
        @JvmStatic
        @JvmOverloads
        fun start(context: Context, uiMode: BindUIMode?, accountSdkBindDataBean: AccountSdkBindDataBean? = null) {
            val intent = Intent(context, AccountQuickBindActivity::class.java)
            // A null mode becomes CANCEL_AND_BIND, so the mode extra is always present for
            // initView.
            if (uiMode != null) {
                intent.putExtra(EXTRA_BIND_UI_MODE, uiMode)
            } else {
                intent.putExtra(EXTRA_BIND_UI_MODE, BindUIMode.CANCEL_AND_BIND)
            }
            if (accountSdkBindDataBean != null) {
                intent.putExtra(EXTRA_NAME_DATA, accountSdkBindDataBean)
            }
            // 非 Activity 的 context 需新建任务栈
            if (context !is Activity) {
                // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a context
                // that is not an Activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }
}
