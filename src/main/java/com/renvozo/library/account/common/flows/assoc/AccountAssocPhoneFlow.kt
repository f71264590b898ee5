package com.renvozo.library.account.common.flows.assoc

import com.renvozo.library.account.bean.AccountSdkBindDataBean

/**
 * 关联手机号
 *
 */
interface AccountAssocPhoneFlow {
    /**
     * 关联手机号
     *
     * @param allowReplaceOld 是否允许覆盖老的手机号
     */
    fun assoc(
        accountSdkBindDataBean: AccountSdkBindDataBean,
        allowReplaceOld: Boolean,
        params: Map<String, String>,
        handler: AccountAssocResultHandler
    )
}
