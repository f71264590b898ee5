/*
 * Robolectric tests for the search in the skin problem picker against the stub server. search
 * opens the results overlay with a tap and runs a query; results reads that overlay's adapter, or
 * null before the overlay exists. addMissing searches a name with no match, fills the add form, is
 * refused until a class is picked from a dialog, then confirms. The tests check that each choice
 * appears once among the chosen chips, and that an added name can then be found on the server.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.domain.entity.User;
import com.renvozo.skin.doctor.data.model.ConsultFromBean;
import com.renvozo.skin.doctor.presentation.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The skin problem picker's search: a found problem is chosen from the results; a problem the
 * library lacks is added under a class (which must be chosen) and chosen too, once, also after a
 * pick from the grid.
 */
@RunWith(RobolectricTestRunner.class)
public class DiseasesTest {

    @Test
    public void choosesASearchedProblemAndAddsAMissingOne() throws Exception {
        User user = Screens.login("13800000000");
        DiseasesActivity picker = open();
        // recycleView_select holds the chosen problems, one chip each.
        RecyclerView chips = picker.findViewById(R.id.recycleView_select);

        search(picker, "痤");
        // results is null until the overlay exists, so the await checks for null before counting;
        // "痤" matches two problems.
        Screens.await(() -> results(picker) != null && results(picker).getData().size() == 2);
        RecyclerView found = picker.findViewById(R.id.fl_container).findViewById(R.id.recycler_view);
        // Choosing a result must hide the overlay and add exactly one chip.
        found.getChildAt(0).performClick();
        Screens.await(() -> picker.findViewById(R.id.fl_container).getVisibility() == View.GONE && chips.getChildCount() == 1);
        assertEquals("痤疮", ((TextView) chips.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        addMissing(picker, "汗疱疹");
        Screens.await(() -> chips.getChildCount() == 2);
        assertEquals("汗疱疹", ((TextView) chips.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        // An exact search on the server now finds the added name once, so the add form created it
        // there.
        assertEquals(1, Screens.post("v1/disease/searchDiseaseSub", "{\"diseaseSubName\":\"汗疱疹\",\"pageSize\":20,\"pageNum\":1}",
                user.getAccessToken()).getAsJsonObject("data").getAsJsonArray("list").size());
    }

    @Test
    public void aProblemAddedAfterAGridPickIsChosenOnce() throws Exception {
        Screens.login("13800000000");
        DiseasesActivity picker = open();
        RecyclerView chips = picker.findViewById(R.id.recycleView_select);
        ((RecyclerView) picker.findViewById(R.id.recycleView_classes)).getChildAt(1).performClick(); // after "常用模板"
        RecyclerView grid = picker.findViewById(R.id.recycleView_children);
        Screens.await(() -> grid.getChildCount() > 0);
        // Tapping the first disease in the grid makes it the first chip before the missing one is
        // added.
        grid.getChildAt(0).performClick();
        Screens.await(() -> chips.getChildCount() == 1);

        addMissing(picker, "结节性痒疹");
        // The await only waits for a second child; the adapter count of exactly 2 then proves the
        // added problem was not chosen twice.
        Screens.await(() -> chips.getChildCount() >= 2);
        assertEquals(2, chips.getAdapter().getItemCount());
        assertEquals("结节性痒疹", ((TextView) chips.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
    }

    /** Opens the picker for a consultation, once its classes are shown. */
    private static DiseasesActivity open() throws Exception {
        ConsultFromBean consult = new ConsultFromBean();
        // Only the consultation number is set, which is enough to open the picker.
        consult.setConsultationNo("C2001");
        AppRouter.toDiseasesActivity(RuntimeEnvironment.getApplication(), consult);
        // The intent is taken straight from the application and assumed to be started already; if
        // it is not, it is null.
        DiseasesActivity picker = Robolectric.buildActivity(DiseasesActivity.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The picker is ready once its class list has laid out at least one class.
        Screens.await(() -> ((RecyclerView) picker.findViewById(R.id.recycleView_classes)).getChildCount() > 0);
        return picker;
    }

    /** Searches a name the library lacks and adds it under the first class (the class must be chosen). */
    private static void addMissing(DiseasesActivity picker, String name) throws Exception {
        search(picker, name);
        RecyclerView found = picker.findViewById(R.id.fl_container).findViewById(R.id.recycler_view);
        // A name with no match leaves the data empty while the list shows one row: the offer to
        // add it.
        Screens.await(() -> results(picker).getData().isEmpty() && found.getChildCount() == 1);
        found.getChildAt(0).findViewById(R.id.tv_addnew).performClick();
        Screens.await(() -> picker.findViewById(R.id.fl_container2).getVisibility() == View.VISIBLE);
        View add = picker.findViewById(R.id.fl_container2);
        // The add form opens filled in with the searched name.
        assertEquals(name, ((TextView) add.findViewById(R.id.et_child_disease)).getText().toString());
        add.findViewById(R.id.tv_ok).performClick();
        // Confirming before a class is picked must be refused with this toast.
        assertEquals("请选择病种属性", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(); // lets the tap listener take taps again
        // Tapping the class field opens a dialog that lists the classes.
        add.findViewById(R.id.et_father_disease).performClick();
        AlertDialog classes = ShadowAlertDialog.getLatestAlertDialog();
        Shadows.shadowOf(classes).clickOnItem(1); // after the picker's own "常用模板" group
        // The positive button confirms the item clicked, and the field then shows its class name.
        classes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("皮炎湿疹类", ((TextView) add.findViewById(R.id.et_father_disease)).getText().toString());
        ShadowLooper.idleMainLooper();
        // With a class set, confirming succeeds and the form hides.
        add.findViewById(R.id.tv_ok).performClick();
        Screens.await(() -> add.getVisibility() == View.GONE);
    }

    private static BaseQuickAdapter<?, ?> results(DiseasesActivity picker) {
        RecyclerView found = picker.findViewById(R.id.fl_container).findViewById(R.id.recycler_view);
        // Returns null while the overlay's list does not exist yet; callers rely on that before
        // the first search.
        return found == null ? null : (BaseQuickAdapter<?, ?>) found.getAdapter();
    }

    /** Taps the search box (the results open over the picker), types and presses search. */
    private static void search(DiseasesActivity picker, String text) throws Exception {
        EditText box = picker.findViewById(R.id.et_content);
        long now = SystemClock.uptimeMillis();
        // A down event and an up event at (5, 5) with the same time make the tap that opens the
        // results overlay.
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        Screens.await(() -> results(picker) != null);
        box.setText(text);
        // As in the drug list, the query runs on the search action rather than on typing.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }
}
