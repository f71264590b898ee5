/*
 * Holds the logged-in user id, token and login-success flag, and turns login, logout, relation and
 * badge requests into protobuf messages sent through the engine. request() first looks up the
 * socket and sequence clients, then routes on the request's commandId. A login while already
 * logged in is answered at once without sending; otherwise the credentials are stored, a
 * LoginRequest package is built and either sent now, when the socket is CONNECTED, or kept pending
 * for goonLogin in the main process. setLoginSuccess(false) clears the flag, token and user id,
 * while setUserId with a value of 0 or less and setToken with an empty token clear only the flag.
 * The static parse methods read raw login request and response packages for service 1.
 */
package com.renvozo.library.im.client;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.google.protobuf.InvalidProtocolBufferException;
import com.renvozo.library.im.IM;
import com.renvozo.library.im.event.IMReq;
import com.renvozo.library.im.event.IMResponseListener;
import com.renvozo.library.im.event.relation.RelationData;
import com.renvozo.library.im.event.relation.RelationPushListener;
import com.renvozo.library.im.event.relation.ReqAckBatchRelationInfo;
import com.renvozo.library.im.event.relation.ReqAckRelationInfo;
import com.renvozo.library.im.event.relation.ReqGetRelationInfo;
import com.renvozo.library.im.event.relation.ReqRelationInfo;
import com.renvozo.library.im.event.user.AccountPushListener;
import com.renvozo.library.im.event.user.ReqLogin;
import com.renvozo.library.im.event.user.ReqLogout;
import com.renvozo.library.im.event.user.ReqResetBadge;
import com.renvozo.library.im.event.user.RespLogin;
import com.renvozo.library.im.event.user.UserInfo;
import com.renvozo.library.im.protobuf.Message;
import com.renvozo.library.im.protobuf.Push;
import com.renvozo.library.im.protobuf.Relation;
import com.renvozo.library.im.protobuf.User;
import com.renvozo.library.im.protobuf.base.PackageEntity;
import com.renvozo.library.im.utils.DeviceUtils;
import com.renvozo.library.im.utils.IMDoggy;

/**
 * 用户账号
 */

public class AccountClient extends IMClient {

    /**
     * Set from the request before the login is confirmed, and reset to 0 by
     * setLoginSuccess(false).
     */
    private long userId;//用户UID
    private String token;//用户授权TOKEN;
    private RelationPushListener relationPushListener;
    private SocketClient socketClient;
    private SeqClient seqClient;
    private AccountPushListener accountPushListener;
    /**
     * Only setLoginSuccess sets it to true; setUserId, setToken and setLoginSuccess can reset it,
     * and reqLogin only reads it.
     */
    private boolean isLoginSuccess;
    private long loginStartTime;
    /**
     * Set only in the main process and cleared only by reqLogout; it stays set after goonLogin
     * sends it, so each goonLogin call resends the same package.
     */
    private PackageEntity pendingLoginPkg;
    private IMResponseListener<ReqLogin, RespLogin> loginListener;

    /**
     * The fields start null and are filled on the first request() call; reqLogin and reqLogout use
     * seqClient and socketClient, so they expect init to have run.
     */
    private void init() {
        if (socketClient == null) {
            socketClient = IM.getInstance().getClient(IM.CLIENT_SOCKET);
        }

        if (seqClient == null) {
            seqClient = IM.getInstance().getSeqClient();
        }
    }

