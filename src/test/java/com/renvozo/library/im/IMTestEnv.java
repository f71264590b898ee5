/*
 * Gives each IM test the same starting point. reset starts StubServer, fetches the doctor's
 * session once, and closes the previous connection. It also empties IM's client table, clears
 * ImStub and the recorded lists, and installs a fresh IMEngine. That engine's listeners turn every
 * callback into a string in EVENTS or an object in MESSAGES or UNREAD. Tests then send requests
 * and call await or until, which pump the main looper and poll those lists.
 */
package com.renvozo.library.im;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.SparseArray;

import com.google.gson.JsonObject;
import com.im.kit.IMEngine;
import com.renvozo.library.im.dispatch.DefaultPackageDispatcher;
import com.renvozo.library.im.event.IMResponseListener;
import com.renvozo.library.im.event.event.NotifyEvent;
import com.renvozo.library.im.event.msg.MessagePushListener;
import com.renvozo.library.im.event.msg.NotifyMessage;
import com.renvozo.library.im.event.msg.NotifyUnreadMessage;
import com.renvozo.library.im.event.rtv.NotifyRtvEvent;
import com.renvozo.library.im.event.rtv.NotifyRtvOperation;
import com.renvozo.library.im.event.rtv.NotifyRtvUnreadSession;
import com.renvozo.library.im.event.rtv.RTVPushListener;
import com.renvozo.library.im.event.user.ReqLogin;
import com.renvozo.library.im.event.user.RespLogin;
import com.renvozo.library.im.network.ISocketListener;
import com.renvozo.skin.doctor.presentation.Screens;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import stubserver.ImStub;
import stubserver.StubServer;

/** Fresh IM client state for each test, set up as AppContext.imInit does, against the stand-in server. */
public final class IMTestEnv {

    /** The doctor the tests log in as: its IM user number and the access token the API issued for its session. */
    public static long UID;
    public static String TOKEN;

    /** What the app's listeners got, e.g. "login:true:0", "push:hello", "kickout:2", "disconnected:null". */
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();
    /**
     * Like EVENTS, these are copy-on-write lists, so the polling loops can iterate while callbacks
     * add entries.
     */
    public static final List<NotifyMessage> MESSAGES = new CopyOnWriteArrayList<>();
    public static final List<NotifyUnreadMessage> UNREAD = new CopyOnWriteArrayList<>();

    private IMTestEnv() {
    }

    public static Application reset() throws Exception {
        StubServer.start();
        // Static fields outlive reset, so the API session is fetched only while no token is held;
        // later tests reuse it.
        if (TOKEN == null) {
            JsonObject doctor = Screens.session("13900001001");
            UID = doctor.get("imUserNo").getAsLong();
            TOKEN = doctor.get("accessToken").getAsString();
        }
        IM im = IM.getInstance();
        // On the first reset there is no engine yet, and so no socket to close.
        if (im.getIMEngine() != null) {
            im.getSocketClient().disconnect();
        }
        // IM keeps its clients in the private SparseArray arrClient; it is emptied by reflection
        // so no entry from the previous test stays in it.
        Field clients = IM.class.getDeclaredField("arrClient");
        clients.setAccessible(true);
        ((SparseArray<?>) clients.get(im)).clear();
        ImStub.reset();
        EVENTS.clear();
        MESSAGES.clear();
        UNREAD.clear();
        Application app = RuntimeEnvironment.getApplication();
        // The URL is the system property stub.im.url with "im_server" appended; if that property
        // is unset, the string starts with "null".
        im.setIMEngine(new IMEngine(app, null)
                        .setPackageDispatcher(new DefaultPackageDispatcher())
                        .setAppId(7)
                        .setReqIPUrl(System.getProperty("stub.im.url") + "im_server")
                        .setServerType(2))
                .setAccountPushListener(notify -> EVENTS.add("kickout:" + notify.reason))
                .setMessagePushListener(new MessagePushListener() {
                    @Override
                    public void pushMessage(NotifyMessage message) {
                        MESSAGES.add(message);
                    }

                    @Override
                    public void pushEvent(NotifyEvent event) {
                        EVENTS.add("event:" + event.eventType + ":" + new String(event.data));
                    }

                    @Override
                    public void pushUnreadSession(List<NotifyUnreadMessage> list) {
                        UNREAD.addAll(list);
                    }
                })
                .setLoginResponseListener(loginListener())
                .setRTVPushListener(new RTVPushListener() {
                    @Override
                    public void pushUnreadSession(List<NotifyRtvUnreadSession> list) {
                    }

                    @Override
                    public void pushOperation(NotifyRtvOperation operation) {
                        // Records the operation and whether sessionId is empty, e.g. "rtv:" + op +
                        // ":false" for a non-empty id; the other RTV callbacks are ignored.
                        EVENTS.add("rtv:" + operation.opertion + ":" + operation.sessionId.isEmpty());
                    }

                    @Override
                    public void pushEvent(NotifyRtvEvent event) {
                    }
                });
        im.setSocketListener(new ISocketListener() {
            @Override
            public void onSocketConnected() {
                EVENTS.add("connected");
            }

            @Override
            public void onSocketDisconnected(Throwable throwable) {
                // A clean disconnect reads "disconnected:null"; a failure reads the exception's
                // simple class name, which is what tests await as "disconnected:IOException".
                EVENTS.add("disconnected:" + (throwable == null ? "null" : throwable.getClass().getSimpleName()));
            }
        });
        return app;
    }

    public static IMResponseListener<ReqLogin, RespLogin> loginListener() {
        // Records success and the response status, so login() can wait for the exact string
        // "login:true:0".
        return (success, req, resp) -> EVENTS.add("login:" + success + ":" + resp.status);
    }

    /** Logs UID in as IMUtil.tologin does and waits for the login response. */
    public static void login() throws InterruptedException {
        new ReqLogin(UID, TOKEN, "", false).request(loginListener());
        // A failed login or a non-zero status never matches, so the wait ends with an
        // AssertionError after 10 s.
        await("login:true:0");
    }

    /** Runs the main looper until an event starting with the prefix shows up (10 s at most). */
    public static String await(String prefix) throws InterruptedException {
        // The deadline uses wall-clock time, not the looper's clock.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Callbacks posted to the main looper run only when the test idles it, so each round
            // drains the looper before scanning.
            shadowOf(Looper.getMainLooper()).idle();
            // Scans from the start of EVENTS, so an event an earlier await already found matches
            // again; use a more specific prefix to tell two events of one kind apart.
            for (String e : EVENTS) {
                if (e.startsWith(prefix)) {
                    return e;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no event " + prefix + " in " + EVENTS);
    }

    /** Waits until the condition holds (10 s at most). */
    public static void until(String what, Supplier<Boolean> condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Same pump-then-check order as await, so a condition that depends on main-looper
            // callbacks sees their effects.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.get()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what + "; events " + EVENTS);
    }
}
