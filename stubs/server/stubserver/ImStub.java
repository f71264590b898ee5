/*
 * Stand-in for the IM servers (route lookup and chat socket), which can't be had here:
 *  - ImStub ("im", HTTP): the route lookup GET <stub.im.url>im_server[?AppId=..&UserId=..], answering
 *    {"errcode":0,"data":{"RecentCertVersion":..,"RecentCertUrl":..,"im_server":["127.0.0.1:<port>"]}}
 *    (the list is ROUTES when a test set it), and GET <stub.im.url>im.cer, the certificate.
 *  - the chat socket (TLS, key and certificate im-stub.p12 beside this file, password "stubpass"; the
 *    app pins the same certificate, its asset im.cer). Packets: system header (magic, version,
 *    header_len, package_len), business header (version, app_id, service_id, command_id, uid,
 *    seq_num), protobuf body of com.renvozo.library.im.protobuf (the app's own .proto files).
 *    Replies echo the request's seq; pushes use seq 0.
 * What it does: logs a user in by the token the app gives, which must be the access token the API
 * stand-in issued for the session of the doctor with that IM user number (else: invalid; a token
 * passed to expireToken: expired); a second login of the same user kicks the first connection out (62); answers
 * heartbeats, logout, badge reset; relays messages (21 -> 22, 28 to the peer, kept unread until the
 * peer's 29), relation messages (11 -> 12, 13 to the peer, 16 -> 17) and video-call signalling
 * (81 -> 82, 83 -> 84, 85, 88 -> 89); on login it pushes the unread summaries (32, 15, 87).
 */
package stubserver;

import com.google.protobuf.MessageLite;
import com.renvozo.library.im.protobuf.Event;
import com.renvozo.library.im.protobuf.Message;
import com.renvozo.library.im.protobuf.Push;
import com.renvozo.library.im.protobuf.RealtimeVideo;
import com.renvozo.library.im.protobuf.Relation;
import com.renvozo.library.im.protobuf.User;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

public final class ImStub implements StubServer.Module {

    static final File KEY_STORE = new File(System.getProperty("basedir", "."), "stubs/server/stubserver/im-stub.p12");

    /** Route list handed out; empty: this stand-in's own socket. */
    public static final List<String> ROUTES = new CopyOnWriteArrayList<>();
    public static volatile String certVersion = "1.2";
    public static volatile String certUrl = "";
    /** False: heartbeats get no answer (a dead server for the client's heartbeat). */
    public static volatile boolean answerHeartbeats = true;
    /** Added to the seq of every reply (a server answering with the wrong seq). */
    public static volatile int replySeqOffset = 0;

    /** Every packet received: "service/command uid" in order. */
    public static final List<String> RECEIVED = new CopyOnWriteArrayList<>();
    /** uid -> remaining badge of the last reset. */
    public static final Map<Long, Integer> BADGES = new ConcurrentHashMap<>();
    static final Map<String, Boolean> EXPIRED_TOKENS = new ConcurrentHashMap<>();
    /** uid -> its logged-in connection. */
    static final Map<Long, Conn> ONLINE = new ConcurrentHashMap<>();
    /** receiver uid -> msg id -> message not acknowledged yet. */
    static final Map<Long, TreeMap<Long, Message.MsgInfo>> UNREAD = new ConcurrentHashMap<>();
    static final Map<Long, TreeMap<Long, Relation.RelationInfo>> UNREAD_RELATIONS = new ConcurrentHashMap<>();
    static final Map<Long, TreeMap<Long, RealtimeVideo.RTVMsgOperationInfo>> UNREAD_RTV = new ConcurrentHashMap<>();
    static final AtomicLong MSG_IDS = new AtomicLong(1000);

    static volatile int socketPort;

    @Override
    public String name() {
        return "im";
    }

