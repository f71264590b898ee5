/*
 * Wraps AccountAuthModel.scanQrCode for a QR code login, sending "1" to scan, "3" to confirm and
 * "2" to cancel. Scan and confirm return a liveData that makes the call once it is observed and
 * emits the single result.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.renvozo.library.account.activity.model.AccountAuthModel
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountQrCodeResult
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AccountAuthLoginViewModel(application: Application) : BaseViewModel(application) {
    private val authModel = AccountAuthModel(application)

    fun scanQrCode(qrCode: String): LiveData<AccountApiResult<AccountQrCodeResult>> {
        return liveData {
            emit(authModel.scanQrCode(qrCode, "1"))
        }
    }

    fun authLogin(qrCode: String): LiveData<AccountApiResult<AccountQrCodeResult>> {
        return liveData {
            emit(authModel.scanQrCode(qrCode, "3"))
        }
    }

    fun cancelLogin(qrCode: String) {
        // Runs in GlobalScope, so the cancel is not tied to this ViewModel's lifecycle; its result
        // is ignored.
        GlobalScope.launch {
            authModel.scanQrCode(qrCode, "2")
        }
    }
}
