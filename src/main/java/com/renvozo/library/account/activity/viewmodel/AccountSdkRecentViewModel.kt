/*
 * Builds and drives the "recent accounts" login screen, which lists SSO accounts from other apps
 * plus, optionally, one remembered account that can sign in with a stored device password. `init`
 * fills `dataBeans` and `historyLoginBean`, and `ItemAdapter` renders them: SSO rows come first
 * and the history row, if any, comes last. Row clicks go to the two `lateinit` listeners. The host
 * then calls `loginBySso` or `loginByDevicePassword`, and these report success or failure through
 * the base class's `handleLoginSuccess`/`handleLoginFail`. `init` must run before any login,
 * dialog or statistics call, because those read its `lateinit` labels.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.model.AccountLoginModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.db.AccountSdkConfig
import com.renvozo.library.account.util.AccountSdkImageLoadUtils
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils
import com.renvozo.library.account.util.AccountSdkPersistentHistoryUserUtil
import com.renvozo.library.account.util.login.AccountSdkLoginRouter
import com.renvozo.library.account.util.login.AccountSdkLoginSsoUtil
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog
import com.renvozo.library.util.device.DeviceUtils
import kotlinx.coroutines.launch

class AccountSdkRecentViewModel(application: Application) :
    BaseLoginRegisterViewModel(application) {

    /**
     * Must be assigned by the host before `clearHistoryLogin` or `loginOther` runs, since both
     * read or mutate it.
     */
    lateinit var loginSession: LoginSession
    /**
     * The history account shown as a row; null means no history row, and the adapter's item count
     * and positions depend on it.
     */
    var historyLoginBean: AccountSdkUserHistoryBean? = null
    /**
     * The history account to erase from storage; unlike `historyLoginBean` it stays set when an
     * SSO entry hides the row, so clearing still removes the persisted record.
     */
    var clearHistoryLoginBean: AccountSdkUserHistoryBean? = null
    /**
     * SSO accounts to show, deduplicated by uid, in the order returned by the SSO utility.
     */
    val dataBeans = ArrayList<AccountSdkLoginSsoCheckBean.DataBean>()

    internal var loginModel = AccountLoginModel(application)

    val adapter = ItemAdapter()

    private lateinit var ssoLabel: String
    private lateinit var devicePasswordLabel: String
    private lateinit var pageCategory: String
    /**
     * Stays `RECENT` until `init` supplies another screen name; analytics calls report whatever is
     * current.
     */
    private var recentScreenName: ScreenName = ScreenName.RECENT

    override fun getScreenName(): ScreenName = recentScreenName

    /**
     * Pixel sizes are computed once at construction from dp values: item width for the horizontal
     * layout, gap between items, and the wider edge margin for the first and last items.
     */
    val horizontalItemWidth = DeviceUtils.dip2px(255f)
    val leftRightMargin = DeviceUtils.dip2px(8f)
    val firstLastMargin = DeviceUtils.dip2px(48f)

    /**
     * Always stores the screen name and labels; the account lists are rebuilt only when `loadData`
     * is true, so a call with false keeps the existing rows.
     */
    @JvmOverloads
    fun init(
        screenName: ScreenName,
        pageCategory: String,
        devicePasswordLabel: String,
        ssoLabel: String,
        loadData: Boolean = false,
    ) {
        this.recentScreenName = screenName
        this.pageCategory = pageCategory
        this.devicePasswordLabel = devicePasswordLabel
        this.ssoLabel = ssoLabel

        // Without `loadData`, `historyLoginBean` keeps its previous value, because the lookup
        // below uses a local with the same name.
        if (!loadData) return

        dataBeans.clear()
        val recentLoginList = arrayListOf<String>()

        // 历史登录用户
        val historyLoginBean =
            AccountSdkPersistentHistoryUserUtil.readHistoryUserInfoForLogin()
        //若支持设备静默登录
        //若档期历史登陆用户不为空且设备密码不为空
        if (AccountSdkConfig.isEnableSilentLogin() && historyLoginBean != null) {
            // The history account is offered only if it is marked for the recent list and still
            // holds a device password; otherwise silent login could not work.
            if (historyLoginBean.isShowInRecent()
                && !historyLoginBean.devicePassword.isNullOrEmpty()
            ) {
                this.historyLoginBean = historyLoginBean
                this.clearHistoryLoginBean = historyLoginBean
                recentLoginList.add(historyLoginBean.uid)
            }
        }
        // sso 登录用户
        val ssoLoginList = AccountSdkLoginSsoUtil.getSsoLoginList()
        val historyHidden = AccountSdkLoginSsoUtil.isHistoryHidden()
        for (dataBean in ssoLoginList) {
            // An SSO entry for the same uid, or the global hidden flag, replaces the history row;
            // e.g. history uid A with SSO list [A, B, B] yields no history row and `dataBeans` =
            // [A, B].
            if (null != this.historyLoginBean && //如果有历史登陆用户
                (dataBean.uid == this.historyLoginBean!!.uid || historyHidden)//且sso用户的id和历史登陆用户的id相同
            ) {
                recentLoginList.remove(this.historyLoginBean!!.uid)
                this.historyLoginBean = null
            }
            // `recentLoginList` prevents duplicate uids, including the history uid while that row
            // is still shown.
            if (!recentLoginList.contains(dataBean.uid)) {
                dataBeans.add(dataBean)
                recentLoginList.add(dataBean.uid)
            }
        }
    }

    /**
     * Removes the remembered account: storage is erased at most once per load, then the user goes
     * to phone login if no SSO rows remain, or else the history row is dropped and the list
     * redrawn.
     */
    fun clearHistoryLogin(context: Context, fragment: Fragment?) {
        AccountStatisApi.requestStatics(
            sceneType,
            "14",
            "2",
            "C14A2L1S4"
        )

        // Nulling before clearing makes a repeated tap a no-op for storage.
        clearHistoryLoginBean?.let {
            clearHistoryLoginBean = null
            AccountSdkPersistentDataUtils.clearHistoryUserInfo(it)
        }

        if (dataBeans.size == 0) {
            AccountSdkLoginRouter.phoneLogin(
                context,
                fragment,
                loginSession,
                false
            )
        } else if (null != historyLoginBean) {
            historyLoginBean = null
            // Resets the line budget tracked by the adapter, because the removed row may have been
            // the one that raised it.
            adapter.maxLine = 2
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Sends the user to the full login flow with SSO and history suggestions turned off in the
     * shared session, so that flow does not offer these accounts again.
     */
    fun loginOther(context: Context, fragment: Fragment?) {
        AccountStatisApi.requestStatics(
            sceneType,
            "14",
            "2",
            "C14A2L1S5"
        )
        loginSession.enableSso = false
        loginSession.enableHistory = false
        AccountSdkLoginRouter.allLogin(context, loginSession, fragment, false)
    }

    fun loginBySso(
        baseAccountSdkActivity: BaseAccountSdkActivity,
        ssoLoginData: AccountSdkLoginSsoCheckBean.DataBean,
        captchaSigned: String?,
    ) {
        // Runs in `viewModelScope`, so the request is cancelled with the view model; the loading
        // dialog is shown before the call and dismissed after either outcome.
        viewModelScope.launch {
            baseAccountSdkActivity.showLoadingDialog()
            val ssoResult = loginModel.ssoLogin(ssoLoginData, captchaSigned)
            if (ssoResult.isSuccessful()) {
                handleLoginSuccess(
                    baseAccountSdkActivity,
                    loginMethod = "sso",
                    loginPlatform = "",
                    platform = "sso",
                    loginSuccessBean = ssoResult.response!!
                )
            } else {
                AccountAnalytics.analyticsLoginResult(
                    sceneType,
                    getScreenName(),
                    "sso",
                    null,
                    ssoResult.meta.code
                )
                // The retry callback re-enters this method with the signed captcha, so a captcha
                // challenge loops back through the same success and failure handling.
                handleLoginFail(
                    baseAccountSdkActivity,
                    ssoResult.meta, "", "", null
                ) { captcha, _ ->
                    loginBySso(
                        baseAccountSdkActivity,
                        ssoLoginData,
                        AccountSdkLoginUtil.getCaptchaSigned(captcha)
                    )
                }
                // For this failure code the SSO entry is removed from the SSO store; the current
                // `dataBeans` list is not changed here.
                if (ssoResult.meta.code == 40402) {
                    AccountSdkLoginSsoUtil.removeSSoLoginData(ssoLoginData)
                }
            }
            baseAccountSdkActivity.dismissLoadingDialog()
        }
    }

    /**
     * `block` is what the error dialog's confirm button runs; it is passed along unchanged on a
     * captcha retry, so the host's fallback survives retries.
     */
    fun loginByDevicePassword(
        baseActivity: BaseAccountSdkActivity,
        userHistoryBean: AccountSdkUserHistoryBean,
        captchaSigned: String?,
        block: () -> Unit,
    ) {
        // Without a stored device password no request is made and the error dialog appears at
        // once.
        if (userHistoryBean.devicePassword.isNullOrEmpty()) {
            showAccountErrorStatusDialog(baseActivity, block)
            return
        }
        viewModelScope.launch {
            baseActivity.showLoadingDialog()
            val silenceLoginResult = loginModel.devicePasswordLogin(userHistoryBean, captchaSigned)
            if (silenceLoginResult.isSuccessful()) {
                handleLoginSuccess(
                    baseActivity,
                    loginMethod = "history",
                    loginPlatform = "",
                    platform = "silence",
                    loginSuccessBean = silenceLoginResult.response!!
                )
            } else {
                AccountAnalytics.analyticsLoginResult(
                    sceneType,
                    getScreenName(),
                    "history",
                    null,
                    silenceLoginResult.meta.code
                )
                val code = silenceLoginResult.meta.code
                handleLoginFail(
                    baseActivity,
                    silenceLoginResult.meta, "", "", null
                ) { captcha, _ ->
                    loginByDevicePassword(
                        baseActivity,
                        userHistoryBean,
                        AccountSdkLoginUtil.getCaptchaSigned(captcha),
                        block
                    )
                }
                // This code clears the stored device password, so a later attempt on the same
                // account takes the empty-password branch above, then shows the same error dialog.
                if (code == 43001) {
                    AccountSdkPersistentHistoryUserUtil.clearDevicePassword(userHistoryBean)
                    showAccountErrorStatusDialog(baseActivity, block)
                }
            }
            baseActivity.dismissLoadingDialog()
        }
    }

    /**
     * Needs `pageCategory` from `init`; reading it earlier throws because it is `lateinit`.
     */
    fun showAccountErrorStatusDialog(
        activity: BaseAccountSdkActivity,
        block: () -> Unit,
    ) {
        // A page-view statistic is sent only when the page category is "15".
        if ("15" == pageCategory) {
            AccountStatisApi.accessPageStatics(
                "15", null, "C15A1L2"
            )
        }
        AccountSdkLoginBaseDialog.Builder(activity)
            .setCancelableOnTouch(true)
            .setContent(activity.getString(R.string.accountsdk_history_login_failed_tip))
            .showCancelButton(false)
            .setSure(activity.resources.getString(R.string.accountsdk_sure))
            .setItemClick(object : AccountSdkLoginBaseDialog.OnDialogItemClick {
                // Only the confirm button triggers the caller's action; cancel and other clicks do
                // nothing beyond closing.
                override fun onSureClick() {
                    block()
                }

                override fun onCancelClick() = Unit
                override fun onOtherClick() = Unit
            })
            .create().show()
    }

    fun interface OnHistoryLoginClickListener {
        fun onClick()
    }

    /**
     * Read at click time rather than at bind time, so it only has to be set before the first tap
     * on the history row.
     */
    lateinit var onHistoryLoginClickListener: OnHistoryLoginClickListener

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val ivLoginPic: ImageView = itemView.findViewById(R.id.iv_head)
        val tvNickname: TextView = itemView.findViewById(R.id.tv_nick_name)
        val tvPlatformName: TextView = itemView.findViewById(R.id.tv_platform_name)
        private val ivVipIcon: ImageView = itemView.findViewById(R.id.iv_vip_icon)

        /**
         * Every view is set on each bind, including hiding the VIP icon, because holders are
         * reused between SSO and history rows.
         */
        fun bindData(historyLoginBean: AccountSdkUserHistoryBean) {

            AccountSdkImageLoadUtils.loadAvatar(ivLoginPic, historyLoginBean.avatar)
            itemView.setOnClickListener { onHistoryLoginClickListener.onClick() }
            val vipIcon = historyLoginBean.vip?.vipIcon
            if (vipIcon.isNullOrEmpty()) {
                ivVipIcon.visibility = View.GONE
            } else {
                ivVipIcon.visibility = View.VISIBLE
                AccountSdkImageLoadUtils.loadVipIcon(ivVipIcon, vipIcon)
            }
            tvNickname.text = historyLoginBean.screen_name
            val application = getApplication<Application>()
            val context = tvPlatformName.context
            // With no stored history text, the row shows a "last login" message built from the
            // host app's label resource.
            if (historyLoginBean.loginHistory.isNullOrEmpty()) {
                tvPlatformName.text = context.getString(
                    R.string.account_sdk_last_login,
                    context.getString(application.applicationInfo.labelRes)
                )
            } else {
                tvPlatformName.text = historyLoginBean.loginHistory
            }
        }

        /**
         * Binding an SSO row makes a click report that specific entry to `onSsoItemClickListener`.
         */
        fun bindData(dataBean: AccountSdkLoginSsoCheckBean.DataBean) {
            AccountSdkImageLoadUtils.loadAvatar(ivLoginPic, dataBean.icon)
            itemView.setOnClickListener {
                onSsoItemClickListener.onItemClick(dataBean)
            }
            val vipIcon = dataBean.vip?.vipIcon
            if (vipIcon.isNullOrEmpty()) {
                ivVipIcon.visibility = View.GONE
            } else {
                ivVipIcon.visibility = View.VISIBLE
                AccountSdkImageLoadUtils.loadVipIcon(ivVipIcon, vipIcon)
            }
            tvNickname.text = dataBean.screen_name
            val context = tvPlatformName.context
            tvPlatformName.text =
                context.getString(R.string.account_sdk_login_by_app, dataBean.app_name)
        }
    }

    fun interface OnSsoItemClickListener {
        fun onItemClick(ssoLoginData: AccountSdkLoginSsoCheckBean.DataBean)
    }

    /**
     * Like the history listener, it must be assigned before the user taps an SSO row.
     */
    lateinit var onSsoItemClickListener: OnSsoItemClickListener

    inner class ItemAdapter : RecyclerView.Adapter<ItemViewHolder>() {

        /**
         * The largest combined nickname and platform line count seen so far, starting at 2; it
         * only grows during binding and is reset by `clearHistoryLogin`.
         */
        var maxLine = 2

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
            ItemViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.account_sdk_recent_item, parent, false)
            )

        override fun getItemCount(): Int {
            // One extra slot for the history row; e.g. two SSO entries plus history gives 3 items.
            return dataBeans.size + if (historyLoginBean == null) 0 else 1
        }

        /**
         * Layout params are changed in place, so the item layout's root must sit in a parent that
         * supplies margin layout params, or the cast throws.
         */
        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {

            val viewLayoutParams =
                holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            // Half-screen mode lays rows out horizontally with fixed width and wide outer margins;
            // otherwise rows stack vertically with an 8dp gap and none after the last.
            if (sceneType == SceneType.HALF_SCREEN) {
                viewLayoutParams.width = horizontalItemWidth
                viewLayoutParams.leftMargin = if (position == 0)
                    firstLastMargin
                else
                    leftRightMargin
                // The `position > 0` check means a single item gets the wide left margin but only
                // the narrow right one.
                viewLayoutParams.rightMargin = if (itemCount == position + 1 && position > 0)
                    firstLastMargin
                else
                    leftRightMargin
            } else {
                viewLayoutParams.bottomMargin = if (position == itemCount - 1) {
                    0
                } else DeviceUtils.dip2px(8f)
            }
            holder.itemView.layoutParams = viewLayoutParams
            if (historyLoginBean == null) {
                holder.bindData(dataBeans[position])
            } else {
                // The history row is always the last position, index `dataBeans.size`; e.g. with
                // two SSO entries it is at position 2.
                if (position == dataBeans.size) {
                    holder.bindData(historyLoginBean!!)
                } else {
                    holder.bindData(dataBeans[position])
                }
            }

            if (sceneType == SceneType.HALF_SCREEN) {
                // Line counts are only known after the text is laid out, so the check is posted;
                // when it exceeds the current maximum, the maximum is raised and the row is
                // re-laid out.
                holder.itemView.post {
                    if (holder.tvNickname.lineCount + holder.tvPlatformName.lineCount > maxLine) {
                        maxLine = holder.tvNickname.lineCount + holder.tvPlatformName.lineCount
                        holder.itemView.requestLayout()
                    }
                }
            }
        }
    }

    /**
     * Sends the login-success event for SSO or silent logins under the labels given to `init`;
     * other platforms send nothing.
     */
    override fun loginSuccessStatistics(
        platform: String,
        loginSuccessBean: AccountSdkLoginSuccessBean,
    ) {
        val hasPhoneString = if (AccountSdkLoginThirdUtil.hasPhoneOnResponseData(
                loginSuccessBean
            )
        ) {
            "HasPhone"
        } else {
            "NoPhone"
        }

        val extInfo = hashMapOf<String, String>()

        // The phone flag goes into the extra map only for a non-empty platform; the silent branch
        // passes the flag directly instead of the map.
        if (platform.isNotEmpty()) {
            extInfo["value"] = hasPhoneString
        }

        when (platform) {
            "sso" -> {
                AccountStatisApi.requestStatics(
                    sceneType,
                    pageCategory,
                    "3",
                    ssoLabel, extInfo
                )
            }
            "silence" -> {
                AccountStatisApi.requestStatics(
                    sceneType,
                    pageCategory,
                    "3",
                    devicePasswordLabel, hasPhoneString
                )
            }
            else -> {}
        }
    }
}
