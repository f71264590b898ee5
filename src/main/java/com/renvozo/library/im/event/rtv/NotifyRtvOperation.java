/*
 * Push notice for a call operation (see Rtv.Operation), such as joining or leaving a channel, sent
 * under pushAim 83. convert builds it from a protobuf RTVMsgOperationInfo: ids and session come
 * from the message meta, the sender, operation, start time and channel info come from the message
 * data, and the meta flags are then copied through the IMNotify setters.
 */
package com.renvozo.library.im.event.rtv;

import com.renvozo.library.im.event.user.UserInfo;
import com.renvozo.library.im.protobuf.RealtimeVideo;

public class NotifyRtvOperation extends NotifyRtv {
    public final UserInfo senderInfo;
    public final int opertion;
    public final long videoStartTime;
    public final RealtimeVideo.SpecialChannelInfo specialChannelInfo;
    /**
     * Set from the same argument that is given to the NotifyRtv constructor.
     */
    public final int publicCloud;

    public NotifyRtvOperation(UserInfo senderInfo, long receiverId, int sessionType, int operation, long msgId,
            String sessionId, long videoStartTime, RealtimeVideo.SpecialChannelInfo specialChannelInfo,
            int publicCloud) {
        // The sender id is taken from senderInfo, so senderInfo must be non-null.
        super(msgId, 83, senderInfo.userId, receiverId, sessionType, sessionId, publicCloud);
        this.senderInfo = senderInfo;
        this.opertion = operation;
        this.videoStartTime = videoStartTime;
        this.specialChannelInfo = specialChannelInfo;
        this.publicCloud = publicCloud;
    }

    public static NotifyRtvOperation convert(RealtimeVideo.RTVMsgOperationInfo operation) {
        RealtimeVideo.RTVMsgMeta meta = operation.getMsgMeta();
        RealtimeVideo.RTVMsgData data = operation.getMsgData();
        // Reads the same msgData that is held in data above.
        UserInfo userInfo = UserInfo.fromPbUserInfo(operation.getMsgData().getUserInfo());
        NotifyRtvOperation notify = new NotifyRtvOperation(userInfo,
                operation.getReceiverId(),
                operation.getSessionTypeValue(),
                data.getMsgTypeValue(),
                meta.getMsgId(),
                meta.getSessionId(),
                data.getVideoStartTime(),
                data.getChannelInfo(),
                operation.getCloudTypeValue());
        // These setters chain, so each one returns an object the next can be called on; they copy
        // the creation time, resend, online, no-push and handle-type values from meta.
        notify.set_createdAt(meta.getCreatedAt())
                .set_is_resend(meta.getIsResend())
                .set_is_online(meta.getIsOnline())
                .set_not_push(meta.getNotPush())
                .set_handle_type(meta.getHandleTypeValue());
        return notify;
    }

    @Override
    public String toString() {
        return "NotifyRtvOperation{" +
                "msgId=" + msgId +
                ", opertion=" + opertion +
                ", sessionId='" + sessionId + '\'' +
                ", specialChannelInfo=" + specialChannelInfo +
                '}';
    }
}
