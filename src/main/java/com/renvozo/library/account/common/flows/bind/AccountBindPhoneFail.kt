package com.renvozo.library.account.common.flows.bind

import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.bean.AccountSdkIsRegisteredBean

/**
 * 账号同一登陆，绑定手机，绑定时候检测手机可注册
 */
interface AccountBindPhoneFail {

    /**
     * 绑定失败流程
     *
     * @param securityPhone 手机号
     * @param params 通用参数，如access_token
     * @param bean 手机的注册信息
     * @param accountSdkBindDataBean 绑定数据，如用户选择的绑定方式
     * @param listener 绑定状态回调
     */
    fun onFail(
        securityPhone: String,
        params: Map<String, String>,
        bean: AccountSdkIsRegisteredBean?,
        accountSdkBindDataBean: AccountSdkBindDataBean,
        listener: AccountOnForceBindPhoneListener
    )

    /**
     * 显示改绑弹框
     */
    fun showChangeBindWayDialog(
        errorMessage: String?,
        accountSdkBindDataBean: AccountSdkBindDataBean
    )
}
