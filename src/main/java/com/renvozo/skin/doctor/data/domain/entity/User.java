/*
 * Holds the logged-in doctor as eight strings with getters and setters and no logic, so any field
 * may be null until set. It carries the account number and phone, the IM user number and app id,
 * two tokens, and a display name and description.
 */
package com.renvozo.skin.doctor.data.domain.entity;

/**
 * The logged-in doctor as the server returns it after the token exchange; kept as JSON by
 * UserManager.
 */
public class User {
    /**
     * No field is final and no constructor is declared, so a JSON mapper can create the object
     * empty and fill it.
     */
    private String userNo;
    private String imUserNo;
    private String imAppId;
    private String userPhone;
    /**
     * Two tokens are held side by side; which one a request uses is up to the callers.
     */
    private String accessToken;
    private String accountToken;
    private String screenName;
    private String description;

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    /**
     * The IM identifiers are separate fields, filled independently of userNo.
     */
    public String getImUserNo() {
        return imUserNo;
    }

    public void setImUserNo(String imUserNo) {
        this.imUserNo = imUserNo;
    }

    public String getImAppId() {
        return imAppId;
    }

    public void setImAppId(String imAppId) {
        this.imAppId = imAppId;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccountToken() {
        return accountToken;
    }

    public void setAccountToken(String accountToken) {
        this.accountToken = accountToken;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
