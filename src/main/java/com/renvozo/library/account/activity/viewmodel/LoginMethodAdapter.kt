/*
 * Shows login methods in a RecyclerView, one inflated row per entry, each filled by
 * LoginMethodViewHolder.bindData. A null list counts as empty. Binding also spaces the two ends of
 * the list through the row margins.
 */
package com.renvozo.library.account.activity.viewmodel

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.bean.LoginMethodBean
import com.renvozo.library.util.device.DeviceUtils

class LoginMethodAdapter(private val loginMethod: List<LoginMethodBean>?) :
    RecyclerView.Adapter<LoginMethodViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): LoginMethodViewHolder {
        val view =
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.account_sdk_login_method_item, viewGroup, false)
        return LoginMethodViewHolder(view)
    }

    /**
     * Margins are set on every bind because recycled views keep the params from their last
     * position. With three items, row 0 gets an 8dp top margin, row 2 an 8dp bottom margin and row
     * 1 neither. A single row gets both.
     */
    override fun onBindViewHolder(loginMethodViewHolder: LoginMethodViewHolder, position: Int) {
        loginMethodViewHolder.bindData(loginMethod!![position])
        val itemView = loginMethodViewHolder.itemView
        val rawLayoutParams = itemView.layoutParams as ViewGroup.MarginLayoutParams
        if (position == 0) {
            rawLayoutParams.topMargin = DeviceUtils.dip2px(8f)
        } else {
            rawLayoutParams.topMargin = 0
        }
        if (position == itemCount - 1) {
            rawLayoutParams.bottomMargin = DeviceUtils.dip2px(8f)
        } else {
            rawLayoutParams.bottomMargin = 0
        }
        // Assigning the params back makes the view lay out again with the new margins.
        itemView.layoutParams = rawLayoutParams
    }

    override fun getItemCount(): Int {
        return loginMethod?.size ?: 0
    }
}
