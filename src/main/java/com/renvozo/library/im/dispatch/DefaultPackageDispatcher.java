/*
 * Routes each incoming package by the service id in its business header to a per-service method,
 * which parses the protobuf body according to the command id. A parsed body either completes the
 * pending request found under the package's sequence number or becomes a notification. Responses
 * go through respPacket, while notifications and unread-session lists go straight to the
 * work-thread client. Some pushed messages are acknowledged by building an ack package with a
 * fresh sequence number and sending it through the IM engine. All methods share four client fields
 * that init fills from the IM singleton at the start of every dispatch.
 */
package com.renvozo.library.im.dispatch;

import com.google.protobuf.InvalidProtocolBufferException;
import com.renvozo.library.im.IM;
import com.renvozo.library.im.client.AccountClient;
import com.renvozo.library.im.client.MsgIdClient;
import com.renvozo.library.im.client.SeqClient;
import com.renvozo.library.im.client.SocketClient;
import com.renvozo.library.im.client.WorkThreadClient;
import com.renvozo.library.im.event.IMReq;
import com.renvozo.library.im.event.IMResp;
import com.renvozo.library.im.event.event.NotifyEvent;
import com.renvozo.library.im.event.event.ReqHeartbeat;
import com.renvozo.library.im.event.event.RespHeartbeat;
import com.renvozo.library.im.event.msg.NotifyMessage;
import com.renvozo.library.im.event.msg.NotifyUnreadMessage;
import com.renvozo.library.im.event.msg.ReqMessage;
import com.renvozo.library.im.event.msg.ReqUnreadMessage;
import com.renvozo.library.im.event.msg.RespMessage;
import com.renvozo.library.im.event.msg.RespUnreadMessage;
import com.renvozo.library.im.event.relation.NotifyRelationInfo;
import com.renvozo.library.im.event.relation.NotifyUnreadRelationSession;
import com.renvozo.library.im.event.relation.RelationData;
import com.renvozo.library.im.event.relation.ReqGetRelationInfo;
import com.renvozo.library.im.event.relation.ReqRelationInfo;
import com.renvozo.library.im.event.relation.RespGetRelationInfo;
import com.renvozo.library.im.event.relation.RespRelationInfo;
import com.renvozo.library.im.event.rtv.NotifyRtvEvent;
import com.renvozo.library.im.event.rtv.NotifyRtvOperation;
import com.renvozo.library.im.event.rtv.NotifyRtvUnreadSession;
import com.renvozo.library.im.event.rtv.ReqRtvOperation;
import com.renvozo.library.im.event.rtv.ReqRtvUnreadMsg;
import com.renvozo.library.im.event.rtv.RespRtvOperation;
import com.renvozo.library.im.event.rtv.RespRtvUnreadMsg;
import com.renvozo.library.im.event.user.NotifyKickOut;
import com.renvozo.library.im.event.user.ReqLogin;
import com.renvozo.library.im.event.user.ReqLogout;
import com.renvozo.library.im.event.user.RespLogin;
import com.renvozo.library.im.event.user.RespLogout;
import com.renvozo.library.im.event.user.UserInfo;
import com.renvozo.library.im.protobuf.Event;
import com.renvozo.library.im.protobuf.Message;
import com.renvozo.library.im.protobuf.RealtimeVideo;
import com.renvozo.library.im.protobuf.Relation;
import com.renvozo.library.im.protobuf.User;
import com.renvozo.library.im.protobuf.base.PackageEntity;
import com.renvozo.library.im.protobuf.header.BizHeaderEntity;
import com.renvozo.library.im.utils.IMDoggy;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Turns raw packages into response and notification objects; the boolean it returns tells the
 * caller whether the package was handled.
 */
public class DefaultPackageDispatcher implements IPackageDispatcher<PackageEntity> {
    /**
     * The four client fields are null until the first dispatchPackage call fills them; the private
     * methods use them without null checks.
     */
    private MsgIdClient msgIdClient;
    private SeqClient seqClient;
    private AccountClient accountClient;
    private WorkThreadClient workThread;

    /**
     * Fetches each client from the IM singleton only while its field is still null, so later
     * dispatches reuse the cached instances; a getter that returns null is simply asked again on
     * the next call.
     */
    private void init() {
        if (seqClient == null) {
            seqClient = IM.getInstance().getSeqClient();
        }
        if (msgIdClient == null) {
            msgIdClient = IM.getInstance().getMsgIdClient();
        }
        if (accountClient == null) {
            accountClient = IM.getInstance().getAccountClient();
        }
        if (workThread == null) {
            workThread = IM.getInstance().getWorkThreadClient();
        }
    }

