/*
 * Drives the history case flow end to end under Robolectric. A diagnosis is posted for
 * consultation C2001, and the case is opened from the history list. Both detail pages are checked,
 * then the solution is changed through the submit screen and the server's copy is read back. Each
 * screen is built from the intent returned by Screens.next() after the previous tap, so the steps
 * must run in this order. A second test opens a case directly from a ConsultFromBean and checks
 * that the change entry is hidden. The helpers find detail pages by fragment position and list
 * rows by the text they show.
 */
package com.renvozo.skin.doctor.presentation.diseasecase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.domain.entity.User;
import com.renvozo.skin.doctor.data.model.ConsultFromBean;
import com.renvozo.skin.doctor.presentation.Screens;
import com.renvozo.skin.doctor.presentation.common.ShowImageActivity;
import com.renvozo.skin.doctor.presentation.diagnose.ConsultSubmitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A history case: the patient's answers and the given solution side by side; a solution still
 * valid can be changed ("修改") and the change reaches the server; a lapsed one cannot.
 */
@RunWith(RobolectricTestRunner.class)
public class DiseaseCaseDetailTest {

    @Test
    public void showsAGivenSolutionAndChangesIt() throws Exception {
        // The logged-in user's access token signs every direct server call below.
        User user = Screens.login("13800000000");
        // Seeds the server with a diagnosis carrying one disease, the advice 少熬夜, one drug M002
        // and a review time of 7 days, so the history list has a row to open and later assertions
        // have known values.
        Screens.post("v1/doctor/consultation/createDiagnosis", "{\"consultationNo\":\"C2001\",\"drugstoreNo\":\"P001\",\"reviewTime\":7,"
                + "\"isSaveTemp\":0,\"diagnosisDetails\":[{\"title\":\"痤疮\",\"diseaseSubNo\":\"DS101\",\"doctorProposal\":\"少熬夜\","
                + "\"list\":[{\"drugNo\":\"M002\",\"drugName\":\"多西环素片\",\"dosage\":1,\"maximum\":3,\"unit\":\"盒\"}]}]}", user.getAccessToken());

        AppRouter.toDiseaseCasesActivity(RuntimeEnvironment.getApplication());
        DiseaseCasesActivity cases = Robolectric.buildActivity(DiseaseCasesActivity.class, Screens.next()).setup().get();
        RecyclerView list = cases.findViewById(R.id.recycler_view);
        // Rows appear only after the list loads, so the click comes after a wait for a row showing
        // the disease title.
        Screens.await(() -> row(list, "痤疮") != null);
        row(list, "痤疮").performClick();

        DiseaseCaseDetailActivity detail = Robolectric.buildActivity(DiseaseCaseDetailActivity.class, Screens.next()).setup().get();
        // The detail screen holds two fragments: index 0 shows the patient's answers and index 1
        // the solution. The wait also needs the advice row, so page 1's view exists and is filled.
        Screens.await(() -> detail.getSupportFragmentManager().getFragments().size() == 2
                && row(page(detail, 1).findViewById(R.id.recycleView_suggest), "少熬夜") != null);
        assertEquals("刘洋", ((TextView) page(detail, 0).findViewById(R.id.tv_name)).getText().toString());
        RecyclerView photos = page(detail, 0).findViewById(R.id.recycleView_image);
        // The seeded answers carry a single photo; tapping it opens the image viewer, whose title
        // 1/1 and page count 1 show it received only that image.
        Screens.await(() -> photos.getChildCount() == 1);
        photos.getChildAt(0).performClick();
        ShowImageActivity viewer = Robolectric.buildActivity(ShowImageActivity.class, Screens.next()).setup().get();
        assertEquals("1/1", ((TextView) viewer.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) viewer.findViewById(R.id.view_pager)).getAdapter().getCount());

        View solution = page(detail, 1);
        // A solution still valid shows its end date after the 有效期至： prefix; the lapsed case in the
        // other test shows 已失效 instead.
        assertTrue(((TextView) solution.findViewById(R.id.tv_status)).getText().toString().startsWith("有效期至："));
        assertEquals("7天", ((TextView) solution.findViewById(R.id.tv_again_time)).getText().toString());
        RecyclerView drugRows = solution.findViewById(R.id.recycleView_drug);
        // Each drug row nests its own list, so the drug name is looked up inside the first row's
        // inner recycleView_drug.
        assertTrue(row(drugRows.getChildAt(0).findViewById(R.id.recycleView_drug), "多西环素片") != null);

