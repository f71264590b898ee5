/*
 * Opens the services screen from the router's intent and waits for two lists: one opened service
 * and one service to apply for. Tapping the opened row leads to the price screen. Applying shows a
 * confirm dialog; its positive button sends the request, and the row and the server then both
 * report audit status "0". Tapping apply again while in that state must not raise a new dialog,
 * and the toolbar item opens the details page.
 */
package com.renvozo.skin.doctor.presentation.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.domain.entity.User;
import com.renvozo.skin.doctor.data.model.ServiceInfoBean;
import com.renvozo.skin.doctor.presentation.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** My services: the opened ones (price) and those to apply for; applying asks first, then waits for review. */
@RunWith(RobolectricTestRunner.class)
public class MineServiceTest {

    /**
     * Lays the list out so its first row exists as a child, clicks the given button in that row,
     * then runs what the click queued on the main looper.
     */
    private static void tapRow(RecyclerView list, int button) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        list.getChildAt(0).findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void appliesForAServiceOnce() throws Exception {
        User user = Screens.login("13900000022");
        // as the workroom's service tile opens it
        AppRouter.toMineServiceActivity(RuntimeEnvironment.getApplication(), "专业服务");
        MineServiceActivity screen = Robolectric.buildActivity(MineServiceActivity.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // Both lists fill from server replies, so the test polls until each holds exactly one
        // item.
        Screens.await(() -> screen.adapter.getData().size() == 1 && screen.adapterApply.getData().size() == 1);
        assertEquals("002", screen.adapter.getItem(0).getConsultAuthNo());
        assertEquals(View.VISIBLE, screen.layoutApply.getVisibility());
        // The opened service's button leads to its price screen.
        tapRow(screen.recyclerView, R.id.tv_btn);
        assertEquals(MineServicePriceActivity.class.getName(), Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Applying never sends at once; it first raises a confirm dialog that names the service.
        tapRow(screen.recyclerViewApply, R.id.tv_apply);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否申请开通【快祛痘】服务", Shadows.shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row's status changes only after the server has answered, hence the poll.
        Screens.await(() -> "0".equals(screen.adapterApply.getItem(0).getAuditStatus()));
        // The same status is read back from the server to show that the request really reached it.
        ServiceInfoBean onServer = new com.google.gson.Gson().fromJson(Screens.post("v1/doctor/applyConsultAuthList", "{}",
                user.getAccessToken()).getAsJsonArray("data").get(0), ServiceInfoBean.class);
        assertEquals("0", onServer.getAuditStatus());

        // waiting for review: no second request
        tapRow(screen.recyclerViewApply, R.id.tv_apply);
        // The same dialog object means the second tap raised no new confirmation.
        assertSame(confirm, ShadowAlertDialog.getLatestAlertDialog());

        // the service details page
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        // Fires the toolbar menu item with id 1 directly, without any click on a view.
        toolbar.getMenu().performIdentifierAction(1, 0);
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
    }
}