    @Override
    public boolean dispatchPackage(PackageEntity event) {
        // Must run before any per-service method, because those methods dereference seqClient,
        // msgIdClient, accountClient and workThread directly.
        init();
        short seqNum = event.getBizHeaderEntity().getSeq_num();
        short sId = event.getBizHeaderEntity().getService_id();
        // The short command id widens to int when passed to the per-service methods, whose
        // switches compare it against int cases.
        short cId = event.getBizHeaderEntity().getCommand_id();
        byte[] data = event.getBody();
        boolean isHandled = false;
        // Example: a header with service id 3 and command 28 reaches msgPacketDispatcher, which
        // parses a MsgInfo body; service id 6 goes to the rtv method.
        switch (sId) {
            // Service 0 is reported as unhandled without the log line that the default branch
            // writes.
            case 0:
                isHandled = false;
                break;
            case 1:
                isHandled = userPacketDispatch(seqNum, cId, data);
                break;
            case 2:
                isHandled = relationPacketDispatch(seqNum, cId, data);
                break;
            case 3:
                isHandled = msgPacketDispatcher(seqNum, cId, data);
                break;
            case 4:
                isHandled = eventPacketDispatcher(seqNum, cId, data);
                break;
            case 6:
                isHandled = rtvPacketDispatch(seqNum, cId, data);
                break;
            // Any service id without a case, 5 included, is logged with its command and sequence
            // number and reported as unhandled.
            default:
                isHandled = false;
                IMDoggy.log().d("DefaultPackageDispatcher#unhandled " + "sId:" + sId + "," + "cId:" + cId + ",seqNum=" + seqNum);
                break;
        }
        return isHandled;
    }

