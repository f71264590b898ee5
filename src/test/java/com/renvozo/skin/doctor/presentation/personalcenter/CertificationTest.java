/*
 * Drives the doctor's certification screens through Robolectric against the stub server, then
 * checks the outcome by reading the doctor back from the server. Each test logs in a doctor
 * through Screens and opens a screen via AppRouter. It takes the started activity with the shared
 * next() helper, acts on it with tap(), and waits in Screens.await for asynchronous work before it
 * asserts. The stub's review endpoint sets a doctor's review result directly. The push test waits
 * until the stub holds the doctor's alias and subscription before it triggers the review.
 */
package com.renvozo.skin.doctor.presentation.personalcenter;

import static com.renvozo.skin.doctor.presentation.personalcenter.PersonalInformationTest.next;
import static com.renvozo.skin.doctor.presentation.personalcenter.PersonalInformationTest.picture;
import static com.renvozo.skin.doctor.presentation.personalcenter.PersonalInformationTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvozo.skin.doctor.AppContext;
import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.pushkit.mtpush.MTPushConfig;
import com.renvozo.skin.doctor.MainActivity;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.domain.UserManager;
import com.renvozo.skin.doctor.data.domain.entity.User;
import com.renvozo.skin.doctor.presentation.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

import stubserver.PushStub;

/** Certification (the signature, the photos of the certificates, the review's result) and logging in again. */
@RunWith(RobolectricTestRunner.class)
public class CertificationTest {

    /**
     * Logs in under a fixed prefix plus four digits from nanoTime, so each run gets a fresh
     * doctor. For a nanoTime ending in 12345, 12345 % 9000 + 1000 is 4345, and the number is
     * 13756784345. When certified is set, the stub's review is passed for that doctor's doctorNo
     * before the user is returned.
     */
    private static User newDoctor(boolean certified) throws Exception {
        User user = Screens.login("1375678" + (System.nanoTime() % 9000 + 1000));
        if (certified) {
            Screens.post("stub/review?doctorNo=" + doctor(user).get("doctorNo").getAsString() + "&pass=1", "{}", null);
        }
        return user;
    }

    /**
     * Fetches the doctor's detail with the user's access token and returns its data object; the
     * tests read server-side state only through this.
     */
    private static JsonObject doctor(User user) throws Exception {
        return Screens.post("v1/doctor/getDoctorInfoDetail", "{}", user.getAccessToken()).getAsJsonObject("data");
    }

    @Test
    public void drawnSignatureIsUploadedAndSavedToTheProfile() throws Exception {
        User user = newDoctor(true);
        Application app = RuntimeEnvironment.getApplication();
        AppRouter.toEsignatureActivity(app, null, null, null, true, 3); // as the mine tab opens it
        EsignatureActivity screen = next(EsignatureActivity.class);
        // Drawing and saving wait until the screen holds its qiniuToken.
        Screens.await(() -> screen.qiniuToken != null);

        View pad = screen.findViewById(R.id.sign);
        // One stroke on the pad: a down at (20,20), then five moves 20 ms apart, each stepping 15
        // in x and 10 in y, so the fifth lands at (95,70). The up comes at t+120 at that same
        // point, and every event shares t as its down time.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int i = 1; i <= 5; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 20 + i * 15, 20 + i * 10, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 95, 70, 0));
        tap(screen, R.id.tv_save);

        // The profile is read only after the screen finishes; the test takes that as the end of
        // the upload and save.
        Screens.await(screen::isFinishing);
        String url = doctor(user).get("signatureUrl").getAsString();
        assertTrue(url, url.contains("/signature_"));
        try (InputStream in = new URL(url).openStream()) {
            byte[] jpeg = in.readAllBytes();
            // The served file must start with 0xFF 0xD8, the JPEG start-of-image marker, so the
            // drawing is stored as a JPEG.
            assertEquals((byte) 0xFF, jpeg[0]);
            assertEquals((byte) 0xD8, jpeg[1]);
        }
    }

