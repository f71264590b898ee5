/*
 * Robolectric tests for the diagnosis flow against the stub server. The first walks the chain of
 * screens: pending list, disease picker, submit screen, drug list, search, drug detail, drug
 * chooser, and back. It then submits with advice and review days, saves a template, and reads the
 * stored solution back straight from the server. The second opens the submit screen directly for a
 * consultation the server refuses, and checks that the reason is shown and the screen stays open.
 * Each screen is built from the intent the previous one started, taken through Screens.next, so it
 * receives exactly what the app passes.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.domain.entity.User;
import com.renvozo.skin.doctor.data.model.ConsultFromBean;
import com.renvozo.skin.doctor.data.model.DiseaseBean;
import com.renvozo.skin.doctor.presentation.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * Diagnosing a pending consultation: pick the skin problem, the default drugstore's drug for it
 * (list, search, detail, edit), advice and review days, then submit; the server holds the solution and a
 * template made from it; a solution the server refuses leaves the screen open with its reason.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsultSubmitTest {

    @Test
    public void submitsASolutionWithADrugAndSavesItAsTemplate() throws Exception {
        User user = Screens.login("13800000000");
        // The router starts the activity on the application, and Screens.next collects that intent
        // for buildActivity.
        AppRouter.toUndealConsultActivity(RuntimeEnvironment.getApplication(), null);
        UndealConsultActivity pending = Robolectric.buildActivity(UndealConsultActivity.class, Screens.next()).setup().get();
        RecyclerView rows = pending.findViewById(R.id.recycler_view);
        // The adapter is checked for null first because the list may have no adapter until its
        // first load.
        Screens.await(() -> rows.getAdapter() != null && rows.getChildCount() > 0);
        // tv_toDeal on the first pending row leads to the disease picker.
        rows.getChildAt(0).findViewById(R.id.tv_toDeal).performClick();

        // the disease picker: nothing chosen is refused, then 痤疮 from its class
        DiseasesActivity picker = Robolectric.buildActivity(DiseasesActivity.class, Screens.next()).setup().get();
        RecyclerView classes = picker.findViewById(R.id.recycleView_classes);
        // The class list must be laid out with its four entries before anything is tapped.
        Screens.await(() -> classes.getChildCount() == 4);
        // Going on with nothing chosen must be refused with a toast; the second tap on tv_next,
        // after a choice, is the one that starts the submit screen.
        picker.findViewById(R.id.tv_next).performClick();
        assertEquals("至少选择1个皮肤问题", ShadowToast.getTextOfLatestToast());
        // Tapping the third class loads its diseases into the second list, where 痤疮 comes first.
        classes.getChildAt(2).performClick();
        RecyclerView diseases = picker.findViewById(R.id.recycleView_children);
        Screens.await(() -> diseases.getChildCount() == 2);
        assertEquals("痤疮", text(diseases.getChildAt(0), R.id.tv_name));
        diseases.getChildAt(0).performClick();
        picker.findViewById(R.id.tv_next).performClick();

        // the solution: default drugstore, one row for 痤疮
        ConsultSubmitActivity submit = Robolectric.buildActivity(ConsultSubmitActivity.class, Screens.next()).setup().get();
        TextView store = submit.findViewById(R.id.tv_pharmacy);
        RecyclerView drugRows = submit.findViewById(R.id.recycleView_drug);
        // Both must hold: the default drugstore's name is shown, and one drug row exists for the
        // single chosen disease.
        Screens.await(() -> "健康大药房".contentEquals(store.getText()) && drugRows.getChildCount() == 1);
        // layout_add on that row opens the drug list for it.
        drugRows.getChildAt(0).findViewById(R.id.layout_add).performClick();

        DrugListActivity drugList = Robolectric.buildActivity(DrugListActivity.class, Screens.next()).setup().get();
        RecyclerView drugs = drugList.findViewById(R.id.recycler_view);
        // The adapter's data is counted: two drugs before any search.
        Screens.await(() -> drugs.getAdapter() != null && ((BaseQuickAdapter<?, ?>) drugs.getAdapter()).getData().size() == 2);
        EditText search = drugList.findViewById(R.id.et_content);
        search.setText("阿达");
        // The search runs on the editor action, not on typing; afterwards the data narrows to one
        // drug.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.await(() -> ((BaseQuickAdapter<?, ?>) drugs.getAdapter()).getData().size() == 1);
        drugs.getChildAt(0).performClick();
        DrugDetailActivity detail = Robolectric.buildActivity(DrugDetailActivity.class, Screens.next()).setup().get();
        RecyclerView params = detail.findViewById(R.id.recycler_view);
        Screens.await(() -> params.getChildCount() == 2);
        // iv_edit on the drug detail opens the chooser, where the dosage is entered.
        detail.findViewById(R.id.iv_edit).performClick();
        DrugChooseActivity choose = Robolectric.buildActivity(DrugChooseActivity.class, Screens.next()).setup().get();
        assertEquals("阿达帕林凝胶", text(choose.getWindow().getDecorView(), R.id.tv_name));
        ((EditText) choose.findViewById(R.id.tv_frequencyDosage)).setText("2");
        ((Toolbar) choose.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(1, 0);
        // The chooser is confirmed through its toolbar menu item with id 1; the drug list then
        // shows the count of chosen drugs.
        Screens.await(() -> "已选 1 种".contentEquals(((TextView) drugList.findViewById(R.id.tv_num)).getText()));
        // tv_next on the drug list hands the choice back, and the nested list inside the submit
        // row then holds one drug.
        drugList.findViewById(R.id.tv_next).performClick();
        Screens.await(() -> ((RecyclerView) drugRows.getChildAt(0).findViewById(R.id.recycleView_drug)).getChildCount() == 1);

        // advice is required; then the review days, and the solution is kept as a template
        submit.findViewById(R.id.tv_next).performClick();
        // Submitting without advice is refused by the screen before any dialog appears.
        assertEquals("您需要给用户一些建议哦~", ShadowToast.getTextOfLatestToast());
        RecyclerView advice = submit.findViewById(R.id.recycleView_suggest);
        ((EditText) advice.getChildAt(0).findViewById(R.id.tv_suggest)).setText("温水洗脸，少食甜食");
        ((EditText) submit.findViewById(R.id.tv_inputAgain)).setText("14");
        ShadowLooper.idleMainLooper();
        // Submitting opens a dialog: its positive button also keeps the solution as a template
        // (checked below), and its negative button submits without one (see the second test).
        submit.findViewById(R.id.tv_next).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The screen finishes only after the server accepts the solution.
        Screens.await(submit::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // The stored record is read straight from the server with the doctor's token, so the
        // checks cover what the screen sent rather than what it shows.
        JsonObject done = Screens.post("v1/consultation/detail", "{\"consultationNo\":\"C2001\"}", user.getAccessToken())
                .getAsJsonObject("data").getAsJsonObject("diagnosisInfo");
        // P001 is the default drugstore's number in the stub data, and 14 is the review days typed
        // above.
        assertEquals("P001", done.get("drugstoreNo").getAsString());
        assertEquals(14, done.get("reviewTime").getAsInt());
        JsonObject solution = done.getAsJsonArray("diagnosisDetails").get(0).getAsJsonObject();
        assertEquals("温水洗脸，少食甜食", solution.get("doctorProposal").getAsString());
        JsonObject drug = solution.getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("M001", drug.get("drugNo").getAsString());
        // The dosage comes back as the string "2", as typed in the chooser.
        assertEquals("2", drug.get("frequencyDosage").getAsString());
        // DS101 is the disease chosen in the picker; exactly one template for it proves the
        // positive answer saved one.
        JsonArray templates = Screens.post("v1/doctor/getDiagnosisTemplate", "{\"diseaseSubNoList\":[\"DS101\"]}", user.getAccessToken())
                .getAsJsonArray("data");
        assertEquals(1, templates.size());
        // The pending list screen, still alive behind the others, has reloaded and no longer holds
        // the diagnosed row.
        assertTrue(((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().isEmpty()); // the row left the pending list
    }

    @Test
    public void aRefusedSolutionKeepsTheScreenOpen() throws Exception {
        Screens.login("13800000000");
        // The disease is built by hand so the submit screen can be opened directly, without the
        // picker.
        DiseaseBean eczema = new DiseaseBean();
        eczema.setDiseaseSubNo("DS001");
        eczema.setDiseaseSubName("湿疹");
        ConsultFromBean done = new ConsultFromBean(); // as the picker hands on a consultation that already has its solution
        // The stub server refuses a solution for C3001.
        done.setConsultationNo("C3001");
        done.setDiseaswList(Collections.singletonList(eczema));
        AppRouter.toConsultSubmitActivity(RuntimeEnvironment.getApplication(), done);
        ConsultSubmitActivity submit = Robolectric.buildActivity(ConsultSubmitActivity.class, Screens.next()).setup().get();
        RecyclerView advice = submit.findViewById(R.id.recycleView_suggest);
        // The screen is ready once one advice row and the drugstore's name are both shown.
        Screens.await(() -> advice.getChildCount() == 1 && "健康大药房".contentEquals(((TextView) submit.findViewById(R.id.tv_pharmacy)).getText()));
        ((EditText) advice.getChildAt(0).findViewById(R.id.tv_suggest)).setText("保湿");
        ShadowLooper.idleMainLooper();
        submit.findViewById(R.id.tv_next).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screens.await(() -> "该问诊不可诊断".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal the screen stays open, so the doctor can change the solution.
        assertFalse(submit.isFinishing());
    }

    /**
     * Reads the text of the TextView with this id under parent; it throws if the view is missing
     * or is not a TextView.
     */
    private static String text(android.view.View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

}
