/*
 * Drives the IM client end to end against ImStub. Each test resets the shared client through
 * IMTestEnv and logs in as UID. It then makes ImStub push messages, queue them, or write raw
 * bytes. Results are polled in two places: the lists IMTestEnv fills from the app's listeners, and
 * ImStub's own counters and logs. The last test decodes a hand-built packet directly, with no
 * socket involved.
 */
package com.renvozo.library.im;

import static com.renvozo.library.im.IMTestEnv.MESSAGES;
import static com.renvozo.library.im.IMTestEnv.UID;
import static com.renvozo.library.im.IMTestEnv.UNREAD;
import static com.renvozo.library.im.IMTestEnv.await;
import static com.renvozo.library.im.IMTestEnv.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.renvozo.library.im.decode.DecoderImpl;
import com.renvozo.library.im.event.event.ReqEvent;
import com.renvozo.library.im.event.msg.NotifyMessage;
import com.renvozo.library.im.event.msg.NotifyUnreadMessage;
import com.renvozo.library.im.event.msg.ReqMessage;
import com.renvozo.library.im.event.msg.ReqUnreadMessage;
import com.renvozo.library.im.event.msg.RespMessage;
import com.renvozo.library.im.event.msg.RespUnreadMessage;
import com.renvozo.library.im.event.relation.RelationData;
import com.renvozo.library.im.event.relation.ReqRelationInfo;
import com.renvozo.library.im.event.rtv.ReqRtvOperation;
import com.renvozo.library.im.event.user.ReqResetBadge;
import com.renvozo.library.im.event.user.UserInfo;
import com.renvozo.library.im.msgbody.TextMsgBody;
import com.renvozo.library.im.protobuf.Event;
import com.renvozo.library.im.protobuf.base.PackageEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.time.Duration;

import io.netty.buffer.Unpooled;
import stubserver.ImStub;

