/*
 * Binds one row of the account-switch list: it shows a saved account's avatar, nickname, VIP badge
 * and a login description that can expand to show a nested list of login methods. bindData decides
 * what is visible from edit mode, from whether the row is the signed-in account and from the
 * bean's own isShowLoginMethodList flag. Tapping the description calls showOrHideLoginMethod,
 * which flips that flag on the bean, so the expanded state survives rebinding. getLoginDesc builds
 * the description text with its arrow image.
 */
package com.renvozo.library.account.activity.viewmodel

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkImageLoadUtils
import com.renvozo.library.account.widget.AccountImageSpan
import com.renvozo.library.util.device.DeviceUtils

class SwitchAccountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val ivAvatar = itemView.findViewById<ImageView>(R.id.iv_avatar)
    private val tvNickname = itemView.findViewById<TextView>(R.id.tv_nick_name)
    private val tvClear = itemView.findViewById<TextView>(R.id.tv_clear)
    private val ivCurrentAccount = itemView.findViewById<ImageView>(R.id.iv_current_account)
    private val ivVipIcon = itemView.findViewById<ImageView>(R.id.iv_vip_icon)
    private val tvLoginDesc = itemView.findViewById<TextView>(R.id.tv_login_desc)
    private val recyclerView = itemView.findViewById<RecyclerView>(R.id.recycler_view)
    private val clyContent = itemView.findViewById<View>(R.id.cly_content)
    private val shadow = itemView.findViewById<View>(R.id.shadow)

    fun bindData(
        accountSdkUserHistoryBean: AccountSdkUserHistoryBean,
        inEditMode: Boolean,
        onItemClickListener: OnItemClickListener?
    ) {
        // The tag stored under the view's own id is compared with the new avatar; when they
        // differ, the default head is shown first so a recycled row does not keep another
        // account's picture.
        if (accountSdkUserHistoryBean.avatar != ivAvatar.getTag(ivAvatar.id)) {
            ivAvatar.setImageResource(R.drawable.accountsdk_default_head_ic)
        }

        AccountSdkImageLoadUtils.loadAvatar(ivAvatar, accountSdkUserHistoryBean.avatar)

        tvNickname.text = accountSdkUserHistoryBean.screen_name

        val vipIcon = accountSdkUserHistoryBean.vip?.vipIcon
        if (vipIcon.isNullOrEmpty()) {
            ivVipIcon.visibility = View.GONE
        } else {
            ivVipIcon.visibility = View.VISIBLE
            AccountSdkImageLoadUtils.loadVipIcon(ivVipIcon, vipIcon)
        }

        // In edit mode, or when there are no login methods, the plain history text is shown.
        // Otherwise an arrow is appended: down while the list is hidden (expandable = true), up
        // while it is shown.
        tvLoginDesc.text =
            if (inEditMode) accountSdkUserHistoryBean.loginHistory else if (!accountSdkUserHistoryBean.loginMethodList.isNullOrEmpty()) getLoginDesc(
                tvLoginDesc.context,
                accountSdkUserHistoryBean.loginHistory,
                !accountSdkUserHistoryBean.isShowLoginMethodList
            ) else accountSdkUserHistoryBean.loginHistory
        // Toggling is ignored in edit mode and for rows without login methods, matching the rows
        // that get no arrow.
        tvLoginDesc.setOnClickListener {
            if (!inEditMode) {
                if (!accountSdkUserHistoryBean.loginMethodList.isNullOrEmpty()) {
                    showOrHideLoginMethod(accountSdkUserHistoryBean)
                }
            }
        }

        // The nested list and its shadow are shown only outside edit mode and only when the bean's
        // flag says they were left expanded.
        recyclerView.visibility =
            if (inEditMode || !accountSdkUserHistoryBean.isShowLoginMethodList) View.GONE else View.VISIBLE
        shadow.visibility = recyclerView.visibility
        recyclerView.adapter = LoginMethodAdapter(accountSdkUserHistoryBean.loginMethodList)

        val layoutParams = tvNickname.layoutParams as ConstraintLayout.LayoutParams
        // The signed-in account, matched by uid, shows the current-account mark outside edit mode
        // and never offers clearing. Other accounts show the clear button only in edit mode.
        if (MTAccount.getUserId() == accountSdkUserHistoryBean.uid) {
            ivCurrentAccount.visibility = if (inEditMode) View.GONE else View.VISIBLE
            tvClear.visibility = View.GONE
        } else {
            tvClear.visibility = if (inEditMode) View.VISIBLE else View.GONE
            ivCurrentAccount.visibility = View.GONE
        }
        // A null result from getLoginDesc leaves the TextView empty. The nickname is then pinned
        // to the parent's bottom; otherwise -1 removes that constraint so the description can sit
        // below it.
        if (tvLoginDesc.text.isEmpty()) {
            layoutParams.bottomToBottom = ConstraintSet.PARENT_ID
            tvLoginDesc.visibility = View.GONE
        } else {
            layoutParams.bottomToBottom = -1
            tvLoginDesc.visibility = View.VISIBLE
        }
        tvNickname.layoutParams = layoutParams

        onItemClickListener?.let { l ->
            clyContent.setOnClickListener {
                // Tapping a row never switches to the signed-in account and does nothing in edit
                // mode.
                if (!inEditMode && (MTAccount.getUserId() != accountSdkUserHistoryBean.uid)) {
                    l.onItemClick(accountSdkUserHistoryBean)
                }
            }
            tvClear.setOnClickListener {
                l.onItemClearClick(accountSdkUserHistoryBean)
            }
        }
    }

    /**
     * Uses the list's current visibility as the toggle state and writes the result back to the
     * bean so the next bind restores it.
     */
    private fun showOrHideLoginMethod(data: AccountSdkUserHistoryBean) {
        if (recyclerView.visibility == View.GONE) {
            shadow.visibility = View.VISIBLE
            recyclerView.visibility = View.VISIBLE
            tvLoginDesc.text = data.platform
            tvLoginDesc.text = getLoginDesc(tvLoginDesc.context, data.loginHistory, false)
            data.isShowLoginMethodList = true
            // Statistics and analytics are sent only when expanding, not when collapsing.
            AccountStatisApi.requestStatics(
                SceneType.FULL_SCREEN, "15", "2", "C15A2L1S5"
            )
            AccountAnalytics.userClickInFullScreen(ScreenName.SWITCH, "drop_down")
        } else {
            shadow.visibility = View.GONE
            recyclerView.visibility = View.GONE
            tvLoginDesc.text = data.platform
            tvLoginDesc.text = getLoginDesc(tvLoginDesc.context, data.loginHistory, true)
            data.isShowLoginMethodList = false
        }
    }

    /**
     * Returns null for null or empty text. For example, "Phone" (length 5) becomes "Phone  "
     * (length 7). The 10dp arrow span covers index 5 to 6, replacing the first added space. If the
     * drawable cannot be loaded, the padded text is returned without an arrow.
     */
    private fun getLoginDesc(context: Context, loginDesc: String?, expandable: Boolean): SpannableString? {
        if (loginDesc.isNullOrEmpty()) {
            return null
        }
        //给loginDesc后面多加两个空格，以便展示箭头
        val spannableString = SpannableString("$loginDesc  ")

        val drawable: Drawable? = if (expandable) ContextCompat.getDrawable(
            context,
            R.drawable.account_sdk_icons_community_text_down
        ) else ContextCompat.getDrawable(
            context,
            R.drawable.account_sdk_icons_community_text_up
        )
        drawable?.let {
            it.setBounds(
                0,
                0,
                DeviceUtils.dip2px(10f),
                DeviceUtils.dip2px(10f)
            )
            spannableString.setSpan(
                AccountImageSpan(drawable, false),
                loginDesc.length, loginDesc.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannableString
    }

}
