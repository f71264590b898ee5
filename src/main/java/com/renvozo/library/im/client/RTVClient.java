/*
 * Turns real-time video requests into protobuf messages and hands each one, together with its
 * request object, to the IM engine for sending. request() is the entry point: it dispatches on the
 * command id to one of three builders, for channel operations, call events and unread-message
 * queries. Commands other than 81, 83, 85 and 88 are ignored without a reply. onCreate caches the
 * socket client and the client at index 0, cast to SeqClient, from the IM singleton.
 */
package com.renvozo.library.im.client;

import com.google.protobuf.GeneratedMessageLite;
import com.renvozo.library.im.IM;
import com.renvozo.library.im.event.IMReq;
import com.renvozo.library.im.event.rtv.RTVPushListener;
import com.renvozo.library.im.event.rtv.ReqRtvEvent;
import com.renvozo.library.im.event.rtv.ReqRtvOperation;
import com.renvozo.library.im.event.rtv.ReqRtvUnreadMsg;
import com.renvozo.library.im.event.user.UserInfo;
import com.renvozo.library.im.protobuf.RealtimeVideo;
import com.renvozo.library.im.protobuf.User;

public class RTVClient extends IMClient {
    private SocketClient socketClient;
    private SeqClient seqClient;
    /**
     * Stored and returned as is by setPushListener and getPushListener.
     */
    private RTVPushListener pushListener;

    @Override
    public void onCreate() {
        socketClient = IM.getInstance().getSocketClient();
        seqClient = (SeqClient) IM.getInstance().getClient(0);
    }

    public void reqRTVOperation(final ReqRtvOperation reqRTVOperation) {
        // The user info is converted once and attached to whichever message is built below.
        User.UserInfo pbUserInfo = UserInfo.newPbUserInfo(reqRTVOperation.userInfo);
        GeneratedMessageLite body;
        // Operation 1 creates a channel and uses its own message type. Every other value is copied
        // as the message type into a generic operation message that has separate metadata and data
        // parts.
        if (reqRTVOperation.operation == 1) {
            body = RealtimeVideo.CreateChannelReq.newBuilder()
                    .setSenderId(reqRTVOperation.myselfId)
                    .setReceiverId(reqRTVOperation.receiverId)
                    .setSessionTypeValue(reqRTVOperation.sessionType)
                    .setMsgType(RealtimeVideo.RTVOperationType.CREATE_CHANNEL)
                    .setIsResend(reqRTVOperation.isResend())
                    .setUserInfo(pbUserInfo)
                    .setIsOnline(reqRTVOperation.is_online())
                    .setLocalMsgId(reqRTVOperation.getLocalMsgId())
                    .setCloudTypeValue(reqRTVOperation.publicCloud)
                    .build();
        } else {
            RealtimeVideo.RTVMsgData.Builder newBuilder = RealtimeVideo.RTVMsgData.newBuilder()
                    .setMsgTypeValue(reqRTVOperation.operation)
                    .setUserInfo(pbUserInfo);
            // Channel info is optional here; when it is null the protobuf field is left unset.
            if (reqRTVOperation.specialChannelInfo != null) {
                newBuilder.setChannelInfo(reqRTVOperation.specialChannelInfo);
            }
            RealtimeVideo.RTVMsgData rtvMsgData = newBuilder.setVideoStartTime(reqRTVOperation.getVideoStartTime())
                    .build();
            // createdAt is the client's wall-clock time when this message is built, not when the
            // request object was made.
            RealtimeVideo.RTVMsgMeta rtvMsgMeta = RealtimeVideo.RTVMsgMeta.newBuilder()
                    .setSessionId(reqRTVOperation.sessionId)
                    .setLocalMsgId(reqRTVOperation.getLocalMsgId())
                    .setIsResend(reqRTVOperation.isResend())
                    .setIsOnline(reqRTVOperation.is_online())
                    .setNotPush(reqRTVOperation.is_not_push())
                    .setHandleTypeValue(reqRTVOperation.get_handle_type())
                    .setCreatedAt(System.currentTimeMillis())
                    .build();
            body = RealtimeVideo.RTVMsgOperationInfo.newBuilder()
                    .setSenderId(reqRTVOperation.myselfId)
                    .setReceiverId(reqRTVOperation.receiverId)
                    .setSessionTypeValue(reqRTVOperation.sessionType)
                    .setMsgMeta(rtvMsgMeta)
                    .setMsgData(rtvMsgData)
                    .build();
        }
        if (body != null) {
            IM.getInstance().getIMEngine().sendRequest(reqRTVOperation, body);
        }
    }

