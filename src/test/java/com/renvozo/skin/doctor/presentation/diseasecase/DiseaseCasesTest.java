/*
 * Logs a doctor in, starts the history list screen directly, and waits until some row's disease
 * field contains 湿疹, which must come from the server's diagnosed consultations.
 */
package com.renvozo.skin.doctor.presentation.diseasecase;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.presentation.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** History consultations: the doctor's diagnosed consultations from the server, with their diseases. */
@RunWith(RobolectricTestRunner.class)
public class DiseaseCasesTest {

    @Test
    public void listsDiagnosedConsultations() throws Exception {
        Screens.login("13800000000");
        DiseaseCasesActivity screen = Robolectric.buildActivity(DiseaseCasesActivity.class).setup().get();
        // The list is looked up again on every check because it may not exist yet. A row without
        // tv_disease is skipped, and the contains() test lets a row naming several diseases still
        // match.
        Screens.await(() -> {
            RecyclerView list = screen.findViewById(R.id.recycler_view);
            if (list == null) {
                return false;
            }
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView disease = list.getChildAt(i).findViewById(R.id.tv_disease);
                if (disease != null && disease.getText().toString().contains("湿疹")) {
                    return true;
                }
            }
            return false;
        });
    }
}
