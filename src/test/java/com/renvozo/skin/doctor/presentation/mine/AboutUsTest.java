package com.renvozo.skin.doctor.presentation.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.google.gson.JsonObject;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsLoginViewModel;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdkCaptchaUtil;
import com.renvozo.skin.doctor.AppContext;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.domain.UserManager;
import com.renvozo.skin.doctor.data.domain.entity.User;
import com.renvozo.skin.doctor.presentation.Screens;
import com.renvozo.skin.doctor.presentation.personalcenter.ChangeTokenActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** About: the version; logging out ends the server session, the account session and the local user. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {

    /** Signs the phone in to the account SDK through its SMS login, after the doctor's consent started the SDKs. */
    static void signInAccount(String phone) throws Exception {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        AppContext.setIsAcceptPolicy(true, app);
        app.initSdk();
        // the host's client id and secret (kept encoded in its manifest) are handed over directly
        MTAccount.setDebugAppIdAndSecret("1089867", "test-secret");
        BaseAccountSdkActivity page = Robolectric.buildActivity(BaseAccountSdkActivity.class).setup().get();
        AccountSdkSmsLoginViewModel login = new ViewModelProvider(page).get(AccountSdkSmsLoginViewModel.class);
        AccountSdkCaptchaUtil.OnKeyboardCallback keyboard = new AccountSdkCaptchaUtil.OnKeyboardCallback() {
            @Override
            public void hideKeyboard() {
            }

            @Override
            public void showKeyboard() {
            }
        };
        login.gotoVerify(page, "86", phone, keyboard);
        Screens.await(() -> login.getVerifyPhoneDataBeanLiveData().getValue() != null);
        String code;
        try (InputStream in = new URL(System.getProperty("stub.account.url") + "/stub/sms?phone_cc=86&phone=" + phone).openStream()) {
            code = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("response").getString("code");
        }
        login.startVerify(page, code, true, keyboard);
        Screens.await(MTAccount::isLogin);
    }

    @Test
    public void logoutEndsEverySession() throws Exception {
        User user = Screens.login("13900000023");
        AboutUsActivity screen = Robolectric.buildActivity(AboutUsActivity.class,
                AboutUsActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        assertEquals("版本 1.0", ((TextView) screen.findViewById(R.id.tv_version)).getText().toString());
        // no account session: nothing to log out of
        assertEquals(View.GONE, screen.findViewById(R.id.tv_logout).getVisibility());

        signInAccount("13900000023");
        screen = Robolectric.buildActivity(AboutUsActivity.class, AboutUsActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        View logout = screen.findViewById(R.id.tv_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        Screens.await(() -> {
            try {
                JsonObject r = Screens.post("v1/doctor/getDoctorInfoDetail", "{}", user.getAccessToken());
                return "100401".equals(r.get("code").getAsString());
            } catch (Exception e) {
                return false;
            }
        });
        assertFalse(MTAccount.isLogin());
        assertNull(UserManager.getInstance().getUser());
        assertTrue(screen.isFinishing());
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(ChangeTokenActivity.class.getName(), next.getComponent().getClassName());
    }
}
