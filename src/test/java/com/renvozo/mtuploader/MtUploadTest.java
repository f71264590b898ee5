/*
 * Runs uploads through MtUpload.startUpload against the local token and upload servers that
 * StubServer starts, with MtUploadService built by Robolectric and reached through a Messenger.
 * The callback turns every call into a line in events. awaitEnd pumps the main looper and returns
 * the first line that is neither start nor retry, so each test reads one outcome. The static
 * settings on UploadStub change server behaviour for a single test, and tearDown restores them and
 * closes the service connection.
 */
package com.renvozo.mtuploader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.mtuploader.bean.MtUploadBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;
import stubserver.UploadStub;

/** Uploads through MtUpload and its bound MtUploadService to the stand-in token and upload servers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MtUploadTest {

    /** What the callback heard, one line per call, e.g. "success:{...}", "fail:401". */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * onProgress records nothing, so events hold only start, retry and final lines; the "token:"
     * lines of onGetTokenError also count as a final line in awaitEnd.
     */
    private final MtUploadCallback callback = new MtUploadCallback() {
        public void onStart(String id) { events.add("start"); }
        public void onProgress(String id, int progress) { }
        public void onSuccess(String id, String info) { events.add("success:" + info); }
        public void onFail(String id, int code, String msg) { events.add("fail:" + code); }
        public void onRetry(String id, int count) { events.add("retry:" + count); }
        public void onGetTokenError(String id, int code, String msg) { events.add("token:" + code); }
    };
    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        BaseApplication.setApplication(app);
        // The service is only created, not started; onBind supplies the binder behind its
        // Messenger.
        MtUploadService service = Robolectric.buildService(MtUploadService.class).create().get();
        Messenger toService = new Messenger(service.onBind(new Intent(app, MtUploadService.class)));
        // The service runs in its own process in the app: requests cross a process boundary, so
        // what they carry arrives as a copy. Here all runs in one process; the hop copies it.
        Messenger processHop = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The Bundle is written into a Parcel and read back, so the service gets a new
                // copy of every value and never the caller's objects.
                Parcel parcel = Parcel.obtain();
                parcel.writeBundle(msg.getData());
                parcel.setDataPosition(0);
                // Message.obtain with these arguments carries no replyTo, so it is copied by hand;
                // without it the service could not answer.
                Message copy = Message.obtain(null, msg.what, msg.arg1, msg.arg2);
                copy.replyTo = msg.replyTo;
                // MtUploadBean's class loader is needed to rebuild the bean from the parcel.
                copy.setData(parcel.readBundle(MtUploadBean.class.getClassLoader()));
                parcel.recycle();
                try {
                    toService.send(copy);
                } catch (RemoteException e) {
                    // A send failure becomes a test failure rather than being swallowed.
                    throw new AssertionError(e);
                }
            }
        });
        // Any bind to MtUploadService now gets the hop's binder, so every request MtUpload sends
        // passes through the copy step.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MtUploadService.class),
                processHop.getBinder());
        // as AppContext.imInit configures it
        MtUpload.init(new AbsMtUploadConfigFactory() {
            // The key used when a bean names none; beanWithoutFileOrKeyFailsAtOnce clears it to
            // make a keyless upload fail.
            public String getDefaultUploadKey() { return "skindoctor"; }
            public boolean getEnableLogger() { return true; }
            public boolean getRunEnvIsTest() { return false; }
        });
    }

    @After
    public void tearDown() {
        // Closes the service connection so the next test binds again from the start.
        MtUpload.closeUploadService();
        // Put back because expiredTokenIsFetchedOnceMoreThenFails sets a negative lifetime and
        // unreachableUploadServerIsRetriedThenFails redirects uploads.
        UploadStub.tokenTtlSeconds = 3600;
        UploadStub.uploadUrl = null;
    }

    /**
     * Writes the bytes under the app's files directory and returns the absolute path that the bean
     * takes.
     */
    private String file(String name, byte[] content) throws Exception {
        File f = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(content);
        }
        return f.getAbsolutePath();
    }

    /**
     * At most 300 rounds with 20 ms pauses, about 6 s plus idle time. Each round idles the main
     * looper so the hop handler forwards queued requests, then scans events in order.
     */
    private String awaitEnd() throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String e : events) {
                if (!e.equals("start") && !e.startsWith("retry")) {
                    return e;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no end of upload: " + events);
    }

    @Test
    public void uploadLandsOnServerAndSpareTokensAreReused() throws Exception {
        byte[] content = "skin photo".getBytes();
        // TOKEN_REQUESTS is a static counter that keeps counting across tests, so only the
        // difference from this baseline is checked.
        int tokenRequests = UploadStub.TOKEN_REQUESTS.get();
        MtUpload.startUpload(new MtUploadBean("user-1", file("a.jpg", content), callback));
        String end = awaitEnd();
        assertTrue(end, end.startsWith("success:"));
        JSONObject result = new JSONObject(end.substring("success:".length()));
        // The result JSON's key names the object the server stored, and FILES maps that key to the
        // bytes it received.
        assertArrayEquals(content, UploadStub.FILES.get(result.getString("key")));
        assertTrue(result.getString("secret").length() > 0);

        // Cleared so awaitEnd does not return the first upload's success again.
        events.clear();
        MtUpload.startUpload(new MtUploadBean("user-1", file("b.jpg", content), callback));
        assertTrue(awaitEnd().startsWith("success:"));
        // the second upload took a spare token of the first reply
        assertEquals(tokenRequests + 1, UploadStub.TOKEN_REQUESTS.get());
    }

    @Test
    public void fileOverTheChunkThresholdLandsWhole() throws Exception {
        // 700 × 1024 = 716800 bytes of random data, seeded with 7 so every run sends the same
        // content, which is compared byte for byte.
        byte[] content = new byte[700 * 1024];
        new java.util.Random(7).nextBytes(content);
        MtUpload.startUpload(new MtUploadBean("user-1", file("large.jpg", content), callback));
        String end = awaitEnd();
        assertTrue(end, end.startsWith("success:"));
        assertArrayEquals(content, UploadStub.FILES.get(new JSONObject(end.substring("success:".length())).getString("key")));
    }

    @Test
    public void expiredTokenIsFetchedOnceMoreThenFails() throws Exception {
        // A negative lifetime makes every issued token expired 60 s before it is handed out.
        UploadStub.tokenTtlSeconds = -60;
        int tokenRequests = UploadStub.TOKEN_REQUESTS.get();
        MtUpload.startUpload(new MtUploadBean("user-2", file("c.jpg", new byte[]{1, 2, 3}), callback));
        assertEquals("fail:401", awaitEnd());
        // Exactly two token requests, the first fetch and one refetch, before the upload gives up
        // with 401.
        assertEquals(tokenRequests + 2, UploadStub.TOKEN_REQUESTS.get());
    }

    @Test
    public void unreachableUploadServerIsRetriedThenFails() throws Exception {
        // Points uploads at local port 1, where the test expects the connection to fail.
        UploadStub.uploadUrl = "http://127.0.0.1:1";
        MtUpload.startUpload(new MtUploadBean("user-3", file("d.jpg", new byte[]{4}), callback));
        String end = awaitEnd();
        // At least one retry is announced before the final failure.
        assertTrue(events.toString(), events.contains("retry:1"));
        assertTrue(end, end.startsWith("fail:-100"));
    }

    @Test
    public void beanWithoutFileOrKeyFailsAtOnce() {
        // An empty file path fails without any waiting, so the events can be read at once.
        MtUpload.startUpload(new MtUploadBean("user-4", "", callback));
        // With the default key cleared, the second bean has a path but no key and fails the same
        // way.
        MtUpload.setDefaultUploadKey(null);
        MtUpload.startUpload(new MtUploadBean("user-4", "/x.jpg", callback));
        assertEquals("[fail:-20002, fail:-20002]", events.toString());
    }
}