    public void reqLogin(ReqLogin event) {
        IMDoggy.log().d("AccountClient#reqLogin:" + event.body());
        // 已经登录成功
        if (isLoginSuccess && !TextUtils.isEmpty(token)) {
            // Example: logged in as 100 with token "a". A request for 100 with "a" gets OK, one
            // for 200 gets RISK_USER with both uids in the message, and one for 100 with "b" gets
            // COMMON_ERROR with "Diff token".
            boolean isSameUid = userId == event.myselfId;
            boolean isToken = token.equals(event.token);
            IMDoggy.log().d("AccountClient#reqLogin: sameUid=" + isSameUid + ",sameToken=" + isToken);
            if (isSameUid && isToken) {
                // 再次登录,通知回调
                IMResponseListener listener = event.getResponseListener();
                if (listener != null) {
                    listener.onResponse(true, event, event.newIMResp(IM.ErrorCode.OK, ""));
                }
            } else {
                // 不能登录其余User信息
                IMResponseListener listener = event.getResponseListener();
                if (listener != null) {
                    String errMsg = "unknown";
                    int errCode = IM.ErrorCode.COMMON_ERROR;
                    if (!isSameUid) {
                        errCode = IM.ErrorCode.RISK_USER;
                        errMsg = "Invalid action by uid[" + event.myselfId + "], loginUid[" + userId + "]";
                    } else if (!isToken) {
                        errMsg = "Diff token";
                    }
                    listener.onResponse(false, event, event.newIMResp(errCode, errMsg));
                }
            }
            // A request that was already logged in, or that was refused, sends nothing and
            // registers no sequence number.
            return;
        }

        // do-while(false) gives a single block that break can leave early to skip the immediate
        // send.
        do {
            // The new credentials replace the old ones before the server answers, while
            // isLoginSuccess stays false.
            userId = event.myselfId;
            token = event.token;
            boolean isMainProcess = DeviceUtils.isMainProcess(IM.getInstance().getContext());
            IMDoggy.log().d("AccountClient#reqLogin,userId=" + userId + ",isMainProcess=" + isMainProcess);
            if (isMainProcess) {
                // The second argument is true for a manual login and false when event.autoLogin is
                // set.
                IM.getInstance().getIMEngine().launch(IM.getInstance().getContext(), !event.autoLogin);
            }

            User.LoginRequest.Builder builder = User.LoginRequest.newBuilder();
            builder.setAccessToken(event.token);
            builder.setUserId(event.myselfId);
            builder.setEndpoint(User.Endpoint.ANDROID);
            builder.setVersion("1.0.0");
            builder.setDeviceId(event.deviceId);
            String phoneName = Build.BRAND + " " + Build.MODEL;
            builder.setDeviceName(phoneName);
            User.LoginRequest request = builder.build();
            // The request is stored under this number only when it has a listener, but the number
            // is always recorded as the login sequence.
            short seqNum = SeqClient.make();
            if (event.getResponseListener() != null) {
                seqClient.push(seqNum, event);
            }

            seqClient.setLoginSeqNum(seqNum);
            PackageEntity pkg = SocketClient.createPackageEntity(seqNum, request, event.serviceId, event.commandId);

            if (isMainProcess) {
                // 发送登录包
                pendingLoginPkg = pkg;
            }

            // Any state other than CONNECTED defers the send. goonLogin later sends pendingLoginPkg,
            // which exists only in the main process.
            if (socketClient.getState() != SocketClient.CONNECTED) {
                //放到连接成功后发
                IMDoggy.log().d("reqLogin set pending..");
                break;
            }
            // Set only on an immediate send; goonLogin does not update it, so getLoginStartTime
            // can return 0 or an older time.
            loginStartTime = SystemClock.elapsedRealtime();
            IM.getInstance().getIMEngine().sendPackage(pkg);
        } while (false);
    }

    public long getLoginStartTime() {
        return loginStartTime;
    }

    private void reqResetBadage(ReqResetBadge event) {
        Push.ResetBadgeReq request = Push.ResetBadgeReq.newBuilder()
                .setRemainBadge(event.remainBadge).build();
        IM.getInstance().getIMEngine().sendRequest(event, request);
    }

