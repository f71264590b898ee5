package com.renvozo.library.im;

import static com.renvozo.library.im.IMTestEnv.TOKEN;
import static com.renvozo.library.im.IMTestEnv.UID;
import static com.renvozo.library.im.IMTestEnv.await;
import static com.renvozo.library.im.IMTestEnv.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.renvozo.library.im.client.SocketClient;
import com.renvozo.library.im.event.user.ReqLogin;
import com.renvozo.library.im.event.user.ReqLogout;
import com.renvozo.library.im.utils.SPHelper;
import com.renvozo.skin.doctor.presentation.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;

import stubserver.ImStub;

/** IM connection jobs against the stand-in server: route lookup, login, heartbeat, logout, kick-out, reconnect. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IMConnectionTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = IMTestEnv.reset();
    }

    @Test
    public void loginConnectsThroughTheRouteAndAnswersTheListener() throws Exception {
        IMTestEnv.login();
        assertTrue(ImStub.isOnline(UID));
        assertEquals(SocketClient.CONNECTED, IM.getInstance().getSocketClient().getState());
        assertEquals(UID, IM.getInstance().getUserId());
        assertTrue(IM.getInstance().getAccountClient().isLoginSuccess());
    }

    @Test
    public void loginWithAnotherDoctorsSessionTokenIsRefused() throws Exception {
        // The token belongs to another phone's session and comes from Screens.session. Logging UID
        // in with it is expected to make the listener report login:true:2 and leave the user
        // offline.
        String other = Screens.session("13900001002").get("accessToken").getAsString();
        new ReqLogin(UID, other, "", false).request(IMTestEnv.loginListener());
        await("login:true:2");
        assertFalse(ImStub.isOnline(UID));
    }

    @Test
    public void expiredTokenIsReportedWithItsStatus() throws Exception {
        // The stub expires the token before the login, so the attempt reports login:true:1 and the
        // engine ends with a clean logout.
        ImStub.expireToken(TOKEN);
        new ReqLogin(UID, TOKEN, "", false).request(IMTestEnv.loginListener());
        await("login:true:1");
        assertFalse(ImStub.isOnline(UID));
        assertTrue(IM.getInstance().getIMEngine().isLogoutClean());
    }

    /** Sends the heartbeat alarm set at login (due at once) and runs the receiver. */
    private void fireHeartbeatAlarm() throws Exception {
        // The alarm may be scheduled after login returns, so until waits for it. Its PendingIntent
        // is then sent by hand rather than by moving the alarm clock on.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        until("heartbeat alarm", () -> alarms.peekNextScheduledAlarm() != null);
        alarms.getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void heartbeatIsSentByTheAlarmAndRearmed() throws Exception {
        IMTestEnv.login();
        fireHeartbeatAlarm();
        until("heartbeat at the server", () -> ImStub.RECEIVED.contains("4/61 " + UID));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Milliseconds left on the wall clock until the re-armed alarm. The 40 to 45 s window
        // allows for the time spent since it was set.
        long next = alarms.peekNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis();
        assertTrue("re-armed in ~45 s: " + next, next > 40000 && next <= 45000);
        assertEquals(SocketClient.CONNECTED, IM.getInstance().getSocketClient().getState());
    }

    @Test
    public void unansweredHeartbeatTimesOutAndDisconnects() throws Exception {
        IMTestEnv.login();
        // The stub stops answering heartbeats and the request timeout drops to 200 ms, so the
        // missing answer is noticed quickly. The finally block puts back the 10 s timeout for
        // later tests.
        ImStub.answerHeartbeats = false;
        IM.getInstance().setIMReqDefaultTimeout(200);
        try {
            fireHeartbeatAlarm();
            until("heartbeat at the server", () -> ImStub.RECEIVED.contains("4/61 " + UID));
            // Waits past the 200 ms timeout. The disconnect itself is then driven by idling the
            // main looper for three simulated seconds on each poll.
            Thread.sleep(300);
            until("disconnect", () -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                return IM.getInstance().getSocketClient().getState() == SocketClient.DISCONNECTED;
            });
        } finally {
            IM.getInstance().setIMReqDefaultTimeout(10 * 1000);
        }
    }

    @Test
    public void logoutIsAnsweredAndForgetsTheUser() throws Exception {
        IMTestEnv.login();
        // The lambda writes logout and the success flag to the shared event log that await reads.
        new ReqLogout(UID).request((success, req, resp) -> IMTestEnv.EVENTS.add("logout:" + success));
        await("logout:true");
        assertFalse(ImStub.isOnline(UID));
        // After logout the engine's user id is IEngine.LOGOUT_UID rather than UID.
        assertEquals(IEngine.LOGOUT_UID, IM.getInstance().getIMEngine().getUserId());
    }

    @Test
    public void kickOutReachesTheAccountListener() throws Exception {
        IMTestEnv.login();
        // The stub kicks UID out with the values 2 and admin; the 2 is what the listener reports
        // in kickout:2.
        ImStub.kickOut(UID, 2, "admin");
        await("kickout:2");
        assertFalse(IM.getInstance().getAccountClient().isLoginSuccess());
        assertTrue(IM.getInstance().getIMEngine().isLogoutClean());
    }

    @Test
    public void reconnectBroadcastLogsInAgainAfterTheLineDropped() throws Exception {
        IMTestEnv.login();
        ImStub.disconnect(UID);
        await("disconnected:null");
        // Cleared after the drop, so the connected event awaited next comes from the reconnect and
        // not from the first login.
        IMTestEnv.EVENTS.clear();
        app.sendBroadcast(new Intent(IEngine.ACTION_RECONNECT_SOCKET));
        await("connected");
        until("online again", () -> ImStub.isOnline(UID));
    }

    @Test
    public void failedRouteEntryMovesToTheNextOne() throws Exception {
        int deadPort;
        // A port is taken from the system and its socket closed at once, leaving a local address
        // where nothing listens.
        try (ServerSocket s = new ServerSocket(0)) {
            deadPort = s.getLocalPort();
        }
        // The dead entry comes first and the live stub second. The first connect fails with
        // ConnectException, and the stored route index moves from 0 to 1.
        ImStub.ROUTES.add("127.0.0.1:" + deadPort);
        ImStub.ROUTES.add(ImStub.socketAddress());
        new ReqLogin(UID, TOKEN, "", false).request(IMTestEnv.loginListener());
        await("disconnected:ConnectException");
        assertEquals(1, SPHelper.getInt(app, IEngine.SHARED_PREFERENCES, IEngine.KEY_IP_INDEX, 0));
        // The reconnect now uses index 1, the live entry, and logs in with status 0.
        app.sendBroadcast(new Intent(IEngine.ACTION_RECONNECT_SOCKET));
        await("login:true:0");
        assertTrue(ImStub.isOnline(UID));
    }

    @Test
    public void newerCertificateIsDownloadedAndUsed() throws Exception {
        // The stub announces version 1.3 with a URL on the IM stub before login. The client is
        // then expected to save the file as certVer.1.3 and record the version in its preferences.
        ImStub.certVersion = "1.3";
        ImStub.certUrl = System.getProperty("stub.im.url") + "im.cer";
        IMTestEnv.login();
        File cert = new File(app.getFilesDir(), "certVer.1.3");
        until("certificate saved", () -> "1.3".equals(SPHelper.getString(app, IEngine.SHARED_PREFERENCES, IEngine.KEY_CERT_VERSION, "")));
        assertTrue(cert.length() > 0);
        // Reconnecting after the update checks that a connection can still be made once the new
        // certificate is in place.
        ImStub.disconnect(UID);
        await("disconnected:null");
        IMTestEnv.EVENTS.clear();
        app.sendBroadcast(new Intent(IEngine.ACTION_RECONNECT_SOCKET));
        await("connected");
    }

    @Test
    public void certificateUrlAnsweringAnErrorKeepsTheCurrentCertificate() throws Exception {
        // Version 1.4 points at a missing file on the API stub. After two seconds the stored
        // version must still be 1.2, and a reconnect must still succeed.
        ImStub.certVersion = "1.4";
        ImStub.certUrl = System.getProperty("stub.api.url") + "im-missing.cer";
        IMTestEnv.login();
        Thread.sleep(2000);
        assertEquals("1.2", SPHelper.getString(app, IEngine.SHARED_PREFERENCES, IEngine.KEY_CERT_VERSION, "1.2"));
        ImStub.disconnect(UID);
        await("disconnected:null");
        IMTestEnv.EVENTS.clear();
        app.sendBroadcast(new Intent(IEngine.ACTION_RECONNECT_SOCKET));
        await("connected");
    }
}
