/*
 * Hosts a half-screen phone bind flow that swaps an SMS input child fragment and an SMS verify
 * child fragment in one container. onViewCreated reads the UI mode from arguments, gets a bind
 * view model from the overridden factory, sends page-access analytics, then shows the input page.
 * View-model LiveData later moves the flow to the verify page or back to input. The back key and
 * the title close button first go through onBackAction, which lets the current child consume the
 * key or returns from verify to input; only otherwise does goBack run, which may post exit or skip
 * events before popping a transaction or finishing the activity. EventBus registration spans
 * onCreate to onDestroy.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.renvozo.library.account.R
import com.renvozo.library.account.activity.AccountActivityStackManager
import com.renvozo.library.account.activity.login.fragment.AccountSdkSmsInputFragment
import com.renvozo.library.account.activity.login.fragment.AccountSdkSmsVerifyFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsBindViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.event.AccountSdkBindPhoneResultEvent
import com.renvozo.library.account.event.AccountSdkExitBindPhoneEvent
import com.renvozo.library.account.event.AccountSdkSkipBindPhoneEvent
import com.renvozo.library.account.event.inner.AccountSdkLoginOtherEvent
import com.renvozo.library.account.fragment.AccountSdkBaseFragment
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.livedata.AccountLiveEvent
import com.renvozo.library.account.util.AccountSdkKeyboardManager
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.widget.AccountHalfScreenTitleView

import kotlin.jvm.JvmStatic

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 标准版手机号绑定弹窗
 */
class NormalBindPhoneDialogFragment : AccountSdkBaseFragment(), OnKeyDownHandler {

    companion object {
        private const val EXTRA_UI_MODE = "EXTRA_UI_MODE"
        const val EXTRA_NAME_DATA = "bind_data"

        /**
         * A null argument is left out of the bundle rather than stored, so each key must be
         * treated as optional when it is read back.
         */
        @JvmStatic
        fun newInstance(uiMode: BindUIMode?, accountSdkBindDataBean: AccountSdkBindDataBean?): NormalBindPhoneDialogFragment =
            NormalBindPhoneDialogFragment().apply {
                arguments = Bundle().apply {
                    uiMode?.let { putSerializable(EXTRA_UI_MODE, uiMode) }
                    accountSdkBindDataBean?.let { putSerializable(EXTRA_NAME_DATA, accountSdkBindDataBean) }
                }
            }
    }

