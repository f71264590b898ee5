/*
 * Base reply for real-time video requests; it copies receiverId and sessionType from the
 * originating request.
 */
package com.renvozo.library.im.event.rtv;

import com.renvozo.library.im.event.IMResp;

public class RespRtv<Req extends ReqRtv> extends IMResp {
    public final long receiverId;
    public final int sessionType;

    public RespRtv(int errorCode, String errorMsg, Req req) {
        super(errorCode, errorMsg, req);
        // A null request gives 0 for both fields instead of throwing.
        this.receiverId = req == null ? 0 : req.receiverId;
        this.sessionType = req == null ? 0 : req.sessionType;
    }

    @Override
    public String toString() {
        return "RespRtv{" +
                "receiverId=" + receiverId +
                ", sessionType=" + sessionType +
                '}';
    }
}
