/*
 * Logout reply holding only the base status code, message and the originating ReqLogout.
 */
package com.renvozo.library.im.event.user;

import com.renvozo.library.im.event.IMResp;

public class RespLogout extends IMResp<ReqLogout> {
    public RespLogout(int statusCode, String message, ReqLogout req) {
        super(statusCode, message, req);
    }
}