    private lateinit var viewModel: AccountSdkSmsBindViewModel
    private lateinit var titleBar: AccountHalfScreenTitleView
    /**
     * Stays CANCEL_AND_BIND when the arguments carry no mode. The close handler, goBack and
     * toggleFragment all branch on it.
     */
    private var uiMode: BindUIMode = BindUIMode.CANCEL_AND_BIND
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)

        // savedInstanceState is null only on first creation, so this statistic is not sent again
        // after the fragment is recreated.
        if (savedInstanceState == null) {
            AccountStatisApi.requestStatics(SceneType.HALF_SCREEN, "12", "1", "C12A1L1")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.accountsdk_login_bind_dialog_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.apply {
            // The arguments bundle may hold no UI mode, because newInstance skips the key when
            // uiMode is null. uiMode then keeps its CANCEL_AND_BIND default.
            val bindUIMode: BindUIMode? = getSerializable(EXTRA_UI_MODE) as? BindUIMode
            bindUIMode?.let { uiMode = it }
        }

        // The provider uses the overridden defaultViewModelProviderFactory, which builds
        // AccountSdkSmsBindViewModel for the AccountSdkSmsViewModel key, so this cast holds.
        // bindUIMode and sceneType are set before init(), so init sees them.
        viewModel = ViewModelProvider(this).get(AccountSdkSmsViewModel::class.java) as AccountSdkSmsBindViewModel
        viewModel.bindUIMode = uiMode
        viewModel.sceneType = SceneType.HALF_SCREEN
        viewModel.init(requireActivity())

        titleBar = view.findViewById(R.id.title_bar)
        // In IGNORE_AND_BIND mode the button starts as the close drawable. toggleFragment switches
        // it to the back drawable on the verify page and restores it on the input page.
        if (uiMode == BindUIMode.IGNORE_AND_BIND) {
            titleBar.setCloseButton(R.drawable.accountsdk_close, false)
        }
        titleBar.setOnCloseListener(View.OnClickListener {
            // If the child consumed the key, or the verify page was swapped back to input, the
            // click ends here. Only a click on the input page closes the keyboard, logs by mode
            // and leaves.
            if (onBackAction(KeyEvent.KEYCODE_BACK, null)) {
                return@OnClickListener
            } else {
                AccountSdkKeyboardManager.closeKeyboard(requireActivity())
                if (uiMode == BindUIMode.CANCEL_AND_BIND) {
                    AccountStatisApi.requestStatics(SceneType.HALF_SCREEN, "12", "2", "C12A2L1S3")
                } else {
                    AccountStatisApi.requestStatics(SceneType.HALF_SCREEN, "12", "2", "C12A2L1S4")
                }
                // Passing false means that in IGNORE_AND_BIND mode goBack always posts the skip
                // event for a close-button click.
                goBack(false)
            }
        })

        val accountUiClient = MTAccount.getAccountUiClient()
        // A value of 0 means the client gave no subtitle resource, so the layout's default
        // subtitle stays.
        if (accountUiClient != null && accountUiClient.dialogBindSubTitle != 0) {
            titleBar.setSubTitle(getString(accountUiClient.dialogBindSubTitle))
        }

        when (viewModel.bindUIMode) {
            BindUIMode.CANCEL_AND_BIND, BindUIMode.IGNORE_AND_BIND -> {
                // Non-empty loginData means this bind is part of a login, so the access is tagged
                // with is_login_process.
                if (TextUtils.isEmpty(viewModel.accountSdkBindDataBean.loginData)) {
                    // 绑定页面访问统计
                    AccountAnalytics.accessHalfPage(ScreenName.SMS_BIND)
                } else {
                    // 登录流程，绑定页面反馈场景
                    AccountAnalytics.accessPage(SceneType.HALF_SCREEN, ScreenName.SMS_BIND, "is_login_process" to "1")
                }
            }
            BindUIMode.UNBIND_PHONE -> {
                AccountAnalytics.accessHalfPage(ScreenName.SMS_UNBIND)
            }
            BindUIMode.VERIFY_BIND_PHONE -> {
                AccountAnalytics.accessHalfPage(ScreenName.SMS_VERIFY_PHONE)
            }
            BindUIMode.CHANGE_PHONE -> {
                AccountAnalytics.accessHalfPage(ScreenName.SMS_CHANGE_PHONE)
            }
            else -> {

            }
        }
        // Observers are attached before the first page is shown, and they are tied to the view
        // lifecycle, so they stop when the view is destroyed.
        initVerifyObserver()
        //初始化第一个
        toggleFragment(null)
    }

    private fun goBack(isFromBack: Boolean) {
        // The property is copied into a local so the null checks and the final goBack use one
        // value. With no transaction, no event is posted and the activity finishes.
        val fragmentTransaction = fragmentTransaction
        // Events are posted only when the stack manager returns 1 for argument 11 and a
        // transaction exists. In every other case the code just navigates back.
        if (AccountActivityStackManager.getActivityCount(11) == 1 && fragmentTransaction != null) {
            when (uiMode) {
                // 强制绑定
                BindUIMode.CANCEL_AND_BIND -> {
                    // In CANCEL_AND_BIND mode the exit event goes to MTAccount's live data and to
                    // EventBus, but only when the transaction reports it cannot show other pages.
                    if (!fragmentTransaction.canShowOthers(this)) {
                        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                            AccountSdkLog.w("bind page send exit event onBack")
                        }
                        val event = AccountSdkExitBindPhoneEvent(activity)
                        MTAccount.subscribe().value = AccountLiveEvent(AccountLiveEvent.EVENT_BIND_EXIT, event)
                        EventBus.getDefault().post(event)
                    }
                }
                // 非强制绑定
                BindUIMode.IGNORE_AND_BIND -> {
                    // 二级页的验证码，若点击X 或物理返回键，返回的是一级页绑定手机号页面
                    if (!isFromBack || !fragmentTransaction.canShowOthers(this)) {
                        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                            AccountSdkLog.w("bind page send ignore event onBack")
                        }
                        // In IGNORE_AND_BIND mode a close click (isFromBack false) always posts
                        // the skip event. A hardware back (true) posts it only when canShowOthers
                        // is false.
                        val event = AccountSdkSkipBindPhoneEvent(activity, true)
                        MTAccount.subscribe().value = AccountLiveEvent(AccountLiveEvent.EVENT_BIND_SKIP, event)
                        EventBus.getDefault().post(event)
                    }
                }
                else -> {
                }
            }
        }
        // 如果存在上一级Fragment
        fragmentTransaction?.goBack()
        if (fragmentTransaction == null) {
            activity?.finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in onCreate, so no events reach the fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AccountSdkBindPhoneResultEvent) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("NormalBindPhoneDialogFragment: onAccountSdkBindPhoneResultEvent")
        }
        // A failed bind result leaves the dialog open so the user can retry.
        if (event.state) {
            finishActivity()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventLoginOther(event: AccountSdkLoginOtherEvent) {
        // Any login-other event closes the host activity, whatever page is showing.
        activity?.finish()
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() {
        return object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Only the AccountSdkSmsViewModel key is mapped to the bind subclass. Every other
                // class falls back to the stock AndroidViewModelFactory.
                if (modelClass == AccountSdkSmsViewModel::class.java) {
                    return AccountSdkSmsBindViewModel(requireActivity().application) as T
                }
                return ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application).create(modelClass)

            }
        }
    }


    private fun initVerifyObserver() {
        viewModel.verifyPhoneDataBeanLiveData.observe(viewLifecycleOwner, Observer {
            toggleFragment(it)
        })
        // 绑定失败码为1或2时回到输入页
        viewModel.bindFailLiveData.observe(viewLifecycleOwner, Observer {
            // Codes 1 and 2 send the user back to a new input page. Any other code leaves the
            // current page as is.
            when (it) {
                1 -> {
                    toggleFragment(null)
                }
                2 -> {
                    toggleFragment(null)
                }
                else -> {
                }
            }
        })
    }

    /**
     * 替换Fragment
     */
    private fun toggleFragment(smsBeans: AccountSdkVerifyPhoneDataBean?) {
        // A null bean means show the input page. It is used for the first page, for bind failures
        // and for leaving the verify page.
        if (smsBeans == null) {
            val accountSdkSmsInputFragment: Fragment = AccountSdkSmsInputFragment.newInstance()
            if (uiMode == BindUIMode.IGNORE_AND_BIND) {
                titleBar.setCloseButton(R.drawable.accountsdk_close, false)
            }
            // commitAllowingStateLoss lets the replace run even after the state is saved, but the
            // change is not kept if the state is later restored.
            childFragmentManager.beginTransaction().replace(R.id.fragment_content, accountSdkSmsInputFragment)
                .commitAllowingStateLoss()
        } else {
            // 修改为带回按钮的Title
            if (uiMode == BindUIMode.IGNORE_AND_BIND) {
                titleBar.setCloseButton(R.drawable.accountsdk_mtrl_back_sel, true)
            }
            // The subtitle shows the country code and the encoded number from the bean, for
            // example where the code was sent.
            titleBar.setSubTitle(getString(R.string.accoun_verification_code_sent_via_sms, smsBeans.phoneCC, smsBeans.phoneEncode))
            val verifyObjectFragment: Fragment = AccountSdkSmsVerifyFragment.newInstance(R.string.accountsdk_login_submit)
            // 验证页访问统计
            AccountStatisApi.requestStatics(SceneType.HALF_SCREEN, "4", "1", "C12A1L2")
            // Each call builds a new verify fragment and replaces whatever child is in the
            // container, so the child back stack is never used.
            val fragmentTransaction: FragmentTransaction = childFragmentManager.beginTransaction().replace(R.id.fragment_content, verifyObjectFragment)
            fragmentTransaction.commitAllowingStateLoss()
        }
    }

    /**
     * Returns true for the back key, so it never reaches the host's default back handling. Other
     * keys return false. An unconsumed back key also runs goBack(true).
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (onBackAction(keyCode, event)) {
                return true
            }
        } else {
            return false
        }

        // Reached only for a back key that onBackAction did not consume, so this statistic marks a
        // real exit from the dialog.
        AccountStatisApi.requestStatics(SceneType.HALF_SCREEN, "12", "2", "C12A2L1S6")
        goBack(true)
        return true
    }

    private fun onBackAction(keyCode: Int, event: KeyEvent?): Boolean {
        // The current child gets the key first, and only if it implements OnKeyDownHandler. The
        // event may be null when the call comes from the close button.
        val fragment: Fragment? = childFragmentManager.findFragmentById(R.id.fragment_content)
        if (fragment is OnKeyDownHandler) {
            if (fragment.onKeyDown(keyCode, event)) {
                return true
            }
        }
        // A verify page that did not consume the key is replaced by a new input page. Returning
        // true tells the caller the back press is handled, so the dialog stays open.
        if (fragment is AccountSdkSmsVerifyFragment) {
            toggleFragment(null)
            return true
        }
        return false
    }
}
