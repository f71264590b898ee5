/*
 * Login reply tied to its ReqLogin, holding the server's status, server time, last login time and
 * a result string. The STATUS_ constants name values of status, which is separate from the base
 * statusCode. ReqLogin.newIMResp builds one with every server field zero or null.
 */
package com.renvozo.library.im.event.user;

import com.renvozo.library.im.event.IMResp;

public class RespLogin extends IMResp<ReqLogin> {
    public final int    status;
    public final long   serverTime;
    public final long   lastLoginAt;

    public final String resultString;
    /**
     * Values 0 to 4 are compared against status. A response built locally by ReqLogin.newIMResp
     * has status 0, the same value as STATUS_SUCCESS, so statusCode has to be checked as well.
     */
    public static final int STATUS_SUCCESS             = 0;
    public static final int STATUS_TOKEN_EXPIRED       = 1;
    public static final int STATUS_TOKEN_INVALID       = 2;
    public static final int STATUS_VERSION_UNSUPPORTED = 3;
    public static final int STATUS_SERVER_ERROR        = 4;



    public RespLogin(int statusCode, String message, long serverTime
            , long lastLoginAt, int status, String resultString, ReqLogin req) {
        super(statusCode, message, req);
        this.serverTime = serverTime;
        this.lastLoginAt = lastLoginAt;
        this.status = status;
        this.resultString = resultString;
    }

    @Override
    public String toString() {
        return "RespLogin{"
                + super.toString()
                + ", status=" + status
                + ", serverTime=" + serverTime
                + ", lastLoginAt=" + lastLoginAt
                + ", resultString='" + resultString + '\''
                + '}';
    }
}
