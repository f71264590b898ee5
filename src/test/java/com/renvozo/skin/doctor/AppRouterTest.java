/*
 * Feeds JSON payloads to AppRouter.toPush and compares the class of the activity each one starts.
 */
package com.renvozo.skin.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Push and link payloads open the screen their command names; anything else opens nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppRouterTest {

    @Test
    public void commandsOpenTheirScreens() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // cmd names the screen and param carries its arguments.
        AppRouter.toPush(activity, "{\"cmd\":\"webview\",\"param\":{\"title\":\"T\",\"url\":\"https://web.example/p\"}}");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.renvozo.skin.doctor.presentation.mine.WebViewActivity", web.getComponent().getClassName());

        // The chat command needs imId and userName in param to open ChatActivity.
        AppRouter.toPush(activity, "{\"cmd\":\"d/im/detail\",\"param\":{\"imId\":\"501\",\"userName\":\"患者甲\"}}");
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.renvozo.skin.doctor.presentation.im.ChatActivity", chat.getComponent().getClassName());

        // a chat command without its peer, an unknown command and no JSON at all open nothing
        AppRouter.toPush(activity, "{\"cmd\":\"d/im/detail\"}");
        AppRouter.toPush(activity, "{\"cmd\":\"nowhere\"}");
        AppRouter.toPush(activity, "mtec://wallet");
        // getNextStartedActivity removes each intent it returns, so after the two reads above this
        // null means none of the three calls started anything.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
