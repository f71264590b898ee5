/*
 * These header helpers return a rebuilt copy, because an OkHttp Request cannot be modified in
 * place.
 */
@file:JvmName("HttpSignInterceptorKt")

package com.renvozo.library.account.api

import okhttp3.Request

fun Request.addHeader(key: String, value: String): Request {
    return newBuilder().addHeader(key, value).build()
}

fun Request.removeHeader(key: String): Request {
    return newBuilder().removeHeader(key).build()
}
