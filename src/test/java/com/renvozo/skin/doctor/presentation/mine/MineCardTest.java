/*
 * Opens the card screen the way the router starts it, then waits for the doctor's details and a QR
 * code to load from the server. Four checks follow: the doctor tab's hint, the patient tab's hint,
 * the patient link copied to the clipboard, and the saved-card toast.
 */
package com.renvozo.skin.doctor.presentation.mine;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;

import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.presentation.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** My card: the doctor and the QR code for doctors or for patients; the code's link is copied, the card saved. */
@RunWith(RobolectricTestRunner.class)
public class MineCardTest {

    /**
     * Clicks a view and drains the main looper, so that consecutive taps in one test each take
     * effect.
     */
    private static void tap(MineCardActivity screen, int id) {
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper(); // lets the tap listener take taps again
    }

    @Test
    public void showsCardAndCopiesPatientCode() throws Exception {
        Screens.login("13800000000");
        // as the workroom's card tile opens it
        AppRouter.toMineCardActivity(RuntimeEnvironment.getApplication());
        // The screen is built from the intent the router started, so it gets the same extras the
        // tile would pass.
        MineCardActivity screen = Robolectric.buildActivity(MineCardActivity.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The test waits for both the name and the QR code, because the later taps need the code
        // to exist.
        Screens.await(() -> "李明".contentEquals(screen.tvName.getText()) && screen.qrCode != null);
        assertEquals("主治医师", screen.tvJob.getText().toString());
        assertEquals("市第一人民医院 皮肤科", screen.tvHospital.getText().toString());
        assertEquals("痤疮", screen.tvShareSkill.getText().toString());
        // With no tab tapped, the hint is the one for doctors scanning.
        assertEquals("医生扫码添加", screen.tvHint.getText().toString());

        // The second tab switches the code and hint to the patient version.
        tap(screen, R.id.tab_two);
        assertEquals("患者扫码问诊", screen.tvHint.getText().toString());
        tap(screen, R.id.layout_link);
        // Copying the link puts the patient code's address on the system clipboard.
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://qr.example/patient/D0001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Saving reports its result only through a toast.
        tap(screen, R.id.tv_save);
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
    }
}
