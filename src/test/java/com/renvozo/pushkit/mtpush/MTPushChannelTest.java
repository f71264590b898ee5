/*
 * Runs the kit's own MQTT channel against the broker in PushStub. setUp resets the kit, starts
 * MeituPush.initAsync and waits for "upload:5:true", the successful token upload on channel 5.
 * Each test waits until the broker reports the client id as subscribed and only then publishes, so
 * the message has a subscriber to reach. Deliveries are checked as receiver events and as ack
 * requests on the push server. The last test checks instead that a wakeup job is scheduled and
 * that the wakeup receiver starts a service.
 */
package com.renvozo.pushkit.mtpush;

import static com.renvozo.pushkit.PushTestEnv.await;
import static com.renvozo.pushkit.PushTestEnv.awaitRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.renvozo.pushkit.InnerConfig;
import com.renvozo.pushkit.PushTestEnv;
import com.renvozo.pushkit.sdk.InitOptions;
import com.renvozo.pushkit.sdk.MeituPush;

import java.util.Calendar;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.PushStub;

/** The own MQTT channel: a message published on the broker reaches the app's receiver. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MTPushChannelTest {

    @After
    public void tearDown() throws Exception {
        PushTestEnv.release();
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = PushTestEnv.reset();
        MeituPush.initAsync(app, new InitOptions(), false);
        // Blocks until the token upload on channel 5 has succeeded, so every test starts with the
        // channel in place.
        await("upload:5:true");
    }

    /**
     * Takes the client id from MTPushConfig and waits up to 10 s for the broker to show it
     * subscribed; the assertion turns a timeout into a clear failure.
     */
    private String subscribedClientId() throws InterruptedException {
        String cid = MTPushConfig.config().getClientId(app);
        long end = System.currentTimeMillis() + 10000;
        while (!PushStub.isSubscribed(cid) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(PushStub.isSubscribed(cid));
        return cid;
    }

    @Test
    public void publishedMessageArrivesAsPushAndIsAcked() throws Exception {
        String cid = subscribedClientId();
        PushStub.publish(cid, "{\"id\":\"42\",\"title\":\"Hello\",\"desc\":\"d\",\"sdk_uri\":\"mtpushsdk://p?task_type=1\"}");
        assertEquals("push:42:5", await("push:"));
        assertEquals("Hello", PushTestEnv.lastPush.title);
        // The ack carries the message id as task_id.
        assertEquals("42", awaitRequest("/push/message/ack.json").get("task_id"));
    }

    @Test
    public void sleepCareMessageInsideAWindowRunningPastMidnightIsShownAtOnce() throws Exception {
        // Allowed from the current hour until 01:00 the next day.
        InnerConfig.config().setEnableNotificationHours(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), 25);
        String cid = subscribedClientId();
        PushStub.publish(cid, "{\"id\":\"47\",\"sleepCare\":true,\"sdk_uri\":\"mtpushsdk://p?task_type=1\"}");
        assertEquals("push:47:5", await("push:47"));
    }

    @Test
    public void aRepeatedMessageIdIsDeliveredOnce() throws Exception {
        String cid = subscribedClientId();
        String push = "{\"id\":\"45\",\"sdk_uri\":\"mtpushsdk://p?task_type=1\"}";
        PushStub.publish(cid, push);
        PushStub.publish(cid, push);
        // Id 46 is published last and marks the point after which the count for 45 is checked.
        PushStub.publish(cid, push.replace("45", "46"));
        await("push:46");
        assertEquals(1, Collections.frequency(PushTestEnv.EVENTS, "push:45:5"));
    }

    @Test
    public void payloadOutsideThePushSchemaComesAsEmptyPush() throws Exception {
        String cid = subscribedClientId();
        // Without sdk_uri the message arrives as an empty push, and the raw callback still
        // receives it with channel 5.
        PushStub.publish(cid, "{\"id\":\"43\",\"title\":\"no sdk_uri\"}");
        await("empty");
        assertEquals("raw:5", await("raw:"));
    }

    @Test
    public void wakeupJobIsScheduledAndReceiverStartsTheConnectionCheck() {
        JobScheduler js = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Expects the wakeup job under job id 0.
        assertEquals(WakeupJobService.class.getName(), js.getPendingJob(0).getService().getClassName());
        // The broadcast is delivered straight to the receiver, which must start WakeupService.
        new WakeupReceiver().onReceive(app, new Intent("android.intent.action.USER_PRESENT"));
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(WakeupService.class.getName(), started.getComponent().getClassName());
    }
}
