/*
 * Receives the history bean of a row when that row, or its clear control, is clicked.
 */
package com.renvozo.library.account.activity.viewmodel

import com.renvozo.library.account.bean.AccountSdkUserHistoryBean

interface OnItemClickListener {
    /**
     * item clicked
     */
    fun onItemClick(accountSdkUserHistoryBean: AccountSdkUserHistoryBean)

    fun onItemClearClick(accountSdkUserHistoryBean: AccountSdkUserHistoryBean)
}
