/*
 * Logs a warning-level message when Huawei sign-out completes; the Void result carries nothing and
 * is unused.
 */
package com.renvozo.library.account.platform

import com.huawei.hmf.tasks.OnSuccessListener
import com.renvozo.library.account.util.AccountSdkLog

// 执行成功操作
object HuaweiAccountLogoutSuccessListener : OnSuccessListener<Void> {

    override fun onSuccess(p0: Void?) {
        AccountSdkLog.w("signOut huawei success")
    }
}
