/*
 * Hands out the SDK's network client, one lazily built OkHttp-backed client per environment. Test
 * and production calls never share a client or its connection pool.
 */
package com.renvozo.library.analytics.base.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Hands out the SDK's network client (one OkHttp client per environment).
 */
public final class NetworkFactory {
    private static volatile NetworkClient sClient;
    private static volatile NetworkClient sTestClient;

    private NetworkFactory() {
    }

    public static NetworkClient createClient(boolean isTest) {
        if (isTest) {
            // The client is built on the first call that finds the field null and reused
            // afterwards.
            if (sTestClient == null) {
                sTestClient = newClient();
            }
            return sTestClient;
        }
        if (sClient == null) {
            sClient = newClient();
        }
        return sClient;
    }

    private static NetworkClient newClient() {
        // Connecting times out after 10 seconds, and each read or write after 20 seconds.
        return new OkHttpNetworkClient(new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build());
    }
}
