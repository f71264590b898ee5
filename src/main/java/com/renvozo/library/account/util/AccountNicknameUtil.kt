/*
 * Builds a nickname for display as a SpannableString, adding a second line with one or two VIP
 * badge images when either flag is set. Each badge is an AccountImageSpan, sized 40×12 dp, laid
 * over one placeholder character at an offset computed from the nickname length.
 */
package com.renvozo.library.account.util

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import androidx.core.content.ContextCompat
import com.renvozo.library.account.R
import com.renvozo.library.account.widget.AccountImageSpan
import com.renvozo.library.util.device.DeviceUtils

object  AccountNicknameUtil {
    @JvmStatic
    fun getNickName(context: Context, nickName: String?, xiuxiuVip: Boolean, cameraVip: Boolean): SpannableString {
        // A null or empty nickname returns an empty string even when a VIP flag is set, so badges
        // never appear without a name.
        if (nickName.isNullOrEmpty()) {
            return SpannableString("")
        }
        if (!xiuxiuVip && !cameraVip) {
            return SpannableString(nickName)
        }

        // Each "v" after the line break is a placeholder that gets replaced by a VIP badge image
        val stringBuilder = if (xiuxiuVip && cameraVip) {
            SpannableString(nickName + "\nv v")
        } else {
            SpannableString(nickName + "\nv")
        }
        val width = DeviceUtils.dip2px(40f)
        val height = DeviceUtils.dip2px(12f)
        if (xiuxiuVip) {
            val xiuxiuVip = ContextCompat.getDrawable(context, R.drawable.icon_xiuxiu_vip)
            // If the drawable can't be loaded, that placeholder "v" stays as plain text.
            if (xiuxiuVip != null) {
                xiuxiuVip.setBounds(0, 0, width, height)
                // nickName.length + 1 skips the newline; for "Ann" the span covers index 4, the
                // first "v".
                stringBuilder.setSpan(AccountImageSpan(xiuxiuVip), nickName.length + 1, nickName.length + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        if (cameraVip) {
            val cameraVip = ContextCompat.getDrawable(context, R.drawable.icon_meiyan_vip)
            if (cameraVip != null) {
                cameraVip.setBounds(0, 0, width, height)
                // When both badges are shown the text is name + "\nv v", so the second "v" sits
                // two places after the first; for "Ann" that is index 6.
                val spanStart = if (xiuxiuVip) {
                    nickName.length + 3
                } else {
                    nickName.length + 1
                }
                stringBuilder.setSpan(AccountImageSpan(cameraVip), spanStart, spanStart + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return stringBuilder
    }
}
