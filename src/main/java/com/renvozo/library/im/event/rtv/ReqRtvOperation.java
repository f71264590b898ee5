/*
 * Request carrying a call operation (see Rtv.Operation) from userInfo's user to receiverId,
 * answered by RespRtvOperation; the short constructor creates a channel with no session id or
 * channel info yet.
 */
package com.renvozo.library.im.event.rtv;

import com.renvozo.library.im.event.user.UserInfo;
import com.renvozo.library.im.protobuf.RealtimeVideo;

public class ReqRtvOperation extends ReqRtv<RespRtvOperation> {
    public final UserInfo userInfo;
    public final int operation;
    public final String sessionId;
    public final RealtimeVideo.SpecialChannelInfo specialChannelInfo;

    public ReqRtvOperation(
            UserInfo userInfo,
            long receiverId,
            int sessionType) {
        // Operation 1 is Rtv.Operation.CREATE_CHANNEL; sessionId and specialChannelInfo start as
        // null.
        this(userInfo, receiverId, sessionType, 1, null, null);

    }


    public ReqRtvOperation(
            UserInfo userInfo,
            long receiverId,
            int sessionType,
            int operation,
            String sessionId,
            RealtimeVideo.SpecialChannelInfo specialChannelInfo) {
        // CREATE_CHANNEL uses command 81 and every other operation uses 83; for example operation
        // 3 (LEAVE_CHANNEL) goes out as 83.
        super(operation == 1 ? 81 : 83,
                true,
                userInfo.userId,
                receiverId, sessionType);
        this.userInfo = userInfo;
        this.operation = operation;
        this.sessionId = sessionId;
        this.specialChannelInfo = specialChannelInfo;
        set_handle_type(2);
    }

    @Override
    public RespRtvOperation newIMResp(int errorCode, String errorMsg) {
        return new RespRtvOperation(errorCode, errorMsg, operation, sessionId, this);
    }
}
