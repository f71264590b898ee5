package com.renvozo.library.account.open;

/**
 * Tokens of a login made before the SDK was used, handed over by the host at init.
 */
public class HistoryTokenMessage {
    private String access_token;
    private String refresh_token;
    private long expires_at;
    private long refresh_expires_at;
    private long refresh_time;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public long getExpires_at() {
        return expires_at;
    }

    public void setExpires_at(long expires_at) {
        this.expires_at = expires_at;
    }

    public long getRefresh_expires_at() {
        return refresh_expires_at;
    }

    public void setRefresh_expires_at(long refresh_expires_at) {
        this.refresh_expires_at = refresh_expires_at;
    }

    public long getRefresh_time() {
        return refresh_time;
    }

    public void setRefresh_time(long refresh_time) {
        this.refresh_time = refresh_time;
    }
}
