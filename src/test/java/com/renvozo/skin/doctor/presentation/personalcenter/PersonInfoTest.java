package com.renvozo.skin.doctor.presentation.personalcenter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.presentation.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The certified profile: filled from the server; its rows (bound by raw ids) open the pickers. */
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
}
