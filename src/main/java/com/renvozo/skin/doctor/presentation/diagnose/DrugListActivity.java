/*
 * Runs the drug picker for one disease row of a solution. The activity owns selectDrugs, the
 * running selection, seeded from the "drugs" extra. The same list is handed to DrugListFragment,
 * which shows the paged list. The search box does not query anything itself; it posts a
 * DrugSearchEvent. Drugs edited elsewhere arrive through DrugListPresenter's bus subscription and
 * go through addDrug, which updates the selection and posts a DrugSelectChangeEvent so the list
 * can redraw its marks. "完成" sends a copy of the selection with the row's position as
 * AddDrugsEvent and closes the screen.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseActivity;
import com.renvozo.skin.doctor.base.BasePresenter;
import com.renvozo.skin.doctor.base.BaseView;
import com.renvozo.skin.doctor.base.IPresenter;
import com.renvozo.skin.doctor.data.event.AddDrugsEvent;
import com.renvozo.skin.doctor.data.event.DrugBeanEvent;
import com.renvozo.skin.doctor.data.event.DrugSearchEvent;
import com.renvozo.skin.doctor.data.event.DrugSelectChangeEvent;
import com.renvozo.skin.doctor.data.model.DrugBean;
import com.renvozo.skin.doctor.data.model.DrugStoreBean;
import com.renvozo.skin.doctor.rx.Rxbus1;
import com.renvozo.skin.doctor.ui.helper.ToolbarHelper;
import com.renvozo.skin.doctor.utils.SoftInputUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Drug list of one disease row of a solution: search by name, pick drugs (each edited on the drug
 * choose screen, which posts DrugBeanEvent with position -1), then "完成" hands the whole selection
 * back as AddDrugsEvent for the row it was opened from.
 */
public class DrugListActivity extends BaseActivity<IPresenter> implements BaseView {
    EditText etContent;
    TextView tvNum;
    /**
     * Shared with the fragment through its arguments and mutated only by addDrug, so it is the
     * single record of what has been chosen.
     */
    ArrayList<DrugBean> selectDrugs;
    /**
     * The disease row the result belongs to; it defaults to 0 when the extra is missing and is
     * sent back unchanged in AddDrugsEvent.
     */
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_list);
        new ToolbarHelper(this).title("添加药品").canBack(true).build();
        etContent = findViewById(R.id.et_content);
        tvNum = findViewById(R.id.tv_num);
        // newIntent always supplies a list, but the null check still covers intents built some
        // other way.
        selectDrugs = getIntent().getParcelableArrayListExtra("drugs");
        if (selectDrugs == null) {
            selectDrugs = new ArrayList<>();
        }
        position = getIntent().getIntExtra("position", 0);
        DrugStoreBean storeBean = getIntent().getParcelableExtra("storeBean");
        // Must run after selectDrugs is set, because the label reads its size, for example "已选 2
        // 种" for two drugs passed in.
        updateNum();
        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, DrugListFragment.newInstance(selectDrugs,
                            getIntent().getStringArrayListExtra("diseaseNos"), storeBean))
                    .commit();
        }
        etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the search key and the done key trigger a search, because keyboards differ
                // in which action they report.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    SoftInputUtil.hideSoftInput(DrugListActivity.this);
                    // Posts the trimmed text with 1; an empty box still posts, with an empty
                    // string.
                    Rxbus1.getInstance().post(new DrugSearchEvent(etContent.getText().toString().trim(), 1));
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts a copy, so if addDrug changes the selection later, the list already
                // delivered in the event stays the same.
                Rxbus1.getInstance().post(new AddDrugsEvent(new ArrayList<>(selectDrugs), position));
                finish();
            }
        });
        // Subscribes to DrugBeanEvent only now, after the views exist; an event posted before this
        // point is not seen.
        getPresenter().start();
    }

    @Override
    public IPresenter createPresenter() {
        return new DrugListPresenter();
    }

    /**
     * A drug edited on the choose screen replaces the selected one with the same number, or is
     * added; the list below is told so it can mark it.
     */
    void addDrug(DrugBean drug) {
        if (drug == null) {
            return;
        }
        // Matching is by drug number; a selected drug whose number is null never matches, so an
        // incoming drug is added alongside it.
        for (int i = 0; i < selectDrugs.size(); i++) {
            if (selectDrugs.get(i).getDrugNo() != null && selectDrugs.get(i).getDrugNo().equals(drug.getDrugNo())) {
                // A replacement keeps the count the same, which is why this path returns without
                // calling updateNum.
                selectDrugs.set(i, drug);
                Rxbus1.getInstance().post(new DrugSelectChangeEvent(selectDrugs));
                return;
            }
        }
        // A new drug is marked selected before it joins the list, and the count label then goes
        // from, say, 2 to 3.
        drug.setSelect(true);
        selectDrugs.add(drug);
        updateNum();
        // The event carries the live selection list, not a copy.
        Rxbus1.getInstance().post(new DrugSelectChangeEvent(selectDrugs));
    }

    private void updateNum() {
        tvNum.setText("已选 " + selectDrugs.size() + " 种");
    }

    public static Intent newIntent(Context context, List<DrugBean> drugs, List<String> diseaseNos, DrugStoreBean storeBean, int position) {
        Intent intent = new Intent(context, DrugListActivity.class);
        // The lists are copied into ArrayLists because the extras need concrete ArrayList types,
        // and null becomes an empty list.
        intent.putParcelableArrayListExtra("drugs", drugs == null ? new ArrayList<DrugBean>() : new ArrayList<>(drugs));
        intent.putStringArrayListExtra("diseaseNos", diseaseNos == null ? new ArrayList<String>() : new ArrayList<>(diseaseNos));
        intent.putExtra("storeBean", storeBean);
        intent.putExtra("position", position);
        return intent;
    }

    /**
     * Takes the drugs the choose screen sends back for this list (position -1).
     */
    static class DrugListPresenter extends BasePresenter<BaseView> {
        @Override
        public void start() {
            super.start();
            addDisposable(Rxbus1.getInstance().toObservable(DrugBeanEvent.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<DrugBeanEvent>() {
                        @Override
                        public void accept(DrugBeanEvent event) throws Exception {
                            // Only position -1 is meant for this screen; events with other
                            // positions are left for other subscribers.
                            if (isViewAttached() && event != null && -1 == event.getPosition()) {
                                ((DrugListActivity) getView()).addDrug(event.getDrugBean());
                            }
                        }
                    }));
        }
    }
}
