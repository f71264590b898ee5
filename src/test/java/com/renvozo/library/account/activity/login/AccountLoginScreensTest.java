package com.renvozo.library.account.activity.login;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.renvozo.library.account.open.AccountInitInfo;
import com.renvozo.library.account.open.DeviceMessage;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * MTAccount.login opens the full-screen login through AccountSdkLoginRouter; without a carrier
 * for one-tap login this is the platform login screen, which comes up with its layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AccountLoginScreensTest {

    @Test
    public void loginOpensTheSmsLoginScreen() throws Exception {
        StubServer.start();
        MTAccount.init(ApplicationProvider.getApplicationContext(),
                new AccountInitInfo.Builder("test", new DeviceMessage("screen-device")).build());
        MTAccount.setDebugAppIdAndSecret("1089867", "test-secret");
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        MTAccount.login(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        // Without one-tap login and a last account the router offers the platform list first.
        assertTrue(intent.getComponent().getClassName(),
                intent.getComponent().getClassName().endsWith("AccountSdkPlatformLoginActivity"));

        Activity screen = Robolectric.buildActivity(AccountSdkPlatformLoginActivity.class, intent).setup().get();
        assertNotNull(screen.findViewById(com.renvozo.library.account.R.id.body));
    }
}
