/*
 * Bound service that creates a single Authenticator in onCreate and returns its binder from onBind
 * to every binding client.
 */
package com.renvozo.library.account.sso

import android.app.Service
import android.content.Intent
import android.os.IBinder

class AuthenticatorService : Service() {
    private lateinit var mAuthenticator: Authenticator

    /**
     * 实例化
     */
    override fun onCreate() {
        mAuthenticator =
            Authenticator(this)
    }

    /**
     * 绑定服务
     */
    override fun onBind(intent: Intent?): IBinder {
       return mAuthenticator.iBinder
    }
}
