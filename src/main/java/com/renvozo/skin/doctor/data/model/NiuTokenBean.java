/*
 * Holds the pair an upload needs: the token that authorises it and the key that names the stored
 * file.
 */
package com.renvozo.skin.doctor.data.model;

/**
 * Qiniu upload token and key.
 */
public class NiuTokenBean {
    private String token;
    private String key;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

}
