/*
 * Maps the account SDK's login JSON onto Java fields; access_token keeps its underscore so the
 * field name matches the JSON key, and user holds the signed-in profile.
 */
package com.renvozo.skin.doctor.data.model;

/**
 * The account SDK's login JSON.
 */
public class MtAccountInfo {
    private MTUserInfo user;
    private String access_token;

    public MTUserInfo getUser() {
        return user;
    }

    public void setUser(MTUserInfo user) {
        this.user = user;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

}
