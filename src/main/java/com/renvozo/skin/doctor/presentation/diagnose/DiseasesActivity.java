/*
 * Lets the user pick one or more skin problems for a consultation and pass them on. The
 * ConsultFromBean from the intent sets the mode: if it already lists disease names, the screen
 * edits them and returns the result over the event bus; otherwise the choice is written into the
 * bean and the user moves on to the submit screen. The presenter loads data and calls back into
 * this view. With type 1 it goes straight to loadData. With any other type, loadTemplate runs
 * first, then setTemplate triggers loadData, and setContent fills the three lists. Two overlays
 * sit over the page: a search fragment in flContainer and an add-disease fragment in flContainer2.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renvozo.library.analytics.Teemo;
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

public class DiseasesActivity extends BaseActivity<DiseasesContract.Presenter> implements DiseasesContract.View {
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
    @BindView(R.id.empty_view)
    RelativeLayout emptyView;
    @BindView(R.id.layout_search)
    LinearLayout layoutSearch;
    /**
     * Template entries shown as an extra first category when type is 0. It must be set by
     * setTemplate before setContent runs.
     */
    List<DiseaseBean> templateList;
    /**
     * Read from fromBean and left at 0 when there is no bean. 1 loads the categories directly; any
     * other value loads templates first.
     */
    private int type;
    /**
     * Categories from the last non-empty setContent. addDisease appends to them, and
     * showAddDisease casts them to ArrayList for the fragment.
     */
    List<DiseaseClassesBean> list;
    /**
     * Built only in modify mode. Otherwise it stays null when handed to the select adapter.
     */
    List<DiseaseBean> selectDiseases;
    ConsultFromBean fromBean;
    List<String> diseaseS;
    /**
     * Set once the incoming bean carries at least one disease name. It decides whether Next posts
     * a ModifyDiseaseEvent or continues the consultation flow.
     */
    private boolean isModify = false;
    DiseasesFragment fragment;
    AddDiseaseFragment addDiseaseFragment;
    List<String> strings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diseases);
        ButterKnife.bind(this);
        ToolbarHelper.ToolbarHolder holder = new ToolbarHelper(this).title("皮肤问题判断").build();
        fromBean = getIntent().getParcelableExtra("fromBean");
        if (fromBean != null) {
            type = fromBean.getType();
            diseaseS = fromBean.getDiseases();
            //修改
            if (diseaseS != null && diseaseS.size() > 0) {
                isModify = true;
                selectDiseases = new ArrayList<>();
                for (String a : diseaseS) {
                    DiseaseBean r = new DiseaseBean();
                    r.setSelect(true);
                    r.setDiseaseSubName(a);
                    selectDiseases.add(r);
                }

            }
        }
        holder.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow closes any open overlay and restores the search bar before it
                // will leave the screen.
                if (flContainer.getVisibility() == View.VISIBLE || flContainer2.getVisibility() == View.VISIBLE) {
                    flContainer.setVisibility(View.GONE);
                    flContainer2.setVisibility(View.GONE);//添加界面
                    layoutSearch.setVisibility(View.VISIBLE);
                    SoftInputUtil.hideSoftInput(DiseasesActivity.this);
                    // Clearing the text makes the next overlay start from an empty query.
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
                // The search key sends the selected names and the trimmed query over the bus to
                // the search fragment.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    strings = getList();
                    Rxbus1.getInstance().post(new ChooseDiseaseEvent(strings, etContent.getText().toString().trim()));
                    SoftInputUtil.hideSoftInput(DiseasesActivity.this);
                    return true;
                }
                return false;

            }
        });
        etContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a touch while the search overlay is hidden does anything. The fragment is
                // added once; after that it is refreshed by event. Returning false lets the
                // EditText still handle the touch itself.
                if (flContainer.getVisibility() == View.GONE) {
                    Teemo.trackEvent("c_illness_search");
                    flContainer.setVisibility(View.VISIBLE);
                    strings = getList();
                    if (fragment == null) {
                        FragmentManager fm = getSupportFragmentManager();
                        FragmentTransaction t = fm.beginTransaction();
                        fragment = DiseasesFragment.newInstance(strings, etContent.getText().toString().trim());
                        t.add(R.id.fl_container, fragment);
                        t.commit();
                    } else {
                        strings = getList();
                        Rxbus1.getInstance().post(new ChooseDiseaseEvent(strings, etContent.getText().toString().trim()));
                    }


                }
                return false;


            }
        });
        // The presenter is started before either load is requested.
        getPresenter().start();

        if (1 == type) {
            tvSelecttitle.setText("已选择");
            getPresenter().loadData();
        } else {
            getPresenter().loadTemplate();
        }
    }

    @Override
    public void showAddDisease() {
        if (flContainer2.getVisibility() == View.GONE) {
            flContainer2.setVisibility(View.VISIBLE);
            layoutSearch.setVisibility(View.GONE);
            if (addDiseaseFragment == null) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction t = fm.beginTransaction();
                addDiseaseFragment = AddDiseaseFragment.newInstance((ArrayList<DiseaseClassesBean>) list, etContent.getText().toString().trim());
                t.add(R.id.fl_container2, addDiseaseFragment);
                t.commit();
            } else {
                addDiseaseFragment.setContent(etContent.getText().toString().trim());
            }


        }
    }

    @Override
    public void addDisease(AddDiseaseOkEvent event) {
        if (list != null && list.size() > 0) {
            for (DiseaseClassesBean b : list) {
                if (event.getCategoryId().equals(b.getDiseaseNo())) {
                    b.getList().add(event.getDiseaseBean());
                    break;
                }
            }
        }

        flContainer.setVisibility(View.GONE);
        flContainer2.setVisibility(View.GONE);//添加界面
        layoutSearch.setVisibility(View.VISIBLE);
        etContent.setText(null);

    }

    @Override
    public void setDisease(List<DiseaseBean> beans) {

    }

    @Override
    public void checkDiagnosisTemplate(Boolean isExist) {
        if (!isExist) {
            AppRouter.toConsultSubmitActivity(provideContext(), fromBean);

        } else {
            ToastUtil.showToast("该病种模板已存在");
        }

    }

    /**
     * Returns the sub-names of the presenter's current selection. It is an empty list, never null,
     * when nothing is selected.
     */
    public List<String> getList() {
        List<String> strings = new ArrayList<>();
        List<DiseaseBean> beans = getPresenter().getSelectDisease();
        if (beans != null && beans.size() > 0) {
            for (DiseaseBean bean : beans) {
                strings.add(bean.getDiseaseSubName());
            }
        }
        return strings;
    }

    @Override
    public DiseasesContract.Presenter createPresenter() {
        // The presenter gets the current type and the empty-state view.
        return new DiseasesPresenter(type, emptyView);
    }

    @OnClick({R.id.tv_next})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_next) {
            Teemo.trackEvent("c_illness_nextStep");
            // With an empty selection only a toast is shown. In modify mode the selection is
            // posted and the screen closes.
            List<DiseaseBean> beans = getPresenter().getSelectDisease();
            if (beans != null && beans.size() > 0) {
                if (isModify) {
                    Rxbus1.getInstance().post(new ModifyDiseaseEvent(beans));
                    finish();
                } else {
                    // Stores the full selection in the bean with status 0.
                    fromBean.setDiseaswList(beans);
                    fromBean.setStatus(0);
                    // For type 1 only the first selected disease is used. For example, with [A, B]
                    // selected, A's sub-name becomes the patient name and A's sub-number is
                    // checked; navigation then waits for checkDiagnosisTemplate.
                    if (1 == fromBean.getType()) {
                        DiseaseBean b = beans.get(0);
                        // If the first entry is null, nothing further happens.
                        if (b != null) {
                            fromBean.setPatientName(b.getDiseaseSubName());
                            fromBean.setDiseaseNo(b.getDiseaseSubNo());
                            getPresenter().checkDiagnosisTemplate(b.getDiseaseSubNo());
                        }

                    } else {
                        AppRouter.toConsultSubmitActivity(provideContext(), fromBean);
                    }

                }


            } else {
                ToastUtil.showToast("至少选择1个皮肤问题");
            }

        }

    }

    public static Intent newIntent(Context context, ConsultFromBean consultFromBean) {
        Intent intent = new Intent(context, DiseasesActivity.class);
        // The key must match the one read in onCreate.
        intent.putExtra("fromBean", consultFromBean);
        return intent;
    }


    @Override
    public void setContent(List<DiseaseClassesBean> list) {
        // A null or empty list is ignored and the previous content stays.
        if (list != null && list.size() > 0) {
            this.list = list;
            String title = "";
            // For type 0 a synthetic category holding templateList is inserted at index 0 of the
            // passed list itself. For example, 5 categories from the presenter become 6, with the
            // templates first and their name used as the title.
            if (0 == type) {
                DiseaseClassesBean d = new DiseaseClassesBean();
                d.setDiseaseName("常用模板");
                d.setList(templateList);
                list.add(0, d);
                title = "常用模板";
            }
            getPresenter().setSelectAdapter(recycleViewSelect, selectDiseases);
            getPresenter().setClassesAdapter(recycleViewClasses, list);
            // The first category, the templates when type is 0, is marked selected, and its
            // children are shown.
            list.get(0).setSelect(true);
            getPresenter().setShowAdapter(recycleViewChildren, list.get(0).getList(), title);
        }
    }

    @Override
    public void setTemplate(List<DiseaseBean> beans) {
        // Copies each template's title into its sub-name so it displays and reports like a
        // disease; null entries are skipped.
        if (beans != null && beans.size() > 0) {
            for (DiseaseBean bean : beans) {
                if (bean != null)
                    bean.setDiseaseSubName(bean.getTitle());
            }
        }
        // The templates are stored before loadData, because setContent reads templateList when the
        // categories arrive.
        templateList = beans;
        getPresenter().loadData();
    }

    @Override
    public void setChooseDiseaseGone() {
        // Closes only the search overlay; the add overlay and the search bar are left as they are.
        flContainer.setVisibility(View.GONE);
        etContent.setText(null);
        SoftInputUtil.hideSoftInput(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The back key checks only the search overlay. When just the add overlay is open, the
            // key falls through to the default handling.
            if (flContainer.getVisibility() == View.VISIBLE) {
                flContainer.setVisibility(View.GONE);
                etContent.setText(null);


                return true;

            } else {

                return super.onKeyDown(keyCode, event);
            }

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
