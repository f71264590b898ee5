/*
 * Shows a login page's "more ways" row and, when it is expanded, a list of platform login buttons.
 * newInstance packs the page number, scene, margin and operator into the arguments, and
 * onViewCreated reads them back along with the activity-wide LoginSession. The page number then
 * sets the screen name, page type, ZH mode, platform filter and click statistics. The list is
 * built through PlatformLoginDelegate, either right away when config allows it or on the first
 * click. When platforms come first, a click leads to SMS or phone login instead.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.delegate.PlatformLoginDelegate
import com.renvozo.library.account.activity.login.AccountSdkLoginPhoneActivity
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenSmsActivity
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.activity.viewmodel.LoginSessionViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.db.AccountSdkConfig
import com.renvozo.library.account.fragment.AccountSdkBaseFragment
import com.renvozo.library.account.inner.LoginActionHandler
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.util.AccountSdkKeyboardManager
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.util.device.DeviceUtils

/**
 * 平台下拉框
 *
 */
class PlatformExpandableFragment : AccountSdkBaseFragment(), View.OnClickListener {

    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            page: Int,
            sceneType: SceneType,
            margin : Int,
            mobileOperator: MobileOperator? = null
        ): PlatformExpandableFragment {
            // The keys are plain strings. onViewCreated reads "page", "scene_type" and
            // "operatorName", and expandPlatformAreas reads "margin", so renaming a key on one
            // side silently breaks the other. A null operator is stored as a null Serializable.
            val b = Bundle()
            b.putInt("page", page)
            b.putInt("margin", margin)
            b.putSerializable("scene_type", sceneType)
            b.putSerializable("operatorName", mobileOperator)
            return PlatformExpandableFragment().apply {
                arguments = b
            }
        }
    }

    /**
     * The default of 3 is the quick-login page. This value picks every page-dependent branch
     * below.
     */
    private var page: Int = 3
    private var sceneType: SceneType = SceneType.HALF_SCREEN
    private lateinit var loginSession: LoginSession
    private var platformLoginDelegate: PlatformLoginDelegate? = null
    private lateinit var otherPlatformsGroup: LinearLayout
    private lateinit var llyExpand: LinearLayout
    private var mMobileOperator: MobileOperator? = null

    /**
     * The value is lazy so that sceneType is read when first used, in onClick, after onViewCreated
     * has set it. In half screen the ViewModel is shared with an AccountSdkBaseFragment parent
     * when there is one; otherwise it is shared with the activity. Either way, the agreement state
     * matches the hosting page.
     */
    private val mRuleViewModel by lazy {
        when (sceneType) {
            SceneType.HALF_SCREEN -> {
                ViewModelProvider(if (parentFragment is AccountSdkBaseFragment) parentFragment!! else this)
                    .get(AccountSdkRuleViewModel::class.java)
            }
            else -> {
                ViewModelProvider(requireActivity())
                    .get(AccountSdkRuleViewModel::class.java)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.accountsdk_platform_expandable_fullscreen_fragment,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The session comes from an activity-scoped ViewModel, so this fragment and the screens it
        // opens share one LoginSession. It must be set before any click, because both login
        // branches pass it on.
        loginSession =
            ViewModelProvider(requireActivity())
                .get(LoginSessionViewModel::class.java)
                .loginSession
        // The fallbacks apply only when arguments is null. Bundle.getInt returns 0 for a missing
        // key, so a bundle without "page" gives page 0, which maps like any unlisted page (type
        // 128, SMS screen).
        sceneType = (arguments?.getSerializable("scene_type") as SceneType?) ?: SceneType.HALF_SCREEN
        mMobileOperator = arguments?.getSerializable("operatorName") as MobileOperator?
        page = arguments?.getInt("page") ?: 3
        otherPlatformsGroup = view.findViewById(R.id.other_platforms)
        val btnExpand = view.findViewById<TextView>(R.id.btn_expand)
        llyExpand = view.findViewById(R.id.lly_expand)
        llyExpand.setOnClickListener(this)
        if (page == 3) {
            btnExpand.text = getString(R.string.accountsdk_other_login_way_zh)
        }

        // Either flag shows the list with no click needed. When platforms come first, the row
        // stays visible and a click routes to another login way instead.
        if (AccountSdkConfig.isDisplayPlatform() || AccountSdkConfig.isPlatformFirst()) {
            expandPlatformAreas()
        }
    }

    private fun expandPlatformAreas() {
        // Hides the expand row so it cannot be clicked again once the platform list is shown,
        // unless platforms come first and the row leads to the other login way instead.
        if (!AccountSdkConfig.isPlatformFirst()) {
            llyExpand.visibility = View.GONE
        }
        // Each call builds a new delegate that fills otherPlatformsGroup. The parent is used as
        // host when it is an AccountSdkBaseFragment, so the login results reach the hosting page.
        platformLoginDelegate = PlatformLoginDelegate(
            requireActivity(),
            if (parentFragment is AccountSdkBaseFragment) parentFragment as AccountSdkBaseFragment else this,
            sceneType,
            getScreenName(),
            otherPlatformsGroup,
            null, null, null,
            getPageType(),
            isZHMode(),
            mMobileOperator
        ).apply {
            // The same missing-key rule applies here. The dip2px fallback is used only when
            // arguments is null; a bundle without "margin" gives 0.
            setMargin(arguments?.getInt("margin")?:DeviceUtils.dip2px(40f))
            setPlatformFilter(getFilterPlatforms())
        }
        platformLoginDelegate?.initData()
    }

    /**
     * Examples: page 6 gives 130, and page 3 falls to the default of 128.
     */
    private fun getPageType(): Int {
        return when (page) {
            4 -> 129
            5, 6 -> 130
            7 -> 131
            8 -> 260
            else -> 128
        }
    }

    private fun getScreenName(): ScreenName {
        return when (page) {
            3 -> ScreenName.QUICK
            4 -> ScreenName.SMS
            5 -> ScreenName.PASSWORD
            6 -> ScreenName.PHONE_REGISTER
            7 -> ScreenName.EMAIL
            8 -> ScreenName.EMAIL_REGISTER
            else -> ScreenName.SMS
        }
    }

    /**
     * The quick page is always in ZH mode and the email pages never are. Other pages follow the
     * region, so page 4 outside abroad mode gives true.
     */
    private fun isZHMode(): Boolean {
        return when (page) {
            3 -> true
            7, 8 -> false
            else -> !MTAccount.isAbroad()
        }
    }

    /**
     * The result is the platforms disabled by the H5 config plus the ones the current page already
     * offers. For page 4, SMS and PHONE_PASSWORD are added so they are not shown twice. Pages
     * other than 3 and 4 add nothing.
     */
    private fun getFilterPlatforms(): MutableList<AccountSdkPlatform> {
        val platforms = MTAccount.getDisabledPlatforms(MTAccount.getH5AccountConfigs())
        when (page) {
            3 -> {
                platforms.add(AccountSdkPlatform.SMS)
            }
            4 -> {
                platforms.add(AccountSdkPlatform.SMS)
                platforms.add(AccountSdkPlatform.PHONE_PASSWORD)
            }
        }
        return platforms
    }

    /**
     * This is reached only when platforms come first. The quick page goes to SMS login; every
     * other page opens the phone login activity.
     */
    private fun otherLoginWayOnPlatformFirst() {
        if (page == 3) {
            activity?.let { fragmentActivity ->
                if (fragmentActivity.isFinishing) {
                    // This returns from otherLoginWayOnPlatformFirst itself, since let is inline,
                    // so nothing is launched for a finishing activity.
                    return
                }
                LoginActionHandler.launch(
                    fragmentActivity,
                    AccountSdkPlatform.SMS,
                    object : LoginActionHandler.HandlerCallback {
                        override fun start() {
                            val ftx = fragmentTransaction
                            // SMS login replaces the page inside the parent when a transaction and
                            // a parent are both available; otherwise it opens as a separate
                            // activity with the shared session.
                            if (ftx != null && parentFragment != null) {
                                val smsFragment = SmsLoginFragment.newInstance()
                                ftx.openNewFragment(parentFragment, smsFragment)
                            } else {
                                AccountSdkLoginScreenSmsActivity.start(
                                    fragmentActivity,
                                    this@PlatformExpandableFragment.loginSession
                                )
                            }
                        }
                    })
            }
        } else {
            AccountSdkLoginPhoneActivity.start(activity, loginSession)
        }
    }

    /**
     * Only pages 3 and 4 send a statistic; clicks on other pages send none here.
     */
    private fun statisticClick() {
        when (page) {
            3 -> {
                AccountStatisApi.requestStatics(
                    SceneType.HALF_SCREEN,
                    "10",
                    "2",
                    "C10A2L1S2"
                )
            }
            4 -> {
                AccountStatisApi.requestStatics(
                    SceneType.HALF_SCREEN,
                    "4",
                    "2",
                    "C4A2L1S2"
                )
            }
        }
    }

    override fun onClick(v: View) {
        statisticClick()
        // The operator name is passed as null when no operator was given in the arguments.
        AccountAnalytics.userClick(sceneType, getScreenName(),"more", mRuleViewModel.isAgreed(), mMobileOperator?.let {
            MobileOperator.getStaticsOperatorName(
                it
            )
        })
        // 平台优先时跳转其他登录方式，否则展开平台列表
        if (AccountSdkConfig.isPlatformFirst()) {
            otherLoginWayOnPlatformFirst()
        } else {
            // The keyboard is closed first in full screen so it does not cover the list that
            // appears.
            if (sceneType == SceneType.FULL_SCREEN) {
                AccountSdkKeyboardManager.closeKeyboard(activity)
            }
            expandPlatformAreas()
        }
    }
}
