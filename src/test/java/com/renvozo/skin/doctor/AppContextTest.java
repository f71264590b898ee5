/*
 * Checks that the manifest's AppContext starts without its SDKs until consent is stored. After
 * consent, initSdk starts them, and a second initSdk keeps the same instances. Push start-up is
 * seen through the requests the stub push server records.
 */
package com.renvozo.skin.doctor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.renvozo.library.optimus.apm.Apm;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.PushStub;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** The application from the manifest starts its local parts; the SDKs start once, only after consent. */
@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

    /** The crash reporter the app installs ends the JVM on any later stray error: not kept past the test. */
    @After
    public void dropCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void sdksStartOnceAfterConsent() throws Exception {
        StubServer.start();
        // Clearing the recorded requests means only requests made after consent count.
        PushStub.REQUESTS.clear();
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        assertSame(app, AppContext.context());
        // no stored consent: onCreate left the SDKs alone
        assertFalse(AppContext.getIsAcceptPolicy(app));
        assertNull(AppContext.getApm());

        AppContext.setIsAcceptPolicy(true, app);
        assertTrue(AppContext.getIsAcceptPolicy(app));
        app.initSdk();
        // push registers with its server (the stand-in) once started
        long end = System.currentTimeMillis() + 30000;
        // Each pass idles the main looper, so work posted to the main thread runs, then sleeps so
        // replies from the server can arrive. The loop gives up after 30 seconds.
        while (PushStub.REQUESTS.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(PushStub.REQUESTS.isEmpty());
        Apm apm = AppContext.getApm();
        assertNotNull(apm);
        // A second initSdk must leave the Apm instance as it was.
        app.initSdk();
        assertSame(apm, AppContext.getApm());
    }
}
