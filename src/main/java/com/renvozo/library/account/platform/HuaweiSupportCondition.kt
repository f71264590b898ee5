/*
 * Lets the host decide Huawei support; HuaWeiAccount asks it before probing HMS classes.
 */
package com.renvozo.library.account.platform

interface HuaweiSupportCondition {
    fun isSupport(): Boolean
}
