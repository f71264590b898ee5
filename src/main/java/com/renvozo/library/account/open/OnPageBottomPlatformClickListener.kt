package com.renvozo.library.account.open

/**
 * This is a plain interface, so Kotlin callers need an object expression while Java callers may
 * pass a lambda.
 */
interface OnPageBottomPlatformClickListener {
    /**
     * 全屏登录页，点击其他方式登录分类，某个登录方式按钮回调
     *
     * @param platform 点击的按钮名称
     */
    fun onClick(platform: String)
}
