/*
 * Binds a phone number with the carrier's one-tap token inside a half-screen page. The view shows
 * the masked number from the detected operator's quick-login provider. Tapping bind fetches a
 * token, merges it with tokens parsed from the bind data's loginData JSON, and hands the phone and
 * request body to a lazily built bind flow. Repeated token failures lead to a dialog that opens
 * the full bind activity. Close and back post exit or skip events by uiMode, and an inner EventBus
 * subscriber, live from onCreate to onDestroy, finishes the host activity on those and other
 * result events.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.AccountActivityStackManager
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.bind.AccountSdkBindActivity
import com.renvozo.library.account.activity.screen.bind.AccountSdkBindPhoneDialogActivity
import com.renvozo.library.account.agreement.AgreementResManager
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
import com.renvozo.library.account.fragment.AccountSdkBaseFragment
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.open.livedata.AccountLiveEvent
import com.renvozo.library.account.quicklogin.BaseToken
import com.renvozo.library.account.quicklogin.OnTokenCallback
import com.renvozo.library.account.quicklogin.QuickLoginFactory
import com.renvozo.library.account.quicklogin.QuickLoginNetworkMonitor
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.AccountSdkTipsUtil
import com.renvozo.library.account.util.AccountSdkWidgetManager
import com.renvozo.library.account.util.MobileOperatorUtil
import com.renvozo.library.account.util.login.AccountSdkLoginQuickUtil
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import com.renvozo.library.account.widget.AccountCustomButton
import com.renvozo.library.account.widget.AccountHalfScreenTitleView
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog
import java.util.HashMap
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

/**
 * 一键绑定
 */
class QuickBindDialogFragment : AccountSdkBaseFragment(), OnKeyDownHandler {

    /**
     * Set in onViewCreated from arguments; an empty bean stands in when no data was passed, so
     * later reads of loginData never hit an uninitialized field.
     */
    private lateinit var accountSdkBindDataBean: AccountSdkBindDataBean
    /**
     * bind() reads the phone from this view's text, so the number checked is exactly the masked
     * number shown to the user.
     */
    private lateinit var tvNumber: TextView
    /**
     * Counts token failures for the fragment's whole life and is never reset here; with
     * MAX_PREPARE_TOKEN_COUNT = 2 the first two failures toast and the third shows the dialog.
     */
    private var prepareTokenFailCount = 0
    /**
     * Stays null when no operator is detected; prepareToken then stops after its statistic, so the
     * bind button only reports the click.
     */
    private var currentOperator: MobileOperator? = null
    /**
     * Replaced in onViewCreated before any click can build the lazy flow, which captures the value
     * current at its first use.
     */
    private var uiMode: BindUIMode = BindUIMode.CANCEL_AND_BIND
    private var prepareTokenFailDialog: AccountSdkLoginBaseDialog? = null

    /**
     * Built on the first bind() call, so it sees the uiMode from arguments; the host activity must
     * be a BaseAccountSdkActivity or the cast throws.
     */
    private val mQuickBindPhoneFlow by lazy {
        val activity = requireActivity() as BaseAccountSdkActivity
        AccountQuickBindPhoneFlow(
            activity,
            SceneType.HALF_SCREEN,
            uiMode,
            AccountQuickBindPhoneFail(
                SceneType.HALF_SCREEN, uiMode, activity,
                AccountQuickAssocPhoneFlow(
                    SceneType.HALF_SCREEN,
                    uiMode,
                    activity
                )
            )
        )
    }

