/*
 * Logout request for a user id with no fields of its own; newIMResp wraps a status and message in
 * a RespLogout.
 */
package com.renvozo.library.im.event.user;

import com.renvozo.library.im.event.IMReq;

public class ReqLogout extends IMReq<RespLogout> {
    public ReqLogout(long from) {
        super(1, 3, from, true, 7);
    }

    @Override
    public RespLogout newIMResp(int statusCode, String message) {
        return new RespLogout(statusCode, message, this);
    }
}
