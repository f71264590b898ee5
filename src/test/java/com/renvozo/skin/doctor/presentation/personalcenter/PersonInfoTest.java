package com.renvozo.skin.doctor.presentation.personalcenter;

import static com.renvozo.skin.doctor.presentation.personalcenter.PersonalInformationTest.next;
import static com.renvozo.skin.doctor.presentation.personalcenter.PersonalInformationTest.picture;
import static com.renvozo.skin.doctor.presentation.personalcenter.PersonalInformationTest.pickRow;
import static com.renvozo.skin.doctor.presentation.personalcenter.PersonalInformationTest.save;
import static com.renvozo.skin.doctor.presentation.personalcenter.PersonalInformationTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.domain.entity.User;
import com.renvozo.skin.doctor.presentation.Screens;
import com.renvozo.skin.doctor.utils.C;
import com.renvozo.skin.doctor.utils.ConsultCacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The certified profile: filled from the server; its rows (bound by raw ids) open the pickers; a doctor
 * who registered through the form opens it and saves a title the form did not ask for.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoTest {

    @Test
    public void showsProfileAndOpensHospitalPicker() throws Exception {
        Screens.login("13800000000");
        PersonInfoActivity screen = Robolectric.buildActivity(PersonInfoActivity.class,
                PersonInfoActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        TextView hospital = screen.findViewById(R.id.tv_hospital);
        Screens.await(() -> "市第一人民医院".contentEquals(hospital.getText()));
        assertEquals("400-000-0000", ((TextView) screen.findViewById(R.id.tv_phone)).getText().toString());

        screen.findViewById(R.id.layout_hospital).performClick();
        ShadowLooper.idleMainLooper(); // lets the tap listener take taps again
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(HospitalActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aDoctorRegisteredThroughTheFormOpensTheProfileAndAddsAnAcademicTitle() throws Exception {
        User user = Screens.login("1341234" + (System.nanoTime() % 9000 + 1000));
        // what the registration form saves: no introduction, abstract or academic title yet
        Screens.post("v1/doctor/saveDoctor", "{\"hospitalNo\":\"H002\",\"departmentNo\":\"K001\",\"jobTitleNo\":\"T001\"}",
                user.getAccessToken());
        AppRouter.toPersonInfoActivity(RuntimeEnvironment.getApplication());
        PersonInfoActivity profile = next(PersonInfoActivity.class);
        TextView hospital = profile.findViewById(R.id.tv_hospital);
        Screens.await(() -> "市中医院".contentEquals(hospital.getText()));

        tap(profile, R.id.layout_title);
        TitleActivity title = next(TitleActivity.class);
        pickRow(title, R.id.recycleView_academic, 1);
        save(title);
        save(profile);
        Screens.await(profile::isFinishing);
        JsonObject doctor = Screens.post("v1/doctor/getDoctorInfoDetail", "{}", user.getAccessToken()).getAsJsonObject("data");
        assertEquals("T202", doctor.get("eduTitleNo").getAsString());
        assertEquals("T001", doctor.get("jobTitleNo").getAsString());
    }

    @Test
    public void aPickedAvatarIsUploadedAndSavedToTheProfile() throws Exception {
        User user = Screens.login("1321234" + (System.nanoTime() % 9000 + 1000));
        PersonInfoActivity profile = Robolectric.buildActivity(PersonInfoActivity.class,
                PersonInfoActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        Screens.await(() -> profile.userInfoBean != null && ReflectionHelpers.getField(profile, "currentToken") != null);

        Intent picked = new Intent().setData(Uri.fromFile(picture(profile, "avatar.png")));
        shadowOf(profile).callOnActivityResult(C.REQUEST_IMAGE_CODE, Activity.RESULT_OK, picked);
        Screens.await(() -> String.valueOf(ConsultCacheManager.getUserInfo().getFigureUrl()).contains("/avatar.png"));
        JsonObject doctor = Screens.post("v1/doctor/getDoctorInfoDetail", "{}", user.getAccessToken()).getAsJsonObject("data");
        assertEquals(ConsultCacheManager.getUserInfo().getFigureUrl(), doctor.get("figureUrl").getAsString());
    }
}
