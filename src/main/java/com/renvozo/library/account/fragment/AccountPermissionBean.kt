/*
 * Describes one permission to ask for, the title and text shown while asking, and whether a denial
 * stops the requests after it.
 */
package com.renvozo.library.account.fragment

/**
 * 获取权限请求的权限内容及显示内容
 */
data class AccountPermissionBean @JvmOverloads constructor(
    /**
     * 需要请求的权限 [android.Manifest.permission]
     */
    val permission: String,

    /**
     * 权限标题, eg: "通讯录权限"
     */
    val title: String,

    /**
     * 权限描述, eg: "用于登录后联系人的形象数据恢复"
     */
    val desc: String,

    /**
     * 是否允许权限中断所有后续权限请求，一旦权限被拒绝，那么本条权限后的所有权限都不会向用户索要（注意：尽量不要连续配置此值为 [true]）
     */
    val aborted: Boolean = false,

    ) {

    /**
     * Only permission counts for equality and hashing, so beans that differ in title, desc or
     * aborted compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AccountPermissionBean) return false
        return permission == other.permission
    }

    override fun hashCode(): Int {
        return permission.hashCode()
    }
}
