/*
 * Keeps a LoginSession across configuration changes. Assign it before the first read, since
 * reading an unset lateinit throws.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.renvozo.library.account.util.login.LoginSession

class LoginSessionViewModel(application: Application) : AndroidViewModel(application) {
    lateinit var loginSession: LoginSession
}