    /**
     * Returns true for every command, unknown ones included, and false only when the body fails to
     * parse; a response without a matching request is dropped but still reported as handled.
     */
    private boolean relationPacketDispatch(short seqNum, int cmdId, byte[] data) {
        IMDoggy.log().d("relationPkgDispatch cmd=" + BizHeaderEntity.getCommandIDName(cmdId) + " seqNum=" + seqNum);
        boolean realResult = true;
        // The pop runs before the command is known, so it also runs for pushed notifications such
        // as 13 and 15; any pending request stored under this sequence number is taken out
        // whichever command arrived.
        IMReq req = seqClient.pop(seqNum);
        try {
            switch (cmdId) {
                // Commands 12, 18 and 17 are replies and need the matched request; without one the
                // body is never parsed and true is returned.
                case 12:
                    if (req == null) {
                        return true;
                    }
                    Relation.RelationInfoAck pbRelationInfoACK = Relation.RelationInfoAck.parseFrom(data);
                    // The server's created-at time is stamped on the request before the response
                    // wraps it, so the request carries the server time when it is handed on.
                    req.setCreatedAt(pbRelationInfoACK.getCreatedAt());
                    respPacket(new RespRelationInfo(pbRelationInfoACK.getMsgId(), (ReqRelationInfo) req));
                    break;
                case 18:
                    if (req == null) {
                        return true;
                    }
                    Relation.RelationSendError pbError = Relation.RelationSendError.parseFrom(data);
                    // The request builds its own response type from the error code and message, so
                    // an error reply reaches the same listener as a success reply.
                    respPacket(req.newIMResp(pbError.getErrorCodeValue(), pbError.getErrMsg()));
                    break;
                case 13:
                    // Command 13 is pushed and does not use req; the message id, sender info,
                    // receiver id and relation data come from the body alone.
                    Relation.RelationInfo pbRelationInfo = Relation.RelationInfo.parseFrom(data);
                    Message.MsgMeta pbMsgMeta = pbRelationInfo.getMsgMeta();
                    RelationData relationData = RelationData.formPbRelationData(pbRelationInfo.getRelData());
                    UserInfo notifyRelInfo = UserInfo.fromPbUserInfo(pbRelationInfo.getUserInfo());
                    NotifyRelationInfo notify = new NotifyRelationInfo(pbMsgMeta.getMsgId(), notifyRelInfo, pbRelationInfo.getReceiverId(), relationData);
                    // The setters chain, so each one returns the notification; the meta's
                    // created-at, resend, online, not-push and handle-type values are copied onto
                    // it.
                    notify.set_createdAt(pbMsgMeta.getCreatedAt()).set_is_resend(pbMsgMeta.getIsResend())
                        .set_is_online(pbMsgMeta.getIsOnline()).set_not_push(pbMsgMeta.getNotPush())
                        .set_handle_type(pbMsgMeta.getHandleTypeValue());
                    workThread.notifyIMNotify(notify);
                    break;
                // Builds one unread session per map entry, keyed by account id, with its unread
                // count and its since and max message ids.
                case 15:
                    Map<Long, Relation.UnreadRelationMeta> pbRelationUnreadMapMap = Relation.UnreadRelationSession
                        .parseFrom(data).getRelationUnreadMapMap();
                    List<NotifyUnreadRelationSession> relationSessionList = new LinkedList<>();
                    if (pbRelationUnreadMapMap != null) {
                        for (Map.Entry<Long, Relation.UnreadRelationMeta> entry : pbRelationUnreadMapMap.entrySet()) {
                            long accountId = entry.getKey();
                            Relation.UnreadRelationMeta pbUnreadMeta = entry.getValue();
                            NotifyUnreadRelationSession session = new NotifyUnreadRelationSession(accountId, pbUnreadMeta.getUnreadCount(),
                                pbUnreadMeta.getSinceMsgId(), pbUnreadMeta.getMaxMsgId());
                            relationSessionList.add(session);
                        }
                    }
                    // The list is delivered even when the map was empty, and the command id
                    // travels with it, as it does for the unread lists of commands 32 and 87.
                    workThread.notifyUnreadSession(cmdId, relationSessionList);
                    break;
                case 17:
                    if (req == null) {
                        return true;
                    }
                    Relation.UnreadRelationInfo pbRelationByMsgIdList = Relation.UnreadRelationInfo.parseFrom(data);
                    // hasMore is passed through unchanged, so the requester decides whether to
                    // page further.
                    boolean hasMore = pbRelationByMsgIdList.getHasMore();
                    List<NotifyRelationInfo> relationInfos = new LinkedList<>();
                    // Each relation in the list is converted the same way as a single command 13
                    // push, and the server's order is kept.
                    for (Relation.RelationInfo pbRelation : pbRelationByMsgIdList.getRelationListList()) {
                        Message.MsgMeta pbMeta = pbRelation.getMsgMeta();
                        RelationData relData = RelationData.formPbRelationData(pbRelation.getRelData());
                        UserInfo userInfo = UserInfo.fromPbUserInfo(pbRelation.getUserInfo());
                        NotifyRelationInfo notifyRelationInfo = new NotifyRelationInfo(pbMeta.getMsgId(), userInfo, pbRelation.getReceiverId(), relData);
                        notifyRelationInfo.set_createdAt(pbMeta.getCreatedAt()).set_is_resend(pbMeta.getIsResend())
                            .set_is_online(pbMeta.getIsOnline()).set_not_push(pbMeta.getNotPush())
                            .set_handle_type(pbMeta.getHandleTypeValue());
                        relationInfos.add(notifyRelationInfo);
                    }
                    respPacket(new RespGetRelationInfo(relationInfos, hasMore, (ReqGetRelationInfo) req));
                    break;
                // Command 62 is handled the same way in every service: the body is parsed as a
                // kick-out event.
                case 62:
                    kickOut(data);
                    break;
                default:
                    break;
            }
        } catch (InvalidProtocolBufferException e) {
            realResult = false;
            IMDoggy.log().e("relationPkgDispatch", e);
        }
        return realResult;
    }

