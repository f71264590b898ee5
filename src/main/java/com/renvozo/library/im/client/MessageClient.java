/*
 * Turns outgoing message, event and unread-message requests into protobuf payloads and hands them
 * to the IM engine. request() dispatches on commandId. reqMessage combines MsgMeta, a
 * type-specific MsgBody and the sender info into one MsgInfo, while reqEvent and reqUnreadMessage
 * build simpler payloads. Image, video, audio and generic file bodies that still need uploading go
 * through MtUpload first. On upload success the URL and secret are written back into the body and
 * the same request re-enters request(). On upload failure an error response with code 10 goes
 * straight to the request's listener through callbackResp.
 */
package com.renvozo.library.im.client;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.protobuf.ByteString;
import com.renvozo.library.im.IM;
import com.renvozo.library.im.event.IMReq;
import com.renvozo.library.im.event.IMResp;
import com.renvozo.library.im.event.IMResponseListener;
import com.renvozo.library.im.event.event.ReqEvent;
import com.renvozo.library.im.event.msg.MessagePushListener;
import com.renvozo.library.im.event.msg.ReqMessage;
import com.renvozo.library.im.event.msg.ReqUnreadMessage;
import com.renvozo.library.im.event.msg.RespMessage;
import com.renvozo.library.im.event.user.UserInfo;
import com.renvozo.library.im.msgbody.AudioMsgBody;
import com.renvozo.library.im.msgbody.CommonFileBody;
import com.renvozo.library.im.msgbody.CustomBody;
import com.renvozo.library.im.msgbody.DoodleMsgBody;
import com.renvozo.library.im.msgbody.EmoticonMsgBody;
import com.renvozo.library.im.msgbody.FileMsgBody;
import com.renvozo.library.im.msgbody.ImageMsgBody;
import com.renvozo.library.im.msgbody.InstructionBody;
import com.renvozo.library.im.msgbody.LbsMsgBody;
import com.renvozo.library.im.msgbody.MsgBody;
import com.renvozo.library.im.msgbody.NotificationMsgBody;
import com.renvozo.library.im.msgbody.TextMsgBody;
import com.renvozo.library.im.msgbody.VideoMsgBody;
import com.renvozo.library.im.protobuf.Event;
import com.renvozo.library.im.protobuf.Message;
import com.renvozo.library.im.protobuf.User;
import com.renvozo.library.im.utils.MtUploadResult;
import com.renvozo.mtuploader.MtUpload;
import com.renvozo.mtuploader.MtUploadCallback;
import com.renvozo.mtuploader.bean.MtUploadBean;

import java.util.List;

public class MessageClient extends IMClient {

    private SocketClient socketClient;

    private SeqClient seqClient;
    private MessagePushListener pushListener;


    /**
     * Caches the socket and sequence clients from IM on the first request; later calls keep the
     * cached instances even if IM hands out new ones.
     */
    private void init() {
        if (socketClient == null) {
            socketClient = IM.getInstance().getSocketClient();
        }
        if (seqClient == null) {
            seqClient = IM.getInstance().getSeqClient();
        }
    }