    @Test
    public void certificatePhotosAreUploadedAndSubmittedForReview() throws Exception {
        User user = newDoctor(false);
        Application app = RuntimeEnvironment.getApplication();
        // Granting storage and camera up front makes the screen's permission checks pass before
        // add is tapped.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        AppRouter.toAuthenticationActivity(app, 0);
        AuthenticationActivity screen = next(AuthenticationActivity.class);
        // Submitting before any photo is added is refused with a toast.
        tap(screen, R.id.tv_submit);
        assertEquals("请上传资质照片", ShadowToast.getTextOfLatestToast());

        tap(screen, R.id.tv_add);
        // The picker is answered with a multi-select result: one ClipData holding two file URIs,
        // licence first and certificate second. The adapter then shows two items.
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        Intent picked = new Intent();
        picked.setClipData(new ClipData("photos", new String[]{"image/png"},
                new ClipData.Item(Uri.fromFile(picture(screen, "licence.png")))));
        picked.getClipData().addItem(new ClipData.Item(Uri.fromFile(picture(screen, "certificate.png"))));
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        assertEquals(2, screen.adapter.getItemCount());

        tap(screen, R.id.tv_submit); // token, both uploads, then the addresses
        Screens.await(screen::isFinishing);
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        JsonObject doctor = doctor(user);
        // After submission the server reports doctorStatus 2 and keeps both pictures in the order
        // picked, which the check on index 1 relies on.
        assertEquals(2, doctor.get("doctorStatus").getAsInt());
        JsonArray pictures = doctor.getAsJsonArray("pictures");
        assertEquals(2, pictures.size());
        assertTrue(pictures.toString(), pictures.get(1).getAsJsonObject().get("pictureUrl").getAsString().contains("/certificate.png"));
    }

    @Test
    public void failedReviewIsPushedToTheDoctorAndItsNotificationLeadsBackToTheForm() throws Exception {
        // Logged in by hand rather than through newDoctor, because the same phone must also sign
        // in to the account.
        String phone = "1335678" + (System.nanoTime() % 9000 + 1000);
        User user = Screens.login(phone);
        Screens.signInAccount(phone); // signed in on both: the main screen binds the doctor's push alias
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The review is triggered only once the stub holds an alias carrying this doctor's uid and
        // has the app's client id subscribed.
        Screens.await(() -> PushStub.ALIASES.values().stream().anyMatch(a -> a.contains("\"uid\":\"" + user.getUserNo() + "\""))
                && PushStub.isSubscribed(MTPushConfig.config().getClientId(app)));

        Screens.post("stub/review?doctorNo=" + doctor(user).get("doctorNo").getAsString() + "&pass=0", "{}", null);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The failed review arrives as the notification with id 1002; the test waits until it is
        // posted.
        Screens.await(() -> shadowOf(notifications).getNotification(1002) != null);
        Notification pushed = shadowOf(notifications).getNotification(1002);
        assertEquals("认证未通过", shadowOf(pushed).getContentTitle().toString());
        // Builds the result screen from the intent saved in the notification's content
        // PendingIntent, as a tap on the notification would open it.
        AuthenticationResultActivity screen = Robolectric.buildActivity(AuthenticationResultActivity.class,
                shadowOf(pushed.contentIntent).getSavedIntent()).setup().get();
        TextView tips = screen.findViewById(R.id.tv_tips);
        // The tips are filled asynchronously, so both texts are compared only once the tips are
        // non-empty.
        Screens.await(() -> tips.getText().length() > 0);
        assertEquals("认证未通过", ((TextView) screen.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("资质照片不清晰，请重新上传", tips.getText().toString());

        // Continuing from a failed review starts PersonalInformationActivity from the application.
        tap(screen, R.id.tv_next);
        assertEquals(PersonalInformationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutSessionTheDoctorLogsInAgainThroughTheAccount() throws Exception {
        String phone = "1365678" + (System.nanoTime() % 9000 + 1000);
        User before = Screens.login(phone);
        // Dropping the local login leaves no session, which is what makes checkLogin below start
        // the re-login flow.
        UserManager.getInstance().logout();
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setIsAcceptPolicy(true, app); // the policy was accepted: the SDKs start, as on the main screen
        ((AppContext) app).initSdk();
        MTAccount.setDebugAppIdAndSecret("1089867", "test-secret");
        AppRouter.toMainActivity(app, null);
        MainActivity main = next(MainActivity.class);
        UserManager.getInstance().checkLogin(main, () -> {
        }); // as the mine tab asks before its pages
        // checkLogin starts the next screen asynchronously; the intent it queues is then used to
        // build ChangeTokenActivity.
        Screens.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        ActivityController<ChangeTokenActivity> change = Robolectric.buildActivity(ChangeTokenActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();

        tap(change.get(), R.id.tv_login);
        // The login button hands off to the account SDK's own screen, whose class name contains
        // "account". The SMS login is then run through Screens instead of through that screen.
        assertTrue(shadowOf(app).getNextStartedActivity().getComponent().getClassName().contains("account"));
        Screens.signInAccount(phone); // the account's SMS login, as its login screen runs it
        // the main screen exchanges the account's token; the login screen goes on once it is saved
        Screens.await(() -> change.get().isFinishing());

        // Signing in again with the same phone restores the userNo that the first login had.
        assertEquals(before.getUserNo(), UserManager.getInstance().getUser().getUserNo());
        Intent back = shadowOf(change.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue("the main screen that is open comes to the front", (back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
