/*
 * Callback contract through which an association flow reports its outcome: a state code, STATE_OK
 * or STATE_GO_TO_SMS_BIND, plus the bind data involved.
 */
package com.renvozo.library.account.common.flows.assoc

import com.renvozo.library.account.bean.AccountSdkBindDataBean

/**
 * 关联结果处理
 *
 */
interface AccountAssocResultHandler {
    /**
     * 处理关联结果
     *
     * @param state 状态码
     * @param accountSdkBindDataBean 关联所需数据
     */
    fun handle(state: Int, accountSdkBindDataBean: AccountSdkBindDataBean?)

    companion object {
        const val STATE_OK = 200
        const val STATE_GO_TO_SMS_BIND = 201
    }
}
