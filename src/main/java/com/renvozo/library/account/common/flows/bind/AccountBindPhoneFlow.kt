package com.renvozo.library.account.common.flows.bind

import com.renvozo.library.account.bean.AccountSdkBindDataBean

/**
 * 一键登陆同一账号，绑定手机步骤
 */
interface AccountBindPhoneFlow {

    /**
     * 检测绑定的手机是否注册过
     *
     * @param securityPhone 手机号
     * @param params 通用参数，如access_token
     * @param accountSdkBindDataBean 绑定数据，如用户选择的绑定方式
     */
    fun checkPhoneIsRegistered(
        securityPhone: String,
        params: MutableMap<String, String>,
        accountSdkBindDataBean: AccountSdkBindDataBean
    )

}
