/*
 * Logs a warning when Huawei sign-out fails; the exception itself is ignored and nothing is
 * retried.
 */
package com.renvozo.library.account.platform

import com.huawei.hmf.tasks.OnFailureListener
import com.renvozo.library.account.util.AccountSdkLog

object HuaweiAccountLogoutFailureListener : OnFailureListener {
    override fun onFailure(p0: Exception?) {
        AccountSdkLog.w("signOut huawei fail.")
    }
}
