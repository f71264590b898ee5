/*
 * Robolectric tests for the consultation screens against the stub server. The first opens the
 * doctor's pending list, checks the first row, then follows it to the detail, the photo viewer and
 * the chat. The second opens the detail of a waiting consultation the way the pool does, accepts
 * it through a dialog, and confirms on the server that the consultation is now in the doctor's
 * pending list.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.domain.entity.User;
import com.renvozo.skin.doctor.data.event.ConusltEvent;
import com.renvozo.skin.doctor.data.model.ConsultFromBean;
import com.renvozo.skin.doctor.presentation.Screens;
import com.renvozo.skin.doctor.presentation.im.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Year;

/**
 * Pending consultations and a consultation's detail: the doctor's accepted consultation is listed, its
 * detail, photos and chat open from it; a waiting one is taken from its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class UndealConsultTest {

    @Test
    public void opensTheDetailAndPhotosOfAPendingConsultation() throws Exception {
        Screens.login("13800000000");
        AppRouter.toUndealConsultActivity(RuntimeEnvironment.getApplication(), null);
        UndealConsultActivity screen = Robolectric.buildActivity(UndealConsultActivity.class, Screens.next()).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // The first row exists once the adapter is set and has laid out a child.
        Screens.await(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // The expected age is computed from the current year, so the check holds in any year; the
        // row joins name, sex and age with " | ".
        assertEquals("刘洋 | 男 | " + (Year.now().getValue() - 2000) + "岁", // born in 2000: the row shows the age
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        // tv_other on the row opens the consultation's detail.
        list.getChildAt(0).findViewById(R.id.tv_other).performClick();
        ConsultDetailActivity detail = Robolectric.buildActivity(ConsultDetailActivity.class, Screens.next()).setup().get();
        TextView name = detail.findViewById(R.id.tv_name);
        // The name is set only once the detail request returns, so it marks the detail as loaded.
        Screens.await(() -> "刘洋".contentEquals(name.getText()));
        assertEquals("额头闭口粉刺", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
        RecyclerView photos = detail.findViewById(R.id.recycleView_image);
        // The stub consultation has exactly one photo.
        Screens.await(() -> photos.getChildCount() == 1);

        photos.getChildAt(0).performClick();
        ShowDiagnoseImageActivity viewer = Robolectric.buildActivity(ShowDiagnoseImageActivity.class, Screens.next()).setup().get();
        // The viewer's title shows position over total, here 1/1.
        assertEquals("1/1", ((TextView) viewer.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("刘洋", ((TextView) viewer.findViewById(R.id.tv_content)).getText().toString());

        detail.findViewById(R.id.tv_toAsk).performClick(); // ask the patient: the chat with them opens
        // Only the started component is checked, not its extras.
        assertEquals(ChatActivity.class.getName(), Screens.next().getComponent().getClassName());
    }

    @Test
    public void takesAWaitingConsultationFromItsDetail() throws Exception {
        User user = Screens.login("13800000000");
        ConsultFromBean waiting = new ConsultFromBean(); // as the waiting pool opens a row
        waiting.setConsultationNo("C1002");
        waiting.setImUserNo("800002");
        // The event marks the detail as opened from the waiting pool, which makes tv_toAsk offer
        // to take the consultation, with its income shown first.
        waiting.setFromEvent(new ConusltEvent(0, 0));
        AppRouter.toConsultDetailActivity(RuntimeEnvironment.getApplication(), waiting);
        ConsultDetailActivity detail = Robolectric.buildActivity(ConsultDetailActivity.class, Screens.next()).setup().get();
        TextView action = detail.findViewById(R.id.tv_toAsk);
        Screens.await(() -> action.getText().toString().endsWith("，接单"));
        assertTrue(action.getText().toString().startsWith("收入：¥20"));

        action.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Once the consultation is accepted, the same button switches to asking the patient.
        Screens.await(() -> "去询问".contentEquals(action.getText()));
        assertEquals("接诊成功", ShadowToast.getTextOfLatestToast());
        // The server's pending list now includes C1002; this is a substring check on the whole
        // reply.
        assertTrue(Screens.post("v1/doctor/consultation/undealList", "{\"pageSize\":20,\"pageNum\":1}", user.getAccessToken())
                .toString().contains("C1002"));
    }

}
