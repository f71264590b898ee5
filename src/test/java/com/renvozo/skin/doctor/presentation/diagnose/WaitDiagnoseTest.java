/*
 * Robolectric tests for the waiting pool against the stub server. One reads the pool total and the
 * doctor's pending count straight from the server, accepts the first row through its dialog, and
 * polls the server until the pool has shrunk by one and the pending count has grown by one. The
 * other checks that the server refuses an unknown token with ok set to false.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Year;

/** The waiting pool: the server's waiting consultations are listed; accepting one makes it the doctor's. */
@RunWith(RobolectricTestRunner.class)
public class WaitDiagnoseTest {

    @Test
    public void acceptsAConsultationFromThePool() throws Exception {
        User user = Screens.login("13800000000");
        // The pool total is read from the server before the screen acts, as the baseline for the
        // later check.
        int waiting = Screens.post("v1/doctor/consultation/queryEmergencyConList", "{\"pageSize\":20,\"pageNum\":1}",
                user.getAccessToken()).getAsJsonObject("data").get("total").getAsInt();
        AppRouter.toWaitDiagnoseActivity(RuntimeEnvironment.getApplication(), null);
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WaitDiagnoseActivity activity = Robolectric.buildActivity(WaitDiagnoseActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        Screens.await(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // A non-empty pool must also show in the list.
        assertTrue(waiting > 0);

        // The pending count before acceptance, compared later with undealBefore + 1.
        int undealBefore = Screens.post("v1/doctor/consultation/undealList", "{\"pageSize\":20,\"pageNum\":1}",
                user.getAccessToken()).getAsJsonObject("data").get("undealNum").getAsInt();

        // The first row is the newest waiting consultation; its age is computed from the current
        // year.
        View row = list.getChildAt(0);
        // the newest waiting one, born in 1988: the row shows the age
        assertEquals("张伟 | 男 | " + (Year.now().getValue() - 1988) + "岁", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // layout_receive opens a confirm dialog, and its positive button accepts the consultation.
        row.findViewById(R.id.layout_receive).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The server is polled inside await; any exception counts as not yet, so a failed request
        // is retried until the timeout, and the total must drop by exactly one.
        Screens.await(() -> {
            try {
                return Screens.post("v1/doctor/consultation/queryEmergencyConList", "{\"pageSize\":20,\"pageNum\":1}",
                        user.getAccessToken()).getAsJsonObject("data").get("total").getAsInt() == waiting - 1;
            } catch (Exception e) {
                return false;
            }
        });
        JsonObject undeal = Screens.post("v1/doctor/consultation/undealList", "{\"pageSize\":20,\"pageNum\":1}", user.getAccessToken());
        // Accepting must move exactly one consultation into the doctor's pending list.
        assertEquals(undealBefore + 1, undeal.getAsJsonObject("data").get("undealNum").getAsInt());
    }

    @Test
    public void refusesWithoutSession() throws Exception {
        // Only the server is started; there is no login, so no session is saved.
        Screens.servers();
        // The unknown token must be refused in the reply itself, with ok set to false, not with an
        // exception from post.
        JsonObject reply = Screens.post("v1/doctor/consultation/queryEmergencyConList", "{}", "no-such-token");
        assertEquals(false, reply.get("ok").getAsBoolean());
    }
}
