package com.renvozo.library.account.yy

/**
 * 绑定回调
 */
interface OnYYBindCallback {

    /**
     * 绑定成功
     */
    fun success()

    /**
     * 绑定失败
     *
     * @param reason 失败信息
     */
    fun fail(reason: String)

}
