/*
 * Walks one diagnosis template through its life. Starting from an empty list, the doctor picks a
 * problem in the disease picker and fills the submit screen. The test then tries the same problem
 * again, edits the saved template and deletes it. Each screen is built from the intent that
 * Screens.next() returns after the previous tap, so the order is fixed. Server state is checked
 * directly with the user's token: template() expects exactly one template for DS001, and the final
 * call expects an empty list. The row helpers here match whole text, unlike the substring match in
 * DiseaseCaseDetailTest.
 */
package com.renvozo.skin.doctor.presentation.diseasecase;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.domain.entity.User;
import com.renvozo.skin.doctor.presentation.Screens;
import com.renvozo.skin.doctor.presentation.diagnose.ConsultSubmitActivity;
import com.renvozo.skin.doctor.presentation.diagnose.DiseasesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Diagnosis templates: a new one is made for a skin problem from the list's menu, edited, refused
 * a second time for the same problem, and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateTest {

    @Test
    public void makesEditsAndDeletesATemplate() throws Exception {
        User user = Screens.login("13800000000");
        AppRouter.toTemplateListActivity(RuntimeEnvironment.getApplication());
        TemplateListActivity screen = Robolectric.buildActivity(TemplateListActivity.class, Screens.next()).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // The empty list shows the placeholder row 暂无模板~, which tells the test the first load has
        // finished.
        Screens.await(() -> list.getAdapter() != null && hasText(list, "暂无模板~"));

        // new template for 湿疹 (first class, first problem): drugstore, advice, review days
        newTemplateFor(screen);
        ConsultSubmitActivity edit = Robolectric.buildActivity(ConsultSubmitActivity.class, Screens.next()).setup().get();
        // The toolbar title is the chosen problem's name followed by 模板.
        assertEquals("湿疹模板", ((TextView) edit.findViewById(R.id.toolbar_title)).getText().toString());
        Screens.await(() -> "健康大药房".contentEquals(((TextView) edit.findViewById(R.id.tv_pharmacy)).getText())
                && ((RecyclerView) edit.findViewById(R.id.recycleView_suggest)).getChildCount() == 1);
        // Submitting while the advice is still empty is refused with a toast, and the screen stays
        // open.
        edit.findViewById(R.id.tv_next).performClick();
        assertEquals("您需要给用户一些建议哦~", ShadowToast.getTextOfLatestToast());
        fill(edit, "保湿，避免搔抓", "10");
        // Saving closes the editor, and the list then shows a row whose text is exactly 湿疹.
        Screens.await(() -> edit.isFinishing() && hasText(list, "湿疹"));
        assertEquals(10, template(user).get("reviewTime").getAsInt());

        // a second template for the same problem is refused
        newTemplateFor(screen);
        // The picker runs again, but a second template for the same problem is refused with this
        // toast instead of opening an editor.
        Screens.await(() -> "该病种模板已存在".equals(ShadowToast.getTextOfLatestToast()));

        // edit: the saved values come back and a new review time is kept
        View row = row(list, "湿疹");
        // The row's edit entry reopens the saved template; the wait for 10 days confirms it loaded
        // before new values are typed.
        row.findViewById(R.id.tv_edit).performClick();
        ConsultSubmitActivity change = Robolectric.buildActivity(ConsultSubmitActivity.class, Screens.next()).setup().get();
        EditText days = change.findViewById(R.id.tv_inputAgain);
        Screens.await(() -> "10".contentEquals(days.getText()));
        fill(change, "保湿，避免搔抓，少洗烫水", "20");
        Screens.await(change::isFinishing);
        assertEquals(20, template(user).get("reviewTime").getAsInt());

        // delete after the confirmation
        row(list, "湿疹").findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the dialog's positive button, the list returns to the placeholder and the server's
        // template list is empty.
        Screens.await(() -> hasText(list, "暂无模板~"));
        assertEquals(0, Screens.post("v1/doctor/getDiagnosisTemplateList", "{\"pageSize\":20,\"pageNum\":1}", user.getAccessToken())
                .getAsJsonObject("data").getAsJsonArray("list").size());
    }

    /**
     * Menu item id 1 opens the disease picker. The test data gives two problems, and the first
     * (湿疹) is chosen before next is tapped.
     */
    private static void newTemplateFor(TemplateListActivity screen) throws Exception {
        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(1, 0);
        DiseasesActivity picker = Robolectric.buildActivity(DiseasesActivity.class, Screens.next()).setup().get();
        RecyclerView diseases = picker.findViewById(R.id.recycleView_children);
        Screens.await(() -> diseases.getChildCount() == 2);
        diseases.getChildAt(0).performClick();
        picker.findViewById(R.id.tv_next).performClick();
    }

    /**
     * Expects at least one advice row and fills only the first. After setting the advice and
     * review days, pending main-thread work is run so the values are taken up, then next is
     * tapped.
     */
    private static void fill(ConsultSubmitActivity screen, String advice, String days) {
        RecyclerView suggest = screen.findViewById(R.id.recycleView_suggest);
        ((EditText) suggest.getChildAt(0).findViewById(R.id.tv_suggest)).setText(advice);
        ((EditText) screen.findViewById(R.id.tv_inputAgain)).setText(days);
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.tv_next).performClick();
    }

    /**
     * Fails unless the server holds exactly one template for DS001, which also shows that the
     * refused second template was never created.
     */
    private static JsonObject template(User user) throws Exception {
        JsonArray found = Screens.post("v1/doctor/getDiagnosisTemplate", "{\"diseaseSubNoList\":[\"DS001\"]}", user.getAccessToken())
                .getAsJsonArray("data");
        assertEquals(1, found.size());
        return found.get(0).getAsJsonObject();
    }

    private static boolean hasText(RecyclerView list, String text) {
        return row(list, text) != null;
    }

    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (contains(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Whole-text match: a TextView matches only when its full text equals the given text, so 湿疹
     * does not match a longer label, and a non-matching TextView ends that branch.
     */
    private static boolean contains(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (contains(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

}
