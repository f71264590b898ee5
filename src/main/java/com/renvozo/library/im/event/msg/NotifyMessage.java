/*
 * Incoming chat message notification, built mainly by getMessage from a protobuf MsgInfo.
 * getMessage reads the type code from the message data and copies the matching protobuf body into
 * the library's MsgBody subclass. It then wraps that body with the sender info, receiver, session
 * type and meta fields, set through chained setters. Type codes 1 to 10 each map to their own body
 * class, codes from 1024 up become a CustomBody, and any other code yields a null msgBody.
 */
package com.renvozo.library.im.event.msg;

import android.text.TextUtils;

import com.renvozo.library.im.event.IMNotify;
import com.renvozo.library.im.event.user.UserInfo;
import com.renvozo.library.im.msgbody.AudioMsgBody;
import com.renvozo.library.im.msgbody.CommonFileBody;
import com.renvozo.library.im.msgbody.CustomBody;
import com.renvozo.library.im.msgbody.DoodleMsgBody;
import com.renvozo.library.im.msgbody.EmoticonMsgBody;
import com.renvozo.library.im.msgbody.ImageMsgBody;
import com.renvozo.library.im.msgbody.InstructionBody;
import com.renvozo.library.im.msgbody.LbsMsgBody;
import com.renvozo.library.im.msgbody.MsgBody;
import com.renvozo.library.im.msgbody.NotificationMsgBody;
import com.renvozo.library.im.msgbody.TextMsgBody;
import com.renvozo.library.im.msgbody.VideoMsgBody;
import com.renvozo.library.im.protobuf.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息
 */
public class NotifyMessage extends IMNotify {
    /**
     * Full sender profile converted from the protobuf sender info; toString reads its userId.
     */
    public final UserInfo senderInfo;//发送者ID
    public final int sessionType;//会话类型，即SessionType
    /**
     * Null when getMessage has no mapping for the type code.
     */
    public final MsgBody msgBody;//消息body
    public final int msgType;//消息类型

    public NotifyMessage(long msgId, UserInfo senderInfo, long receiverId, int sessionType, MsgBody msgBody, int msgType) {
        // The protobuf message id becomes the notification id, and the receiver id goes to
        // IMNotify together with fixed codes.
        super(msgId, 3, 28, receiverId);
        this.senderInfo = senderInfo;
        this.sessionType = sessionType;
        this.msgBody = msgBody;
        this.msgType = msgType;
    }

    @Override
    public String toString() {
        // Reads senderInfo.userId, so it expects senderInfo to be non-null.
        return "NotifyMessage{" +
                "sessionType=" + sessionType +
                ", senderId=" + senderInfo.userId +
                ", msgBody=" + msgBody +
                '}';
    }

