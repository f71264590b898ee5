/*
 * Drives MainActivity under Robolectric against the stub servers. The first test covers the tabs,
 * the privacy pop-up and the refused update, talking to the servers after resetting RequestClient.
 * The other two tests go through the Screens helpers, which log in, post to the API and poll with
 * await. The waits idle the main looper in a loop, because the pop-up and the session changes only
 * show up after server replies.
 */
package com.renvozo.skin.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.renvozo.skin.doctor.data.domain.UserManager;
import com.renvozo.skin.doctor.data.domain.entity.User;
import com.renvozo.skin.doctor.data.net.RequestClient;
import com.renvozo.skin.doctor.presentation.Screens;
import com.renvozo.skin.doctor.presentation.personalcenter.ChangeTokenActivity;
import com.renvozo.skin.doctor.utils.ConsultCacheManager;
import com.renvozo.skin.doctor.utils.StringUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

import stubserver.PushStub;
import stubserver.StubServer;

/**
 * The main screen: three tabs through its presenter, the privacy pop-up whose agreement stores
 * consent, an update whose archive is not signed like the app is refused, a doctor whose session
 * the server no longer knows is sent to log in; a doctor new to the app signs in through the
 * account, is bound for pushes by the user number and named on the mine tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The crash reporter the app installs ends the JVM on any later stray error: not kept past the test. */
    @After
    public void dropCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void tabsAndPrivacyConsent() throws Exception {
        StubServer.start();
        RequestClient.reset();
        // the configuration as the splash screen caches it
        ConsultCacheManager.setConfig("{\"agreementVersion\":\"3\"}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView nav = activity.findViewById(R.id.navigation);
        assertEquals(3, nav.getMenu().size());
        // Each tab's fragment is tagged with the string form of its menu item id, which is how the
        // shown tab is found.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.nav_workroom)));
        nav.setSelectedItemId(R.id.nav_mine);
        // Selecting a tab commits its fragment through the main looper, so the looper is idled
        // before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.nav_mine)));

        // the update check answers, then the privacy pop-up asks for consent
        PopupWindow popup = null;
        long end = System.currentTimeMillis() + 30000;
        // The pop-up only appears after the update check answers, so each pass idles the looper,
        // reads the latest pop-up the application saw and sleeps, for up to 30 seconds.
        while (popup == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
            Thread.sleep(20);
        }
        assertNotNull(popup);
        // Consent is still unset while the pop-up is showing; the click on OK is what stores it.
        assertFalse(AppContext.getIsAcceptPolicy(activity));
        popup.getContentView().findViewById(R.id.tv_ok).performClick();
        assertTrue(AppContext.getIsAcceptPolicy(activity));

        // a downloaded update that is no archive of this app is not installed
        File apk = new File(activity.getCacheDir(), "mtskin_doctor.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write("not an apk".getBytes());
        }
        // Clearing the started activities first lets the final null speak only for installApk.
        shadowOf(activity).clearNextStartedActivities();
        // installApk is private, so it is reached through reflection. The file holds plain text
        // and must end in the failure toast with no install intent started.
        Method install = MainActivity.class.getDeclaredMethod("installApk", File.class);
        install.setAccessible(true);
        install.invoke(activity, apk);
        assertEquals("更新失败，请稍候重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void doctorWhoseSessionEndedIsSentToLogIn() throws Exception {
        // The nanoTime remainder changes the number on each run, so the login normally uses an
        // account not used before.
        User user = Screens.login("1376543" + (System.nanoTime() % 9000 + 1000));
        Screens.post("v1/auth/authentic/logout", "{}", user.getAccessToken()); // the session ends on the server
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent[] login = new Intent[1];
        Screens.await(() -> {
            // Each pass drains the application's queue of started activities and keeps a
            // ChangeTokenActivity intent if one goes by, so intents started before it cannot hide
            // it.
            for (Intent next; (next = shadowOf(activity.getApplication()).getNextStartedActivity()) != null; ) {
                if (ChangeTokenActivity.class.getName().equals(next.getComponent().getClassName())) {
                    login[0] = next;
                }
            }
            return login[0] != null;
        });
        // Being sent to log in also drops the saved user.
        assertNull(UserManager.getInstance().getUser());
    }

    @Test
    public void aNewDoctorSignedInThroughTheAccountIsBoundForPushAndNamedOnTheMineTab() throws Exception {
        Screens.servers();
        String phone = "1315678" + (System.nanoTime() % 9000 + 1000);
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        // Consent is stored and the SDKs are started before the activity, so push is running when
        // the sign-in binds the alias.
        AppContext.setIsAcceptPolicy(true, app);
        app.initSdk();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.signInAccount(phone); // the main screen exchanges the account's token for the doctor's session
        Screens.await(() -> UserManager.getInstance().isLogin());

        String uid = String.valueOf(UserManager.getInstance().getUserNo());
        // The push server records each alias body; the wait ends when one carries the user number
        // UserManager reports as its uid.
        Screens.await(() -> PushStub.ALIASES.values().stream().anyMatch(a -> a.contains("\"uid\":\"" + uid + "\"")));
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_mine);
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.nav_mine))
                .getView().findViewById(R.id.tv_name);
        // The mine tab names the doctor by the formatted phone number.
        Screens.await(() -> StringUtils.formatPhone(phone).contentEquals(name.getText()));
    }
}
