/*
 * Shared fixture for the push kit tests. reset puts the kit's static and stored state back to a
 * known start and installs Recorder as the receiver the kit calls; release removes it again.
 * Recorder turns each callback into a short line in EVENTS and keeps the last PushInfo it saw.
 * await and awaitRequest poll, idling the main looper, until a matching event or a request to the
 * push server shows up. Tests call reset before configuring InnerConfig or starting the kit, and
 * release in their @After.
 */
package com.renvozo.pushkit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.MeituPushReceiver;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;
import com.renvozo.pushkit.sdk.info.TokenInfo;
import com.tencent.mmkv.MMKV;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Fresh push kit state for each test, the stand-in servers, and a receiver that records. */
public final class PushTestEnv {

    /** What the app's receiver got, one line per callback, e.g. "token:5", "push:42". */
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();
    /**
     * Written by the push and click callbacks; volatile so the test thread sees a value written on
     * another thread.
     */
    public static volatile PushInfo lastPush;

    public static class Recorder extends MeituPushReceiver {
        @Override
        protected void onReceiveToken(Context context, String cid, PushChannel channel) {
            // Lines look like "token:5", with the channel's id.
            EVENTS.add("token:" + channel.getPushChannelId());
        }

        @Override
        protected void onPush(Context context, PushInfo pushInfo, PushChannel channel) {
            lastPush = pushInfo;
            EVENTS.add("push:" + pushInfo.id + ":" + channel.getPushChannelId());
        }

        @Override
        protected void onClickedPush(Context context, PushInfo pushInfo, PushChannel channel) {
            lastPush = pushInfo;
            EVENTS.add("click:" + pushInfo.id + ":" + channel.getPushChannelId());
        }

        /**
         * Records only the channel, since the original data comes as a plain Object.
         */
        @Override
        public void onPush(Context context, Object originalData, PushChannel channel) {
            EVENTS.add("raw:" + channel.getPushChannelId());
        }

        @Override
        public void onEmptyPush() {
            EVENTS.add("empty");
        }

        @Override
        public void onTokenUpload(TokenInfo tokenInfo, boolean success, String lang, String country, String msg) {
            // Gives lines such as "upload:5:true", which MTPushChannelTest waits for before each
            // test.
            EVENTS.add("upload:" + tokenInfo.pushChannel.getPushChannelId() + ":" + success);
        }

        @Override
        public void onTokenCombine(TokenInfo main, TokenInfo manu, boolean success, String lang, String country, String msg) {
            // Keyed by the channel of the second token, manu.
            EVENTS.add("combine:" + manu.pushChannel.getPushChannelId() + ":" + success);
        }

        @Override
        public void onBindUID(TokenInfo tokenInfo, long uid, boolean success, String msg) {
            EVENTS.add("bindUID:" + uid + ":" + success);
        }

        @Override
        public void onUnbindUID(TokenInfo tokenInfo, long uid, boolean success, String msg) {
            EVENTS.add("unbindUID:" + uid + ":" + success);
        }

        @Override
        public void onBindGID(TokenInfo tokenInfo, String gid, boolean success, String msg) {
            EVENTS.add("bindGID:" + gid + ":" + success);
        }

        @Override
        public void onUnbindGID(TokenInfo tokenInfo, String gid, boolean success, String msg) {
            EVENTS.add("unbindGID:" + gid + ":" + success);
        }
    }

    /**
     * Only static members; never instantiated.
     */
    private PushTestEnv() {
    }

    /** New application context for the kit, empty stores, the recorder as the app's receiver. */
    public static Application reset() throws Exception {
        // Starts the servers on every reset, so each test can begin with reset alone.
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The kit's context is set before MMKV is initialized with the same application.
        PushkitConst.applicationContext = app;
        MMKV.initialize(app, null);
        // Clears the cached MeituPushControl so no state from an earlier test is reused.
        setStatic(MeituPushControl.class, "instance", null);
        // Puts Recorder in place of the receiver the kit would otherwise look up; release sets it
        // back to null.
        setStatic(PushkitUtil.class, "pushReceiver", new Recorder());
        // Reset to zero so a value from an earlier test does not carry over.
        MeituPush.lastCallTime = 0;
        EVENTS.clear();
        // Cleared so awaitRequest sees only this test's requests.
        stubserver.PushStub.REQUESTS.clear();
        lastPush = null;
        return app;
    }

    /** Gives the app's own receiver back to the kit (found again from the manifest). */
    public static void release() throws Exception {
        setStatic(PushkitUtil.class, "pushReceiver", null);
    }

    /**
     * Uses reflection because these statics are private; setAccessible allows the write, and the
     * null target is right for a static field.
     */
    static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Waits until the push server has taken a request to a path ending with the suffix. */
    public static java.util.Map<String, String> awaitRequest(String pathSuffix) throws InterruptedException {
        // Waits at most 10 s. Of several matching requests the newest is returned, so a repeated
        // call yields its latest parameters.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            List<java.util.Map<String, String>> list = stubserver.PushStub.requests(pathSuffix);
            if (!list.isEmpty()) {
                return list.get(list.size() - 1);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no request to " + pathSuffix);
    }

    /** Runs the main looper until an event starting with the prefix shows up (10 s at most). */
    public static String await(String prefix) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Scans in insertion order and returns the first match, not the newest; for example,
            // await("push:") gives the earliest push recorded.
            for (String e : EVENTS) {
                if (e.startsWith(prefix)) {
                    return e;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no event " + prefix + " in " + EVENTS);
    }
}