    private void reqRelationInfo(ReqRelationInfo event) {
        // The event's user info and relation data are converted to their protobuf forms and
        // wrapped with the message metadata below.
        User.UserInfo pbUserInfo = UserInfo.newPbUserInfo(event.userInfo);
        Relation.RelationData pbRelationData = RelationData.newPbRelationData(event.relationData);

        Message.MsgMeta pbMsgMeta = Message.MsgMeta.newBuilder()
                .setLocalMsgId(event.getLocalMsgId())
                .setIsResend(event.isResend())
                .setIsOnline(event.is_online())
                .setNotPush(event.is_not_push())
                .setHandleTypeValue(event.get_handle_type())
                .setCreatedAt(event.getCreatedAt())
                .build();

        Relation.RelationInfo pbRelationInfo = Relation.RelationInfo.newBuilder()
                .setSenderId(event.myselfId)
                .setReceiverId(event.receiverId)
                .setRelData(pbRelationData)
                .setUserInfo(pbUserInfo)
                .setMsgMeta(pbMsgMeta)
                .build();

        IM.getInstance().getIMEngine().sendRequest(event, pbRelationInfo);
    }

    public void reqLogout(ReqLogout event) {
        // The pending package is cleared first so a later goonLogin cannot resend the old login.
        // setLoginSuccess(false) then wipes the token and userId, while the logout request itself
        // uses event.myselfId.
        pendingLoginPkg = null;
        seqClient.setLoginSeqNum((short) 0);
        setLoginSuccess(false);

        User.LogoutRequest request = User.LogoutRequest.newBuilder()
                .setUserId(event.myselfId).build();
        IM.getInstance().getIMEngine().sendRequest(event, request);
    }


    @Override
    public void request(IMReq body) {
        // 初始化服务
        init();

        // The body is cast to the type that matches its command (1 login, 3 logout, 11 relation,
        // 14 ack, 16 unread, 19 batch ack, 71 badge), so a mismatched type throws
        // ClassCastException; any other commandId is ignored.
        switch (body.commandId) {
            case 1: {
                reqLogin((ReqLogin) body);
            }
            break;
            case 3: {
                reqLogout((ReqLogout) body);
            }
            break;
            case 11: {
                reqRelationInfo((ReqRelationInfo) body);
            }
            break;
            case 14: {
                reqAckRelation((ReqAckRelationInfo) body);
            }
            break;
            case 71: {
                reqResetBadage((ReqResetBadge) body);
            }
            break;
            case 19: {
                reqAckBatchRelationInfo((ReqAckBatchRelationInfo) body);
            }
            break;
            case 16: {
                reqGetUnreadRelation((ReqGetRelationInfo) body);
            }
            break;
            default:
                break;
        }
    }

    public AccountPushListener getAccountPushListener() {
        return accountPushListener;
    }

    public void setAccountPushListener(AccountPushListener listener) {
        accountPushListener = listener;
    }

    public RelationPushListener getRelationPushListener() {
        return relationPushListener;
    }

    public AccountClient setRelationPushListener(RelationPushListener listener) {
        this.relationPushListener = listener;
        return this;
    }


    public void goonLogin() {
        // Nothing is pending outside the main process, after a logout, or when reqLogin has never
        // run.
        if (pendingLoginPkg == null) {
            return;
        }

        IMDoggy.log().d("reqLogin goonLogin");
        IM.getInstance().getIMEngine().sendPackage(pendingLoginPkg);
    }

    private void reqAckBatchRelationInfo(ReqAckBatchRelationInfo event) {

        Relation.RelationInfoBatchAck request = Relation.RelationInfoBatchAck.newBuilder()
                .setPeerId(event.peerId)
                .setMsgId(event.msgId)
                .build();

        IM.getInstance().getIMEngine().sendRequest(event, request);
    }

    public void reqAckRelation(ReqAckRelationInfo event) {
        Relation.RelationInfoAck request = Relation.RelationInfoAck.newBuilder()
                .setPeerId(event.peerId)
                .setMsgId(event.msgId)
                .setCreatedAt(System.currentTimeMillis())
                .build();

        IM.getInstance().getIMEngine().sendRequest(event, request);
    }

