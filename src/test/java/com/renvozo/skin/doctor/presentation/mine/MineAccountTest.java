/*
 * Opens the account screen under Robolectric and checks three things: the server's balance and
 * income by month, the wallet tip pop-up, and where the withdraw button leads with and without an
 * account session. A second test makes a new doctor, reads a zero balance, then receives and
 * diagnoses one consultation through server posts. A freshly opened screen must then show that
 * consultation's fee. Each wait goes through Screens.await, because the figures arrive after
 * setup.
 */
package com.renvozo.skin.doctor.presentation.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.finance.view.FinanceWebActivity;
import com.renvozo.mtcpweb.LaunchWebParams;
import com.renvozo.skin.doctor.AppContext;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.domain.entity.User;
import com.renvozo.skin.doctor.presentation.Screens;
import com.renvozo.skin.doctor.presentation.personalcenter.ChangeTokenActivity;
import com.renvozo.skin.doctor.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * My account: balance and income by month from the server, the wallet tip pop-up, the wallet's withdraw page;
 * a new doctor's account starts empty and holds the fees of the consultations diagnosed.
 */
@RunWith(RobolectricTestRunner.class)
public class MineAccountTest {

    @Test
    public void showsIncomeAndOpensWallet() throws Exception {
        // This fixed number's server data gives the balance, total and monthly rows asserted
        // below.
        Screens.login("13800000000");
        // the SDKs start once the doctor has agreed to the privacy policy on the main screen
        AppContext.setIsAcceptPolicy(true, RuntimeEnvironment.getApplication());
        ((AppContext) RuntimeEnvironment.getApplication()).initSdk();
        MineAccountActivity screen = Robolectric.buildActivity(MineAccountActivity.class,
                MineAccountActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        TextView money = screen.findViewById(R.id.tv_money);
        // The balance is filled in after a server reply, so the test polls instead of reading it
        // at once.
        Screens.await(() -> "260.50".contentEquals(money.getText()));
        assertEquals("总收入 ￥1280.00", ((TextView) screen.findViewById(R.id.tv_allmoney)).getText().toString());
        // The income list lives in the fragment's view, not in the activity's own layout.
        RecyclerView list = screen.fragment.getView().findViewById(R.id.recycler_view);
        // the header, then two months of 2 and 1 entries
        Screens.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 6);
        // Robolectric does not lay out a RecyclerView by itself. Measuring and laying out with a
        // 1080 by 4000 frame makes the rows real children, so getChildAt reaches the header at 0,
        // the first month at 1 and its first entry at 2. The count of 6 is 1 header + (1 month + 2
        // entries) + (1 month + 1 entry).
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        TextView month = list.getChildAt(1).findViewById(R.id.tv_time);
        assertEquals("收入 ￥60.00", month.getText().toString());
        assertEquals("+30.00", ((TextView) list.getChildAt(2).findViewById(R.id.tv_money)).getText().toString());

        // the wallet tip opens and is closed for good
        screen.findViewById(R.id.tv_score_tip).performClick();
        // The pop-up is taken from the application's shadow as the latest one shown.
        PopupWindow tip = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        tip.getContentView().findViewById(R.id.iv_cancel).performClick();
        assertFalse(tip.isShowing());
        // The stored showPolicy flag is what the closed tip leaves behind.
        assertTrue(SharedPreferencesUtils.getBoolean(screen, "showPolicy"));

        // the wallet's withdraw page wants the account signed in: without an account session the
        // doctor is asked to sign in again
        screen.findViewById(R.id.tv_withdraw).performClick();
        // Runs what the tap queued on the main looper before the started activity is read.
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChangeTokenActivity.class.getName(), next.getComponent().getClassName());
        // signed in, the wallet opens its withdraw page
        Screens.signInAccount("13800000000");
        // The same screen is tapped again; only the session has changed in between.
        screen.findViewById(R.id.tv_withdraw).performClick();
        ShadowLooper.idleMainLooper();
        next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FinanceWebActivity.class.getName(), next.getComponent().getClassName());
        // The wallet page's address travels in the param extra as LaunchWebParams.
        assertEquals("https://wallet.example/withdraw/index", ((LaunchWebParams) next.getSerializableExtra("param")).url);
    }

    @Test
    public void aNewDoctorEarnsTheFeeOfEachConsultationDiagnosed() throws Exception {
        // For a non-negative nanoTime, the suffix falls in 1000 to 9999, so the number has eleven
        // digits and usually names a doctor with no prior income.
        User user = Screens.login("1321234" + (System.nanoTime() % 9000 + 1000));
        MineAccountActivity first = open();
        // A new doctor's account must start at 0.00.
        Screens.await(() -> shows(first, "0.00"));

        // takes the waiting consultation of 30 yuan and diagnoses it
        Screens.post("v1/doctor/consultation/receptEmergency", "{\"consultationNo\":\"C1001\"}", user.getAccessToken());
        // Both posts use the doctor's own token. The diagnosis names the consultation just
        // received, and its fee is what the balance should gain.
        Screens.post("v1/doctor/consultation/createDiagnosis", "{\"consultationNo\":\"C1001\",\"drugstoreNo\":\"P001\",\"reviewTime\":7,"
                + "\"diagnosisDetails\":[{\"title\":\"痤疮\",\"diseaseSubNo\":\"DS101\",\"doctorProposal\":\"规律作息\",\"list\":[]}]}",
                user.getAccessToken());
        // A new screen is opened so the balance is fetched after the diagnosis.
        MineAccountActivity screen = open();
        Screens.await(() -> shows(screen, "30.00"));
        assertEquals("总收入 ￥30.00", ((TextView) screen.findViewById(R.id.tv_allmoney)).getText().toString());
        RecyclerView list = screen.fragment.getView().findViewById(R.id.recycler_view);
        // Three items: 1 header + 1 month + 1 entry.
        Screens.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3); // the header, this month, its entry
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        // The month row's total equals the single 30.00 fee.
        assertEquals("收入 ￥30.00", ((TextView) list.getChildAt(1).findViewById(R.id.tv_time)).getText().toString());
        assertEquals("图文问诊收入", ((TextView) list.getChildAt(2).findViewById(R.id.tv_content)).getText().toString());
        assertEquals("+30.00", ((TextView) list.getChildAt(2).findViewById(R.id.tv_money)).getText().toString());
    }

    /** The balance, in the list's header once the list has laid it out. */
    private static boolean shows(MineAccountActivity screen, String balance) {
        TextView money = screen.findViewById(R.id.tv_money);
        // The header's balance view is null until the list has laid out that row, so null means
        // not yet rather than a failure.
        return money != null && balance.contentEquals(money.getText());
    }

    /**
     * Builds and fully sets up a new account screen from its own newIntent.
     */
    private static MineAccountActivity open() {
        return Robolectric.buildActivity(MineAccountActivity.class,
                MineAccountActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
    }
}
