/*
 * Sends a scan-login request for a QR code: scanQrCode adds the code and its scan status to the
 * common HTTP params, builds a service for the current API host, and returns the call's outcome
 * wrapped by handleHttpException.
 */
package com.renvozo.library.account.activity.model

import android.app.Application
import com.renvozo.library.account.api.AccountApiService
import com.renvozo.library.account.api.RetrofitService
import com.renvozo.library.account.api.handleHttpException
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountQrCodeResult
import com.renvozo.library.account.http.AccountSdkHttpUtils
import com.renvozo.library.account.open.MTAccount

class AccountAuthModel(private val application: Application) {

    /**
     * 扫码登录
     * @param qrCode 二维码
     * @param status 扫码状态
     */
    suspend fun scanQrCode(qrCode: String?, status: String?): AccountApiResult<AccountQrCodeResult> {
        val requestParams = AccountSdkHttpUtils.getCommonHttpParams()
        requestParams.put("qr_code", qrCode)
        requestParams.put("status", status)

        // Unlike the bind requests, this uses createNewService and applies no signing step to the
        // params.
        val service = RetrofitService.createNewService(MTAccount.getCurrentApiHost(), AccountApiService::class.java)
        return handleHttpException(application, "AccountCommonModel#scanQrCode", true) {
            service.scanQrCode(requestParams)
        }
    }
}
