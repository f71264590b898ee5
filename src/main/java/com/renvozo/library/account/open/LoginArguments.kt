/*
 * Carries the login page type as a Serializable under one fixed key in a Bundle or in Intent
 * extras; deSerialize reads back what serialize wrote.
 */
package com.renvozo.library.account.open

import android.content.Intent
import android.os.Bundle

import java.io.Serializable

/**
 * 登录页面参数
 *
 * @param page 打开登录页的类型，可根据数值枚举定义不同的登录页面，透传过来
 * */
class LoginArguments(var page: Int) : Serializable {

    companion object {
        private const val KEY = "login_arguments"

        @JvmStatic
        fun deSerialize(intent: Bundle): LoginArguments {
            // The cast throws if the key is missing or holds another type.
            return intent.getSerializable(KEY) as LoginArguments
        }

        @JvmStatic
        fun deSerialize(intent: Intent): LoginArguments {
            return intent.getSerializableExtra(KEY) as LoginArguments
        }
    }

    fun serialize(bundle: Bundle) {
        bundle.putSerializable(KEY, this)
    }

    fun serialize(intent: Intent) {
        intent.putExtra(KEY, this)
    }
}
