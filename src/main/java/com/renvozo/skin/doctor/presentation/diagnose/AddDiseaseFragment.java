/*
 * Lets the user pick a parent disease category from a list passed in through the arguments, type a
 * child disease name, and submit both through the presenter. onCreate splits the category beans
 * into parallel name and id lists. onViewCreated prefills the child name and builds the picker
 * over those names, and a picker selection records the matching id in diseaseNo. On a successful
 * add, an event carrying the parent number and a new selected DiseaseBean is posted on the app
 * event bus.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseFragment;
import com.renvozo.skin.doctor.data.event.AddDiseaseOkEvent;
import com.renvozo.skin.doctor.data.model.AddDiseaseBean;
import com.renvozo.skin.doctor.data.model.DiseaseBean;
import com.renvozo.skin.doctor.data.model.DiseaseClassesBean;
import com.renvozo.skin.doctor.rx.Rxbus1;
import com.renvozo.skin.doctor.utils.ToastUtil;

import java.util.ArrayList;

public class AddDiseaseFragment extends BaseFragment<AddDiseaseContract.Presenter> implements AddDiseaseContract.View {
    @BindView(R.id.et_father_disease)
    TextView etFatherDisease;
    @BindView(R.id.et_child_disease)
    TextView etChildDisease;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    Unbinder unbinder;
    /**
     * Argument keys used by both newInstance and onCreate, so both sides always read and write the
     * same entries.
     */
    private static final String ARG_ATTRIBUTES = "param1";
    private static final String ARG_SEARCHED_DISEASE = "param2";
    ArrayList<DiseaseClassesBean> list; // 病症属性
    private String searchedDisease; //已经搜索的病症
    /**
     * optionsName and optionsId are parallel: index i of each comes from the same category bean,
     * so one picker index selects both a name and a number.
     */
    private ArrayList<String> optionsName = new ArrayList<>(); //病症属性名字
    private ArrayList<String> optionsId = new ArrayList<>(); //病症属性id
    private OptionsPickerView namePickerView = null; //病症属性选择器
    /**
     * Number of the chosen parent category. It stays null until the picker reports a selection,
     * and setContent does not clear it.
     */
    private String diseaseNo;

    /**
     * Replaces the child name and clears the parent text, so tv_ok refuses to submit until a
     * category is shown again. The views must be bound, because the fields are null before
     * onCreateView and after unbind.
     */
    public void setContent(String content) {
        this.etChildDisease.setText(content);
        etFatherDisease.setText(null);
    }

    public AddDiseaseFragment() {
        // Required empty public constructor
    }

    /**
     * attributes is the attribute list shown in the picker; searchedDisease is the disease name
     * already searched, used to prefill the child field.
     */
    public static AddDiseaseFragment newInstance(ArrayList<DiseaseClassesBean> attributes, String searchedDisease) {
        AddDiseaseFragment fragment = new AddDiseaseFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_ATTRIBUTES, attributes);
        args.putString(ARG_SEARCHED_DISEASE, searchedDisease);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, list and searchedDisease stay null: the option lists stay empty and
        // the child field is set to null text.
        if (getArguments() != null) {
            list = getArguments().getParcelableArrayList(ARG_ATTRIBUTES);
            searchedDisease = getArguments().getString(ARG_SEARCHED_DISEASE);
        }
        if (list != null && list.size() > 0) {
            for (DiseaseClassesBean bean : list) {
                optionsId.add(bean.getDiseaseNo());
                optionsName.add(bean.getDiseaseName());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_disease, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after ButterKnife bound the views in onCreateView, so the fields are set here.
        etChildDisease.setText(searchedDisease);
        initNumCircle();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields and removes the click listeners set at bind time.
        unbinder.unbind();
    }

    @Override
    public AddDiseaseContract.Presenter createPresenter() {
        return new AddDiseasePresenter();
    }

    /**
     * 初始化病症的属性
     */
    private void initNumCircle() {
        //选项选择器
        namePickerView = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes both lists because they were filled in the same loop. For
                // example, index 2 gives the third bean's name and its number.
                String tx = optionsName.get(options1);
                diseaseNo = optionsId.get(options1);
                etFatherDisease.setText(tx);
            }
        }).setSubmitColor(getResources().getColor(R.color.basics_bright))
                .setCancelColor(getResources().getColor(R.color.basics_bright))
                .build();
        //设置选项数据
        namePickerView.setPicker(optionsName);
        //设置默认选中第一项
        namePickerView.setSelectOptions(0);
    }

    @OnClick({R.id.et_father_disease, R.id.tv_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.et_father_disease:
                // The picker is built in onViewCreated, so this check only matters for a click
                // before that runs.
                if (namePickerView != null) {
                    namePickerView.show();
                }
                break;
            case R.id.tv_ok:
                // Checks run in order: parent text first, then the trimmed child name. The parent
                // text is checked, not diseaseNo itself.
                if (TextUtils.isEmpty(etFatherDisease.getText().toString().trim())) {
                    ToastUtil.showToast("请选择病种属性");
                } else if (TextUtils.isEmpty(etChildDisease.getText().toString().trim())) {
                    ToastUtil.showToast("请输入二级病种名称");
                } else {
                    getPresenter().addDisease(etChildDisease.getText().toString().trim(), diseaseNo);
                }
                break;
        }
    }

    @Override
    public void addDisease(AddDiseaseBean bean) {
        if (bean != null) {
          DiseaseBean diseaseBean=new DiseaseBean();
          diseaseBean.setDiseaseSubNo(bean.getDiseaseSubNo());
          // The name comes from the field when the response arrives, not from the server bean.
          diseaseBean.setDiseaseSubName(etChildDisease.getText().toString().trim());
          diseaseBean.setSelect(true);
            AddDiseaseOkEvent event = new AddDiseaseOkEvent(diseaseNo,diseaseBean);//回调主页面，更改子疾病集合和当前疾病
            Rxbus1.getInstance().post(event);
        }
    }
}
