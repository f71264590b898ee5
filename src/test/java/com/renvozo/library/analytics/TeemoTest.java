package com.renvozo.library.analytics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.test.core.app.ApplicationProvider;

import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.base.crypto.DataAssemblerUtils;
import com.renvozo.library.analytics.base.crypto.lightavro.Encoder;
import com.renvozo.library.analytics.migrate.MigrateDatabaseHelper;
import com.renvozo.library.analytics.provider.CrashHandler;
import com.renvozo.library.analytics.provider.SwitcherClient;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;
import com.renvozo.library.analytics.sdk.observer.param.EventParam;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.optimus.apm.ShadowDataProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.AnalyticsStub;

/**
 * The analytics SDK as AppContext starts it (Teemo.setup(app).start()), against the gid and
 * collector stand-ins. The SDK is a process-wide singleton bound to one Application, so one test
 * walks through its jobs in order, in a sandbox of its own (shared with ApmTest) that no test
 * booting AppContext has touched.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class, shadows = ShadowDataProcessor.class,
        instrumentedPackages = {"com.getkeepsafe.relinker"})
public class TeemoTest {

    @Test
    public void teemoJobs() throws Exception {
        AnalyticsStub.startHere();
        AnalyticsStub.Upload.reset();
        Application app = ApplicationProvider.getApplicationContext();
        // A fixed ANDROID_ID is written before start, so it is in place when the SDK starts.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // Copy-on-write because the listener may be called on another thread while the test thread
        // reads the list.
        List<String> sessions = new CopyOnWriteArrayList<>();
        Teemo.setup(app).setSessionListener(new SessionListener() {
            @Override
            public void onSessionStarted(String sessionId) {
                sessions.add(sessionId);
            }

            @Override
            public void onSessionEnded(String sessionId) {
            }
        }).start();
        // Every later step needs the started SDK. The null check covers the time before the
        // context exists.
        await("SDK initialized", () -> TeemoContext.instance() != null && TeemoContext.instance().isInitialized());

        // Device id: fetched from the gid server and kept.
        String gid = await("gid", () -> Teemo.getGid().isEmpty() ? null : Teemo.getGid());
        // An empty gid means it has not been fetched yet, so the probe returns null to keep
        // waiting. The fetched value must be all digits, and it is used as the failure message.
        assertTrue(gid, gid.matches("\\d+"));

        // The other processes read ids and switches through the zipper provider.
        SwitcherClient bridge = new SwitcherClient(app);
        // The provider bridge is expected to give back the same gid the SDK fetched, with the
        // network switch on.
        assertEquals(gid, bridge.getDeviceId());
        assertTrue(bridge.isSwitchOn(Switcher.NETWORK));

        // A plain event is stored, not sent: the batch is not full yet.
        int before = EventStoreManager.count(app);
        Teemo.trackEvent("case_click", new EventParam.Param("case_id", "42"));
        // The ternary turns false into null; await treats both as not yet, so either keeps it
        // polling.
        await("event stored", () -> EventStoreManager.count(app) > before ? true : null);
        // Null means the collector never saw the event: it was stored but not uploaded.
        assertNull(received("case_click"));
        assertTrue(bridge.getCounter() > before); // the other processes read the count of stored events

        // A forced event sends the whole store; the collector decodes what the SDK encoded.
        Teemo.trackEvent(1, 0, "case_submit", 0, EventParam.FLAG_FORCE_UPLOAD, new EventParam.Param("case_id", "42"));
        // The forced event is expected to take the stored click with it. The wait ends once the
        // collector has decoded the click and its case_id parameter.
        Map<String, Object> click = await("uploaded", () -> received("case_click"));
        assertEquals("42", ((Map<?, ?>) click.get("params")).get("case_id"));
        assertNotNull(received("case_submit"));
        // The last entry is compared, which is that of the newest upload.
        List<Map<String, String>> deviceInfos = AnalyticsStub.Upload.deviceInfos();
        assertEquals(gid, deviceInfos.get(deviceInfos.size() - 1).get("gid"));
        // After a successful upload the store is expected to drain to zero.
        await("store emptied", () -> EventStoreManager.count(app) == 0 ? true : null);

        // Automatic page events and the launch (app_start/app_end through the activity task
        // provider); going to the background sends them.
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        // setup() brings the activity up to resumed. app_start is looked for in the store, not at
        // the collector, since nothing has forced an upload yet.
        await("app in front", () -> stored(app, "app_start"));
        shadowOf(Looper.getMainLooper()).idle();
        // The listener's latest session id must match the one the other processes read through the
        // provider.
        assertEquals(sessions.get(sessions.size() - 1), bridge.getSessionId()); // and the session it began

        // Wi-Fi collector: with its switch on, a connected network is recorded while in front.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);
        WifiManager wifi = app.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(true);
        // A connection with a BSSID, an SSID and the COMPLETED state is faked, so the collector
        // has a connected network to record.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID("aa:bb:cc:dd:ee:ff");
        shadowOf(info).setSSID("clinic");
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
        Teemo.switchOn(Switcher.WIFI);
        // The broadcast is sent after the Wi-Fi switch is turned on and is handled on the main
        // looper, hence the idle after it.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        await("wifi recorded", () -> stored(app, "wifi_info"));

        // Pausing and stopping the only activity sends the app to the background, which is
        // expected to upload the stored launch, page and Wi-Fi events.
        page.pause().stop();
        await("launch uploaded", () -> received("app_end"));
        assertNotNull(received("app_start"));
        assertEquals(Activity.class.getName(), ((Map<?, ?>) received("page_start").get("params")).get("page_id"));
        assertNotNull(received("page_end"));
        // The BSSID is expected both in wifi_info's params and at the top level of app_end.
        assertEquals("aa:bb:cc:dd:ee:ff", ((Map<?, ?>) received("wifi_info").get("params")).get("bssid"));
        assertEquals("aa:bb:cc:dd:ee:ff", received("app_end").get("bssid"));

        // Crash recording through the handler the SDK installed.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The started SDK has replaced the default handler with its CrashHandler. It is called
        // directly here, with no real uncaught exception to end the test.
        assertTrue(handler instanceof CrashHandler);
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

        // A refused upload keeps the events and is retried later.
        AnalyticsStub.Upload.failNext(1);
        int requests = AnalyticsStub.Upload.requests();
        Teemo.trackEvent(1, 0, "case_retry", 0, EventParam.FLAG_FORCE_UPLOAD);
        await("refused", () -> AnalyticsStub.Upload.requests() > requests ? true : null);
        // The refused batch is still in the store.
        assertTrue(EventStoreManager.count(app) > 0);
        // The first retry waits five seconds (of the simulated clock the SDK's handler runs on).
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        // Six simulated seconds, one past the five-second delay. The retried batch is expected to
        // carry the crash event recorded above along with case_retry.
        Map<String, Object> crash = await("retried", () -> received("crash_info"));
        assertEquals(IllegalStateException.class.getName(), ((Map<?, ?>) crash.get("params")).get("crash_type"));
        assertNotNull(received("case_retry"));
        // The SDK reports its own failed upload as an event, which may arrive in a later batch,
        // hence a separate await.
        assertNotNull("the failure is reported", await("retry event", () -> received("sdk_report_retry")));
    }

    @Test
    public void emptyIntArrayIsEncodedAsAbsent() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The input is the text [] and the output must be exactly one zero byte, the form the test
        // name calls absent.
        DataAssemblerUtils.writeNullableArrayInt(new Encoder(out), "[]");
        assertArrayEquals(new byte[]{0}, out.toByteArray());
    }

    @Test
    public void legacyDatabaseWhoseUpgradeFailsIsResetToTheCurrentSchema() {
        Application app = ApplicationProvider.getApplicationContext();
        File file = app.getDatabasePath("AnalyticsSdk.db");
        // The databases directory may not exist yet in a fresh sandbox, so it is created first.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.setVersion(8); // a version 8 file without its tables: the upgrade steps fail
        old.close();

        // Opening through the helper runs the upgrade from version 8. The failed steps are
        // expected to end in a database at version 14.
        SQLiteDatabase db = new MigrateDatabaseHelper(app).getWritableDatabase();
        assertEquals(14, db.getVersion());
        // The query throws if the rebuilt t_session has no ab_codes column; the cursor is closed
        // straight away.
        db.query("t_session", new String[]{"ab_codes"}, null, null, null, null, null).close();
        db.close();
    }

    private static Map<String, Object> received(String eventId) {
        // The events are copied before the loop, so uploads arriving meanwhile cannot disturb it.
        // The first matching event is returned, and null means none has arrived.
        List<Map<String, Object>> events = new ArrayList<>(AnalyticsStub.Upload.events());
        for (Map<String, Object> event : events) {
            if (eventId.equals(event.get("event_id"))) {
                return event;
            }
        }
        return null;
    }

    private static Boolean stored(Application app, String eventId) {
        // Only the first 100 stored rows are searched. Returning null rather than false lets await
        // keep polling.
        for (EventStoreManager.StoredEvent event : EventStoreManager.queryBatch(app, 100)) {
            if (eventId.equals(event.eventId)) {
                return true;
            }
        }
        return null;
    }

    private static <T> T await(String what, Callable<T> probe) throws Exception {
        // A 20 s deadline. This loop only sleeps and never idles the main looper, so steps that
        // need main-thread work idle it themselves before waiting.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            T value = probe.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }
}