    public void reqGetUnreadRelation(ReqGetRelationInfo event) {
        Relation.GetRelationRequest request = Relation.GetRelationRequest.newBuilder()
                .setPeerId(event.peerId)
                .setSinceMsgId(event.sinceMsgId)
                .setMaxMsgId(event.maxMsgId)
                .setCount(event.count)
                .build();

        IM.getInstance().getIMEngine().sendRequest(event, request);
    }


    public long getUserId() {
        return userId;
    }

    public AccountClient setUserId(long userId) {
        this.userId = userId;

        // Unlike setLoginSuccess(false), this keeps the token and only clears the flag.
        if (userId <= 0) {
            isLoginSuccess = false;
        }

        return this;
    }

    public String getToken() {
        return token;
    }

    public AccountClient setToken(String token) {
        this.token = token;

        // Null or empty both count as empty, and the stored user id is kept.
        if (TextUtils.isEmpty(token)) {
            isLoginSuccess = false;
        }

        return this;
    }

    /**
     * Returns the uid and token only for service 1, command 1 with a nonzero uid and a non-empty
     * token. It returns null for any other package, for a body that fails to parse (logged at
     * debug level) or for a zero uid.
     */
    public static Pair<Long, String> parseLoginRequest(PackageEntity entity) {
        Pair<Long, String> ret = null;
        short serviceId = entity.getBizHeaderEntity().getService_id();
        short commandId = entity.getBizHeaderEntity().getCommand_id();
        // 用户服务的登录请求
        if (serviceId == 1
                && commandId == 1) {
            try {
                User.LoginRequest request = User.LoginRequest.parseFrom(entity.getBody());
                long uid = request.getUserId();
                String token = request.getAccessToken();
                if (uid != 0 && !TextUtils.isEmpty(token)) {
                    ret = new Pair<>(uid, token);
                }
            } catch (InvalidProtocolBufferException e) {
                IMDoggy.log().d("parseLoginRequest", e);
            }
        }
        return ret;
    }

    /**
     * Returns -1 unless the package is service 1, command 2 and its status equals ErrorCode.OK.
     * For example, a TIMEOUT status gives -1 even though the uid is still logged.
     */
    public static long parseLoginResponse(PackageEntity entity) {
        long uid = -1;
        short serviceId = entity.getBizHeaderEntity().getService_id();
        short commandId = entity.getBizHeaderEntity().getCommand_id();
        // 用户服务的登录响应
        if (serviceId == 1
                && commandId == 2) {
            try {
                User.LoginResponse response = User.LoginResponse.parseFrom(entity.getBody());
                if (response.getStatusValue() == IM.ErrorCode.OK) {
                    uid = response.getUserId();
                }
                IMDoggy.log().d("parseLoginResponse uid:" + response.getUserId() + " status:" + response.getStatus() + " msg:" + response.getResultString());
            } catch (InvalidProtocolBufferException e) {
                IMDoggy.log().e("parseLoginResponse", e);
            }
        }
        return uid;
    }

    public AccountClient setDefaultLoginResponseListener(IMResponseListener<ReqLogin, RespLogin> listener) {
        loginListener = listener;
        return this;
    }

    public IMResponseListener<ReqLogin, RespLogin> getDefaultLoginResponseListener() {
        return loginListener;
    }

    public boolean isLoginSuccess() {
        return isLoginSuccess;
    }

    public void setLoginSuccess(boolean loginSuccess) {
        // Passing true leaves the stored credentials as they are; passing false also sets the
        // token to null and the userId to 0.
        isLoginSuccess = loginSuccess;
        if (!isLoginSuccess) {
            token = null;
            userId = 0;
        }
        IMDoggy.log().d("setLoginSuccess=" + loginSuccess);
    }


}
