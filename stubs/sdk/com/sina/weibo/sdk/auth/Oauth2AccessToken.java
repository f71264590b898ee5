/*
 * Stand-in for the old Weibo SDK 4.x API (com.sina.weibo.sdk), which is not served: only the
 * members the sharing library calls. Sign-in and sharing are done by the Weibo app; this code
 * opens its pages and hands their answers back unchanged, and never signs anybody in by itself.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/** A Weibo access token: token, refresh token, uid and expiry time (ms since the epoch). */
public class Oauth2AccessToken {

    private String token = "";
    private String refreshToken = "";
    private String uid = "";
    private long expiresTime;
    private Bundle bundle = new Bundle();

    public Oauth2AccessToken() {
    }

    /** @param expiresIn seconds from now */
    public Oauth2AccessToken(String token, String expiresIn) {
        this.token = token;
        setExpiresIn(expiresIn);
    }

    /** Reads access_token, expires_in, refresh_token and uid of an authorisation answer. */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        if (values == null) {
            return null;
        }
        Oauth2AccessToken token = new Oauth2AccessToken(values.getString("access_token", ""),
                values.getString("expires_in", "0"));
        token.setRefreshToken(values.getString("refresh_token", ""));
        token.setUid(values.getString("uid", ""));
        token.bundle = new Bundle(values);
        return token;
    }

    public void setExpiresIn(String expiresIn) {
        long seconds = 0;
        try {
            seconds = TextUtils.isEmpty(expiresIn) ? 0 : Long.parseLong(expiresIn.trim());
        } catch (NumberFormatException ignored) {
        }
        expiresTime = seconds == 0 ? 0 : System.currentTimeMillis() + seconds * 1000L;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime != 0 && System.currentTimeMillis() < expiresTime;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
