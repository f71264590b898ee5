/*
 * Callback interface through which a bind flow triggers a forced bind.
 */
package com.renvozo.library.account.common.flows.bind

interface AccountOnForceBindPhoneListener {
    /**
     * 强制绑定
     */
    fun onForceBindClick()
}
