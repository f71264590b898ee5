/*
 * Checks that EventPoster sends its events as local broadcasts. A receiver registered on the
 * event-post action collects the intents, two events are posted, and their id, type and params
 * extras are compared.
 */
package com.renvozo.analytics.event;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ApplicationProvider;

import com.renvozo.library.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The download module's events go out as a local ACTION_EVENT_POST broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class EventPosterTest {

    @Test
    public void postEventBroadcastsTheEvent() {
        Context context = ApplicationProvider.getApplicationContext();
        final List<Intent> received = new ArrayList<>();
        // Registered before posting so both broadcasts are caught; LocalBroadcastManager delivers
        // them through the main looper, not inside the post call.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("com.renvozo.library.analytics.ACTION_EVENT_POST"));
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "https://example.com/a.apk");

        EventPoster.postEvent(context, 2, "download_start", params);
        EventPoster.postDefaultTypeEvent(context, 2, "download_end", params);
        // Runs the queued main-looper work so the receiver holds both intents before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, received.size());
        assertEquals("download_start", received.get(0).getStringExtra("KEY_LOG_EVENT_ID"));
        // The type extra is not the 2 passed in: postEvent is expected to send 3 and
        // postDefaultTypeEvent 1.
        assertEquals(3, received.get(0).getIntExtra("KEY_LOG_EVENT_TYPE", 0));
        assertEquals(1, received.get(1).getIntExtra("KEY_LOG_EVENT_TYPE", 0));
        // Params are compared by map equality, so the serialized extra only needs the same
        // entries.
        assertEquals(params, received.get(1).getSerializableExtra("KEY_LOG_EVENT_PARAMS"));
    }
}