    /**
     * Returns false for an unknown command or a parse failure and true for every other path,
     * including replies that match no request.
     */
    private boolean userPacketDispatch(short seqNum, int cmdId, byte[] data) {
        IMDoggy.log().d("userPkgDispatch cmd=" + BizHeaderEntity.getCommandIDName(cmdId) + " seqNum=" + seqNum);
        boolean realResult = false;
        IMReq req = seqClient.pop(seqNum);
        try {
            switch (cmdId) {
                // Command 2 is parsed as a LoginResponse; a login reply with no pending request
                // can still be processed, as the branch below shows.
                case 2:
                    if (req == null) {
                        /*
                        如果不是我们发的,需要判断当前请求的seq是不是登录，
                        是的话再自己虚造一个登录请求
                         */
                        if (seqNum != seqClient.getLoginSeqNum()) {
                            realResult = true;
                            break;
                        }
                        // Example: with no matched request and seqNum equal to the login sequence
                        // number, a ReqLogin is rebuilt from the account client's current user id
                        // and token and given the IM-wide login listener, so the reply still
                        // reaches it; any other unmatched sequence number is ignored as handled.
                        req = new ReqLogin(accountClient.getUserId(), accountClient.getToken(), true);
                        req.setResponseListener(IM.getInstance().getLoginResponseListener());
                    }
                    User.LoginResponse pbData = User.LoginResponse.parseFrom(data);
                    int restStatus = pbData.getStatusValue();
                    String resultMsg = pbData.getResultString();
                    long serverTimestamp = pbData.getServerTime();
                    long lastLoginTimestamp = pbData.getLastLoginAt();
                    // The response is built with code 0 and an empty message, while the server's
                    // status value and result string are carried in their own fields.
                    respPacket(new RespLogin(0, "", serverTimestamp, lastLoginTimestamp, restStatus, resultMsg, (ReqLogin) req));
                    realResult = true;
                    break;
                case 4:
                    // A logout reply without a matching request is accepted without reading the
                    // body.
                    if (req == null) {
                        realResult = true;
                        break;
                    }
                    // The logout body is never parsed; only the matched request is used to
                    // complete it.
                    respPacket(new RespLogout(0, "", (ReqLogout) req));
                    realResult = true;
                    break;
                case 62:
                    kickOut(data);
                    realResult = true;
                    break;
                default:
                    break;
            }
        } catch (InvalidProtocolBufferException e) {
            IMDoggy.log().d("userPkgDispatch", e);
            realResult = false;
        }
        return realResult;
    }