    @Override
    public String start() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            ks.load(in, "stubpass".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "stubpass".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        SSLServerSocket server = (SSLServerSocket) ctx.getServerSocketFactory()
                .createServerSocket(0, 50, InetAddress.getLoopbackAddress());
        socketPort = server.getLocalPort();
        daemon("im-stub-accept", () -> {
            while (true) {
                try {
                    Conn conn = new Conn(server.accept());
                    daemon("im-stub-conn", conn::run);
                } catch (IOException e) {
                    return;
                }
            }
        });

        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::route);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "im-stub-http");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    private void route(HttpExchange ex) throws IOException {
        byte[] out;
        if (ex.getRequestURI().getPath().endsWith("/im.cer")) {
            out = exportCertificate();
        } else {
            StringBuilder list = new StringBuilder();
            List<String> routes = ROUTES.isEmpty() ? List.of(socketAddress()) : ROUTES;
            for (String r : routes) {
                list.append(list.length() == 0 ? "" : ",").append('"').append(r).append('"');
            }
            out = ("{\"errcode\":0,\"data\":{\"RecentCertVersion\":\"" + certVersion + "\",\"RecentCertUrl\":\""
                    + certUrl + "\",\"im_server\":[" + list + "]}}").getBytes(StandardCharsets.UTF_8);
        }
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] exportCertificate() throws IOException {
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, "stubpass".toCharArray());
            return ks.getCertificate("im").getEncoded();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** A token passed here is answered "token expired" (status 1) from now on. */
    public static void expireToken(String token) {
        EXPIRED_TOKENS.put(token, true);
    }

    /** Kicks the user's connection out (reason: 0 login elsewhere, 1 blocked, 2 admin); false when offline. */
    public static boolean kickOut(long uid, int reason, String text) {
        Conn conn = ONLINE.remove(uid);
        if (conn == null) {
            return false;
        }
        conn.kick(reason, "", text);
        return true;
    }

    /** Sends a message from one user to another as the server would relay it; returns its msg id. */
    public static long sendMessage(long senderId, String senderName, long receiverId, String text) {
        return sendMessage(senderId, senderName, receiverId, text, "");
    }

    /** The same with the text's ext (the JSON a server card message carries). */
    public static long sendMessage(long senderId, String senderName, long receiverId, String text, String ext) {
        Message.MsgInfo msg = Message.MsgInfo.newBuilder()
                .setSenderId(senderId)
                .setReceiverId(receiverId)
                .setMsgData(Message.MsgData.newBuilder().setMsgType(1)
                        .setMsgBody(Message.MsgBody.newBuilder().setTextMsgBody(Message.TextMsgBody.newBuilder().setText(text).setExt(ext))))
                .setSenderInfo(User.UserInfo.newBuilder().setUserId(senderId).setUserName(senderName))
                .build();
        return relayMessage(msg).getMsgMeta().getMsgId();
    }

    /** Closes the user's connection without a word (a server restart, a dropped line). */
    public static void disconnect(long uid) {
        Conn conn = ONLINE.remove(uid);
        if (conn != null) {
            conn.close();
        }
    }

    /** host:port of the chat socket. */
    public static String socketAddress() {
        return "127.0.0.1:" + socketPort;
    }

    public static boolean isOnline(long uid) {
        return ONLINE.containsKey(uid);
    }

    /** Unread messages kept for a user. */
    public static int unreadCount(long uid) {
        TreeMap<Long, Message.MsgInfo> map = UNREAD.get(uid);
        synchronized (UNREAD) {
            return map == null ? 0 : map.size();
        }
    }

    /** Forgets users, messages and settings (between tests). */
    public static void reset() {
        for (Conn conn : ONLINE.values()) {
            conn.close();
        }
        ONLINE.clear();
        UNREAD.clear();
        UNREAD_RELATIONS.clear();
        UNREAD_RTV.clear();
        RECEIVED.clear();
        BADGES.clear();
        EXPIRED_TOKENS.clear();
        ROUTES.clear();
        certVersion = "1.2";
        certUrl = "";
        answerHeartbeats = true;
        replySeqOffset = 0;
    }

    static Message.MsgInfo relayMessage(Message.MsgInfo in) {
        long msgId = MSG_IDS.incrementAndGet();
        Message.MsgInfo msg = in.toBuilder()
                .setMsgMeta(in.getMsgMeta().toBuilder().setMsgId(msgId).setCreatedAt(System.currentTimeMillis()))
                .build();
        synchronized (UNREAD) {
            UNREAD.computeIfAbsent(msg.getReceiverId(), k -> new TreeMap<>()).put(msgId, msg);
        }
        Conn peer = ONLINE.get(msg.getReceiverId());
        if (peer != null) {
            peer.write(3, 28, 0, msg);
        }
        return msg;
    }

    private static <T> List<T> page(TreeMap<Long, T> map, long sinceMsgId, long maxMsgId, int count, boolean[] hasMore) {
        List<T> list = new ArrayList<>();
        if (map != null) {
            for (Map.Entry<Long, T> e : map.subMap(sinceMsgId, false, maxMsgId <= 0 ? Long.MAX_VALUE : maxMsgId, true).entrySet()) {
                if (list.size() == count) {
                    hasMore[0] = true;
                    break;
                }
                list.add(e.getValue());
            }
        }
        return list;
    }

    private static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    /** One client connection. */
    static final class Conn {
        final Socket socket;
        final OutputStream out;
        volatile long uid;
        volatile int appId;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        void run() {
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                while (true) {
                    byte[] sys = new byte[8];
                    in.readFully(sys);
                    ByteBuffer sb = ByteBuffer.wrap(sys);
                    short headerLen = sb.getShort(2);
                    int packageLen = sb.getInt(4);
                    if (packageLen < 28 || headerLen < 28 || headerLen > packageLen) {
                        throw new IOException("bad package header");
                    }
                    byte[] rest = new byte[packageLen - 8];
                    in.readFully(rest);
                    ByteBuffer b = ByteBuffer.wrap(rest, headerLen - 28, 20);
                    b.getShort();
                    int app = b.getInt();
                    short service = b.getShort();
                    short command = b.getShort();
                    b.getLong();
                    short seq = b.getShort();
                    byte[] body = new byte[packageLen - headerLen];
                    System.arraycopy(rest, headerLen - 8, body, 0, body.length);
                    appId = app;
                    RECEIVED.add(service + "/" + command + " " + uid);
                    handle(service, command, seq, body);
                }
            } catch (IOException e) {
                // client gone
            } finally {
                if (uid != 0) {
                    ONLINE.remove(uid, this);
                }
                close();
            }
        }

        private void handle(int service, int command, short seq, byte[] body) throws IOException {
            String key = service + "/" + command;
            switch (key) {
                case "1/1":
                    login(seq, User.LoginRequest.parseFrom(body));
                    break;
                case "1/3":
                    ONLINE.remove(uid, this);
                    uid = 0;
                    write(1, 4, seq, null);
                    break;
                case "4/61":
                    if (answerHeartbeats) {
                        Event.Heartbeat hb = Event.Heartbeat.parseFrom(body);
                        write(4, 61, seq, hb.toBuilder().setCurrTime(System.currentTimeMillis()).build());
                    }
                    break;
                case "5/71":
                    BADGES.put(uid, Push.ResetBadgeReq.parseFrom(body).getRemainBadge());
                    break;
                case "3/21": {
                    Message.MsgInfo in = Message.MsgInfo.parseFrom(body);
                    if (uid == 0 || in.getSenderId() != uid) {
                        write(3, 27, seq, Message.MsgSendError.newBuilder().setErrorCode(Message.ErrorCode.RISK_USER)
                                .setErrMsg("sender is not the logged-in user").build());
                        break;
                    }
                    Message.MsgInfo msg;
                    if (in.getMsgMeta().getHandleType() == Message.HandleType.CALLBACK) {
                        msg = in.toBuilder().setMsgMeta(in.getMsgMeta().toBuilder().setMsgId(MSG_IDS.incrementAndGet())
                                .setCreatedAt(System.currentTimeMillis())).build();
                    } else {
                        msg = relayMessage(in);
                    }
                    write(3, 22, seq, Message.ContactMsgAck.newBuilder().setMsgId(msg.getMsgMeta().getMsgId())
                            .setPeerId(msg.getReceiverId()).setCreatedAt(msg.getMsgMeta().getCreatedAt()).build());
                    break;
                }
                case "3/29": {
                    Message.ContactMsgAck ack = Message.ContactMsgAck.parseFrom(body);
                    synchronized (UNREAD) {
                        TreeMap<Long, Message.MsgInfo> mine = UNREAD.get(uid);
                        if (mine != null && ack.getBatch()) {
                            mine.headMap(ack.getMsgId(), true).values().removeIf(m -> m.getSenderId() == ack.getPeerId());
                        } else if (mine != null) {
                            mine.remove(ack.getMsgId());
                        }
                    }
                    break;
                }
                case "3/35": {
                    Message.GetMsgRequest req = Message.GetMsgRequest.parseFrom(body);
                    boolean[] more = {false};
                    List<Message.MsgInfo> list;
                    synchronized (UNREAD) {
                        TreeMap<Long, Message.MsgInfo> fromPeer = new TreeMap<>();
                        TreeMap<Long, Message.MsgInfo> mine = UNREAD.get(uid);
                        if (mine != null) {
                            mine.forEach((id, m) -> {
                                if (m.getSenderId() == req.getPeerId()) {
                                    fromPeer.put(id, m);
                                }
                            });
                        }
                        list = page(fromPeer, req.getSinceMsgId(), req.getMaxMsgId(), req.getCount(), more);
                    }
                    write(3, 33, seq, Message.ContactSessionInfo.newBuilder().addAllMsgList(list).setHasMore(more[0]).build());
                    break;
                }
                case "2/11": {
                    Relation.RelationInfo in = Relation.RelationInfo.parseFrom(body);
                    long msgId = MSG_IDS.incrementAndGet();
                    long now = System.currentTimeMillis();
                    Relation.RelationInfo rel = in.toBuilder()
                            .setMsgMeta(in.getMsgMeta().toBuilder().setMsgId(msgId).setCreatedAt(now)).build();
                    synchronized (UNREAD_RELATIONS) {
                        UNREAD_RELATIONS.computeIfAbsent(rel.getReceiverId(), k -> new TreeMap<>()).put(msgId, rel);
                    }
                    write(2, 12, seq, Relation.RelationInfoAck.newBuilder().setPeerId(rel.getReceiverId())
                            .setMsgId(msgId).setCreatedAt(now).build());
                    Conn peer = ONLINE.get(rel.getReceiverId());
                    if (peer != null) {
                        peer.write(2, 13, 0, rel);
                    }
                    break;
                }
                case "2/14":
                case "2/19": {
                    long msgId = command == 14 ? Relation.RelationInfoAck.parseFrom(body).getMsgId()
                            : Relation.RelationInfoBatchAck.parseFrom(body).getMsgId();
                    synchronized (UNREAD_RELATIONS) {
                        TreeMap<Long, Relation.RelationInfo> mine = UNREAD_RELATIONS.get(uid);
                        if (mine != null) {
                            (command == 14 ? mine.subMap(msgId, true, msgId, true) : mine.headMap(msgId, true)).clear();
                        }
                    }
                    break;
                }
                case "2/16": {
                    Relation.GetRelationRequest req = Relation.GetRelationRequest.parseFrom(body);
                    boolean[] more = {false};
                    List<Relation.RelationInfo> list;
                    synchronized (UNREAD_RELATIONS) {
                        TreeMap<Long, Relation.RelationInfo> fromPeer = new TreeMap<>();
                        TreeMap<Long, Relation.RelationInfo> mine = UNREAD_RELATIONS.get(uid);
                        if (mine != null) {
                            mine.forEach((id, r) -> {
                                if (r.getSenderId() == req.getPeerId()) {
                                    fromPeer.put(id, r);
                                }
                            });
                        }
                        list = page(fromPeer, req.getSinceMsgId(), req.getMaxMsgId(), req.getCount(), more);
                    }
                    write(2, 17, seq, Relation.UnreadRelationInfo.newBuilder().addAllRelationList(list).setHasMore(more[0]).build());
                    break;
                }
                case "6/81": {
                    RealtimeVideo.CreateChannelReq in = RealtimeVideo.CreateChannelReq.parseFrom(body);
                    RealtimeVideo.RTVMsgOperationInfo op = RealtimeVideo.RTVMsgOperationInfo.newBuilder()
                            .setSenderId(in.getSenderId())
                            .setReceiverId(in.getReceiverId())
                            .setSessionTypeValue(in.getSessionTypeValue())
                            .setCloudTypeValue(in.getCloudTypeValue())
                            .setMsgMeta(RealtimeVideo.RTVMsgMeta.newBuilder().setSessionId(UUID.randomUUID().toString())
                                    .setLocalMsgId(in.getLocalMsgId()).setIsResend(in.getIsResend()).setIsOnline(in.getIsOnline()))
                            .setMsgData(RealtimeVideo.RTVMsgData.newBuilder().setMsgType(RealtimeVideo.RTVOperationType.CREATE_CHANNEL)
                                    .setUserInfo(in.getUserInfo()).setChannelInfo(RealtimeVideo.SpecialChannelInfo.getDefaultInstance()))
                            .build();
                    op = relayRtv(op);
                    write(6, 82, seq, op);
                    break;
                }
                case "6/83": {
                    RealtimeVideo.RTVMsgOperationInfo op = relayRtv(RealtimeVideo.RTVMsgOperationInfo.parseFrom(body));
                    write(6, 84, seq, RealtimeVideo.RTVMsgOperationInfoAck.newBuilder().setSenderId(op.getSenderId())
                            .setReceiverId(op.getReceiverId()).setMsgId(op.getMsgMeta().getMsgId())
                            .setCreatedAt(op.getMsgMeta().getCreatedAt()).setCloudTypeValue(op.getCloudTypeValue()).build());
                    break;
                }
                case "6/84": {
                    RealtimeVideo.RTVMsgOperationInfoAck ack = RealtimeVideo.RTVMsgOperationInfoAck.parseFrom(body);
                    synchronized (UNREAD_RTV) {
                        TreeMap<Long, RealtimeVideo.RTVMsgOperationInfo> mine = UNREAD_RTV.get(uid);
                        if (mine != null) {
                            mine.remove(ack.getMsgId());
                        }
                    }
                    break;
                }
                case "6/85": {
                    // the message client sends its events (EventInfo, with event_data) here too:
                    // those go to the peer as event pushes 4/63, video events as 6/85
                    Event.EventInfo event = Event.EventInfo.parseFrom(body);
                    Conn peer = ONLINE.get(event.getReceiverId());
                    if (peer != null && !event.getEventData().isEmpty()) {
                        peer.write(4, 63, 0, event);
                    } else if (peer != null) {
                        peer.write(6, 85, 0, RealtimeVideo.RTVEventInfo.parseFrom(body));
                    }
                    break;
                }
                case "6/88": {
                    RealtimeVideo.RTVUnreadMsgOperationReq req = RealtimeVideo.RTVUnreadMsgOperationReq.parseFrom(body);
                    boolean[] more = {false};
                    List<RealtimeVideo.RTVMsgOperationInfo> list;
                    synchronized (UNREAD_RTV) {
                        TreeMap<Long, RealtimeVideo.RTVMsgOperationInfo> fromPeer = new TreeMap<>();
                        TreeMap<Long, RealtimeVideo.RTVMsgOperationInfo> mine = UNREAD_RTV.get(uid);
                        if (mine != null) {
                            mine.forEach((id, r) -> {
                                if (r.getSenderId() == req.getPeerId()) {
                                    fromPeer.put(id, r);
                                }
                            });
                        }
                        list = page(fromPeer, req.getSinceMsgId(), req.getMaxMsgId(), req.getCount(), more);
                    }
                    write(6, 89, seq, RealtimeVideo.RTVUnreadMsgOperationRsp.newBuilder().addAllMsgList(list).setHasMore(more[0]).build());
                    break;
                }
                case "6/90": {
                    RealtimeVideo.RTVUnreadMsgOperationAck ack = RealtimeVideo.RTVUnreadMsgOperationAck.parseFrom(body);
                    synchronized (UNREAD_RTV) {
                        TreeMap<Long, RealtimeVideo.RTVMsgOperationInfo> mine = UNREAD_RTV.get(uid);
                        if (mine != null) {
                            mine.headMap(ack.getMaxMsgId(), true).values().removeIf(r -> r.getSenderId() == ack.getSenderId());
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }

        private RealtimeVideo.RTVMsgOperationInfo relayRtv(RealtimeVideo.RTVMsgOperationInfo in) {
            long msgId = MSG_IDS.incrementAndGet();
            RealtimeVideo.RTVMsgOperationInfo op = in.toBuilder()
                    .setMsgMeta(in.getMsgMeta().toBuilder().setMsgId(msgId).setCreatedAt(System.currentTimeMillis()))
                    .build();
            synchronized (UNREAD_RTV) {
                UNREAD_RTV.computeIfAbsent(op.getReceiverId(), k -> new TreeMap<>()).put(msgId, op);
            }
            Conn peer = ONLINE.get(op.getReceiverId());
            if (peer != null) {
                peer.write(6, 83, 0, op);
            }
            return op;
        }

        private void login(short seq, User.LoginRequest req) {
            User.LoginResponse.Status status = User.LoginResponse.Status.OK;
            String result = "ok";
            // The app logs in with the access token the API issued for the doctor's session.
            if (!String.valueOf(req.getUserId()).equals(ApiStub.imUserNo(req.getAccessToken()))) {
                status = User.LoginResponse.Status.TOKEN_INVALID;
                result = "token invalid";
            } else if (EXPIRED_TOKENS.containsKey(req.getAccessToken())) {
                status = User.LoginResponse.Status.TOKEN_EXPIRED;
                result = "token expired";
            }
            long now = System.currentTimeMillis();
            write(1, 2, seq, User.LoginResponse.newBuilder().setStatus(status).setUserId(req.getUserId())
                    .setResultString(result).setServerTime(now).setLastLoginAt(now).build());
            if (status != User.LoginResponse.Status.OK) {
                return;
            }
            uid = req.getUserId();
            Conn old = ONLINE.put(uid, this);
            if (old != null && old != this) {
                old.kick(Event.KickedOut.Reason.LOGIN_VALUE, req.getDeviceName(), "logged in on another device");
            }
            pushUnreadSummaries();
        }

        private void pushUnreadSummaries() {
            Message.UnreadSessionInfo.Builder msgs = Message.UnreadSessionInfo.newBuilder();
            synchronized (UNREAD) {
                TreeMap<Long, Message.MsgInfo> mine = UNREAD.get(uid);
                if (mine != null) {
                    for (Message.MsgInfo m : mine.values()) {
                        Message.UnreadSessionMeta prev = msgs.getContactUnreadMapMap().get(m.getSenderId());
                        msgs.putContactUnreadMap(m.getSenderId(), Message.UnreadSessionMeta.newBuilder().setContactMsg(m)
                                .setSinceMsgId(prev == null ? m.getMsgMeta().getMsgId() - 1 : prev.getSinceMsgId())
                                .setUnreadCount(prev == null ? 1 : prev.getUnreadCount() + 1).build());
                    }
                }
            }
            if (msgs.getContactUnreadMapCount() > 0) {
                write(3, 32, 0, msgs.build());
            }
            Relation.UnreadRelationSession.Builder rels = Relation.UnreadRelationSession.newBuilder();
            synchronized (UNREAD_RELATIONS) {
                TreeMap<Long, Relation.RelationInfo> mine = UNREAD_RELATIONS.get(uid);
                if (mine != null) {
                    for (Relation.RelationInfo r : mine.values()) {
                        Relation.UnreadRelationMeta prev = rels.getRelationUnreadMapMap().get(r.getSenderId());
                        long id = r.getMsgMeta().getMsgId();
                        rels.putRelationUnreadMap(r.getSenderId(), Relation.UnreadRelationMeta.newBuilder()
                                .setSinceMsgId(prev == null ? id - 1 : prev.getSinceMsgId()).setMaxMsgId(id)
                                .setUnreadCount(prev == null ? 1 : prev.getUnreadCount() + 1).build());
                    }
                }
            }
            if (rels.getRelationUnreadMapCount() > 0) {
                write(2, 15, 0, rels.build());
            }
            RealtimeVideo.RTVUnreadSessionInfo.Builder rtv = RealtimeVideo.RTVUnreadSessionInfo.newBuilder();
            synchronized (UNREAD_RTV) {
                TreeMap<Long, RealtimeVideo.RTVMsgOperationInfo> mine = UNREAD_RTV.get(uid);
                if (mine != null) {
                    for (RealtimeVideo.RTVMsgOperationInfo r : mine.values()) {
                        RealtimeVideo.RTVUnreadSessionMeta prev = rtv.getUnreadMapMap().get(r.getSenderId());
                        rtv.putUnreadMap(r.getSenderId(), RealtimeVideo.RTVUnreadSessionMeta.newBuilder().setLatestMsg(r)
                                .setSinceMsgId(prev == null ? r.getMsgMeta().getMsgId() - 1 : prev.getSinceMsgId())
                                .setUnreadCount(prev == null ? 1 : prev.getUnreadCount() + 1).build());
                    }
                }
            }
            if (rtv.getUnreadMapCount() > 0) {
                write(6, 87, 0, rtv.build());
            }
        }

        void kick(int reason, String deviceName, String text) {
            write(1, 62, 0, Event.KickedOut.newBuilder().setUserId(uid).setReasonValue(reason).setDeviceName(deviceName)
                    .setLoginTime(System.currentTimeMillis()).setText(text).build());
            uid = 0;
            close();
        }

        void write(int service, int command, int seq, MessageLite body) {
            byte[] bytes = body == null ? new byte[0] : body.toByteArray();
            ByteBuffer b = ByteBuffer.allocate(28 + bytes.length);
            b.put((byte) 0xAA).put((byte) 2).putShort((short) 28).putInt(28 + bytes.length);
            b.putShort((short) 1).putInt(appId).putShort((short) service).putShort((short) command).putLong(uid)
                    .putShort((short) (seq == 0 ? 0 : seq + replySeqOffset));
            b.put(bytes);
            writeRaw(b.array());
        }

        /** Writes bytes as they are (tests send broken packets with it). */
        synchronized void writeRaw(byte[] bytes) {
            try {
                out.write(bytes);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // closed
            }
        }
    }

    /** The user's connection, for tests that write raw bytes to it. */
    public static void writeRaw(long uid, byte[] bytes) {
        Conn conn = ONLINE.get(uid);
        if (conn != null) {
            conn.writeRaw(bytes);
        }
    }

    /** Pushes a packet with the given header values to the user (seq 0 unless given). */
    public static void push(long uid, int service, int command, int seq, MessageLite body) {
        Conn conn = ONLINE.get(uid);
        if (conn != null) {
            conn.write(service, command, seq, body);
        }
    }
}
