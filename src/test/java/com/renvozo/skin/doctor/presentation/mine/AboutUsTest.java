/*
 * Drives the about screen under Robolectric to check the version label and the logout row. The
 * logout row stays hidden while there is no account session and shows once one exists. A tap on it
 * must do four things: stop the server from serving the token taken before logout, clear the
 * account session, clear the stored user, and finish the screen toward ChangeTokenActivity.
 */
package com.renvozo.skin.doctor.presentation.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.domain.UserManager;
import com.renvozo.skin.doctor.data.domain.entity.User;
import com.renvozo.skin.doctor.presentation.Screens;
import com.renvozo.skin.doctor.presentation.personalcenter.ChangeTokenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** About: the version; logging out ends the server session, the account session and the local user. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {

    @Test
    public void logoutEndsEverySession() throws Exception {
        // The user is kept so its access token can be sent again after logout.
        User user = Screens.login("13900000023");
        AboutUsActivity screen = Robolectric.buildActivity(AboutUsActivity.class,
                AboutUsActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        assertEquals("版本 1.0", ((TextView) screen.findViewById(R.id.tv_version)).getText().toString());
        // no account session: nothing to log out of
        assertEquals(View.GONE, screen.findViewById(R.id.tv_logout).getVisibility());

        // A second screen is built after the account sign-in, so its setup sees the session that
        // the first screen lacked.
        Screens.signInAccount("13900000023");
        screen = Robolectric.buildActivity(AboutUsActivity.class, AboutUsActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        View logout = screen.findViewById(R.id.tv_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        // Polls until a doctor request sent with the token from before logout answers with code
        // 100401. Any exception, such as a reply without a code field, counts as not yet, and the
        // poll goes on.
        Screens.await(() -> {
            try {
                JsonObject r = Screens.post("v1/doctor/getDoctorInfoDetail", "{}", user.getAccessToken());
                return "100401".equals(r.get("code").getAsString());
            } catch (Exception e) {
                return false;
            }
        });
        // The local effects are checked only after the server poll has passed.
        assertFalse(MTAccount.isLogin());
        assertNull(UserManager.getInstance().getUser());
        assertTrue(screen.isFinishing());
        // The next activity is read from the screen's own shadow, so it must be one this screen
        // started.
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(ChangeTokenActivity.class.getName(), next.getComponent().getClassName());
    }
}
