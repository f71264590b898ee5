/*
 * Checks the mine tab for a certified and an uncertified doctor. openTab logs in and stores the
 * user info in ConsultCacheManager before adding the tab, so the details are in place when the tab
 * is built. tap clicks an entry and reports the class of the activity started, or null when none
 * was. For the uncertified doctor no entry opens. Instead, each refused tap posts an
 * AuthenticationEvent on Rxbus1, collected by a subscription made before the tab exists.
 */
package com.renvozo.skin.doctor.presentation.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.event.AuthenticationEvent;
import com.renvozo.skin.doctor.data.net.DataManager;
import com.renvozo.skin.doctor.presentation.Screens;
import com.renvozo.skin.doctor.presentation.mine.AboutUsActivity;
import com.renvozo.skin.doctor.presentation.mine.EmptyActivity;
import com.renvozo.skin.doctor.presentation.mine.MineAccountActivity;
import com.renvozo.skin.doctor.presentation.personalcenter.PersonInfoActivity;
import com.renvozo.skin.doctor.rx.Rxbus1;
import com.renvozo.skin.doctor.utils.ConsultCacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/** The mine tab: the doctor's details as the main screen keeps them, its entries, the service call. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    /** Logs in, keeps the doctor's details as the main screen does, then shows the tab. */
    private static MineFragment openTab(FragmentActivity[] host, String phone) throws Exception {
        Screens.login(phone);
        // blockingFirst holds the test until the first user-info value arrives.
        ConsultCacheManager.setUserInfo(DataManager.getInstance().getUserInfo().blockingFirst());
        Screens.await(() -> ConsultCacheManager.getUserInfo() != null);
        // The host goes back through the one-element array because the method already returns the
        // tab.
        host[0] = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MineFragment tab = MineFragment.newInstance();
        host[0].getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    private static String tap(MineFragment tab, ShadowActivity host, int id) {
        tab.getView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper(); // lets the tap listener take taps again
        // Returns null when the tap started nothing. Robolectric removes the intent it returns
        // from its queue, so each call sees only its own tap.
        Intent next = host.getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void showsDoctorAndOpensEntries() throws Exception {
        FragmentActivity[] host = new FragmentActivity[1];
        MineFragment tab = openTab(host, "13800000000");
        assertEquals("李明", tab.tvName.getText().toString());
        assertEquals("已认证", tab.tvStatus.getText().toString());
        assertEquals("专注痤疮诊治", tab.tvDes.getText().toString());

        ShadowActivity shadow = Shadows.shadowOf(host[0]);
        assertEquals(PersonInfoActivity.class.getName(), tap(tab, shadow, R.id.layout_attestation));
        assertEquals(MineAccountActivity.class.getName(), tap(tab, shadow, R.id.layout_account));
        assertEquals(EmptyActivity.class.getName(), tap(tab, shadow, R.id.layout_mall));
        assertEquals(AboutUsActivity.class.getName(), tap(tab, shadow, R.id.layout_aboutus));

        // the service line comes with the audit texts
        Screens.await(() -> "400-000-0000".equals(tab.callPhone));
        tab.getView().findViewById(R.id.layout_call).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog message is the number, a blank line, then the service hours.
        assertEquals("400-000-0000\n\n09:00-18:00", Shadows.shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent dial = shadow.getNextStartedActivity();
        // The positive button starts a dial intent rather than a direct call, with the number as a
        // tel: URI.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    @Test
    public void uncertifiedDoctorIsSentBackToCertification() throws Exception {
        List<Integer> asked = new ArrayList<>();
        // Subscribes before the tab opens so no event from the taps is missed.
        Disposable d = Rxbus1.getInstance().toObservable(AuthenticationEvent.class).subscribe(e -> asked.add(e.getStatus()));
        FragmentActivity[] host = new FragmentActivity[1];
        MineFragment tab = openTab(host, "13900000021");
        assertEquals("未认证", tab.tvStatus.getText().toString());
        // With no name on record, the tab shows the phone number masked to its first three and
        // last four digits.
        assertEquals("139****0021", tab.tvName.getText().toString());
        ShadowActivity shadow = Shadows.shadowOf(host[0]);
        assertNull(tap(tab, shadow, R.id.layout_account));
        assertNull(tap(tab, shadow, R.id.layout_mall));
        // Disposed before the check so no later event can add to the list.
        d.dispose();
        // Each of the two refused taps posted exactly one event with status 0.
        assertEquals(List.of(0, 0), asked);
    }
}
