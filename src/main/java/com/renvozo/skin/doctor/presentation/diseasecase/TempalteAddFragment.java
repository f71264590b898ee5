/*
 * Drives a screen that creates, shows or edits a diagnosis template. The template has one row per
 * disease, each with a drug list and a doctor's proposal, plus a chosen pharmacy and a follow-up
 * day count. The ConsultFromBean argument read in onCreate sets the mode, the disease numbers and
 * the template number. onViewCreated then either builds empty rows from the disease list (mode 0)
 * or asks the presenter for the stored template (modes 1 and 2). The presenter calls back into
 * setContent, setDrugStore, addDrug, modifyDisease and createOk, which work on the rows held by
 * the drug adapter, while the pharmacy picker and the save button read the shared storeId,
 * storeBean and row data. In mode 2 the pharmacy list is requested only after the template
 * arrives, so the template's pharmacy can be preselected.
 */
package com.renvozo.skin.doctor.presentation.diseasecase;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.renvozo.skin.doctor.AppManager;
import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseFragment;
import com.renvozo.skin.doctor.data.event.AddDrugsEvent;
import com.renvozo.skin.doctor.data.event.DrugBeanEvent;
import com.renvozo.skin.doctor.data.event.ReloadTemplateEvent;
import com.renvozo.skin.doctor.data.model.ConfigBean;
import com.renvozo.skin.doctor.data.model.ConsultFromBean;
import com.renvozo.skin.doctor.data.model.ConsultationDetailBean;
import com.renvozo.skin.doctor.data.model.DiseaseBean;
import com.renvozo.skin.doctor.data.model.DrugBean;
import com.renvozo.skin.doctor.data.model.DrugStoreBean;
import com.renvozo.skin.doctor.data.model.TemplateDetailBean;
import com.renvozo.skin.doctor.presentation.diagnose.ConsultEsignAdapter;
import com.renvozo.skin.doctor.presentation.diagnose.ConsultSubmitActivity;
import com.renvozo.skin.doctor.presentation.diagnose.ConsultSubmitDrugAdapter;
import com.renvozo.skin.doctor.presentation.diagnose.ConsultSubmitSuggestAdapter;
import com.renvozo.skin.doctor.presentation.diagnose.DiseasesActivity;
import com.renvozo.skin.doctor.rx.Rxbus1;
import com.renvozo.skin.doctor.ui.helper.InputFilterMinMax;
import com.renvozo.skin.doctor.ui.widget.WrapContentNocanScroll;
import com.renvozo.skin.doctor.utils.ConsultCacheManager;
import com.renvozo.skin.doctor.utils.StringUtils;
import com.renvozo.skin.doctor.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the BDetailContract view callbacks, and an item click listener that opens an image
 * viewer.
 */
