/*
 * Tests light pushes and the wake report with push kit state reset by PushTestEnv and channel 5
 * configured in InnerConfig with an MT_PUSH token. A light push handed to WakeDogActivity for this
 * app's package must post a notification. Tapping that notification must report the click to
 * /push/message/clicked.json with the message id and open the payload's scheme. A light push for
 * another package is sent on to an activity of that package. WakeDogService reports the package
 * that woke the app to /stats/waked.json. tearDown hands the receiver back after each test.
 */
package com.renvozo.pushkit;

import static com.renvozo.pushkit.PushTestEnv.awaitRequest;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.WakeDogActivity;
import com.renvozo.pushkit.sdk.WakeDogService;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.TokenInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Light pushes: one for another app is passed on to it; one handed to WakeDogActivity shows as a
 * notification whose tap reports the click. WakeDogService reports who woke the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WakeDogTest {

    @After
    public void tearDown() throws Exception {
        PushTestEnv.release();
    }

    @Test
    public void lightPushShowsAndItsTapIsReported() throws Exception {
        Application app = PushTestEnv.reset();
        // Channel array and single channel both name 5, the same id the intent passes as
        // channelId.
        InnerConfig.config().setChannelArray("[5]");
        InnerConfig.config().setSingleChannelId(5);
        InnerConfig.config().setTokenInfo(new TokenInfo(PushChannel.MT_PUSH, "mt"));
        // pkg is this app's own package, so the push is shown here rather than sent on; scheme is
        // the page the tap should open.
        String payload = "{\"id\":\"7\",\"title\":\"Light\",\"desc\":\"d\",\"sdk_uri\":\"mtpushsdk://p?task_type=1\","
                + "\"pkg\":\"" + app.getPackageName() + "\",\"scheme\":\"mtskindoctor://home\"}";
        // Only create is run; the notification is expected from that step alone.
        Robolectric.buildActivity(WakeDogActivity.class,
                new Intent("action.send.light.push").putExtra("payload", payload).putExtra("channelId", 5)).create();

        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Polls for at most 5 s in 20 ms steps; get(0) below throws if nothing was posted in that
        // time.
        long end = System.currentTimeMillis() + 5000;
        while (notifications.getAllNotifications().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("Light", shown.extras.getString(Notification.EXTRA_TITLE));

        // Sending the content intent and idling lets the tap's target run, which must report
        // task_id 7 and start the scheme.
        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("7", awaitRequest("/push/message/clicked.json").get("task_id"));
        assertEquals("mtskindoctor://home", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void tapOnASecondLightPushReportsTheSecondMessage() throws Exception {
        Application app = PushTestEnv.reset();
        InnerConfig.config().setChannelArray("[5]");
        InnerConfig.config().setSingleChannelId(5);
        InnerConfig.config().setTokenInfo(new TokenInfo(PushChannel.MT_PUSH, "mt"));
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        for (String id : new String[]{"11", "12"}) {
            String payload = "{\"id\":\"" + id + "\",\"title\":\"T" + id + "\",\"sdk_uri\":\"mtpushsdk://p?task_type=1\","
                    + "\"pkg\":\"" + app.getPackageName() + "\",\"scheme\":\"mtskindoctor://home\"}";
            // The count taken before each push lets the wait end as soon as that push's own
            // notification appears.
            int shown = notifications.size();
            Thread.sleep(5);
            Robolectric.buildActivity(WakeDogActivity.class,
                    new Intent("action.send.light.push").putExtra("payload", payload).putExtra("channelId", 5)).create();
            long end = System.currentTimeMillis() + 5000;
            while (notifications.size() == shown && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
        }
        // Only the notification titled T12 is tapped, so a report of 12 shows each notification
        // keeps its own message instead of the last one received.
        for (Notification n : notifications.getAllNotifications()) {
            if ("T12".equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                n.contentIntent.send();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12", awaitRequest("/push/message/clicked.json").get("task_id"));
    }

    @Test
    public void lightPushForAnotherAppIsPassedOnToIt() throws Exception {
        Application app = PushTestEnv.reset();
        InnerConfig.config().setSingleChannelId(5);
        InnerConfig.config().setTokenInfo(new TokenInfo(PushChannel.MT_PUSH, "mt"));
        // isAppForeground is static, so it is set here and not left to an earlier test.
        MeituPushControl.isAppForeground = false;
        // Registers an activity of another package that answers both the light-push action with
        // the default category and the otherapp scheme, so the package manager resolves to it.
        ComponentName other = new ComponentName("com.other.app", "com.other.app.LightActivity");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(other);
        IntentFilter light = new IntentFilter("action.send.light.push");
        light.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(other, light);
        IntentFilter scheme = new IntentFilter(Intent.ACTION_VIEW);
        scheme.addDataScheme("otherapp");
        pm.addIntentFilterForActivity(other, scheme);

        // The payload names com.other.app, so this app does not show it and must pass it on.
        PushkitUtil.sendPayload2Puskit(app, "{\"id\":\"8\",\"sdk_uri\":\"mtpushsdk://p?task_type=1\","
                + "\"pkg\":\"com.other.app\",\"scheme\":\"otherapp://open\"}", 5, false, true);
        Intent started = null;
        long end = System.currentTimeMillis() + 5000;
        // Idles and checks for a started activity every 20 ms for up to 5 s; the forwarded intent
        // must keep the light-push action and target the registered component.
        while (started == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertEquals("action.send.light.push", started.getAction());
        assertEquals(other, started.getComponent());
    }

    @Test
    public void wakeDogServiceReportsTheWakingPackage() throws Exception {
        PushTestEnv.reset();
        InnerConfig.config().setSingleChannelId(5);
        InnerConfig.config().setTokenInfo(new TokenInfo(PushChannel.MT_PUSH, "mt"));
        // Both statics are reset so an earlier test's values do not change the outcome.
        AppWakener.beenWake = false;
        MeituPush.initRealTime = 0;
        // The source extra names the waking package; startCommand is given flags 0 and start id 1.
        Robolectric.buildService(WakeDogService.class, new Intent().putExtra("source", "com.other.app"))
                .create().startCommand(0, 1);
        // pkgs_success holds a JSON array, here with the one waking package.
        assertEquals("[\"com.other.app\"]", awaitRequest("/stats/waked.json").get("pkgs_success"));
    }
}