    public void reqRTVEvent(final ReqRtvEvent reqRTVEvent) {
        // Only events 1 through 12 pass through, and the event value is used unchanged as the
        // message type. Any other value leaves -1, and the request is dropped without being sent.
        int msgTypeValue = -1;
        switch (reqRTVEvent.event) {
            case 1:
                msgTypeValue = 1;
                break;
            case 2:
                msgTypeValue = 2;
                break;
            case 3:
                msgTypeValue = 3;
                break;
            case 4:
                msgTypeValue = 4;
                break;
            case 5:
                msgTypeValue = 5;
                break;
            case 6:
                msgTypeValue = 6;
                break;
            case 7:
                msgTypeValue = 7;
                break;
            case 8:
                msgTypeValue = 8;
                break;
            case 9:
                msgTypeValue = 9;
                break;
            case 10:
                msgTypeValue = 10;
                break;
            case 11:
                msgTypeValue = 11;
                break;
            case 12:
                msgTypeValue = 12;
                break;
        }
        if (msgTypeValue != -1) {
            RealtimeVideo.RTVEventInfo rtvEventInfo = RealtimeVideo.RTVEventInfo.newBuilder()
                    .setSenderId(reqRTVEvent.myselfId)
                    .setReceiverId(reqRTVEvent.receiverId)
                    .setSessionTypeValue(reqRTVEvent.sessionType)
                    .setMsgTypeValue(msgTypeValue)
                    .setCloudTypeValue(reqRTVEvent.publicCloud)
                    .build();
            IM.getInstance().getIMEngine().sendRequest(reqRTVEvent, rtvEventInfo);
        }
    }

    public void reqRtvUnreadMsg(final ReqRtvUnreadMsg reqRTVUnreadMsg) {
        // Asks for unread video messages between sinceMsgId and maxMsgId, with the page size fixed
        // at 20.
        RealtimeVideo.RTVUnreadMsgOperationReq rtvUnreadMsgOperationReq = RealtimeVideo.RTVUnreadMsgOperationReq.newBuilder()
                .setUserId(reqRTVUnreadMsg.myselfId)
                .setPeerId(reqRTVUnreadMsg.receiverId)
                .setSessionTypeValue(reqRTVUnreadMsg.sessionType)
                .setSinceMsgId(reqRTVUnreadMsg.sinceMsgId)
                .setMaxMsgId(reqRTVUnreadMsg.maxMsgId)
                .setCount(20)
                .build();
        IM.getInstance().getIMEngine().sendRequest(reqRTVUnreadMsg, rtvUnreadMsgOperationReq);
    }

    @Override
    public void request(IMReq request) {
        // Command ids 81 and 83 share one builder, which tells a create from other operations by
        // the request's operation field, not by the command id. Each cast relies on the command id
        // matching the request subclass; a mismatch throws ClassCastException.
        switch (request.commandId) {
            case 81:
            case 83:
                reqRTVOperation((ReqRtvOperation) request);
                break;
            case 85:
                reqRTVEvent((ReqRtvEvent) request);
                break;
            case 88:
                reqRtvUnreadMsg((ReqRtvUnreadMsg) request);
                break;
        }
    }

    public RTVPushListener getPushListener() {
        return pushListener;
    }

    public void setPushListener(RTVPushListener pushListener) {
        this.pushListener = pushListener;
    }

}
