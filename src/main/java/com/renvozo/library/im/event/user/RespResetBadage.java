/*
 * Reply to ReqResetBadge carrying only the base status code, message and request.
 */
package com.renvozo.library.im.event.user;

import com.renvozo.library.im.event.IMResp;

public class RespResetBadage extends IMResp<ReqResetBadge>  {
    public RespResetBadage(int statusCode, String message, ReqResetBadge req) {
        super(statusCode, message, req);
    }
}