    /**
     * realResult starts true and only the default branch sets it to false, so unknown commands are
     * the only ones reported as unhandled.
     */
    private boolean rtvPacketDispatch(short seqNum, int cmdId, byte[] data) {
        IMDoggy.log().d("rtvPkgDispatch cmd=" + BizHeaderEntity.getCommandIDName(cmdId) + " seqNum=" + seqNum);
        boolean realResult = true;
        IMReq req = seqClient.pop(seqNum);
        try {
            switch (cmdId) {
                case 62:
                    kickOut(data);
                    break;
                // Command 82 completes a pending ReqRtvOperation with the message id, session id
                // and created-at from the body's meta; the channel info is set on the response
                // after construction.
                case 82:
                    if (req == null) {
                        return true;
                    }
                    RealtimeVideo.RTVMsgOperationInfo pbOperationInfo = RealtimeVideo.RTVMsgOperationInfo.parseFrom(data);
                    req.setCreatedAt(pbOperationInfo.getMsgMeta().getCreatedAt());
                    RespRtvOperation operation = new RespRtvOperation(pbOperationInfo.getMsgMeta().getMsgId(), pbOperationInfo.getMsgMeta().getSessionId(), pbOperationInfo.getMsgMeta().getCreatedAt(), (ReqRtvOperation) req);
                    operation.specialChannelInfo = pbOperationInfo.getMsgData().getChannelInfo();
                    respPacket(operation);
                    break;
                case 83:
                    // Command 83 is pushed; the body is parsed before the duplicate check because
                    // the check needs the message id.
                    RealtimeVideo.RTVMsgOperationInfo pbMsgOperationInfo = RealtimeVideo.RTVMsgOperationInfo.parseFrom(data);
                    int msgTypeValue = pbMsgOperationInfo.getMsgData().getMsgTypeValue();
                    // A duplicate returns before both the notification and the ack, so a repeated
                    // push is neither delivered nor acknowledged a second time.
                    if (msgIdClient.isRtvDuplicate(pbMsgOperationInfo.getMsgMeta().getMsgId())) {
                        return true;
                    }
                    UserInfo sender = UserInfo.fromPbUserInfo(pbMsgOperationInfo.getMsgData().getUserInfo());
                    NotifyRtvOperation notify = new NotifyRtvOperation(sender, pbMsgOperationInfo.getReceiverId(),
                        pbMsgOperationInfo.getSessionTypeValue(), msgTypeValue,
                        pbMsgOperationInfo.getMsgMeta().getMsgId(), pbMsgOperationInfo.getMsgMeta().getSessionId(),
                        pbMsgOperationInfo.getMsgData().getVideoStartTime(), pbMsgOperationInfo.getMsgData().getChannelInfo(),
                        pbMsgOperationInfo.getCloudTypeValue());
                    notify.set_createdAt(pbMsgOperationInfo.getMsgMeta().getCreatedAt()).set_is_resend(pbMsgOperationInfo.getMsgMeta().getIsResend())
                        .set_is_online(pbMsgOperationInfo.getMsgMeta().getIsOnline()).set_not_push(pbMsgOperationInfo.getMsgMeta().getNotPush())
                        .set_handle_type(pbMsgOperationInfo.getMsgMeta().getHandleTypeValue());
                    // The notification is queued before the ack is built and sent, which is the
                    // reverse of the order used for message command 28.
                    workThread.notifyIMNotify(notify);
                    // 响应通知ack
                    RealtimeVideo.RTVMsgOperationInfoAck notifyAck = RealtimeVideo.RTVMsgOperationInfoAck.newBuilder()
                        .setSenderId(pbMsgOperationInfo.getSenderId())
                        .setReceiverId(pbMsgOperationInfo.getReceiverId())
                        .setMsgId(pbMsgOperationInfo.getMsgMeta().getMsgId())
                        .setCloudTypeValue(pbMsgOperationInfo.getCloudTypeValue()).build();
                    // Acks get a fresh sequence number from SeqClient.make() instead of reusing
                    // the push's number, and go out as service 6 command 84.
                    PackageEntity notifyAckPkg = SocketClient.createPackageEntity(SeqClient.make(), notifyAck,
                        6, 84);
                    IM.getInstance().getIMEngine().sendPackage(notifyAckPkg);
                    break;

                // Command 84 completes a pending operation from an ack body; the session id comes
                // from the stored request because the ack carries none.
                case 84:
                    if (req == null) {
                        return true;
                    }
                    RealtimeVideo.RTVMsgOperationInfoAck pbOperationInfoAck = RealtimeVideo.RTVMsgOperationInfoAck.parseFrom(data);
                    ReqRtvOperation reqRTV = (ReqRtvOperation) req;
                    reqRTV.setCreatedAt(pbOperationInfoAck.getCreatedAt());
                    RespRtvOperation respRTV = new RespRtvOperation(pbOperationInfoAck.getMsgId(), reqRTV.sessionId,
                        pbOperationInfoAck.getCreatedAt(), reqRTV);
                    respPacket(respRTV);
                    break;
                // A send error is turned into the request's own response type with the server's
                // code and message.
                case 86:
                    if (req == null) {
                        return true;
                    }
                    RealtimeVideo.RTVMsgSendError sendError = RealtimeVideo.RTVMsgSendError.parseFrom(data);
                    respPacket(req.newIMResp(sendError.getErrorCodeValue(), sendError.getErrMsg()));
                    break;
                case 85:
                    // Command 85 is a pushed event and does not use req.
                    RealtimeVideo.RTVEventInfo eventInfo = RealtimeVideo.RTVEventInfo.parseFrom(data);
                    int eventMsgTypeValue = eventInfo.getMsgTypeValue();
                    NotifyRtvEvent event;
                    // only event types 1 to 12 are forwarded
                    switch (eventMsgTypeValue) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                            // Example: event type 7 builds a NotifyRtvEvent from the sender,
                            // receiver, session type and cloud type; type 0 or 13 leaves event
                            // null, so nothing is delivered but the package still counts as
                            // handled.
                            event = new NotifyRtvEvent(eventInfo.getSenderId(), eventInfo.getReceiverId(),
                                eventInfo.getSessionTypeValue(), eventMsgTypeValue, eventInfo.getCloudTypeValue());
                            break;
                        default:
                            event = null;
                            break;
                    }
                    if (event != null) {
                        workThread.notifyIMNotify(event);
                    }
                    break;
                // Commands 88 and 90 are accepted without reading the body.
                case 88:
                    return true;
                case 87:
                    // Command 87 builds one unread session per session id from that session's
                    // latest message.
                    List<NotifyRtvUnreadSession> msgSessionData = new LinkedList<>();
                    RealtimeVideo.RTVUnreadSessionInfo unreadSessionInfo = RealtimeVideo.RTVUnreadSessionInfo.parseFrom(data);
                    int unreadMapSize = unreadSessionInfo.getUnreadMapMap().size();
                    // 未读会话数据可能为0
                    IMDoggy.log().d("rtvUnreadSession.size=" + unreadMapSize);
                    if (unreadMapSize == 0) {
                        // Unlike the relation and message unread lists, an empty map returns here,
                        // so no empty list is delivered.
                        return true;
                    }
                    Map<Long, RealtimeVideo.RTVUnreadSessionMeta> unreadMap = unreadSessionInfo.getUnreadMapMap();
                    for (long sessionId : unreadMap.keySet()) {
                        RealtimeVideo.RTVUnreadSessionMeta sessionMeta = unreadMap.get(sessionId);
                        RealtimeVideo.RTVMsgOperationInfo pbLatestMsg = sessionMeta.getLatestMsg();
                        // The since message id comes from the session meta, while the latest
                        // message supplies the sender, receiver, types and the newest message id.
                        NotifyRtvUnreadSession unreadSession = new NotifyRtvUnreadSession(pbLatestMsg.getSenderId(),
                            pbLatestMsg.getReceiverId(), pbLatestMsg.getSessionTypeValue(), pbLatestMsg.getMsgMeta().getSessionId(),
                            pbLatestMsg.getMsgData().getMsgTypeValue(), sessionMeta.getSinceMsgId(),
                            sessionMeta.getLatestMsg().getMsgMeta().getMsgId(), sessionMeta.getUnreadCount());
                        msgSessionData.add(unreadSession);
                    }
                    if (msgSessionData.size() > 0) {
                        workThread.notifyUnreadSession(cmdId, msgSessionData);
                    }
                    IMDoggy.log().d("rtvUnreadOperation.size=" + msgSessionData.size());
                    break;
                case 90:
                    return true;
                case 89:
                    // Command 89 answers an unread-message pull; the response is delivered and
                    // then a command 90 ack is sent, even when no request matched.
                    RealtimeVideo.RTVUnreadMsgOperationRsp pbUnreadMsgRsp
                        = RealtimeVideo.RTVUnreadMsgOperationRsp.parseFrom(data);
                    final List<RealtimeVideo.RTVMsgOperationInfo> pbMsgList = pbUnreadMsgRsp.getMsgListList();
                    // 如果是联网拉取的，有可能下面这三个值是没有的
                    long relSenderId = -1;
                    long relReceiverId = -1;
                    long relMaxMsgId = -1;
                    LinkedList<NotifyRtvOperation> operationList = new LinkedList<>();
                    if (pbMsgList.size() > 0) {
                        // Each pass overwrites the three ack values, so they end up holding the
                        // last message's ids; example: messages with ids 5 then 9 give maxMsgId 9,
                        // and an empty list leaves all three at -1.
                        for (RealtimeVideo.RTVMsgOperationInfo pb : pbMsgList) {
                            operationList.add(NotifyRtvOperation.convert(pb));
                            relSenderId = pb.getSenderId();
                            relReceiverId = pb.getReceiverId();
                            relMaxMsgId = pb.getMsgMeta().getMsgId();
                        }
                    }
                    boolean has_more = pbUnreadMsgRsp.getHasMore();
                    // With req null the response is still built, but respPacket drops it, while
                    // the ack below is sent either way.
                    respPacket(new RespRtvUnreadMsg(operationList, has_more, req == null ? null : (ReqRtvUnreadMsg) req));
                    RealtimeVideo.RTVUnreadMsgOperationAck ackBuilder = RealtimeVideo.RTVUnreadMsgOperationAck.newBuilder()
                        .setSenderId(relSenderId)
                        .setReceiverId(relReceiverId)
                        .setMaxMsgId(relMaxMsgId)
                        .build();
                    // The ack goes out as service 6 command 90 with a fresh sequence number, even
                    // when the list was empty and the ids are still -1.
                    PackageEntity packageEntity = SocketClient.createPackageEntity(SeqClient.make(), ackBuilder,
                        6, 90);
                    IM.getInstance().getIMEngine().sendPackage(packageEntity);
                    break;
                default:
                    realResult = false;
                    break;
            }
        } catch (InvalidProtocolBufferException e) {
            IMDoggy.log().d("rtv", e);
        }
        return realResult;
    }

    /**
     * Returns true for every command, unknown ones included, and false only when a body fails to
     * parse.
     */
    private boolean msgPacketDispatcher(short seqNum, int cmdId, byte[] data) {
        IMDoggy.log().d("msgPacketDispatcher# cId:" + BizHeaderEntity.getCommandIDName(cmdId) + " seqNum=" + seqNum);
        boolean realResult = false;
        IMReq req = seqClient.pop(seqNum);
        try {
            switch (cmdId) {
                case 22:
                    if (req == null) {
                        realResult = true;
                        break;
                    }
                    // Command 22 completes a pending ReqMessage with the server's message id,
                    // after stamping the server's created-at time on the request.
                    Message.ContactMsgAck pbContactMsgAck = Message.ContactMsgAck.parseFrom(data);
                    req.setCreatedAt(pbContactMsgAck.getCreatedAt());
                    respPacket(new RespMessage(0, "", pbContactMsgAck.getMsgId(), (ReqMessage) req));
                    realResult = true;
                    break;
                case 28: //收到通知消息
                    // Command 28 is pushed; the message id from its meta is checked for duplicates
                    // before anything else happens.
                    Message.MsgInfo msgInfo = Message.MsgInfo.parseFrom(data);
                    if (msgIdClient.isMsgDuplicate(msgInfo.getMsgMeta().getMsgId())) {
                        // A duplicate returns before the ack, so it is neither acknowledged again
                        // nor delivered again.
                        return true;
                    }
                    NotifyMessage notifyMessage = NotifyMessage.getMessage(msgInfo);
                    // 响应通知ack
                    Message.ContactMsgAck notifyAck = Message.ContactMsgAck.newBuilder().setMsgId(msgInfo.getMsgMeta().getMsgId())
                        .setBatch(false)
                        .setPeerId(msgInfo.getSenderId()).build();
                    PackageEntity notifyAckPkg = SocketClient.createPackageEntity(SeqClient.make(), notifyAck,
                        3, 29);
                    IM.getInstance().getIMEngine().sendPackage(notifyAckPkg);
                    workThread.notifyIMNotify(notifyMessage);
                    realResult = true;
                    break;

                case 27:
                    if (req == null) {
                        realResult = true;
                        break;
                    }
                    Message.MsgSendError sendError = Message.MsgSendError.parseFrom(data);
                    // The cast assumes the matched request builds a RespMessage; any other type
                    // throws ClassCastException, which the catch below does not cover.
                    respPacket((RespMessage) req.newIMResp(sendError.getErrorCodeValue(), sendError.getErrMsg()));
                    realResult = true;
                    break;
                case 32:
                    // Command 32 builds one unread entry per contact session; the map key is not
                    // used, and entries without a contact message are skipped.
                    Message.UnreadSessionInfo pbUnreadSession = Message.UnreadSessionInfo.parseFrom(data);
                    Map<Long, Message.UnreadSessionMeta> dataUnreadSessionMap = pbUnreadSession.getContactUnreadMapMap();
                    List<NotifyUnreadMessage> unreadSessions = new LinkedList<>();
                    if (dataUnreadSessionMap != null) {
                        for (Map.Entry<Long, Message.UnreadSessionMeta> entry : dataUnreadSessionMap.entrySet()) {
                            Message.UnreadSessionMeta pbUnreadSessionMeta = entry.getValue();
                            Message.MsgInfo pbContactMsg = pbUnreadSessionMeta.getContactMsg();
                            if (pbContactMsg == null) {
                                continue;
                            }
                            long sinceMsgId = pbUnreadSessionMeta.getSinceMsgId();
                            int unreadCount = pbUnreadSessionMeta.getUnreadCount();
                            NotifyMessage contactMessage = NotifyMessage.getMessage(pbContactMsg);
                            NotifyUnreadMessage session = new NotifyUnreadMessage(sinceMsgId, unreadCount, contactMessage);
                            unreadSessions.add(session);
                        }
                    }
                    // The list is delivered even when it is empty, together with the command id.
                    workThread.notifyUnreadSession(cmdId, unreadSessions);
                    realResult = true;
                    break;
                case 33:
                    if (req == null) {
                        realResult = true;
                        break;
                    }
                    // Command 33 answers an unread-message pull; the response is delivered first,
                    // and one batch ack then covers the whole page.
                    Message.ContactSessionInfo pbUnreadMessageList = Message.ContactSessionInfo.parseFrom(data);
                    List<NotifyMessage> mList = new LinkedList<>();
                    boolean hasMore = pbUnreadMessageList.getHasMore();
                    for (Message.MsgInfo pbMsgInfo : pbUnreadMessageList.getMsgListList()) {
                        mList.add(NotifyMessage.getMessage(pbMsgInfo));
                    }
                    respPacket(new RespUnreadMessage(0, "", mList, hasMore, (ReqUnreadMessage) req));
                    if (mList.size() > 0) {
                        // 响应通知ack
                        NotifyMessage lastMsg = mList.get(mList.size() - 1);
                        Message.ContactMsgAck notifyAckBatch = Message.ContactMsgAck.newBuilder().setMsgId(lastMsg.msgId)
                            .setBatch(true)
                            .setPeerId(lastMsg.senderInfo.userId).build();
                        PackageEntity notifyAckBatchPkg = SocketClient
                            .createPackageEntity(SeqClient.make(), notifyAckBatch, 3,
                                29);
                        IM.getInstance().getIMEngine().sendPackage(notifyAckBatchPkg);
                    }
                    realResult = true;
                    break;
                // Command 29, the command used for the acks sent above, is accepted without
                // reading the body.
                case 29:
                    realResult = true;
                    break;
                case 62:
                    kickOut(data);
                    realResult = true;
                    break;
                // Unknown message commands are reported as handled, unlike the user, rtv and event
                // services, which return false.
                default:
                    realResult = true;
                    break;
            }
        } catch (InvalidProtocolBufferException e) {
            IMDoggy.log().d("message", e);
            realResult = false;
        }
        return realResult;
    }

    /**
     * Catches every Throwable, so a bad kick-out body never reaches the caller, which still
     * reports the package as handled.
     */
    private void kickOut(byte[] data) {
        try {
            Event.KickedOut pbKickedOut = Event.KickedOut.parseFrom(data);
            NotifyKickOut kickedOut = new NotifyKickOut(pbKickedOut.getUserId(), pbKickedOut.getReasonValue(),
                pbKickedOut.getDeviceName(), pbKickedOut.getLoginTime(), pbKickedOut.getText());
            IMDoggy.log().d("kickOut: userid=" + pbKickedOut.getUserId() + ",reason:" + pbKickedOut.getReasonValue()
                + ",deviceName:" + pbKickedOut.getDeviceName() + ",text:" + pbKickedOut.getText() + ",loginTime:" + pbKickedOut.getLoginTime());
            // The kick-out notification is queued before the login flag is cleared; if parsing
            // fails, neither step runs and the login state stays unchanged.
            workThread.notifyIMNotify(kickedOut);
            accountClient.setLoginSuccess(false);
        } catch (Throwable e) {
            IMDoggy.log().e("kickOut Error:", e);
        }
    }

    /**
     * The default branch returns false at once; the handled cases break out of the switch and
     * reach the line that sets realResult to true.
     */
    private boolean eventPacketDispatcher(short seqNum, int cmdId, byte[] data) {
        IMDoggy.log().d("eventPacketDispatcher cmd=" + BizHeaderEntity.getCommandIDName(cmdId) + " seqNum=" + seqNum);
        boolean realResult = false;
        IMReq req = seqClient.pop(seqNum);
        try {
            switch (cmdId) {
                case 61:
                    // A heartbeat reply without a matching request returns true without being
                    // parsed.
                    if (req == null) {
                        return true;
                    }
                    Event.Heartbeat pbHeartbeat = Event.Heartbeat.parseFrom(data);
                    respPacket(new RespHeartbeat(pbHeartbeat.getCurrTime(), (ReqHeartbeat) req));
                    break;

                case 62:
                    kickOut(data);
                    break;
                case 63:
                    // Command 63 is pushed; the event payload is copied out as a byte array, and
                    // its meaning is left to the receivers of the notification.
                    Event.EventInfo pbEventInfo = Event.EventInfo.parseFrom(data);
                    NotifyEvent event = new NotifyEvent(pbEventInfo.getSenderId(), pbEventInfo.getReceiverId(), pbEventInfo.getSessionTypeValue(),
                        pbEventInfo.getEventTypeValue(), pbEventInfo.getEventData().toByteArray());
                    workThread.notifyIMNotify(event);
                    break;
                default:
                    return false;
            }
            realResult = true;
        } catch (InvalidProtocolBufferException e) {
            IMDoggy.log().e("account", e);
            realResult = false;
        }
        return realResult;
    }

    /**
     * A response whose request is null is dropped here, which is how unmatched replies, such as an
     * rtv 89 with no pending pull, end silently.
     */
    private void respPacket(IMResp resp) {
        IMReq req = resp.req;
        if (req == null) {
            return;
        }
        // The send state is set before the response is handed to the work thread, so the request
        // already carries that state when the response reaches its listener.
        req.setSendState(3);
        workThread.notifyIMResponse(resp);
    }
}
