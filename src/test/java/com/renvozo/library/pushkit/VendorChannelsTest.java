/*
 * For each vendor channel, selects that channel through InnerConfig and calls its receiver,
 * service or activity the way the vendor SDK would. It then awaits the token, push and click
 * strings PushTestEnv records from the app's push receiver. Each event names the payload id it
 * carried and ends with a number that stays the same for every event of one channel.
 */
package com.renvozo.library.pushkit;

import static com.renvozo.pushkit.PushTestEnv.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.heytap.msp.push.HeytapPushManager;
import com.huawei.hms.push.RemoteMessage;
import com.huawei.hms.support.api.push.PushReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.renvozo.library.pushkit.fcm.AppFirebaseMessagingService;
import com.renvozo.library.pushkit.huawei.HuaweiPushReceiver;
import com.renvozo.library.pushkit.meizu.MeizuPushReceiver;
import com.renvozo.library.pushkit.xiaomi.XiaoMiMessageReceiver;
import com.renvozo.pushkit.InnerConfig;
import com.renvozo.pushkit.PushTestEnv;
import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.TokenInfo;
import com.vivo.push.model.UPSNotificationMessage;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Each vendor channel's callbacks hand tokens and payloads on to the app's push receiver. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VendorChannelsTest {

    @After
    public void tearDown() throws Exception {
        // Runs after every test so the next reset starts from a released environment.
        PushTestEnv.release();
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = PushTestEnv.reset();
    }

    /** The channel the strategy chose, with a token already known for it. */
    private void onChannel(PushChannel channel) {
        // The chosen channel and a token "known" are both set first, so the callbacks below run as
        // if that channel were already in use.
        InnerConfig.config().setSingleChannelId(channel.getPushChannelId());
        InnerConfig.config().setTokenInfo(new TokenInfo(channel, "known"));
    }

    private static String payload(String id) {
        return "{\"id\":\"" + id + "\",\"sdk_uri\":\"mtpushsdk://p?task_type=1\"}";
    }

    @Test
    public void xiaomi() throws Exception {
        onChannel(PushChannel.XIAO_MI);
        XiaoMiMessageReceiver receiver = new XiaoMiMessageReceiver();
        // A register command carrying the token "mi".
        receiver.onCommandResult(app, new MiPushCommandMessage("register", Collections.singletonList("mi"), 0L, null));
        assertEquals("token:2", await("token:"));
        MiPushMessage message = new MiPushMessage();
        message.setContent(payload("21"));
        receiver.onNotificationMessageClicked(app, message);
        assertEquals("click:21:2", await("click:"));
    }

    @Test
    public void meizu() throws Exception {
        onChannel(PushChannel.MEI_ZU);
        MeizuPushReceiver receiver = new MeizuPushReceiver();
        receiver.onRegisterStatus(app, new RegisterStatus("mz", 0));
        assertEquals("token:7", await("token:"));
        // onMessage is a message path that reports a push, whereas onNotificationClicked below
        // reports a click.
        receiver.onMessage(app, payload("71"), null);
        assertEquals("push:71:7", await("push:"));
        receiver.onNotificationClicked(app, new MzPushMessage("t", "c", 0, payload("72")));
        assertEquals("click:72:7", await("click:"));
    }

    @Test
    public void huaweiHms2AndHmsCore() throws Exception {
        onChannel(PushChannel.HUA_WEI);
        HuaweiPushReceiver receiver = new HuaweiPushReceiver();
        // The HMS 2 path sends a token, then a NOTIFICATION_OPENED event whose pushMsg extra is a
        // JSON array holding one object with the payload.
        receiver.onToken(app, "hw2", new Bundle());
        assertEquals("token:6", await("token:"));
        Bundle extras = new Bundle();
        extras.putString("pushMsg", "[" + new JSONObject().put("payload", payload("61")) + "]");
        receiver.onEvent(app, PushReceiver.Event.NOTIFICATION_OPENED, extras);
        assertEquals("click:61:6", await("click:"));

        // The HMS Core path goes through HMSPushService instead, and reports a push, not a click.
        Robolectric.setupService(HMSPushService.class)
                .onMessageReceived(new RemoteMessage("m", payload("62"), new RemoteMessage.Notification("t", "b")));
        assertEquals("push:62:6", await("push:"));
    }

    @Test
    public void fcm() throws Exception {
        onChannel(PushChannel.FCM);
        // Push is switched on for this channel before the Firebase service gets its token and
        // message.
        PushChannel4.turnOnPush(app);
        AppFirebaseMessagingService service = Robolectric.setupService(AppFirebaseMessagingService.class);
        service.onNewToken("fcm");
        assertEquals("token:4", await("token:"));
        Bundle data = new Bundle();
        // The payload travels under the data key "message".
        data.putString("message", payload("41"));
        service.onMessageReceived(new com.google.firebase.messaging.RemoteMessage(data));
        assertEquals("push:41:4", await("push:"));
    }

    @Test
    public void vivo() throws Exception {
        onChannel(PushChannel.VIVO);
        VIVOReceiver receiver = new VIVOReceiver();
        receiver.onReceiveRegId(app, "vv");
        assertEquals("token:9", await("token:"));
        receiver.onNotificationMessageClicked(app, new UPSNotificationMessage(payload("91"), null));
        assertEquals("click:91:9", await("click:"));
        Robolectric.buildActivity(VIVOPushActivity.class, new Intent().putExtra("payload", payload("92"))).create();
        // The full string is awaited because await scans all events, and "click:" alone would
        // match the earlier 91 click again.
        await("click:92:9");
    }

    @Test
    public void oppo() throws Exception {
        onChannel(PushChannel.OPPO);
        PackageInfo mcs = new PackageInfo();
        mcs.packageName = "com.heytap.mcs";
        // Makes com.heytap.mcs look installed before turnOnPush runs; idling the main looper
        // afterwards lets anything turnOnPush posted run before the callback is used.
        shadowOf(app.getPackageManager()).installPackage(mcs);
        PushChannel8.turnOnPush(app);
        shadowOf(Looper.getMainLooper()).idle();
        // Calls the callback the channel handed to HeytapPushManager directly, with code 0 and
        // token "op".
        HeytapPushManager.getPushCallback().onRegister(0, "op");
        assertEquals("token:8", await("token:"));
        assertTrue(MeituPush.requestNotificationPermission(app));
        Robolectric.buildActivity(OPPOClickedActivity.class, new Intent().putExtra("payload", payload("81"))).create();
        assertEquals("click:81:8", await("click:"));
    }
}
