/*
 * Lets the user pick skin problems from a category list, search for them or add new ones, and then
 * passes the chosen set on. It reads a ConsultFromBean from the intent, and if that bean already
 * carries disease names the screen runs in modify mode with those names prefilled as selected. The
 * presenter loads the categories and calls back setContent, which wires the three RecyclerViews.
 * Touching the search field opens a DiseasesFragment in fl_container, and showAddDisease opens an
 * AddDiseaseFragment in fl_container2; both back paths close these overlays before leaving the
 * screen. The next button either posts a ModifyDiseaseEvent and finishes, or routes to consult
 * submission, for type 1 only after the presenter confirms a diagnosis template.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseActivity;
import com.renvozo.skin.doctor.data.event.AddDiseaseOkEvent;
import com.renvozo.skin.doctor.data.event.ChooseDiseaseEvent;
import com.renvozo.skin.doctor.data.event.ModifyDiseaseEvent;
import com.renvozo.skin.doctor.data.model.ConsultFromBean;
import com.renvozo.skin.doctor.data.model.DiseaseBean;
import com.renvozo.skin.doctor.data.model.DiseaseClassesBean;
import com.renvozo.skin.doctor.presentation.mine.DiseasesFragment;
import com.renvozo.skin.doctor.rx.Rxbus1;
import com.renvozo.skin.doctor.ui.helper.ToolbarHelper;
import com.renvozo.skin.doctor.utils.SoftInputUtil;
import com.renvozo.skin.doctor.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class DiseasesTemplateActivity extends BaseActivity<DiseasesContract.Presenter> implements DiseasesContract.View {


    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.recycleView_classes)
    RecyclerView recycleViewClasses;
    @BindView(R.id.recycleView_children)
    RecyclerView recycleViewChildren;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.tv_selecttitle)
    TextView tvSelecttitle;
    @BindView(R.id.recycleView_select)
    RecyclerView recycleViewSelect;
    @BindView(R.id.layout_toolbar)
    LinearLayout layoutToolbar;
    @BindView(R.id.fl_container)
    FrameLayout flContainer;
    @BindView(R.id.fl_container2)
    FrameLayout flContainer2;
    @BindView(R.id.layout_search)
    LinearLayout layoutSearch;

    /**
     * Copied from fromBean in onCreate; stays 0 when no bean is passed, so the type-1 branches are
     * skipped.
     */
    private int type;
    ConsultFromBean fromBean;
    /**
     * Stays null unless modify mode prefills it; it is handed as-is to setSelectAdapter.
     */
    List<DiseaseBean> selectDiseases;
    List<String> strings;
    DiseasesFragment fragment;
    AddDiseaseFragment addDiseaseFragment;
    List<String> diseaseS;
    /**
     * True only when fromBean brought at least one disease name; it decides which path the next
     * button takes.
     */
    private boolean isModify = false;
    /**
     * Null until setContent receives a non-empty list; addDisease appends to its categories and
     * showAddDisease hands it to AddDiseaseFragment.
     */
    List<DiseaseClassesBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diseases);
        ButterKnife.bind(this);

        ToolbarHelper.ToolbarHolder toolbarHolder = new ToolbarHelper(this).title("皮肤问题判断").build();
        // With no bean under "fromBean", type stays 0 and nothing is prefilled.
        fromBean = getIntent().getParcelableExtra("fromBean");
        if (fromBean != null) {
            type = fromBean.getType();
            diseaseS = fromBean.getDiseases();
            if (diseaseS != null && diseaseS.size() > 0) {
                isModify = true;
                selectDiseases = new ArrayList<>();
                // Each prefilled bean gets only a name and the selected flag, with no ids; names
                // ["a","b"] give two selected beans.
                for (String disease : diseaseS) {
                    DiseaseBean bean = new DiseaseBean();
                    bean.setSelect(true);
                    bean.setDiseaseSubName(disease);
                    selectDiseases.add(bean);
                }
            }
        }
        if (1 == type) {
            tvSelecttitle.setText("已选择");
        }
        toolbarHolder.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The toolbar arrow first closes whichever overlay is open, restores the search
                // bar and clears the query; it leaves the screen only when both overlays are
                // hidden.
                if (flContainer.getVisibility() == View.VISIBLE || flContainer2.getVisibility() == View.VISIBLE) {
                    flContainer.setVisibility(View.GONE);
                    flContainer2.setVisibility(View.GONE);
                    layoutSearch.setVisibility(View.VISIBLE);
                    SoftInputUtil.hideSoftInput(DiseasesTemplateActivity.this);
                    etContent.setText(null);
                } else {
                    onBackPressed();
                }

            }
        });

        etContent.setHint("搜索一下，选择您想要的皮肤问题~");
        etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME search action posts the selected names plus the trimmed query on Rxbus1
                // for an already added DiseasesFragment; it does not open the overlay itself.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    strings = getList();
                    Rxbus1.getInstance().post(new ChooseDiseaseEvent(strings, etContent.getText().toString().trim()));
                    SoftInputUtil.hideSoftInput(DiseasesTemplateActivity.this);
                    return true;
                }
                return false;
            }
        });
        etContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a touch while the overlay is hidden opens it. The first time, the fragment
                // is built from the names and query; afterwards it is reused and refreshed through
                // an event. Returning false lets the EditText still handle the touch for focus and
                // cursor.
                if (flContainer.getVisibility() == View.GONE) {
                    flContainer.setVisibility(View.VISIBLE);
                    strings = getList();
                    if (fragment == null) {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        fragment = DiseasesFragment.newInstance(strings, etContent.getText().toString().trim());
                        transaction.add(R.id.fl_container, fragment);
                        transaction.commit();
                    } else {
                        strings = getList();
                        Rxbus1.getInstance().post(new ChooseDiseaseEvent(strings, etContent.getText().toString().trim()));
                    }

                }
                return false;
            }
        });


        // loadData's result comes back through setContent, which fills the lists.
        getPresenter().start();
        getPresenter().loadData();


    }

    @Override
    public void showAddDisease() {


        // Does nothing if the add overlay is already visible. The search bar is hidden while the
        // overlay shows; the first call builds the fragment from the category list and the current
        // query, and later calls only pass the new text.
        if (flContainer2.getVisibility() == View.GONE) {
            flContainer2.setVisibility(View.VISIBLE);
            layoutSearch.setVisibility(View.GONE);
            if (addDiseaseFragment == null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                addDiseaseFragment = AddDiseaseFragment.newInstance((ArrayList<DiseaseClassesBean>) list, etContent.getText().toString().trim());
                transaction.add(R.id.fl_container2, addDiseaseFragment);
                transaction.commit();
            } else {
                addDiseaseFragment.setContent(etContent.getText().toString().trim());
            }

        }


    }

    @Override
    public void addDisease(AddDiseaseOkEvent event) {
        // The new disease goes into the first category whose number equals the event's category
        // id; with no match or no list nothing is added, but the overlays still close.
        if (list != null && list.size() > 0) {

            for (DiseaseClassesBean bean : list) {
                if (bean.getDiseaseNo().equals(event.getCategoryId())) {
                    bean.getList().add(event.getDiseaseBean());
                    break;
                }
            }


        }

        flContainer.setVisibility(View.GONE);
        flContainer2.setVisibility(View.GONE);
        layoutSearch.setVisibility(View.VISIBLE);
        etContent.setText(null);
    }

    @Override
    public void setChooseDiseaseGone() {
        // Closes only the search overlay and leaves the search bar's visibility unchanged.
        flContainer.setVisibility(View.GONE);
        etContent.setText(null);
        SoftInputUtil.hideSoftInput(this);
    }

    /**
     * Maps the presenter's current selection to names in the same order; for example, two selected
     * beans give two names.
     */
    public List<String> getList() {
        List<String> strings = new ArrayList<>();
        List<DiseaseBean> selectDisease = getPresenter().getSelectDisease();
        for (DiseaseBean bean : selectDisease) {
            strings.add(bean.getDiseaseSubName());
        }
        return strings;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key closes only the search overlay. An open add overlay is not handled
        // here, so that key press falls through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            if (flContainer.getVisibility() == View.VISIBLE) {

                flContainer.setVisibility(View.GONE);
                etContent.setText(null);
                return true;
            }

        }

        return super.onKeyDown(keyCode, event);

    }

    @Override
    public DiseasesContract.Presenter createPresenter() {
        // The presenter receives whatever type holds when this runs, with null as its second
        // argument.
        return new DiseasesPresenter(type, null);
    }

    @Override
    public void setContent(List<DiseaseClassesBean> list) {
        // A null or empty list is ignored and the earlier content is kept. Otherwise the first
        // category is marked selected and its children are shown with an empty filter.
        if (list != null && list.size() > 0) {
            this.list = list;
            getPresenter().setSelectAdapter(recycleViewSelect, selectDiseases);
            getPresenter().setClassesAdapter(recycleViewClasses, list);
            list.get(0).setSelect(true);
            getPresenter().setShowAdapter(recycleViewChildren, list.get(0).getList(), "");

        }
    }

    @Override
    public void setTemplate(List<DiseaseBean> template) {

    }

    @Override
    public void setDisease(List<DiseaseBean> list) {

    }

    @OnClick({R.id.tv_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_next:
                List<DiseaseBean> selectDisease = getPresenter().getSelectDisease();
                // At least one selection is required. In modify mode the event is posted and the
                // screen finishes even without fromBean. Otherwise the bean gets the list and
                // status 0; for type 1 the first selected disease's sub number is checked, and the
                // answer arrives in checkDiagnosisTemplate. Without fromBean nothing happens.
                if (selectDisease != null && selectDisease.size() > 0) {
                    if (isModify) {
                        Rxbus1.getInstance().post(new ModifyDiseaseEvent(selectDisease));
                        finish();
                    } else if (fromBean != null) {
                        fromBean.setDiseaswList(selectDisease);
                        fromBean.setStatus(0);
                        if (1 == fromBean.getType()) {
                            DiseaseBean bean = selectDisease.get(0);
                            if (bean != null) {
                                getPresenter().checkDiagnosisTemplate(bean.getDiseaseSubNo());
                            }
                        } else {
                            AppRouter.toConsultSubmitActivity(provideContext(), fromBean);
                        }
                    }
                } else {
                    ToastUtil.showToast("至少选择1个皮肤问题");
                }


                break;
        }
    }


    @Override
    public void checkDiagnosisTemplate(Boolean has) {
        // Navigates only on true; false gives no feedback here.
        if (has) {
            AppRouter.toConsultSubmitActivity(provideContext(), fromBean);
        }
    }


    /**
     * Stores the bean under "fromBean", the key onCreate reads back.
     */
    public static Intent newIntent(Context context, ConsultFromBean fromBean) {
        Intent intent = new Intent(context, DiseasesTemplateActivity.class);
        intent.putExtra("fromBean", fromBean);
        return intent;
    }
}
