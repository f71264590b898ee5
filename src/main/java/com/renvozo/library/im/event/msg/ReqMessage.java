/*
 * Outgoing chat message request, with static factories that each build one MsgBody kind and pair
 * it with its type code. The codes are 1 text, 2 image, 3 video, 4 audio, 5 doodle, 6 emoticon, 7
 * lat/lon, 8 file, 9 instruction and 10 notification, and custom bodies take a code chosen by the
 * caller. NotifyMessage.getMessage reads these same codes when a message arrives. Factories that
 * take a local path store it with an MtUploadCallback on the body; the image, video and audio ones
 * call checkToken first.
 */
package com.renvozo.library.im.event.msg;

import android.text.TextUtils;
import android.util.AndroidRuntimeException;

import com.renvozo.library.im.IM;
import com.renvozo.library.im.event.IMReq;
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
import com.renvozo.mtuploader.MtUploadCallback;

import java.util.List;

/**
 * 消息
 */
public class ReqMessage extends IMReq<RespMessage> {
    /**
     * Sender profile; its userId is also passed to IMReq.
     */
    public final UserInfo userInfo;//发送者ID
    public final long receiverId;//接收者ID
    public final int sessionType;//会话类型
    public final MsgBody msgBody;//消息body
    public final int msgType;//消息类型
    /**
     * Set from System.currentTimeMillis() at construction, so two requests made in the same
     * millisecond share a value.
     */
    protected final long localMsgId;

    public ReqMessage(UserInfo userinfo, long receiverId, int sessionType, MsgBody msgBody, int msgType) {
        // Reads userinfo.userId first, so a null userinfo throws before any field is set.
        super(3, 21, userinfo.userId, true, 2);
        this.userInfo = userinfo;
        this.receiverId = receiverId;
        this.sessionType = sessionType;
        this.msgBody = msgBody;
        this.msgType = msgType;
        this.localMsgId = System.currentTimeMillis();
    }

    @Override
    public RespMessage newIMResp(int code, String errMsg) {
        // Failure replies carry msgId 0.
        return new RespMessage(code, errMsg, 0L, this);
    }

    @Override
    public String toString() {
        // createdAt is inherited from IMReq.
        return "ReqMessage{" +
                "receiverId=" + receiverId +
                "sessionType=" + sessionType +
                ", msgBody=" + msgBody +
                ", localMsgId=" + localMsgId +
                ", createdAt=" + createdAt +
                '}';
    }

    /**
     * Returns null instead of a request when content is null; the other arguments are not checked.
     */
    public static ReqMessage makeTextMessage(UserInfo senderInfo, long receiverId, int sessionType, String content, String ext) {
        if (content == null) {
            return null;
        }
        TextMsgBody body = new TextMsgBody().setText(content).setExt(ext);
        return new ReqMessage(senderInfo, receiverId, sessionType, body, 1);
    }

    public static ReqMessage makeAudioMessage(UserInfo senderInfo, long receiverId, int sessionType, String content, String ext) {
        // Sets only content and ext, so url and secret stay at the body's defaults.
        AudioMsgBody body = new AudioMsgBody().setContent(content).setExt(ext);
        return new ReqMessage(senderInfo, receiverId, sessionType, body, 4);
    }

    /**
     * For audio that already has a url and secret, which are passed straight to the body.
     */
    public static ReqMessage makeAudioMessage(UserInfo senderInfo, long receiverId, int sessionType, String url, String secret, String ext) {
        AudioMsgBody body = new AudioMsgBody().setExt(ext);
        body.setUrl(url).setSecret(secret);
        return new ReqMessage(senderInfo, receiverId, sessionType, body, 4);
    }

    public static ReqMessage makeAudioMessage(UserInfo senderInfo, long receiverId, int sessionType, String localPath, String ext, MtUploadCallback callback) {
        // Throws before any body is built when no token is set.
        checkToken();
        AudioMsgBody body = new AudioMsgBody().setExt(ext);
        body.setFileLocalPath(localPath).setCallback(callback);
        return new ReqMessage(senderInfo, receiverId, sessionType, body, 4);
    }

    /**
     * Uses an existing url and secret, with no upload step.
     */
    public static ReqMessage makeVideoMessage(UserInfo senderInfo, long receiverId, int sessionType, String fileName, String url, String secret, String ext) {
        VideoMsgBody body = new VideoMsgBody();
        body.setExt(ext).setFileName(fileName).setUrl(url).setSecret(secret);
        return new ReqMessage(senderInfo, receiverId, sessionType, body, 3);
    }

