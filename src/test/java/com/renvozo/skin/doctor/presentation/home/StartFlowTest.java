/*
 * Runs the launch path with Screens.servers() in place. The splash screen goes to
 * AdvertisingActivity carrying one festivalSplash item, and skipping it starts MainActivity. A
 * deep link opened at launch is handed on in a dataString extra.
 */
package com.renvozo.skin.doctor.presentation.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.renvozo.skin.doctor.MainActivity;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.presentation.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Launch: splash (config, device, timer) to the festival banner, then on to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    @Test
    public void splashShowsFestivalBannerThenMain() throws Exception {
        Screens.servers();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the intent from the check that succeeded; the
        // one-element array lets the lambda write it.
        Screens.await(() -> (next[0] = Shadows.shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(AdvertisingActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(1, next[0].getParcelableArrayListExtra("festivalSplash").size());

        AdvertisingActivity adv = Robolectric.buildActivity(AdvertisingActivity.class, next[0]).setup().get();
        // Skip leads straight to the main screen without waiting for the banner's timer.
        adv.findViewById(R.id.tv_skip).performClick();
        ShadowLooper.idleMainLooper(); // lets the tap listener take taps again
        Intent main = Shadows.shadowOf(adv).getNextStartedActivity();
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void deepLinkCommandIsHandedOn() throws Exception {
        Screens.servers();
        // The query is a URL-encoded JSON object. The splash screen must pass on a JSON command
        // whose cmd is the link path d/index and which still carries the decoded title.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mtskindoctor://open/d/index?%7B%22title%22%3A%22t%22%7D"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        Intent[] next = new Intent[1];
        Screens.await(() -> (next[0] = Shadows.shadowOf(splash).getNextStartedActivity()) != null);
        String command = next[0].getStringExtra("dataString");
        // The command doubles as the assertion message, so a failure prints what was actually
        // handed on.
        assertTrue(command, command.contains("\"cmd\":\"d/index\"") && command.contains("\"title\":\"t\""));
    }
}
