package com.renvozo.skin.doctor.presentation.personalcenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.domain.entity.User;
import com.renvozo.skin.doctor.presentation.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/**
 * The profile forms. The registration form of a new doctor ("完善医生信息"): header picked and uploaded, hospital,
 * office, titles and skills chosen on their pickers, then saved, which opens the certification;
 * the certified profile saves what was changed on it.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalInformationTest {

    @Test
    public void newDoctorFillsTheFormSavesAndGoesOnToCertification() throws Exception {
        User user = Screens.login("1391234" + (System.nanoTime() % 9000 + 1000));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        AppRouter.toPersonalInformationActivity(app);
        PersonalInformationActivity form = next(PersonalInformationActivity.class);
        Screens.await(() -> form.userInfo != null);

        tap(form, R.id.tv_next);
        assertEquals("请上传您的头像", ShadowToast.getTextOfLatestToast());

        tap(form, R.id.layout_header); // fetches the upload token, then opens the header screen
        UploadHeaderActivity header = next(UploadHeaderActivity.class);
        tap(header, R.id.tv_upload);
        File png = picture(header, "header.png");
        ShadowActivity.IntentForResult picker = shadowOf(header).getNextStartedActivityForResult();
        shadowOf(header).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the picker's start, answered above
        }
        Screens.await(() -> form.ivHeader.getVisibility() == View.VISIBLE);

        tap(form, R.id.layout_hospital);
        pickRow(next(HospitalActivity.class), R.id.recycleView, 1);
        tap(form, R.id.layout_office);
        pickRow(next(OfficeActivity.class), R.id.recycleView, 2);
        tap(form, R.id.layout_title);
        TitleActivity title = next(TitleActivity.class);
        pickRow(title, R.id.recycleView_hospital, 1);
        pickRow(title, R.id.recycleView_school, 1);
        save(title);
        tap(form, R.id.layout_skill);
        SkillActivity skill = next(SkillActivity.class);
        pickRow(skill, R.id.recycleView_all, 1);
        pickRow(skill, R.id.recycleView_all, 0);
        save(skill);
        Screens.await(() -> "市中医院".contentEquals(form.tvHospital.getText()) && "医学美容科".contentEquals(form.tvOffice.getText()));
        assertEquals("副主任医师,教授", form.tvTitle.getText().toString());
        assertEquals("湿疹/痤疮", form.tvSkill.getText().toString()); // in the order picked

        tap(form, R.id.tv_next); // uploads the header, then saves the doctor
        Screens.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(AuthenticationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        JsonObject doctor = Screens.post("v1/doctor/getDoctorInfoDetail", "{}", user.getAccessToken()).getAsJsonObject("data");
        assertEquals("H002", doctor.get("hospitalNo").getAsString());
        assertEquals("K003", doctor.get("departmentNo").getAsString());
        assertEquals("T002", doctor.get("jobTitleNo").getAsString());
        assertEquals("T102", doctor.get("schoolTitleNo").getAsString());
        assertEquals("S002", doctor.getAsJsonArray("diseaseNos").get(0).getAsJsonObject().get("diseaseNo").getAsString());
        String figure = doctor.get("figureUrl").getAsString();
        assertTrue(figure, figure.contains("/header.png"));
        try (InputStream in = new URL(figure).openStream()) {
            assertArrayEquals(Files.readAllBytes(png.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void pickersRefuseTooManySkillsAndNoHospitalTitle() throws Exception {
        Screens.login("13800000000");
        TitleActivity title = Robolectric.buildActivity(TitleActivity.class,
                TitleActivity.newIntent(RuntimeEnvironment.getApplication(), "")).setup().get();
        Screens.await(() -> ((RecyclerView) title.findViewById(R.id.recycleView_hospital)).getAdapter().getItemCount() > 0);
        save(title);
        assertEquals("医生职称不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(!title.isFinishing());

        SkillActivity skill = Robolectric.buildActivity(SkillActivity.class,
                SkillActivity.newIntent(RuntimeEnvironment.getApplication(), "")).setup().get();
        for (int i = 0; i < 7; i++) {
            pickRow(skill, R.id.recycleView_all, i);
        }
        assertEquals("您最多只能选择6个相应的标签哦", ShadowToast.getTextOfLatestToast());
        assertEquals(6, skill.itemManager.getItemCount());
    }

    @Test
    public void certifiedProfileSavesAChangedOffice() throws Exception {
        User user = Screens.login("13800000000");
        Application app = RuntimeEnvironment.getApplication();
        AppRouter.toPersonInfoActivity(app);
        PersonInfoActivity profile = next(PersonInfoActivity.class);
        TextView office = profile.findViewById(R.id.tv_office);
        Screens.await(() -> "皮肤科".contentEquals(office.getText()));

        tap(profile, R.id.layout_office);
        pickRow(next(OfficeActivity.class), R.id.recycleView, 1);
        Screens.await(() -> "皮肤性病科".contentEquals(office.getText()));
        save(profile);
        Screens.await(profile::isFinishing);
        JsonObject doctor = Screens.post("v1/doctor/getDoctorInfoDetail", "{}", user.getAccessToken()).getAsJsonObject("data");
        assertEquals("K002", doctor.get("departmentNo").getAsString());
        assertEquals("H001", doctor.get("hospitalNo").getAsString());
    }

    @Test
    public void aDoctorBackOnTheSavedFormGoesOnWithoutPickingTheHospitalAgain() throws Exception {
        User user = Screens.login("1311234" + (System.nanoTime() % 9000 + 1000));
        Screens.post("v1/doctor/saveDoctor", "{\"hospitalNo\":\"H002\",\"departmentNo\":\"K003\",\"jobTitleNo\":\"T001\","
                + "\"figureUrl\":\"http://127.0.0.1/header.png\",\"diseaseNos\":[\"S001\"]}", user.getAccessToken());
        Application app = RuntimeEnvironment.getApplication();
        AppRouter.toPersonalInformationActivity(app);
        PersonalInformationActivity form = next(PersonalInformationActivity.class);
        Screens.await(() -> form.userInfo != null);

        tap(form, R.id.tv_next);
        Screens.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(AuthenticationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        JsonObject doctor = Screens.post("v1/doctor/getDoctorInfoDetail", "{}", user.getAccessToken()).getAsJsonObject("data");
        assertEquals("H002", doctor.get("hospitalNo").getAsString());
        assertEquals("K003", doctor.get("departmentNo").getAsString());
    }

    static <T extends Activity> T next(Class<T> type) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Screens.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper(); // lets the tap listener take taps again
    }

    /** Taps the row of a list once it is shown (the pickers close themselves or mark the row). */
    static void pickRow(Activity screen, int list, int position) throws Exception {
        RecyclerView rows = screen.findViewById(list);
        Screens.await(() -> rows.findViewHolderForAdapterPosition(position) != null);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The "保存" item of the screen's toolbar. */
    static void save(Activity screen) throws Exception {
        Toolbar bar = screen.findViewById(R.id.toolbar);
        Screens.await(() -> bar.getMenu().findItem(1) != null);
        bar.getMenu().performIdentifierAction(1, 0);
        ShadowLooper.idleMainLooper();
    }

    static File picture(Activity screen, String name) throws Exception {
        File file = new File(screen.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
