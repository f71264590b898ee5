/*
 * Process-wide holder of one access token, written by setAccessToken and read by getAccessToken.
 */
package com.renvozo.mtcpweb.manager;

/**
 * The signed-in user's access token that web pages get in their init data; the host keeps it
 * current (null when signed out).
 */
public class AccessTokenKeeper {
    /**
     * volatile, so a token set on one thread is seen by readers on other threads.
     */
    private static volatile String sAccessToken;

    public static String getAccessToken() {
        return sAccessToken;
    }

    public static void setAccessToken(String accessToken) {
        sAccessToken = accessToken;
    }
}
