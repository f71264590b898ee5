package com.renvozo.pushkit.sdk;

import static com.renvozo.pushkit.PushTestEnv.await;
import static com.renvozo.pushkit.PushTestEnv.awaitRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.hms.push.HmsMessaging;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.renvozo.library.pushkit.HMSPushService;
import com.renvozo.pushkit.InnerConfig;
import com.renvozo.pushkit.InnerReceiver;
import com.renvozo.pushkit.MeituPushControl;
import com.renvozo.pushkit.PushTestEnv;
import com.renvozo.pushkit.PushkitUtil;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;
import com.renvozo.pushkit.sdk.info.TokenInfo;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;

/** The push facade as the app drives it, against the stand-in push server and MQTT broker. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MeituPushTest {

    @After
    public void tearDown() throws Exception {
        PushTestEnv.release();
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = PushTestEnv.reset();
    }

    private void initAndWaitForUpload() throws Exception {
        MeituPush.initAsync(app, new InitOptions().setCountry("CN").setAppLang("zh"), false);
        assertEquals("upload:5:true", await("upload:"));
    }

    @Test
    public void initAsyncTakesTheStrategyAndUploadsTheMqttToken() throws Exception {
        initAndWaitForUpload();
        Map<String, String> strategy = awaitRequest("/push/strategy/channel.json");
        assertEquals("/1089867630/push/strategy/channel.json", strategy.get("path"));
        assertEquals(0, MeituPush.isCombine());
        assertEquals(PushChannel.MT_PUSH, MeituPush.getPushChannel());
        assertEquals(MeituPush.getCID(), awaitRequest("/token/upload.json").get("device_token"));
        assertTrue(PushTestEnv.EVENTS.contains("token:5"));
    }

    @Test
    public void unreachableStrategyIsAskedAgainWhenTheNetworkReturns() throws Exception {
        String server = System.getProperty("stub.push.url");
        System.setProperty("stub.push.url", "http://127.0.0.1:9/");
        try {
            MeituPush.initAsync(app, new InitOptions(), false);
            Thread.sleep(1500);
            assertEquals(-1, MeituPush.isCombine());
        } finally {
            System.setProperty("stub.push.url", server);
        }
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        new InnerReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(cm).setActiveNetworkInfo(connected);
        new InnerReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("upload:5:true", await("upload:"));
        assertEquals(0, MeituPush.isCombine());
    }

    @Test
    public void bindAndUnbindAliases() throws Exception {
        initAndWaitForUpload();
        MeituPush.bindUid(app, 77L, true);
        assertEquals("bindUID:77:true", await("bindUID:"));
        assertEquals("{\"uid\":\"77\"}", awaitRequest("/alias/bind.json").get("aliases"));
        MeituPush.unbindUid(app);
        assertEquals("unbindUID:77:true", await("unbindUID:"));
        MeituPush.bindGID(app, "g1");
        assertEquals("bindGID:g1:true", await("bindGID:"));
        MeituPush.unbindGID(app);
        assertEquals("unbindGID:g1:true", await("unbindGID:"));
    }

    @Test
    public void switchPushChannelTurnsTheOldChannelOffAndTheNewOneOn() throws Exception {
        initAndWaitForUpload();
        assertTrue(PushkitUtil.isChannelOn(app, 5));
        MeituPush.switchPushChannel(app, new PushChannel[]{PushChannel.XIAO_MI});
        assertTrue(PushkitUtil.isChannelOn(app, 2));
        assertTrue(MiPushClient.isEnabled());
        long end = System.currentTimeMillis() + 5000;
        while (PushkitUtil.isChannelOn(app, 5) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertFalse(PushkitUtil.isChannelOn(app, 5));
    }

    @Test
    public void jsonPostGoesThroughTheKitClient() throws Exception {
        initAndWaitForUpload();
        String url = System.getProperty("stub.push.url") + "stub/publish?clientid=nobody";
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"id\":\"1\"}")).build();
        try (Response response = MeituPushControl.instance().okHttpClient().newCall(request).execute()) {
            assertEquals("{\"delivered\":0}", response.body().string());
        }
    }

    @Test
    public void localeChangeUploadsTheTokenAgain() throws Exception {
        initAndWaitForUpload();
        PushTestEnv.EVENTS.clear();
        new InnerReceiver().onReceive(app, new Intent(Intent.ACTION_LOCALE_CHANGED));
        assertEquals("upload:5:true", await("upload:"));
    }

    @Test
    public void requestMsgClickReportsTheTask() throws Exception {
        initAndWaitForUpload();
        PushInfo info = new PushInfo();
        info.id = "314";
        info.taskType = "1";
        MeituPush.requestMsgClick(info, PushChannel.MT_PUSH);
        Map<String, String> click = awaitRequest("/push/message/clicked.json");
        assertEquals("314", click.get("task_id"));
        assertEquals("5", click.get("channel"));
    }

    @Test
    public void releaseLazyInitTurnsHuaweiOnAndCombinesItsToken() throws Exception {
        ShadowSystemProperties.override("ro.build.hw_emui_api_level", "21");
        MeituPush.initAsync(app, new InitOptions().addLazyInit(PushChannel.HUA_WEI), false);
        await("token:5");
        assertEquals(1, MeituPush.isCombine());
        assertFalse(PushkitUtil.isChannelOn(app, 6));

        MeituPush.releaseLazyInit4TurnOn(PushChannel.HUA_WEI);
        long end = System.currentTimeMillis() + 5000;
        while (!PushkitUtil.isChannelOn(app, 6) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(HmsMessaging.getInstance(app).isAutoInitEnabled());

        Robolectric.setupService(HMSPushService.class).onNewToken("hw-token");
        assertEquals("combine:6:true", await("combine:"));
        assertEquals("hw-token", awaitRequest("/token/combine.json").get("manu_token"));
    }

    @Test
    public void combineTimeoutFallsBackToTheMqttChannelAlone() throws Exception {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        ShadowSystemProperties.override("ro.build.hw_emui_api_level", "21");
        MeituPush.initAsync(app, new InitOptions(), false);
        await("token:5");
        assertEquals(1, MeituPush.isCombine());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).peekNextScheduledAlarm().operation.send();
        assertEquals("upload:5:true", await("upload:"));
        assertEquals(0, MeituPush.isCombine());
    }

    @Test
    public void handleIntentPassesTheVendorClickPayload() throws Exception {
        InnerConfig.config().setSingleChannelId(6);
        InnerConfig.config().setTokenInfo(new TokenInfo(PushChannel.HUA_WEI, "hw"));
        assertFalse(MeituPush.handleIntent(app, new Intent()));

        Intent click = new Intent().putExtra("payload", "{\"id\":\"55\",\"sdk_uri\":\"mtpushsdk://p?task_type=1\"}");
        assertTrue(MeituPush.handleIntent(app, click));
        assertEquals("click:55:6", await("click:"));
    }
}