    public void reqMessage(ReqMessage req) {
        MsgBody msgBody = req.msgBody;
        int msgType = req.msgType;
        // Metadata is built before the body; for bodies that still need uploading it is discarded
        // and built again when the request re-enters after the upload.
        Message.MsgMeta pbMsgMeta = Message.MsgMeta.newBuilder()
                .setLocalMsgId(req.getLocalMsgId())
                .setIsResend(req.isResend())
                .setIsOnline(req.is_online())
                .setNotPush(req.is_not_push())
                .setHandleTypeValue(req.get_handle_type())
                .setCreatedAt(req.getCreatedAt())
                .build();
        Message.MsgBody.Builder msgBodyBuilder = Message.MsgBody.newBuilder();
        // msgType picks both the cast of msgBody and the MsgBody field that is set, so a body
        // whose class does not match its type throws ClassCastException here. Types not handled
        // below, such as 0 or 11 to 1023, send an empty MsgBody.
        if (msgType == 1) {
            TextMsgBody textMsgBody = (TextMsgBody) msgBody;
            // Optional strings are replaced with empty ones because protobuf setters reject null.
            Message.TextMsgBody pbTextMsgBody = Message.TextMsgBody.newBuilder()
                    .setText(textMsgBody.getText())
                    .setExt(TextUtils.isEmpty(textMsgBody.getExt()) ? "" : textMsgBody.getExt())
                    .build();
            msgBodyBuilder.setTextMsgBody(pbTextMsgBody);
        } else if (msgType == 2) {
            ImageMsgBody imageMsgBody = (ImageMsgBody) msgBody;
            // A file not yet uploaded leaves here, and mtUploader sends the request again once a
            // URL and secret exist. That second pass reaches the send only if need2uploader() then
            // reports false.
            boolean need2uploader = imageMsgBody.need2uploader();
            if (need2uploader) {
                mtUploader(req);
                return;
            }
            Message.FileMsgBody fileMsgBody =
                    Message.FileMsgBody.newBuilder()
                            .setUrl(imageMsgBody.getUrl())
                            .setSecret(imageMsgBody.getSecret())
                            .build();
            Message.ImageMsgBody pbImageMsgBody = Message.ImageMsgBody.newBuilder()
                    .setFileName(TextUtils.isEmpty(imageMsgBody.getFileName()) ? "" : imageMsgBody.getFileName())
                    .setExt(TextUtils.isEmpty(imageMsgBody.getExt()) ? "" : imageMsgBody.getExt())
                    .setFileMsgBody(fileMsgBody)
                    .build();
            msgBodyBuilder.setImageMsgBody(pbImageMsgBody);
        } else if (msgType == 3) {
            VideoMsgBody videoMsgBody = (VideoMsgBody) msgBody;
            boolean need2uploader = videoMsgBody.need2uploader();
            if (need2uploader) {
                mtUploader(req);
                return;
            }
            Message.FileMsgBody fileMsgBody = Message.FileMsgBody.newBuilder()
                    .setUrl(videoMsgBody.getUrl())
                    .setSecret(videoMsgBody.getSecret())
                    .build();
            Message.VideoMsgBody pbVideoMsgBody = Message.VideoMsgBody.newBuilder()
                    .setFileName(TextUtils.isEmpty(videoMsgBody.getFileName()) ? "" : videoMsgBody.getFileName())
                    .setExt(TextUtils.isEmpty(videoMsgBody.getExt()) ? "" : videoMsgBody.getExt())
                    .setFileMsgBody(fileMsgBody)
                    .build();
            msgBodyBuilder.setVideoMsgBody(pbVideoMsgBody);
        } else if (msgType == 4) {
            AudioMsgBody audioMsgBody = (AudioMsgBody) msgBody;
            boolean need2uploader = audioMsgBody.need2uploader();
            if (need2uploader) {
                mtUploader(req);
                return;
            }
            Message.FileMsgBody fileMsgBody = null;
            // Unlike the other file types, audio attaches the file reference only when both URL
            // and secret are non-null, and content only when it is non-empty, so an audio message
            // can carry content alone.
            if (audioMsgBody.getUrl() != null && audioMsgBody.getSecret() != null) {
                fileMsgBody = Message.FileMsgBody.newBuilder()
                        .setUrl(audioMsgBody.getUrl())
                        .setSecret(audioMsgBody.getSecret())
                        .build();
            }
            String content = audioMsgBody.getContent();
            Message.AudioMsgBody.Builder builder = Message.AudioMsgBody.newBuilder();
            if (fileMsgBody != null) {
                builder.setFileMsgBody(fileMsgBody);
            }
            if (!TextUtils.isEmpty(content)) {
                builder.setContent(content);
            }
            msgBodyBuilder.setAudioMsgBody(builder.build());
        } else if (msgType == 5) {
            DoodleMsgBody doodleMsgBody = (DoodleMsgBody) msgBody;
            Message.DoodleMsgBody.Builder builder = Message.DoodleMsgBody.newBuilder()
                    .setExt(TextUtils.isEmpty(doodleMsgBody.getExt()) ? "" : doodleMsgBody.getExt());
            List<DoodleMsgBody.Curve> pbCurves = doodleMsgBody.getCurves();
            // A doodle with no curves returns here, so nothing is sent and the listener is not
            // called.
            if (pbCurves == null || pbCurves.size() == 0) {
                return;
            }
            int size = pbCurves.size();
            // Each curve becomes one Message.Curve with its points in order; two curves of three
            // points each give two Curve entries with three Point entries apiece.
            for (int i = 0; i < size; i++) {
                DoodleMsgBody.Curve curve = pbCurves.get(i);
                List<DoodleMsgBody.Point> points = curve.getPoints();
                int pointSize = points.size();
                Message.Curve.Builder curveBuilder = Message.Curve.newBuilder();
                for (int n = 0; n < pointSize; n++) {
                    DoodleMsgBody.Point point = points.get(n);
                    curveBuilder.addPoint(
                            Message.Point.newBuilder().setX(point.getX()).setY(point.getY())
                                    .build()
                    );
                }
                builder.addCurve(curveBuilder.build());
            }
            msgBodyBuilder.setDoodleMsgBody(builder);
        } else if (msgType == 6) {
            EmoticonMsgBody emoticonMsgBody = (EmoticonMsgBody) msgBody;
            Message.EmoticonMsgBody pbEmoticonMsgBody = Message.EmoticonMsgBody.newBuilder()
                    .setGroupId(emoticonMsgBody.getGroupId())
                    .setItemId(emoticonMsgBody.getItemId())
                    .setText(emoticonMsgBody.getText())
                    .setExt(TextUtils.isEmpty(emoticonMsgBody.getExt()) ? "" : emoticonMsgBody.getExt())
                    .build();
            msgBodyBuilder.setEmoticonMsgBody(pbEmoticonMsgBody);
        } else if (msgType == 7) {
            LbsMsgBody lbsMsgBody = (LbsMsgBody) msgBody;
            Message.LbsMsgBody pbLbsMsgBody = Message.LbsMsgBody.newBuilder()
                    .setLon(lbsMsgBody.getLon())
                    .setLat(lbsMsgBody.getLat())
                    .build();
            msgBodyBuilder.setLbsMsgBody(pbLbsMsgBody);
        } else if (msgType == 8) {
            CommonFileBody commonFileBody = (CommonFileBody) msgBody;
            boolean need2uploader = commonFileBody.need2uploader();
            if (need2uploader) {
                mtUploader(req);
                return;
            }
            Message.FileMsgBody fileMsgBody = Message.FileMsgBody.newBuilder()
                    .setUrl(commonFileBody.getUrl())
                    .setSecret(commonFileBody.getSecret())
                    .build();
            Message.CommonFileBody pbCommonFileBody = Message.CommonFileBody.newBuilder()
                    .setFileMsgBody(fileMsgBody)
                    .setFileName(TextUtils.isEmpty(commonFileBody.getFileName()) ? "" : commonFileBody.getFileName())
                    .setExt(TextUtils.isEmpty(commonFileBody.getExt()) ? "" : commonFileBody.getExt())
                    .build();
            msgBodyBuilder.setFileMsgBody(pbCommonFileBody);
        } else if (msgType == 10) {
            NotificationMsgBody notificationMsgBody = (NotificationMsgBody) msgBody;
            Message.NotificationMsgBody pbNotificationMsgBody = Message.NotificationMsgBody.newBuilder()
                    .setCode(notificationMsgBody.getCode())
                    .setText(TextUtils.isEmpty(notificationMsgBody.getText()) ? "" : notificationMsgBody.getText())
                    .setExt(TextUtils.isEmpty(notificationMsgBody.getExt()) ? "" : notificationMsgBody.getExt())
                    .build();
            msgBodyBuilder.setNotificationMsgBody(pbNotificationMsgBody);
        } else if (msgType == 9) {
            InstructionBody instructionBody = (InstructionBody) msgBody;
            Message.InstructionBody pbInstructionBody = Message.InstructionBody.newBuilder()
                    .setType(instructionBody.getType())
                    .setText(TextUtils.isEmpty(instructionBody.getText()) ? "" : instructionBody.getText())
                    .setExt(TextUtils.isEmpty(instructionBody.getExt()) ? "" : instructionBody.getExt())
                    .build();
            msgBodyBuilder.setInstructionMsgBody(pbInstructionBody);
        } else if (msgType >= 1024) {
            CustomBody customBody = (CustomBody) msgBody;
            //custom body Bytestring
            msgBodyBuilder.setCustomMsgBody(customBody.getContent());
        }
        Message.MsgBody pbMsgBody = msgBodyBuilder.build();
        Message.MsgData pbMsgData = Message.MsgData.newBuilder()
                .setMsgBody(pbMsgBody)
                .setMsgType(msgType)
                .build();
        // Sender info is converted by UserInfo.newPbUserInfo, and the session type travels as its
        // raw int value.
        User.UserInfo pbSenderInfo = UserInfo.newPbUserInfo(req.userInfo);
        Message.MsgInfo msgInfo = Message.MsgInfo.newBuilder()
                .setSenderId(req.myselfId)
                .setReceiverId(req.receiverId)
                .setMsgMeta(pbMsgMeta)
                .setMsgData(pbMsgData)
                .setSenderInfo(pbSenderInfo)
                .setSessionTypeValue(req.sessionType)
                .build();
        IM.getInstance().getIMEngine().sendRequest(req, msgInfo);
    }