    /**
     * The switch picks which protobuf body accessor to read, so the type code must match the body
     * the sender filled in. For example, code 2 reads the image body and code 1 reads the text
     * body.
     */
    public static NotifyMessage getMessage(Message.MsgInfo msgInfo) {
        Message.MsgMeta msgMeta = msgInfo.getMsgMeta();
        Message.MsgData msgData = msgInfo.getMsgData();
        int msgType = msgInfo.getMsgData().getMsgType();
        MsgBody msgBody;
        switch (msgType) {
            // Notification bodies are built through their constructor instead of setters.
            case 10:
                Message.NotificationMsgBody notificationMsgBody = msgInfo.getMsgData().getMsgBody().getNotificationMsgBody();
                msgBody = new NotificationMsgBody(notificationMsgBody.getCode(), notificationMsgBody.getText(), notificationMsgBody.getExt());
                break;
            case 9:
                msgBody = new InstructionBody();
                // Copies text, ext and the instruction type.
                Message.InstructionBody instructionBody = msgData.getMsgBody().getInstructionMsgBody();
                ((InstructionBody) msgBody).setText(instructionBody.getText());
                ((InstructionBody) msgBody).setExt(instructionBody.getExt());
                ((InstructionBody) msgBody).setType(instructionBody.getType());
                break;
            case 8:
                msgBody = new CommonFileBody();
                // The file name comes from the outer body, while the url and secret come from its
                // nested file body.
                Message.CommonFileBody fileBody = msgData.getMsgBody().getFileMsgBody();
                ((CommonFileBody) msgBody).setFileName(fileBody.getFileName());
                ((CommonFileBody) msgBody).setUrl(fileBody.getFileMsgBody().getUrl());
                ((CommonFileBody) msgBody).setSecret(fileBody.getFileMsgBody().getSecret());
                break;
            case 6:
                msgBody = new EmoticonMsgBody();
                Message.EmoticonMsgBody emojiBody = msgData.getMsgBody().getEmoticonMsgBody();
                // The item id is copied here, matching the one makeEmoticonMessage sets when
                // sending.
                int groupId = emojiBody.getGroupId();
                ((EmoticonMsgBody) msgBody).setItemId(emojiBody.getItemId());
                ((EmoticonMsgBody) msgBody).setText(emojiBody.getText());
                ((EmoticonMsgBody) msgBody).setGroupId(groupId);
                ((EmoticonMsgBody) msgBody).setExt(emojiBody.getExt());
                break;
            case 1:
                msgBody = new TextMsgBody();
                // Copies text and ext.
                Message.TextMsgBody textBody = msgData.getMsgBody().getTextMsgBody();
                ((TextMsgBody) msgBody).setText(textBody.getText());
                ((TextMsgBody) msgBody).setExt(textBody.getExt());
                break;
            case 2:
                msgBody = new ImageMsgBody();
                // Images and videos use the same layout: file name and ext sit on the outer body,
                // secret and url on the nested file body.
                Message.ImageMsgBody imgBody = msgData.getMsgBody().getImageMsgBody();
                ((ImageMsgBody) msgBody).setFileName(imgBody.getFileName());
                ((ImageMsgBody) msgBody).setSecret(imgBody.getFileMsgBody().getSecret());
                ((ImageMsgBody) msgBody).setUrl(imgBody.getFileMsgBody().getUrl());
                ((ImageMsgBody) msgBody).setExt(imgBody.getExt());
                break;
            case 3:
                msgBody = new VideoMsgBody();
                Message.VideoMsgBody videoBody = msgData.getMsgBody().getVideoMsgBody();
                ((VideoMsgBody) msgBody).setFileName(videoBody.getFileName());
                ((VideoMsgBody) msgBody).setSecret(videoBody.getFileMsgBody().getSecret());
                ((VideoMsgBody) msgBody).setUrl(videoBody.getFileMsgBody().getUrl());
                ((VideoMsgBody) msgBody).setExt(videoBody.getExt());
                break;
            case 4:
                msgBody = new AudioMsgBody();
                Message.AudioMsgBody audioBody = msgData.getMsgBody().getAudioMsgBody();
                Message.FileMsgBody audioFileBody = audioBody.getFileMsgBody();
                // The url and secret are copied only when a nested file body is returned.
                if(audioFileBody != null) {
                    ((AudioMsgBody) msgBody).setUrl(audioFileBody.getUrl());
                    ((AudioMsgBody) msgBody).setSecret(audioFileBody.getSecret());
                }
                String content = audioBody.getContent();
                // A null or empty content string is skipped, which leaves the body's own default
                // content.
                if (!TextUtils.isEmpty(content)) {
                    ((AudioMsgBody) msgBody).setContent(content);
                }
                ((AudioMsgBody) msgBody).setExt(audioBody.getExt());
                break;
            case 7:
                msgBody = new LbsMsgBody();
                // Copies latitude, longitude and ext.
                Message.LbsMsgBody lbsBody = msgData.getMsgBody().getLbsMsgBody();
                ((LbsMsgBody) msgBody).setLat(lbsBody.getLat());
                ((LbsMsgBody) msgBody).setLon(lbsBody.getLon());
                ((LbsMsgBody) msgBody).setExt(lbsBody.getExt());
                break;
            case 5:
                msgBody = new DoodleMsgBody();
                Message.DoodleMsgBody doodleBody = msgData.getMsgBody().getDoodleMsgBody();
                // Rebuilds each curve with its colour and its points in the received order. A
                // doodle with no curves gives an empty list, not null.
                List<DoodleMsgBody.Curve> curves = new ArrayList<>();
                for (Message.Curve curve : doodleBody.getCurveList()) {
                    DoodleMsgBody.Curve cur = new DoodleMsgBody.Curve();
                    cur.setColor(curve.getColor());
                    List<DoodleMsgBody.Point> points = new ArrayList<>();
                    for (Message.Point point : curve.getPointList()) {
                        DoodleMsgBody.Point pt = new DoodleMsgBody.Point();
                        pt.setX(point.getX());
                        pt.setY(point.getY());
                        points.add(pt);
                    }
                    cur.setPoints(points);
                    curves.add(cur);
                }
                ((DoodleMsgBody) msgBody).setCurves(curves);
                ((DoodleMsgBody) msgBody).setExt(doodleBody.getExt());
                break;
            default:
                // 1024及以上为自定义消息类型
                if (msgType >= 1024) {
                    // For example, type 2048 becomes a CustomBody, while types 0 or 11 drop
                    // through to a null body.
                    msgBody = new CustomBody(msgData.getMsgBody().getCustomMsgBody());
                    break;
                }
                msgBody = null;
        }
        // Sender info is converted through UserInfo.fromPbUserInfo, and the session type is taken
        // as its raw int value.
        final NotifyMessage message = new NotifyMessage(msgMeta.getMsgId(), UserInfo.fromPbUserInfo(msgInfo.getSenderInfo()), msgInfo.getReceiverId(), msgInfo.getSessionTypeValue(), msgBody, msgType);
        // Copies the creation time, resend, online, handle type and no-push fields from the meta.
        // Each setter returns the message, so the calls chain.
        message.set_createdAt(msgMeta.getCreatedAt())
                .set_is_resend(msgMeta.getIsResend())
                .set_is_online(msgMeta.getIsOnline())
                .set_handle_type(msgMeta.getHandleTypeValue())
                .set_not_push(msgMeta.getNotPush());
        return message;
    }
}
