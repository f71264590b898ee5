/*
 * Base of the real-time video requests: passes fixed codes 6 and 3, the subclass's command, the
 * sender and need_ack to IMReq, and fixes publicCloud to Rtv.PublicCloud.AGORA.
 */
package com.renvozo.library.im.event.rtv;

import com.renvozo.library.im.event.IMReq;
import com.renvozo.library.im.event.IMResp;

public abstract class ReqRtv<Resp extends IMResp> extends IMReq {
    public final long receiverId;
    public final int sessionType;
    public final int publicCloud;

    private long videoStartTime; //视频开始时间

    public ReqRtv(int cmd, boolean need_ack, long senderId, long receiverId, int sessionType) {
        super(6, cmd, senderId, need_ack, 3);
        this.receiverId = receiverId;
        this.sessionType = sessionType;
        this.publicCloud = Rtv.PublicCloud.AGORA;
    }

    public long getVideoStartTime() {
        return videoStartTime;
    }

    /**
     * Returns this so the call can be chained after construction; the value stays 0 until it is
     * set.
     */
    public ReqRtv setVideoStartTime(long videoStartTime) {
        this.videoStartTime = videoStartTime;
        return this;
    }
}