        // 修改: the solution comes back editable; new advice and review days are saved
        ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(1, 0);
        // Menu item id 1 reopens the solution in the submit screen. That screen must show the
        // saved review days, one advice row and the drugstore before any edit is made.
        ConsultSubmitActivity change = Robolectric.buildActivity(ConsultSubmitActivity.class, Screens.next()).setup().get();
        EditText days = change.findViewById(R.id.tv_inputAgain);
        RecyclerView advice = change.findViewById(R.id.recycleView_suggest);
        Screens.await(() -> "7".contentEquals(days.getText()) && advice.getChildCount() == 1
                && "健康大药房".contentEquals(((TextView) change.findViewById(R.id.tv_pharmacy)).getText()));
        ((EditText) advice.getChildAt(0).findViewById(R.id.tv_suggest)).setText("少熬夜，清淡饮食");
        days.setText("21");
        // Runs pending main-thread work so the typed values are taken up before the submit tap.
        ShadowLooper.idleMainLooper();
        change.findViewById(R.id.tv_next).performClick();
        // A successful save finishes both the submit screen and the detail screen behind it.
        Screens.await(() -> change.isFinishing() && detail.isFinishing());

        // Reads the consultation back from the server: review time 21 and the new advice replace
        // the old values, while drug M002 is kept.
        JsonObject done = Screens.post("v1/consultation/detail", "{\"consultationNo\":\"C2001\"}", user.getAccessToken())
                .getAsJsonObject("data").getAsJsonObject("diagnosisInfo");
        assertEquals(21, done.get("reviewTime").getAsInt());
        JsonObject first = done.getAsJsonArray("diagnosisDetails").get(0).getAsJsonObject();
        assertEquals("少熬夜，清淡饮食", first.get("doctorProposal").getAsString());
        assertEquals("M002", first.getAsJsonArray("list").get(0).getAsJsonObject().get("drugNo").getAsString());
    }

    @Test
    public void aLapsedSolutionCannotBeChanged() throws Exception {
        Screens.login("13800000000");
        // Only the consultation number C3001 and status 1 are set, as a history list row would
        // pass them; the detail screen loads everything else.
        ConsultFromBean old = new ConsultFromBean(); // as the history list opens a row
        old.setConsultationNo("C3001");
        old.setStatus(1);
        AppRouter.toDiseaseCaseDetailActivity(RuntimeEnvironment.getApplication(), old);
        DiseaseCaseDetailActivity detail = Robolectric.buildActivity(DiseaseCaseDetailActivity.class, Screens.next()).setup().get();
        // Waits for page 1 to exist and show 已失效 before the menu is inspected, so the check does
        // not run against a menu not yet settled.
        Screens.await(() -> detail.getSupportFragmentManager().getFragments().size() == 2 && page(detail, 1) != null
                && "已失效".contentEquals(((TextView) page(detail, 1).findViewById(R.id.tv_status)).getText()));
        android.view.MenuItem change = ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().findItem(1);
        // Passes both when the menu has no item 1 and when the item exists but is hidden.
        assertFalse(change != null && change.isVisible()); // no "修改"
    }

    /**
     * Fragments come back in the order the detail screen added them; the view is null until the
     * fragment has created it.
     */
    private static View page(DiseaseCaseDetailActivity screen, int index) {
        Fragment fragment = screen.getSupportFragmentManager().getFragments().get(index);
        return fragment.getView();
    }

    /** The row (or view) of a list that shows this text, or null. */
    static View row(View list, String text) {
        // A non-list view, including null from findViewById, gives null rather than throwing, so
        // callers can use it inside wait conditions.
        if (!(list instanceof RecyclerView)) {
            return null;
        }
        RecyclerView recycler = (RecyclerView) list;
        // Only rows currently laid out as children are searched; a row scrolled off screen is not
        // found.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            if (shows(recycler.getChildAt(i), text)) {
                return recycler.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Depth-first search. A TextView matches when its text contains the given text, so 少熬夜 also
     * matches 少熬夜，清淡饮食; groups are searched child by child.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

}