    public static ReqMessage makeVideoMessage(UserInfo senderInfo, long receiverId, int sessionType, String fileName, String localPath, String ext, MtUploadCallback callback) {
        // Needs a token, then stores the local path and callback on the body.
        checkToken();
        VideoMsgBody body = new VideoMsgBody();
        body.setExt(ext).setFileName(fileName).setFileLocalPath(localPath).setCallback(callback);
        return new ReqMessage(senderInfo, receiverId, sessionType, body, 3);
    }

    /**
     * Uses an existing url and secret, with no upload step.
     */
    public static ReqMessage makeImageMessage(UserInfo senderInfo, long receiverId, int sessionType, String fileName, String url, String secret, String ext) {
        ImageMsgBody body = new ImageMsgBody();
        body.setExt(ext).setFileName(fileName).setUrl(url).setSecret(secret);
        return new ReqMessage(senderInfo, receiverId, sessionType, body, 2);
    }

    public static ReqMessage makeImageMessage(UserInfo senderInfo, long receiverId, int sessionType, String fileName, String localPath, String ext, MtUploadCallback callback) {
        // Needs a token, then stores the local path and callback on the body.
        checkToken();
        ImageMsgBody body = new ImageMsgBody();
        body.setExt(ext).setFileName(fileName).setFileLocalPath(localPath).setCallback(callback);
        return new ReqMessage(senderInfo, receiverId, sessionType, body, 2);
    }

    public static ReqMessage makeLbsMessage(UserInfo senderInfo, long receiverId, int sessionType, float lat, float lon) {
        // Only lat and lon are set; there is no ext parameter.
        LbsMsgBody body = new LbsMsgBody().setLat(lat).setLon(lon);
        return new ReqMessage(senderInfo, receiverId, sessionType, body, 7);
    }

    public static ReqMessage makeDoodleMessage(UserInfo senderInfo, long receiverId, int sessionType, List<DoodleMsgBody.Curve> curves) {
        DoodleMsgBody body = new DoodleMsgBody();
        // The caller's curve list is handed to the body as given.
        body.setCurves(curves);
        return new ReqMessage(senderInfo, receiverId, sessionType, body, 5);
    }

    public static ReqMessage makeEmoticonMessage(UserInfo senderInfo, long receiverId, int sessionType, int groupId, int itemId, String text) {
        // Sets the group id, item id and text that getMessage copies back when the message
        // arrives.
        EmoticonMsgBody body = new EmoticonMsgBody().setGroupId(groupId).setItemId(itemId).setText(text);
        return new ReqMessage(senderInfo, receiverId, sessionType, body, 6);
    }

    public static ReqMessage makeFileMessage(UserInfo senderInfo, long receiverId, int sessionType, String fileName, String url, String secret, String ext) {
        CommonFileBody body = new CommonFileBody();
        body.setExt(ext).setFileName(fileName).setUrl(url).setSecret(secret);
        return new ReqMessage(senderInfo, receiverId, sessionType, body, 8);
    }

    public static ReqMessage makeFileMessage(UserInfo senderInfo, long receiverId, int sessionType, String fileName, String localPath, String ext, MtUploadCallback callback) {
        CommonFileBody body = new CommonFileBody();
        // Stores the local path and callback on the body, the same as the other local-path
        // factories.
        body.setExt(ext).setFileName(fileName).setFileLocalPath(localPath).setCallback(callback);
        return new ReqMessage(senderInfo, receiverId, sessionType, body, 8);
    }

    public static ReqMessage makeInstructionMessage(UserInfo senderInfo, long receiverId, int sessionType, int type, String text, String ext) {
        InstructionBody body = new InstructionBody().setType(type).setText(text).setExt(ext);
        return new ReqMessage(senderInfo, receiverId, sessionType, body, 9);
    }

    public static ReqMessage makeCustomMessage(UserInfo senderInfo, long receiverId, int sessionType, int type, String text) {
        // The type is used unchanged as the message code. On receipt, getMessage decodes a
        // CustomBody only for codes of 1024 and up: for example, 1500 comes back as a CustomBody,
        // 20 as a null body, and 1 as a text body.
        CustomBody body = new CustomBody(text);
        return new ReqMessage(senderInfo, receiverId, sessionType, body, type);
    }

    public static ReqMessage makeNotificationMessage(UserInfo senderInfo, long receiverId, int sessionType, int code, String text, String ext) {
        // Notification bodies are built through their constructor.
        NotificationMsgBody body = new NotificationMsgBody(code, text, ext);
        return new ReqMessage(senderInfo, receiverId, sessionType, body, 10);
    }

    public static void checkToken() {
        // Throws AndroidRuntimeException when the token from the IM instance is null or empty.
        if (TextUtils.isEmpty(IM.getInstance().getToken()))
            throw new AndroidRuntimeException("Call 'IM.getIntance().setUserId_Token()' for MtUploader");
    }
    
}
