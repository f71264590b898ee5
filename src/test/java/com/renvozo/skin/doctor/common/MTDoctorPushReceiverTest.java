/*
 * Calls MTDoctorPushReceiver's push and click callbacks directly with a built PushInfo. It reads
 * back the notification posted and the activity started. On both paths the target comes from a
 * JSON action nested as a string inside the extra JSON.
 */
package com.renvozo.skin.doctor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.renvozo.pushkit.PushkitConst;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A push shows a notification that opens its target; a click on a cold app starts the launcher with the payload. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MTDoctorPushReceiverTest {

    private static PushInfo push(String cmd) {
        PushInfo info = new PushInfo();
        info.title = "新消息";
        info.desc = "有患者等待回复";
        // action is a JSON string inside extra's JSON, hence the double escaping. The click path
        // hands on the inner string unescaped, as the dataString assertion shows.
        info.extra = "{\"action\":\"{\\\"cmd\\\":\\\"" + cmd + "\\\",\\\"param\\\":{\\\"url\\\":\\\"https://web.example/a\\\",\\\"title\\\":\\\"A\\\"}}\"}";
        return info;
    }

    @Test
    public void pushShowsNotificationAndColdClickStartsLauncher() {
        Context context = RuntimeEnvironment.getApplication();
        MTDoctorPushReceiver receiver = new MTDoctorPushReceiver();

        receiver.onPush(context, push("webview"), PushChannel.MT_PUSH);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) is the push just shown, since nothing else in this test posts a notification.
        Notification n = Shadows.shadowOf(nm).getAllNotifications().get(0);
        assertEquals("新消息", Shadows.shadowOf(n).getContentTitle().toString());
        // The content intent opens the screen the webview command names, the same one
        // AppRouterTest sees for that command.
        Intent target = Shadows.shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("com.renvozo.skin.doctor.presentation.mine.WebViewActivity", target.getComponent().getClassName());

        // the push kit, as the application starts it, reports the click
        PushkitConst.applicationContext = context;
        // Sets up the push kit's context and MMKV storage the way the application does before a
        // click is handled.
        MMKV.initialize(context, null);
        receiver.onClickedPush(context, push("d/index"), PushChannel.MT_PUSH);
        Intent launch = Shadows.shadowOf((Application) context).getNextStartedActivity();
        assertNotNull(launch);
        // The click starts SplashActivity rather than the command's screen and passes the action
        // on as dataString.
        assertEquals("com.renvozo.skin.doctor.presentation.home.SplashActivity", launch.getComponent().getClassName());
        assertEquals("{\"cmd\":\"d/index\",\"param\":{\"url\":\"https://web.example/a\",\"title\":\"A\"}}",
                launch.getStringExtra("dataString"));
    }
}