public class TempalteAddFragment extends BaseFragment<BDetailContract.Presenter> implements BDetailContract.View, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.recycleView_drug)
    RecyclerView recycleViewDrug;
    @BindView(R.id.recycleView_suggest)
    RecyclerView recycleViewSuggest;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.tv_drugStoreTips)
    TextView tvDrugStoreTips;
    @BindView(R.id.tv_pharmacy)
    TextView tvPharmacy;
    @BindView(R.id.layout_store_root)
    LinearLayout layoutStoreRoot;
    @BindView(R.id.layout_esign)
    LinearLayout layoutEsign;
    @BindView(R.id.tv_inputAgain)
    TextView tvInputAgain;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_submit_time)
    TextView tvSubmitTime;
    @BindView(R.id.layout_again)
    LinearLayout layoutAgain;
    @BindView(R.id.recycler_view_name)
    RecyclerView recyclerViewDiseases;
    @BindView(R.id.recycler_view_esign)
    RecyclerView recyclerViewEsign;
    @BindView(R.id.tv_hint_content_2)
    TextView tvHintContent_2;
    @BindView(R.id.tv_again_time)
    TextView tvAgainTime;
    @BindView(R.id.tv_again_content)
    TextView tvAgainContent;
    @BindView(R.id.layout_again_tips)
    LinearLayout layoutAgainTips;
    @BindView(R.id.tv_again_tips)
    TextView tvAgainTips;
    @BindView(R.id.tv_modify)
    TextView tvModify;
    Unbinder unbinder;


    FlexAdapter flexAdapter;
    /**
     * Disease list from the arguments; rows are built from it only in mode 0.
     */
    List<DiseaseBean> diseaseBeanList;
    /**
     * Set to the template rows received in setContent.
     */
    List<TemplateDetailBean> list;

    ConsultSubmitDrugAdapter adapter;
    ConsultEsignAdapter adapterEsign;
    ConsultSubmitSuggestAdapter itemAdapter;
    /**
     * Single disease number from the arguments; it seeds diseaseNos.
     */
    String diseaseNo;
    /**
     * Picker index to preselect, set by setDrugStore to the current or the default pharmacy; stays
     * 0 if neither matches.
     */
    private int numIndex = 0;
    /**
     * Disease numbers passed to the drug list screen: the one argument number in modes 1 and 2, or
     * every sub-disease number once formateData runs in mode 0.
     */
    List<String> diseaseNos = new ArrayList<>();
    int status = 0;//0,传统模式 1 再次模式 2 编辑模式
    /**
     * Both row lists return false from canScrollVertically, so they do not scroll on their own.
     */
    private LinearLayoutManager linearLayoutManagerDrug = new LinearLayoutManager(provideContext()) {
        @Override
        public boolean canScrollVertically() {
            return false;
        }
    };

    private LinearLayoutManager linearLayoutManagerSuggest = new LinearLayoutManager(provideContext()) {
        @Override
        public boolean canScrollVertically() {
            return false;
        }
    };


    List<DrugStoreBean> storeLists;//多个药房

    /**
     * Rows built by formateData in mode 0; in the other modes it stays empty.
     */
    List<TemplateDetailBean> beanList = new ArrayList<>();
    /**
     * storeNames, storeIds and storeNeed are filled in step by setDrugStore, one entry per
     * non-null pharmacy, and the picker's selected option indexes them.
     */
    private ArrayList<String> storeNames = new ArrayList<>();
    private ArrayList<Integer> storeNeed = new ArrayList<>();
    private ArrayList<String> storeIds = new ArrayList<>();

    OptionsPickerView storePickerView;//多药房选择
    private String storeId;//选择药房id
    /**
     * Pharmacy passed to the drug list screen. It is set by setDrugStore or the picker, or looked
     * up from storeLists by storeId when still null.
     */
    private DrugStoreBean storeBean;
    private String diseaseName;
    /**
     * Presenter endpoint name used on save: saveDiagnosisTemplate in mode 0,
     * updateDiagnosisTemplate in mode 2, and unset in mode 1, where the save button is hidden.
     */
    private String path;

    ConsultationDetailBean bean;

    /**
     * Identifies the template being edited; handed to the presenter on save.
     */
    String templateNo;
    ConsultFromBean fromBean;

    /**
     * Stores the bean under the "fromBean" key that onCreate reads back.
     */
    public static TempalteAddFragment newInstance(ConsultFromBean bean) {
        TempalteAddFragment fragment = new TempalteAddFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("fromBean", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All mode and disease state comes from this bean; diseaseNos is cleared first so it holds
        // exactly the one argument number.
        if (getArguments() != null) {
            fromBean = getArguments().getParcelable("fromBean");
            if (fromBean != null) {
                diseaseNos.clear();
                bean = fromBean.getDetailBean();
                templateNo = fromBean.getTemplateNo();
                diseaseNo = fromBean.getDiseaseNo();
                diseaseName = fromBean.getPatientName();
                diseaseBeanList = fromBean.getDiseaswList();
                diseaseNos.add(diseaseNo);
            }
        }

    }

    @Override
    public BDetailContract.Presenter createPresenter() {
        return new BDetailPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_consult_submit_and_detail, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setStatus hands the mode to the presenter before any of the requests below are made.
        getPresenter().start();
        // InputFilterMinMax limits typed follow-up days to the range 0 to 365.
        tvInputAgain.setFilters(new InputFilter[]{new InputFilterMinMax(0.0F, 365.0F)});
        flexAdapter = new FlexAdapter(R.layout.item_flex_disease_text, null);
        recyclerViewDiseases.setAdapter(flexAdapter);//病症显示
        setFlexLayoutManager(recyclerViewDiseases);
        status = fromBean.getStatus();
        getPresenter().setStatus(status);
        tvNext.setText("保存");
        setReConsTime();
        switch (status) {
            case 0:
                // New template: pharmacies load asynchronously, while rows are built at once from
                // the argument's disease list, and both adapters get the same beanList.
                path = "saveDiagnosisTemplate";
                getPresenter().getDrugStore();
                initAdapter(status);
                //显示全部病症
                formateData(diseaseBeanList);
                adapter.setNewData(beanList);
                itemAdapter.setNewData(beanList);
                break;
            case 1://隐藏再次就诊这些入口
                layoutStoreRoot.setVisibility(View.GONE);
                layoutAgainTips.setVisibility(View.GONE);
                tvNext.setVisibility(View.GONE);
                initAdapter(status);
                // Only the single argument disease name is shown as a tag; the rows arrive later
                // through setContent.
                flexAdapter.addData(diseaseName);
                getPresenter().geTemplateById(diseaseNos);
                break;
            case 2:
                // Edit mode keeps every entry visible; setContent requests the pharmacies once the
                // template is in.
                path = "updateDiagnosisTemplate";
                initAdapter(status);
                flexAdapter.addData(diseaseName);
                getPresenter().geTemplateById(diseaseNos);
                break;

        }

    }

    /**
     * Creates fresh adapters for the given mode and wires them to their lists; only the drug
     * adapter gets a child click handler, for its add button.
     */
    private void initAdapter(int status) {
        adapter = new ConsultSubmitDrugAdapter(null, status);
        itemAdapter = new ConsultSubmitSuggestAdapter(null, status);
        adapterEsign = new ConsultEsignAdapter(null);
        recycleViewDrug.setLayoutManager(linearLayoutManagerDrug);
        recycleViewSuggest.setLayoutManager(linearLayoutManagerSuggest);
        recyclerViewEsign.setLayoutManager(new WrapContentNocanScroll(provideContext(), 2));
        recycleViewDrug.setAdapter(adapter);
        recycleViewSuggest.setAdapter(itemAdapter);
        recyclerViewEsign.setAdapter(adapterEsign);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                TemplateDetailBean bean = (TemplateDetailBean) adapter.getItem(position);
                if (bean == null) {
                    return;
                }
                switch (view.getId()) {
                    case R.id.layout_add:
                        // Adding needs a pharmacy; storeId comes from the default pharmacy, the
                        // picker or a loaded template.
                        if (TextUtils.isEmpty(storeId)) {
                            ToastUtil.showToast("请您先选择药房");
                            return;
                        }
                        List<DrugBean> list = bean.getList();
                        // storeBean can still be null when storeId came from a template, so it is
                        // looked up by number in storeLists; if nothing matches, null is passed
                        // on.
                        if (storeBean == null) {
                            if (storeLists != null && storeLists.size() > 0) {
                                for (DrugStoreBean bean1 : storeLists) {
                                    if (bean1.getDrugstoreNo().equals(storeId)) {
                                        storeBean = bean1;
                                        break;
                                    }
                                }
                            }
                        }
                        // The row position is passed along; addDrug later finds the target row by
                        // the position carried in its event.
                        AppRouter.toDrugListActivity(provideContext(), list, diseaseNos, storeBean, position);
                        break;
                }
            }
        });
    }

    //格式化病症数据
    private void formateData(List<DiseaseBean> list) {
        // Builds one empty row per disease. For example, diseases A and B give diseaseNos [A's
        // number, B's number], two rows with empty drug lists, and the tags A and B.
        List<String> list1 = new ArrayList<>();
        diseaseNos.clear();
        for (DiseaseBean bean : list) {
            list1.add(bean.getDiseaseSubName());
            diseaseNos.add(bean.getDiseaseSubNo());//记下每个病症的编号
            TemplateDetailBean detailBean = new TemplateDetailBean(bean.getDiseaseSubName(), bean.getDiseaseSubNo(), new ArrayList<DrugBean>());
            detailBean.setDiseaseSubNo(bean.getDiseaseSubNo());
            detailBean.setTitle(bean.getDiseaseSubName());
            beanList.add(detailBean);
        }
        //病症展示
        flexAdapter.setNewData(list1);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Treats the clicked adapter's data as image URLs and opens the viewer at the clicked
        // index; the list is cast to ArrayList for the router.
        List<String> urllist = adapter.getData();
        AppRouter.toShowImageActivity(provideContext(), (ArrayList<String>) urllist, position);
    }


    @Override
    public void setContent(List<TemplateDetailBean> beans) {
        if (beans != null && beans.size() > 0) {
            this.list = beans;
            list.addAll(beanList);//添加进去
            adapter.setNewData(beans);
            itemAdapter.setNewData(beans);
            TemplateDetailBean detailBean = adapter.getItem(0);
            if (detailBean != null) {
                layoutStoreRoot.setClickable(false);
                tvPharmacy.setText(detailBean.getDrugstoreName());//药房名字
                // The storeId taken here is matched later by setDrugStore to preselect the picker.
                storeId = detailBean.getDrugstoreNo();
                // A review time of 0 shows nothing. In mode 1 the value is shown as text joined
                // with the suffix 天后, so 7 becomes 7天后; otherwise it fills the editable day field.
                if (0 != detailBean.getReviewTime()) {
                    if (1 == status) {
                        layoutAgain.setVisibility(View.VISIBLE);
                        tvSubmitTime.setVisibility(View.GONE);
                        line.setVisibility(View.GONE);
                        tvAgainTime.setText(StringUtils.joinString(String.valueOf(detailBean.getReviewTime()), "天后"));
                    } else {
                        tvInputAgain.setText(String.valueOf(detailBean.getReviewTime()));
                    }
                }

            }

        }
        // Runs even when no rows came back, so edit mode always asks for the pharmacy list.
        if (2 == status) {
            getPresenter().getDrugStore();//加载药房
        }
    }

    /**
     * 如果是再次模式不需要处理
     *
     * @param event
     */
    @Override
    public void addDrug(DrugBeanEvent event) {
        // Mode 1 ignores drug events.
        if (1 == status) {
            return;
        }

        if (event != null) {
            // The event's position picks the row. A drug marked as selected replaces, in place,
            // every entry with the same drug number; any other drug is appended. For example, row
            // [D1, D2] with a selected D2' that has D2's number becomes [D1, D2']. A row with a
            // null list is left as is.
            int position = event.getPosition();//获取当前位置
            DrugBean bean = event.getDrugBean();//新加或者替换的bean
            List<TemplateDetailBean> data = adapter.getData();
            TemplateDetailBean detailBean = data.get(position);
            List<DrugBean> list = detailBean.getList();
            if (list != null) {
                if (bean.isSelect()) {//替换毫无疑问
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        if (list.get(i).getDrugNo().equals(bean.getDrugNo())) {
                            list.remove(i);
                            list.add(i, bean);
                        }
                    }
                } else {
                    list.add(bean);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void addDrug(AddDrugsEvent event) {
        // Mode 1 ignores these events as well.
        if (1 == status) {
            return;
        }
        // Replaces the row's whole drug list with the event's drugs; row [D1, D2] with event [D3]
        // becomes [D3].
        int position = event.getPosition();//获取当前位置 全部替换无疑
        List<DrugBean> data = event.getDrugs();
        List<TemplateDetailBean> list = adapter.getData();
        TemplateDetailBean detailBean = list.get(position);
        List<DrugBean> list1 = detailBean.getList();
        // A row that had no list gets the new one, so the added drugs are shown and saved.
        if (list1 != null) {
            list1.clear();
        } else {
            list1 = new ArrayList<>();
            detailBean.setList(list1);
        }
        list1.addAll(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setDrugStore(List<DrugStoreBean> beans) {
        // Null or empty input changes nothing and builds no picker.
        if (beans != null && beans.size() > 0) {
            storeLists = beans;
            DrugStoreBean bean;
            for (int i = 0; i < beans.size(); i++) {


                bean = beans.get(i);
                if (bean != null) {
                    storeNames.add(bean.getDrugstoreName());//增加到显示集合里面来
                    storeIds.add(bean.getDrugstoreNo());
                    storeNeed.add(bean.getIsNeedShow());
                    // When storeId is already known, from a loaded template or an earlier choice,
                    // its index is found. Otherwise the pharmacy whose getIsDefaultCheck is 1 is
                    // chosen and shown; if several are flagged, the last one wins.
                    if (!TextUtils.isEmpty(storeId)) {
                        if (storeId.equals(bean.getDrugstoreNo())) {
                            //找到之前的位置
                            numIndex = i;
                            storeBean = bean;
                            storeId = bean.getDrugstoreNo();
                        }

                    } else { //默认药房
                        if (1 == bean.getIsDefaultCheck()) {
                            numIndex = i;
                            storeBean = bean;
                            storeId = bean.getDrugstoreNo();
                            tvPharmacy.setText(bean.getDrugstoreName());//药房名字
                        }
                    }
                }
            }

            // The picker is built after the loop, once numIndex is final, so it opens on that
            // pharmacy.
            initStoreCircle();
        }

    }

    @Override
    public void modifyDisease(List<DiseaseBean> beans, int position) {
        if (beans != null) {
            //首先获取所有的病症名字
            List<String> diselist = new ArrayList<>();
            List<TemplateDetailBean> oldRows = adapter.getData();//原先的数据
            List<TemplateDetailBean> newRows = new ArrayList<>();
            for (DiseaseBean bean : beans) {
                diselist.add(bean.getDiseaseSubName());
                TemplateDetailBean detailBean = new TemplateDetailBean(bean.getDiseaseSubName(), bean.getDiseaseSubNo(), new ArrayList<DrugBean>());
                detailBean.setDiseaseSubNo(bean.getDiseaseSubNo());
                detailBean.setTitle(bean.getDiseaseSubName());
                newRows.add(detailBean);
            }
            flexAdapter.setNewData(diselist);
            //标题名字的集合 寻找替换的位置
            for (TemplateDetailBean oldRow : oldRows) {
                // indexOf returns the first match, so a repeated title only has its first fresh
                // row replaced.
                int indexPos = diselist.indexOf(oldRow.getTitle());//找到相同的位置
                if (indexPos >= 0) {
                    newRows.remove(indexPos);
                    newRows.add(indexPos, oldRow);
                }
            }
            adapter.setNewData(newRows);
            itemAdapter.setNewData(newRows);
        }

    }

    @Override
    public void createOk() {
        //通知模板刷新
        Rxbus1.getInstance().post(new ReloadTemplateEvent());
        AppManager.getInstance().finishActivity(DiseasesActivity.class);
        AppManager.getInstance().finishActivity(ConsultSubmitActivity.class);

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView.
        unbinder.unbind();
    }

    /**
     * 病症名字流式换行显示
     */
    public void setFlexLayoutManager(RecyclerView recyclerView) {
        // Lays the disease tags out left to right, wrapping to new lines as needed.
        FlexboxLayoutManager flexLayoutManager = new FlexboxLayoutManager(getActivity());
        flexLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        recyclerView.setLayoutManager(flexLayoutManager);
    }

    /**
     * 药房初始化
     */
    private void initStoreCircle() {
        storePickerView = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes storeNames, storeIds and storeLists alike.
                String tx = storeNames.get(options1);
                // Picking a different pharmacy calls adapter.clearData(); picking the same one
                // keeps the rows.
                if (!TextUtils.equals(storeId, storeIds.get(options1))) {
                    if (adapter != null) {
                        adapter.clearData();
                    }
                }
                storeId = storeIds.get(options1);
                storeBean = storeLists.get(options1);
                tvPharmacy.setText(tx);
            }
        }).setSubmitColor(getResources().getColor(R.color.basics_bright))
                .setCancelColor(getResources().getColor(R.color.basics_bright)).build();
        storePickerView.setPicker(storeNames);//一级选择器
        storePickerView.setSelectOptions(numIndex);
    }


    @OnClick({R.id.layout_store, R.id.tv_next, R.id.tv_modify})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_store://药房选择
                // No picker exists until the pharmacies have loaded, so a tap before then does
                // nothing.
                if (storePickerView != null) {
                    storePickerView.show();
                }
                break;

            case R.id.tv_next://提交
                // Proposals are copied by index from the suggestion adapter's rows to the drug
                // adapter's rows. The first empty proposal shows a toast, stops the loop and
                // blocks saving, but the day checks still run.
                List<TemplateDetailBean> list = adapter.getData();
                List<TemplateDetailBean> list1 = itemAdapter.getData();
                boolean flag = true;
                if (list != null && list.size() > 0) {
                    //把值赋予给原来的数据
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setDoctorProposal(list1.get(i).getDoctorProposal());
                        if (TextUtils.isEmpty(list1.get(i).getDoctorProposal())) {
                            ToastUtil.showToast("您需要给用户一些建议哦~");
                            flag = false;
                            break;
                        }
                    }

                }
                // An empty day field saves 0; a value above 365 shows a toast and returns without
                // saving.
                String day = tvInputAgain.getText().toString().trim();
                int dayint = 0;
                if (!TextUtils.isEmpty(day)) {
                    dayint = Integer.parseInt(day);
                    if (dayint > 365) {
                        ToastUtil.showToast("再次咨询时间不能大于365天");
                        return;
                    }
                }

                if (dayint > 365) {
                    ToastUtil.showToast("再次咨询时间最大值不能超过365天");
                    return;
                }

                // Only the first row is sent. Rows [A, B] with 30 days save A's disease number,
                // proposal and drug list, together with path, templateNo, storeId and 30.
                if (flag && list != null && list.size() > 0) {   //传递进去
                    TemplateDetailBean bean = list.get(0);
                    if (bean != null) {
                        //保存模板接口
                        getPresenter().createDiagnosisTemplate(path, templateNo, storeId, dayint, bean.getDiseaseSubNo(), bean.getDoctorProposal(), bean.getList());
                    }
                }

                break;
            case R.id.tv_modify://修改
                // The current tags are put into fromBean and sent to the disease picker screen.
                List<String> diseaseNames = flexAdapter.getData();
                fromBean.setDiseases(diseaseNames);
                AppRouter.toDiseasesActivity(provideContext(), fromBean);
                break;

        }
    }

    //获取再次咨询的配置提示
    public void setReConsTime() {
        // Shows the cached follow-up tip in both tip views; with no cached config they keep their
        // layout text.
        ConfigBean bean = ConsultCacheManager.getConfig();
        if (bean != null) {
            tvAgainContent.setText(bean.getReConsTips());
            tvHintContent_2.setText(bean.getReConsTips());
        }
    }
}
