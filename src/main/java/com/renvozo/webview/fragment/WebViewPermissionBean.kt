/*
 * Describes one permission to request, with the text shown while it is asked for and an `aborted`
 * flag that stops the chain on denial. Equality and hash use only `permission`, so entries with
 * different text count as equal.
 */
package com.renvozo.webview.fragment

data class WebViewPermissionBean @JvmOverloads constructor(
    val permission: String,
    val title: String,
    val desc: String,
    val aborted: Boolean = false
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WebViewPermissionBean) return false
        return permission == other.permission
    }

    override fun hashCode(): Int {
        return permission.hashCode()
    }

    override fun toString(): String {
        return "WebViewPermissionBean(permission=$permission, title=$title, desc=$desc, aborted=$aborted)"
    }
}
