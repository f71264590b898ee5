/*
 * Carries the state of one login flow between screens. It is stored in an Intent extra under a
 * fixed key and read back with deSerialize, and loadViewModel hands it to an activity-scoped
 * LoginSessionViewModel. The UI and phone extra are taken from the LoginBuilder when the session
 * is built.
 */
package com.renvozo.library.account.util.login

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.activity.viewmodel.LoginSessionViewModel
import com.renvozo.library.account.bean.AccountSdkPhoneExtra
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.open.UI
import java.io.Serializable

/**
 * 登录流程全局会话
 * @param loginBuilder 请求来源
 */
class LoginSession(val loginBuilder: LoginBuilder) : Serializable {
    val ui: UI = loginBuilder.ui
    var email: String? = null
    var quickPhone: String? = null
    var phoneExtra: AccountSdkPhoneExtra? = loginBuilder.phone
    var enableSso = true
    var enableHistory = true
    var fromScene: String = ""

    fun serialize(intent: Intent) {
        // putExtra stores this object as Serializable, so every field it holds, including the
        // LoginBuilder, must be serializable too.
        intent.putExtra(KEY, this)
    }

    companion object {
        private const val KEY = "login_session"
        @JvmStatic
        fun deSerialize(intent: Intent): LoginSession? {
            // Returns null when the extra is absent; a different Serializable stored under the
            // same key fails the cast with an exception.
            return intent.getSerializableExtra(KEY) as LoginSession?
        }
    }

    fun loadViewModel(activity: FragmentActivity): LoginSessionViewModel {
        // ViewModelProvider scoped to the activity returns the same view model on every call, so
        // each call replaces its session with this one.
        return ViewModelProvider(activity).get(LoginSessionViewModel::class.java).also {
            it.loginSession = this
        }
    }
}
