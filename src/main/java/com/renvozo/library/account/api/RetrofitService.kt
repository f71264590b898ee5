/*
 * Builds Retrofit service proxies with Gson conversion and fixed timeouts of 3 s to connect, 4 s
 * to write and 8 s to read. createService reuses one plain Retrofit per host. createNewService
 * builds a fresh client on each call, adding the token refresh, header and signing interceptors.
 */
package com.renvozo.library.account.api

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * RetrofitService 用于获取相应的接口
 */
object RetrofitService {
    /**
     * Cache keyed by the exact host string. It is only touched from the synchronized
     * createService.
     */
    private val services = HashMap<String, Retrofit>()

    @Synchronized
    fun <T> createService(host: String, clazz: Class<T>): T {
        //如果为同一个环境则复用 Retrofit
        val retrofit = services[host] ?: createRetrofit(host)
        return retrofit.create(clazz)
    }

    private fun createRetrofit(host: String): Retrofit {
        val retrofitBuilder = Retrofit.Builder()
        val httpBuilder = OkHttpClient.Builder()

        // Create strict OkHttpClient for retrofit
        httpBuilder.connectTimeout(3000L, TimeUnit.MILLISECONDS)
        httpBuilder.readTimeout(8000L, TimeUnit.MILLISECONDS)
        httpBuilder.writeTimeout(4000L, TimeUnit.MILLISECONDS)
        retrofitBuilder.client(httpBuilder.build())
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create())
        val retrofit = retrofitBuilder.baseUrl(host)
                .build()
        services[host] = retrofit
        return retrofit
    }


    @Synchronized
    fun <T> createNewService(host: String, clazz: Class<T>): T {
        val retrofitBuilder = Retrofit.Builder()
        val httpBuilder = OkHttpClient.Builder()

        // Create strict OkHttpClient for retrofit
        httpBuilder.connectTimeout(3000L, TimeUnit.MILLISECONDS)
        httpBuilder.readTimeout(8000L, TimeUnit.MILLISECONDS)
        httpBuilder.writeTimeout(4000L, TimeUnit.MILLISECONDS)
        // Application interceptors run in the order they are added. The token step therefore sees
        // the request before headers and signing are applied, and its own refresh call passes
        // through both.
        httpBuilder.addInterceptor(RefreshTokenInterceptor())
        httpBuilder.addInterceptor(HeaderInterceptor())
        httpBuilder.addInterceptor(HttpSignInterceptor())
        retrofitBuilder.client(httpBuilder.build())
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create())
        return retrofitBuilder.baseUrl(host).build().create(clazz)
    }
}
