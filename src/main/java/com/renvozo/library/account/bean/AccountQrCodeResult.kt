/*
 * Gson model holding the client_name field of a QR code reply.
 */
package com.renvozo.library.account.bean

import com.google.gson.annotations.SerializedName

data class AccountQrCodeResult(
    @SerializedName("client_name")
    val clientName: String
)
