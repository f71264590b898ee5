/*
 * Decides once whether the Huawei account platform can be used, and caches the answer. An injected
 * condition is asked first; if none is set or it throws, the answer depends on whether either of
 * two HMS sign-in classes can be loaded.
 */
package com.renvozo.library.account.platform

import com.renvozo.library.account.util.AccountSdkLog

object HuaWeiAccount {

    const val CODE = 111

    const val PLATFORM_NAME = "huawei"

    @JvmStatic
    var supportCondition: HuaweiSupportCondition? = null

    /**
     * -1 means not yet decided, 1 means supported and 0 means unsupported. Once it is set it is
     * never reset, so assigning supportCondition later has no effect.
     */
    private var supportState: Int = -1

    @JvmStatic
    fun isSupport(): Boolean {
        if (supportState != -1) {
            return supportState == 1
        }
        try {
            supportCondition?.let {
                supportState = if (it.isSupport()) 1 else 0
                AccountSdkLog.w("support huawei $supportState")
            }
        } catch (e: Throwable) {
        }
        try {
            if (supportState == -1) {
                Class.forName("com.huawei.hms.support.api.hwid.SignInHuaweiId")
                supportState = 1
                AccountSdkLog.w("Yes, support huawei")
            }
        } catch (e: Throwable) {
        }
        try {
            if (supportState == -1) {
                Class.forName("com.huawei.hms.support.hwid.result.AuthHuaweiId")
                supportState = 1
                AccountSdkLog.w("Yes, support huawei")
            }
        } catch (e: Throwable) {
            supportState = 0
        }
        return supportState == 1
    }
}
