/*
 * Holds one login method row. It looks up its icon and text views once when created, then fills
 * them for each item it is bound to.
 */
package com.renvozo.library.account.activity.viewmodel

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.LoginMethodBean

class LoginMethodViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val loginIcon: ImageView = itemView.findViewById(R.id.iv_login_icon)
    private val loginDesc: TextView = itemView.findViewById(R.id.tv_login_desc)
    fun bindData(loginMethod: LoginMethodBean) {
        // A method "A" with content "B" shows as "A (B)".
        loginDesc.text = """${loginMethod.method} (${loginMethod.content})"""
        AccountSdkPlatform.setImageResource(loginMethod.platform, loginIcon)
    }
}