    /**
     * An inner class keeps the subscriber methods off the fragment while still reaching its
     * activity.
     */
    private val eventbusImpl = EventBusImpl()
    /**
     * Both tokens are cached across bind attempts; loginData is parsed again only while
     * accessToken is still null.
     */
    private var accessToken: String? = null
    private var registerToken: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here pairs with unregistration in onDestroy, so result events finish the
        // host even while the view is gone.
        eventbusImpl.register()
        // Raised for the fragment's lifetime and cleared in onDestroy.
        QuickLoginNetworkMonitor.quickLoginOrBindShowing = true
    }

    override fun onDestroy() {
        super.onDestroy()
        eventbusImpl.unRegister()
        QuickLoginNetworkMonitor.quickLoginOrBindShowing = false
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.account_sdk_quick_bind_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // newFragment always stores a mode, so this non-null cast holds for fragments created
        // through it.
        uiMode = arguments?.getSerializable(EXTRA_BIND_UI_MODE) as BindUIMode
        accountSdkBindDataBean = arguments?.getSerializable(EXTRA_NAME_DATA) as AccountSdkBindDataBean?
            ?: AccountSdkBindDataBean()
        initView(view)
        // Sent after initView so currentOperator is already resolved for the operator name in the
        // statistic.
        AccountStatisApi.requestStatics(
            SceneType.HALF_SCREEN,
            "13",
            "1",
            "C13A1L1",
            MobileOperator.getStaticsOperatorName(currentOperator)
        )
    }

    private fun initView(view: View) {
        val contentView = view.findViewById<AccountHalfScreenTitleView>(R.id.title_view)
        contentView.setOnCloseListener(View.OnClickListener {
            onClickClose()
        })
        // IGNORE_AND_BIND swaps the close button drawable; the close handler still routes through
        // onClickClose.
        if (uiMode == BindUIMode.IGNORE_AND_BIND) {
            contentView.setCloseButton(R.drawable.accountsdk_close, false)
        }
        tvNumber = view.findViewById(R.id.tv_login_quick_number)
        val agreement = view.findViewById<TextView>(R.id.tv_quick_login_agreement)
        val operatorServiceText = view.findViewById<TextView>(R.id.tv_login_operator)
        val btnlogin = view.findViewById<View>(R.id.btn_login_with_sms)
        btnlogin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                AccountStatisApi.requestStatics(
                    SceneType.HALF_SCREEN, "13",
                    "2", "C13A2L1S6",
                    MobileOperator.getStaticsOperatorName(currentOperator)
                )
                // With a fragment transaction the normal bind page is pushed in the same host with
                // mode and data; otherwise a dialog activity starts with only the mode.
                val t = fragmentTransaction
                if (t != null) {
                    val fragment = NormalBindPhoneDialogFragment.newInstance(
                        uiMode,
                        accountSdkBindDataBean
                    )
                    t.openNewFragment(
                        this@QuickBindDialogFragment,
                        fragment
                    )
                } else {
                    AccountSdkBindPhoneDialogActivity.startActivity(
                        this@QuickBindDialogFragment,
                        uiMode
                    )
                }
            }
        })

        // The phone text and operator service text are filled only when an operator is found;
        // otherwise both keep their layout defaults.
        currentOperator =
            MobileOperatorUtil.getMobileOperator(this.activity)
        currentOperator?.let {
            tvNumber.text = (QuickLoginFactory.get(currentOperator)).securityPhone
            operatorServiceText.text = AgreementResManager.getOperatorServiceText(
                this@QuickBindDialogFragment.activity,
                it.operatorName
            )
        }

        // An empty operator name is passed when none was detected.
        AccountSdkTipsUtil.initQuickBindTips(
            this@QuickBindDialogFragment.activity,
            agreement,
            currentOperator?.operatorName ?: ""
        )
        // Resets the shared quick-login error counter each time this view is created.
        AccountSdkLoginQuickUtil.errorNum = 0

        val btnLogin = view.findViewById<AccountCustomButton>(R.id.btn_login_quick)
        btnLogin.setText(R.string.accountsdk_quick_bind_button)
        // Enabled unconditionally; the missing-operator and no-network cases are checked only when
        // the button is clicked.
        btnLogin.isEnabled = true
        btnLogin.updateUI(true)
        btnLogin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                prepareToken()
            }
        })
        val accountUiClient = MTAccount.getAccountUiClient()
        //副标题
        if (accountUiClient != null && accountUiClient.dialogBindSubTitle != 0) {
            contentView.setSubTitle(getString(accountUiClient.dialogBindSubTitle))
        }
    }

    /**
     * 获取运营商token后进行绑定
     */
    private fun prepareToken() {
        // When isProcessing(300L) is true the whole request is skipped, including its statistic.
        if (isProcessing(300L)) {
            return
        }
        AccountStatisApi.requestStatics(
            SceneType.HALF_SCREEN, "13",
            "2", "C13A2L1S1",
            MobileOperator.getStaticsOperatorName(
                currentOperator
            )
        )
        val baseFlowActivity = activity as BaseAccountSdkActivity
        // Checked after the click statistic, so aborted clicks are still reported; no loading
        // dialog is shown on this path.
        if (currentOperator == null || !AccountSdkLoginUtil.canNetWording(
                baseFlowActivity, true
            )
        ) {
            return
        }
        // This loading dialog is closed in onFailed and in bind()'s early exit.
        AccountSdkWidgetManager.showLoadingDialog(baseFlowActivity as AccountSdkWidgetManager.OnWidgetActions)
        QuickLoginFactory.get(currentOperator)
            .getToken(baseFlowActivity.applicationContext, object : OnTokenCallback<BaseToken> {
                override fun onComplete(operator: MobileOperator, result: BaseToken) {
                    // The pre-fetched phone is cleared on both success and failure.
                    QuickLoginFactory.clearPreGetPhone()
                    // The token's map is passed as extra body fields alongside the operator name
                    // and access code.
                    bind(operator.operatorName, result.accessCode, result.toMap())
                }

                override fun onFailed(operator: MobileOperator?) {
                    QuickLoginFactory.clearPreGetPhone()
                    AccountSdkWidgetManager.closeLoadingDialog(baseFlowActivity as AccountSdkWidgetManager.OnWidgetActions)
                    // Incremented before comparing, so the dialog appears on the failure that
                    // makes the count exceed the maximum.
                    prepareTokenFailCount++
                    if (prepareTokenFailCount > MAX_PREPARE_TOKEN_COUNT) {
                        showPrepareTokenFailDialog()
                    } else {
                        toastOnUIThread(resources.getString(R.string.accountsdk_quick_bind_fail))
                    }
                }
            }, "half", ScreenName.QUICK_BIND)
    }

    private fun showPrepareTokenFailDialog() {
        // Does nothing when the fragment is detached or the activity is finishing.
        val activity = this@QuickBindDialogFragment.activity ?: return
        if (activity.isFinishing) {
            return
        }
        // Built once and reused, so later failures show the same dialog instance.
        if (prepareTokenFailDialog == null) {
            prepareTokenFailDialog = AccountSdkLoginBaseDialog.Builder(activity)
                .setCancelableOnTouch(false)
                .setTitle(activity.resources.getString(R.string.accountsdk_login_dialog_title_only_zh))
                .setContent(activity.resources.getString(R.string.accountsdk_quick_bind_fail_dialog_content))
                .setCancel(activity.resources.getString(R.string.accountsdk_cancel_only_zh))
                .setSure(activity.resources.getString(R.string.accountsdk_bind_phone_buttom_only_zh))
                .setHorizontalButtonLayout(true)
                .setItemClick(object : AccountSdkLoginBaseDialog.OnDialogItemClick {
                    //取消按钮点击
                    override fun onCancelClick() {
                        prepareTokenFailDialog?.dismiss()
                    }

                    //确定按钮点击
                    override fun onSureClick() {
                        // Opens the full bind page with the current data and mode, then closes
                        // this host.
                        AccountSdkBindActivity.start(activity, accountSdkBindDataBean, null, uiMode)
                        activity.finish()
                    }

                    //放弃按钮点击
                    override fun onOtherClick() {}
                })
                .create()
        }
        // Shown on every call, including failures after the first dialog was cancelled.
        prepareTokenFailDialog?.show()
    }

    //一键绑定
    private fun bind(operator: String?, token: String?, otherParams: Map<String, String>?) {
        val baseFlowActivity = activity as BaseAccountSdkActivity
        // An empty token or finishing activity ends the attempt; the error toast is skipped when
        // the activity is finishing.
        if (TextUtils.isEmpty(token) || baseFlowActivity.isFinishing) {
            AccountSdkWidgetManager.closeLoadingDialog(baseFlowActivity as AccountSdkWidgetManager.OnWidgetActions)
            if (!baseFlowActivity.isFinishing) {
                toastOnUIThread(resources.getString(R.string.accountsdk_login_request_error))
            }
            return
        }
        val body: MutableMap<String, String> = HashMap()
        body["is_operators"] = "1"
        // operator comes from operatorName in onComplete; a null value would throw here.
        body["platform"] = operator!!
        otherParams?.let {
            // Merged after the base keys, so a token map entry named is_operators or platform
            // overrides them.
            body.putAll(it)
        }
        val jsonStr = accountSdkBindDataBean.loginData
        // Example: loginData {"access_token":"a","register_process":false,"register_token":"r"}
        // sets accessToken to "a" and leaves registerToken null, and parsing is then skipped on
        // later attempts.
        if (jsonStr != null && accessToken == null) {
            try {
                val jsonObject = JSONObject(jsonStr)
                if (jsonObject.has("access_token")) {
                    accessToken = jsonObject.getString("access_token")
                }
                // register_token is taken only when register_process is true.
                if (jsonObject.has("register_token") && jsonObject.optBoolean(
                        "register_process"
                    )
                ) {
                    registerToken = jsonObject.getString("register_token")
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                AccountSdkLog.d("getIntentData:JSONException")
            }
        }
        // Token fields are added only when non-empty.
        if (!TextUtils.isEmpty(accessToken)) {
            body["Access-Token"] = accessToken!!
        }
        if (!TextUtils.isEmpty(registerToken)) {
            body["register_token"] = registerToken!!
        }
        // Logs only whether the values exist, not the tokens themselves.
        AccountSdkLog.d("loginData : ${jsonStr != null} ${accessToken != null}")
        val phone: String = tvNumber.text.toString()
        // Further network work, loading dismissal and result events are left to the bind flow.
        mQuickBindPhoneFlow.checkPhoneIsRegistered(phone, body, accountSdkBindDataBean)
    }


    /*
     * 点击关闭按钮
     */
    private fun onClickClose() {
        // Events are posted before the statistic and before finishActivity runs.
        onBack()
        // Only CANCEL_AND_BIND uses the first statistic code; every other mode reports the second.
        if (uiMode == BindUIMode.CANCEL_AND_BIND) {
            AccountStatisApi.requestStatics(
                SceneType.HALF_SCREEN,
                "13",
                "2",
                "C13A2L1S3",
                MobileOperator.getStaticsOperatorName(currentOperator)
            )
        } else {
            AccountStatisApi.requestStatics(
                SceneType.HALF_SCREEN,
                "13",
                "2",
                "C13A2L1S4",
                MobileOperator.getStaticsOperatorName(currentOperator)
            )
        }
        finishActivity()
    }

    /**
     * Returns to the previous page in the transaction when it can show others; otherwise the base
     * behaviour ends the activity.
     */
    override fun finishActivity() {
        val t = fragmentTransaction
        if (t != null && t.canShowOthers(this)) {
            t.goBack()
        } else {
            super.finishActivity()
        }
    }

    //点击系统返回键
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Reports the back key, posts any exit or skip event, and returns false, so the key is not
        // marked consumed by this handler.
        AccountStatisApi.requestStatics(
            SceneType.HALF_SCREEN, "13",
            "2", "C13A2L1S5",
            MobileOperator.getStaticsOperatorName(currentOperator)
        )
        onBack()
        return false
    }

    // 仅剩一个半屏页面时，按UI模式发送退出或跳过事件
    private fun onBack() {
        // Events are sent only when the stack manager reports exactly one page for argument 11.
        if (AccountActivityStackManager.getActivityCount(11) == 1) {
            when (uiMode) {
                BindUIMode.CANCEL_AND_BIND -> {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.w("bind page send exit event onBack")
                    }
                    // The exit event goes to both LiveData and EventBus; this fragment's own
                    // onExitEvent receives it too and finishes the host activity.
                    val exitEvent = AccountSdkExitBindPhoneEvent(this@QuickBindDialogFragment.activity)
                    MTAccount.subscribe().value =
                        AccountLiveEvent(AccountLiveEvent.EVENT_BIND_EXIT, exitEvent)
                    EventBus.getDefault().post(exitEvent)
                }
                BindUIMode.IGNORE_AND_BIND -> {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.w("bind page send ignore event onBack")
                    }
                    val skipEvent = AccountSdkSkipBindPhoneEvent(
                        this@QuickBindDialogFragment.activity,
                        true
                    )
                    // Same double dispatch as the exit case; onSkipEvent here also finishes the
                    // host.
                    MTAccount.subscribe().value =
                        AccountLiveEvent(AccountLiveEvent.EVENT_BIND_SKIP, skipEvent)
                    EventBus.getDefault().post(skipEvent)
                }
                else -> {}
            }
        }
    }

    inner class EventBusImpl {
        fun register() {
            EventBus.getDefault().register(this)
        }

        fun unRegister() {
            EventBus.getDefault().unregister(this)
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onSkipEvent(event: AccountSdkSkipBindPhoneEvent) {
            // Any skip event finishes the host, whichever page posted it.
            activity?.finish()
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onExitEvent(event: AccountSdkExitBindPhoneEvent) {
            activity?.finish()
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onSuccessEvent(event: AccountSdkBindPhoneResultEvent) {
            // Only successful bind results close the host; failures leave the page open for
            // another try.
            if (event.state) {
                activity?.finish()
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onEventLoginOther(event: AccountSdkLoginOtherEvent) {
            // A login-other event also closes the host.
            activity?.finish()
        }

    }

    companion object {
        //绑定弹窗的UI模式：详见BindUiMode定义说明
        const val EXTRA_BIND_UI_MODE = "EXTRA_BIND_UI_MODE"

        //绑定数据
        const val EXTRA_NAME_DATA = "bind_data"
        /**
         * Token failures beyond this count switch from a toast to the fallback dialog.
         */
        private const val MAX_PREPARE_TOKEN_COUNT = 2

        @JvmStatic
        fun newFragment(
            bindUIMode: BindUIMode?, accountSdkBindDataBean: AccountSdkBindDataBean? = null
        ): QuickBindDialogFragment {
            val dialogFragment = QuickBindDialogFragment()
            val b = Bundle()
            // A null mode becomes CANCEL_AND_BIND, so the mode cast in onViewCreated always
            // succeeds.
            b.putSerializable(EXTRA_BIND_UI_MODE, bindUIMode ?: BindUIMode.CANCEL_AND_BIND)
            // Bind data is stored only when given; onViewCreated substitutes an empty bean
            // otherwise.
            accountSdkBindDataBean?.let {
                b.putSerializable(EXTRA_NAME_DATA, accountSdkBindDataBean)
            }
            dialogFragment.arguments = b
            return dialogFragment
        }
    }
}
