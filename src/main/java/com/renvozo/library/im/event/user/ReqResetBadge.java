/*
 * Badge reset request carrying a remainBadge count; newIMResp wraps a local status and message in
 * a RespResetBadage.
 */
package com.renvozo.library.im.event.user;

import com.renvozo.library.im.event.IMReq;

public class ReqResetBadge extends IMReq<RespResetBadage> {
    public final int remainBadge;

    public ReqResetBadge(long from, int remainBadge) {
        // Unlike login and logout, this passes false as the fourth base argument.
        super(5, 71, from, false,
              7);
        this.remainBadge = remainBadge;
    }

    @Override
    public RespResetBadage newIMResp(int statusCode, String message) {
        return new RespResetBadage(statusCode, message, this);
    }
}