    private void mtUploader(final ReqMessage req) {
        // The cast requires every body routed here (image, video, audio, file) to extend
        // FileMsgBody.
        final FileMsgBody fileMsgBody = (FileMsgBody) req.msgBody;
        String token = IM.getInstance().getToken();
        final String fileLocalPath = fileMsgBody.getFileLocalPath();
        // The caller's own upload callback, if any, gets every upload event before this class acts
        // on it.
        final MtUploadCallback callback = fileMsgBody.getCallback();
        MtUpload.startUpload(new MtUploadBean(token, fileLocalPath, new MtUploadCallback() {
            @Override
            public void onGetTokenError(String fileLocalPath, int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onGetTokenError(fileLocalPath, errorCode, errorMsg);
                }
                // Token and upload failures both end the send with error code 10, reported
                // straight to the listener without reaching the engine.
                RespMessage resp = req.newIMResp(10, "mtUploader onGetTokenError[" + errorCode + ", " + errorMsg + "]");
                callbackResp(resp);
            }

            @Override
            public void onStart(String fileLocalPath) {
                if (callback != null) {
                    callback.onStart(fileLocalPath);
                }
            }

            @Override
            public void onProgress(String fileLocalPath, int progress) {
                if (callback != null) {
                    callback.onProgress(fileLocalPath, progress);
                }
            }

            @Override
            public void onSuccess(String fileLocalPath, String result) {
                if (callback != null) {
                    callback.onSuccess(fileLocalPath, result);
                }
                // The upload result is JSON parsed by Gson. getSecret() and getData() supply the
                // secret and download URL, and both must be non-empty to go on; an empty secret
                // gives a message ending ' secret is empty'.
                MtUploadResult uploadResult = new Gson().fromJson(result, MtUploadResult.class);
                String secret = uploadResult.getSecret();
                String downloadUrl = uploadResult.getData();
                if (TextUtils.isEmpty(secret) || TextUtils.isEmpty(downloadUrl)) {
                    RespMessage resp = req.newIMResp(10,
                            "mtuploader onSuccess but params is invaild." +
                                    (TextUtils.isEmpty(secret) ? " secret is empty" : "") +
                                    (TextUtils.isEmpty(downloadUrl) ? " url is empty" : ""));
                    callbackResp(resp);
                } else {
                    fileMsgBody.setSecret(uploadResult.getSecret());
                    fileMsgBody.setUrl(uploadResult.getData());
                    // Re-enters request() rather than reqMessage directly, so init() runs and the
                    // commandId dispatch is repeated; this runs on whatever thread MtUpload calls
                    // back on.
                    request(req);
                }
            }

            @Override
            public void onRetry(String fileLocalPath, int retryCount) {
                if (callback != null) {
                    callback.onRetry(fileLocalPath, retryCount);
                }
            }

            @Override
            public void onFail(String fileLocalPath, int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFail(fileLocalPath, errorCode, errorMsg);
                }
                RespMessage resp = req.newIMResp(10, "mtUploader onFail[" + errorCode + ", " + errorMsg + "]");
                callbackResp(resp);
            }
        }));
    }

    public void reqEvent(ReqEvent req) {
        // The event bytes are copied into a ByteString, so later changes to req.data do not alter
        // the payload.
        ByteString eventData = ByteString.copyFrom(req.data);
        Event.EventInfo eventInfo = Event.EventInfo.newBuilder()
                .setSenderId(req.myselfId)
                .setReceiverId(req.receiverId)
                .setSessionTypeValue(req.sessionType)
                .setEventTypeValue(req.eventType)
                .setEventData(eventData)
                .build();
        IM.getInstance().getIMEngine().sendRequest(req, eventInfo);
    }

    public void reqUnreadMessage(ReqUnreadMessage req) {
        // Copies the peer id, session type, message id bounds and count straight from the request.
        Message.GetMsgRequest getMsg = Message.GetMsgRequest.newBuilder()
                .setPeerId(req.receiverId)
                .setSessionTypeValue(req.sessionType)
                .setSinceMsgId(req.sinceMsgId)
                .setMaxMsgId(req.maxMsgId)
                .setCount(req.count)
                .build();
        IM.getInstance().getIMEngine().sendRequest(req, getMsg);
    }

    @Override
    public void request(IMReq req) {
        init();
        // commandId 21 sends a message, 85 an event and 35 an unread-message fetch; any other id
        // is ignored. Each cast assumes the id matches the request's class.
        switch (req.commandId) {
            case 21:
                reqMessage((ReqMessage) req);
                break;
            case 85:
                reqEvent((ReqEvent) req);
                break;
            case 35:
                reqUnreadMessage((ReqUnreadMessage) req);
                break;
            default:
                break;
        }
    }

    public void setPushListener(MessagePushListener pushListener) {
        this.pushListener = pushListener;
    }

    public MessagePushListener getPushListener() {
        return this.pushListener;
    }


    /**
     * Used for failures found on this side before anything is sent. success is errorCode == 0, and
     * without a listener the response is dropped.
     */
    public void callbackResp(IMResp respMessage) {
        IMResponseListener listener = respMessage.req.getResponseListener();
        if (listener != null) {
            boolean success = respMessage.errorCode == 0;
            listener.onResponse(success, respMessage.req, respMessage);
        }
    }
}