/** IM message jobs against the stand-in server: pushes, unread pull, sending, and the socket's packet handling. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IMMessageTest {

    /**
     * The other party in every exchange; no test logs it in, so what reaches it is checked only
     * through ImStub.
     */
    private static final long PEER = 2002;

    @Before
    public void setUp() throws Exception {
        // Runs before every test so the IM singleton, ImStub and the recorded lists start empty;
        // without it, a push left over from the previous test could satisfy the next test's waits.
        IMTestEnv.reset();
    }

    private static UserInfo me() {
        // Sender profile for outgoing requests: only the id UID and the name are set, and every
        // other field is empty or zero.
        return new UserInfo(UID, "doctor", "", "", "", "", 0, "", "");
    }

    @Test
    public void messageFromAnotherUserIsPushedAndAcked() throws Exception {
        IMTestEnv.login();
        ImStub.sendMessage(PEER, "patient", UID, "hello");
        until("pushMessage", () -> !MESSAGES.isEmpty());
        NotifyMessage msg = MESSAGES.get(0);
        assertEquals("hello", ((TextMsgBody) msg.msgBody).getText());
        assertEquals(PEER, msg.senderInfo.userId);
        assertEquals("patient", msg.senderInfo.userName);
        // The client's acknowledgement is visible only as the server's unread count for UID
        // falling back to zero.
        until("ack 29 at the server", () -> ImStub.unreadCount(UID) == 0);
    }

    @Test
    public void unreadSummaryIsPulledAndAckedInOneBatch() throws Exception {
        // Both messages are queued before login, so after login they arrive as one unread summary
        // whose count is 2.
        ImStub.sendMessage(PEER, "patient", UID, "one");
        ImStub.sendMessage(PEER, "patient", UID, "two");
        IMTestEnv.login();
        until("pushUnreadSession", () -> !UNREAD.isEmpty());
        NotifyUnreadMessage session = UNREAD.get(0);
        assertEquals(2, session.unreadCount);
        // as AppContext.pushUnreadSession does
        new ReqUnreadMessage(session.latestMsg.receiverId, session.latestMsg.senderInfo.userId, 0,
                session.sinceMsgId, session.latestMsg.msgId, 50).request(
                (ok, req, resp) -> IMTestEnv.EVENTS.add("unread:" + ok + ":" + ((RespUnreadMessage) resp).list.size()));
        // The listener records the size of the reply's list, so "unread:true:2" means both queued
        // messages came back in the one pull.
        await("unread:true:2");
        until("batch ack at the server", () -> ImStub.unreadCount(UID) == 0);
    }

    @Test
    public void sentMessageIsAckedAndRelayedToThePeer() throws Exception {
        IMTestEnv.login();
        ReqMessage.makeTextMessage(me(), PEER, IM.SessionType.CONTACT, "hi", null)
                .request((ok, req, resp) -> IMTestEnv.EVENTS.add("sent:" + ok + ":" + (((RespMessage) resp).msgId > 0)));
        await("sent:true:true");
        // ImStub now counts one unread message for PEER, which shows the text was relayed and not
        // only acknowledged.
        assertEquals(1, ImStub.unreadCount(PEER));
    }

    @Test
    public void eventRelationVideoAndBadgeRequestsReachTheServer() throws Exception {
        IMTestEnv.login();
        // ReqEvent and ReqResetBadge take no listener, so only server-side state can show they
        // arrived; for the badge, the value 3 is polled in ImStub.BADGES.
        new ReqEvent(UID, PEER, IM.SessionType.CONTACT, IM.Event.TYPING, "x".getBytes()).request();
        new ReqRelationInfo(me(), PEER, new RelationData(1, 2, "follow", ""))
                .request((ok, req, resp) -> IMTestEnv.EVENTS.add("relation:" + ok));
        new ReqRtvOperation(me(), PEER, IM.SessionType.CONTACT)
                .request((ok, req, resp) -> IMTestEnv.EVENTS.add("rtv-created:" + ok));
        new ReqResetBadge(UID, 3).request();
        await("relation:true");
        await("rtv-created:true");
        until("badge reset", () -> Integer.valueOf(3).equals(ImStub.BADGES.get(UID)));
        assertTrue(ImStub.RECEIVED.contains("6/85 " + UID));
    }

    @Test
    public void eventPushReachesTheMessageListener() throws Exception {
        IMTestEnv.login();
        ImStub.push(UID, 4, 63, 0, Event.EventInfo.newBuilder().setSenderId(PEER).setReceiverId(UID)
                .setEventTypeValue(IM.Event.TYPING).setEventData(com.google.protobuf.ByteString.copyFromUtf8("x")).build());
        // The listener formats "event:" + eventType + ":" + data, so this expects TYPING to read
        // as 1 and the bytes "x" to come back unchanged.
        await("event:1:x");
    }

    @Test
    public void undecodablePacketIsDroppedAndTheNextOneArrives() throws Exception {
        IMTestEnv.login();
        // header_len 61 announces a trace header the 30-byte packet does not hold
        ByteBuffer bad = ByteBuffer.allocate(30).put((byte) 0xAA).put((byte) 2).putShort((short) 61).putInt(30);
        // Only the first 8 bytes are set; the rest of the 30 stay zero. The next regular message
        // still arriving shows the connection outlived the bad packet.
        ImStub.writeRaw(UID, bad.array());
        ImStub.sendMessage(PEER, "patient", UID, "after");
        until("pushMessage", () -> !MESSAGES.isEmpty());
        assertEquals("after", ((TextMsgBody) MESSAGES.get(0).msgBody).getText());
    }

    @Test
    public void packageLengthBelowTheHeadersBreaksTheConnection() throws Exception {
        IMTestEnv.login();
        // Header length 28 with a declared package length of 10 makes the whole package shorter
        // than its headers; the socket listener is expected to report the disconnect with an
        // IOException.
        ImStub.writeRaw(UID, ByteBuffer.allocate(8).put((byte) 0xAA).put((byte) 2).putShort((short) 28).putInt(10).array());
        await("disconnected:IOException");
    }

    @Test
    public void replyWithAnotherSeqLeavesTheRequestToTimeOut() throws Exception {
        IMTestEnv.login();
        // From here on, ImStub answers with a sequence number off by one, so the client cannot
        // match the reply to its request.
        ImStub.replySeqOffset = 1;
        // A 200 ms timeout keeps the wait short; the finally block restores the 10 s default
        // because IM is a singleton that later tests share.
        IM.getInstance().setIMReqDefaultTimeout(200);
        try {
            new ReqUnreadMessage(UID, PEER, 0, 0, 0, 50).request(
                    (ok, req, resp) -> IMTestEnv.EVENTS.add("unread:" + ok + ":" + ((RespUnreadMessage) resp).errorCode));
            until("reply at the client", () -> ImStub.RECEIVED.contains("3/35 " + UID));
            Thread.sleep(300);
            // After sleeping past 200 ms of real time, each poll advances the main looper 3 s so
            // the timeout callback can run; it must report failure with errorCode 9.
            until("timeout", () -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                return IMTestEnv.EVENTS.contains("unread:false:9");
            });
        } finally {
            IM.getInstance().setIMReqDefaultTimeout(10 * 1000);
        }
    }

    @Test
    public void decoderReadsTraceHeaderAndBody() {
        // Traced layout: 8 bytes of fixed header (0xAA, 2, header length 61, package length 64);
        // 33 bytes of trace header (four longs and a byte); 20 bytes of biz header (short, int,
        // short, command 28, long UID, seq 5). Since 8 + 33 + 20 = 61, adding the 3 body bytes
        // gives the 64 declared.
        ByteBuffer b = ByteBuffer.allocate(61 + 3).put((byte) 0xAA).put((byte) 2).putShort((short) 61).putInt(64);
        b.putLong(1).putLong(2).putLong(3).putLong(4).put((byte) 1);
        b.putShort((short) 1).putInt(7).putShort((short) 3).putShort((short) 28).putLong(UID).putShort((short) 5);
        b.put(new byte[]{1, 2, 3});
        PackageEntity pkg = new DecoderImpl().decode(Unpooled.wrappedBuffer(b.array()));
        assertEquals(28, pkg.getBizHeaderEntity().getCommand_id());
        assertEquals(5, pkg.getBizHeaderEntity().getSeq_num());
        assertEquals(3, pkg.getTraceHeaderEntity().getSpan_id());
        assertEquals(3, pkg.getBody().length);
    }
}
