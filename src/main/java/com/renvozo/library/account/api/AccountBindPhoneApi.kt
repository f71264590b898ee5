/*
 * Declares callback-based phone binding, association and registration checks, each taking request
 * fields as a map and answering through TextResponseCallback.
 */
package com.renvozo.library.account.api

import com.renvozo.grace.http.callback.TextResponseCallback

internal interface AccountBindPhoneApi {

    fun bindNow(forceBindPhone: Boolean, params: Map<String, String>, callback: TextResponseCallback)

    fun assocNow(params: Map<String, String>, callback: TextResponseCallback, allowUpdate: Boolean)

    fun checkPhoneIsRegistered(params: Map<String, String>, callback: TextResponseCallback)

}
