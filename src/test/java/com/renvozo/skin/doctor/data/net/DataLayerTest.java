/*
 * Runs one sign-in round trip against the stub API server: request an SMS code, read that code
 * back from the stub, log in, save the user, then make an authorised call. It ends by logging out
 * and checking that the same call now fails. The token goes with the saved user while the phone
 * number stays.
 */
package com.renvozo.skin.doctor.data.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.google.gson.JsonParser;
import com.renvozo.skin.doctor.data.domain.UserManager;
import com.renvozo.skin.doctor.data.domain.entity.User;
import com.renvozo.skin.doctor.data.model.UserInfoBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import stubserver.StubServer;

/** DataManager reaches the API through RequestClient with the saved user's token; UserManager keeps the user. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /** The crash reporter the app installs ends the JVM on any later stray error: not kept past the test. */
    @After
    public void dropCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void loginSavesUserWhoseTokenOpensDoctorCalls() throws Exception {
        StubServer.start();
        RequestClient.reset();
        String mobile = "13800001111";
        // blockingFirst waits for the code request to finish, so the stub holds the code before it
        // is read back.
        DataManager.getInstance().obtainLoginCode(mobile, 1, 0, null, null).blockingFirst();
        String code;
        // The stub answers stub/sms for a mobile number with JSON whose data field is the code
        // sent. The \A delimiter makes the Scanner return the whole body as one token.
        try (InputStream in = new URL(System.getProperty("stub.api.url") + "stub/sms?mobile=" + mobile).openStream()) {
            code = JsonParser.parseString(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next())
                    .getAsJsonObject().get("data").getAsString();
        }
        User user = DataManager.getInstance().login(mobile, code).blockingFirst();
        assertNotNull(user.getAccessToken());
        // getUserInfo uses the saved user's token, so the user is saved before that call.
        UserManager.getInstance().saveUser(user);
        assertEquals(user.getAccessToken(), UserManager.getInstance().getUser().getAccessToken());

        UserInfoBean info = DataManager.getInstance().getUserInfo().blockingFirst();
        assertNotNull(info);

        // Logged out: the phone stays, the token is gone and the server refuses.
        UserManager.getInstance().logout();
        assertNull(UserManager.getInstance().getUser());
        assertEquals(mobile, UserManager.getInstance().getUserPhone());
        try {
            // blockingFirst rethrows the stream's error as a RuntimeException, which the catch
            // below expects.
            DataManager.getInstance().getUserInfo().blockingFirst();
            fail("a call without a session must fail");
        } catch (RuntimeException expected) {
            // the refusal carries no data, which ends the stream with an error
        }
    }
}
