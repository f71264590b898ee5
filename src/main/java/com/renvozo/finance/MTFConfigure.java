/*
 * Holds process-wide SDK settings in a lazily created singleton that other classes read: uid, gid
 * and channel feed the statistics, and the environment picks the per-environment URLs in
 * MTFWebLauncer. Setting the environment also switches UrlConfig's host type, so the two stay in
 * step only when changed through setApiEnvirment.
 */
package com.renvozo.finance;

import com.renvozo.finance.constants.LoginRequestListener;
import com.renvozo.finance.data.http.HostType;
import com.renvozo.finance.data.http.config.UrlConfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MTFConfigure {
    /**
     * Source-retained constants; the values 0 to 2 also serve as indexes into MTFWebLauncer's
     * three-element URL arrays.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ApiEnvirment {
        int RELEASE = 0;
        int PRE     = 1;
        int BETA    = 2;
    }

    /**
     * Volatile fields so a write on one thread is visible to readers on others; they start as
     * empty strings, not null.
     */
    private volatile String uid = "";
    private volatile String gid = "";
    private volatile String channel = "";
    private volatile String accessToken = "";
    private volatile int apiEnvirment = ApiEnvirment.RELEASE;
    /**
     * Not volatile, unlike the fields above.
     */
    private LoginRequestListener loginRequestListener;

    /**
     * The instance is created on the first getInstance call, guarded by class initialisation.
     */
    private static final class MTFConfigureHolder {
        private static final MTFConfigure instance = new MTFConfigure();
    }

    private MTFConfigure(){}

    public static MTFConfigure getInstance(){
        return MTFConfigureHolder.instance;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setLoginRequestListener(LoginRequestListener loginRequestListener) {
        this.loginRequestListener = loginRequestListener;
    }

    public LoginRequestListener getLoginRequestListener() {
        return loginRequestListener;
    }

    public int getApiEnvirment() {
        return apiEnvirment;
    }

    public void setApiEnvirment(int apiEnvirment) {
        this.apiEnvirment = apiEnvirment;
        // PRE and BETA map to their own host types; every other value, including ones outside 0 to
        // 2, selects ONLINE while apiEnvirment still keeps the raw value.
        if (apiEnvirment == ApiEnvirment.PRE) {
            UrlConfig.setHostType(HostType.PRE);
        } else if (apiEnvirment == ApiEnvirment.BETA) {
            UrlConfig.setHostType(HostType.BETA);
        } else {
            UrlConfig.setHostType(HostType.ONLINE);
        }

    }
}
