/*
 * Shows and edits a doctor's diagnosis for one consultation, in a mode picked by the status
 * carried in the passed ConsultFromBean. Status 0 builds a new solution from the chosen diseases
 * and any fetched templates. Status 1 displays a submitted diagnosis with the store row, review
 * tips and next button hidden. Status 2 reloads a diagnosis for change. The presenter answers
 * through setContent and setDrugStore, and initStore waits until both have reported before it
 * matches the pharmacy and builds the store picker. The drug and suggestion adapters share one
 * TemplateDetailBean list, one entry per disease, and drug events edit an entry by its position.
 */
package com.renvozo.skin.doctor.presentation.diseasecase;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.renvozo.library.analytics.Teemo;
import com.renvozo.skin.doctor.AppManager;
import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseFragment;
import com.renvozo.skin.doctor.data.event.AddDrugsEvent;
import com.renvozo.skin.doctor.data.event.ConusltEvent;
import com.renvozo.skin.doctor.data.event.DrugBeanEvent;
import com.renvozo.skin.doctor.data.event.RefreshChatEvent;
import com.renvozo.skin.doctor.data.model.ConfigBean;
import com.renvozo.skin.doctor.data.model.ConsultFromBean;
import com.renvozo.skin.doctor.data.model.ConsultationDetailBean;
import com.renvozo.skin.doctor.data.model.DiagnosisInfo;
import com.renvozo.skin.doctor.data.model.DiseaseBean;
import com.renvozo.skin.doctor.data.model.DoctorInfoBean;
import com.renvozo.skin.doctor.data.model.DrugBean;
import com.renvozo.skin.doctor.data.model.DrugStoreBean;
import com.renvozo.skin.doctor.data.model.EsignBean;
import com.renvozo.skin.doctor.data.model.TemplateDetailBean;
import com.renvozo.skin.doctor.presentation.diagnose.ConsultDetailActivity;
import com.renvozo.skin.doctor.presentation.diagnose.ConsultEsignAdapter;
import com.renvozo.skin.doctor.presentation.diagnose.ConsultSubmitActivity;
import com.renvozo.skin.doctor.presentation.diagnose.ConsultSubmitDrugAdapter;
import com.renvozo.skin.doctor.presentation.diagnose.ConsultSubmitSuggestAdapter;
import com.renvozo.skin.doctor.presentation.diagnose.DiseasesActivity;
import com.renvozo.skin.doctor.presentation.diagnose.ShowDiagnoseImageActivity;
import com.renvozo.skin.doctor.rx.Rxbus1;
import com.renvozo.skin.doctor.ui.helper.InputFilterMinMax;
import com.renvozo.skin.doctor.ui.widget.WrapContentNocanScroll;
import com.renvozo.skin.doctor.utils.ConsultCacheManager;
import com.renvozo.skin.doctor.utils.DateUtils;
import com.renvozo.skin.doctor.utils.StringUtils;
import com.renvozo.skin.doctor.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The presenter created in createPresenter drives the data loading, and this class receives its
 * callbacks through the BDetailContract.View methods.
 */
public class BDetailFragment extends BaseFragment<BDetailContract.Presenter> implements BDetailContract.View, BaseQuickAdapter.OnItemClickListener {


    @BindView(R.id.line)
    View line;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.layout_esign)
    LinearLayout layoutEsign;
    @BindView(R.id.layout_again_tips)
    LinearLayout layoutAgainTips;
    @BindView(R.id.tv_again_tips)
    TextView tvAgainTips;
    @BindView(R.id.tv_inputAgain)
    TextView tvInputAgain;
    @BindView(R.id.layout_again)
    LinearLayout layoutAgain;
    @BindView(R.id.tv_again_content)
    TextView tvAgainContent;
    @BindView(R.id.tv_hint_content_2)
    TextView tvHintContent_2;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.tv_submit_time1)
    TextView tvSubmitTime1;
    @BindView(R.id.tv_reason)
    TextView tvReason;
    @BindView(R.id.layout_nodata)
    RelativeLayout layoutNodata;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.recycleView_drug)
    RecyclerView recycleViewDrug;
    @BindView(R.id.recycleView_suggest)
    RecyclerView recycleViewSuggest;
    @BindView(R.id.tv_pharmacy)
    TextView tvPharmacy;

    @BindView(R.id.tv_again_time)
    TextView tvAgainTime;

    @BindView(R.id.tv_modify)
    TextView tvModify;

    @BindView(R.id.recycler_view_name)
    RecyclerView recyclerViewDiseases;


    @BindView(R.id.recycler_view_esign)
    RecyclerView recyclerViewEsign;

    /**
     * Both adapters are created again by initAdapter, which each status branch calls before any
     * data is set on them.
     */
    ConsultSubmitDrugAdapter adapter;
    ConsultSubmitSuggestAdapter itemAdapter;

    ConsultEsignAdapter adapterEsign;
    /**
     * Holds the disease titles shown as wrapping tags at the top; formateData, setContent and
     * modifyDisease each replace its data.
     */
    FlexAdapter flexAdapter;


    Unbinder unbinder;
    @BindView(R.id.tv_submit_time)
    TextView tvSubmitTime;
    @BindView(R.id.layout_store_root)
    LinearLayout layoutStoreRoot;


    /**
     * The consultation detail taken from the arguments; only the status 1 and 2 branches read it,
     * and each checks it for null first.
     */
    ConsultationDetailBean bean;
    List<DiseaseBean> diseaseBeanList;

    ConsultFromBean fromBean;

    ConusltEvent fromEvent;

    private DrugStoreBean storeBean;


    /**
     * 是否保存为模板 1 保存 0 不保存
     */
    int isSaveTemp = 0;

    /**
     * Decides whether the save-as-template dialog appears: setContent sets it false when templates
     * come back, and in its empty branch sets it true only for status 0.
     */
    boolean isShowSaveTemplate = true;


    /**
     * The selected pharmacy number. It is filled from a template's drugstoreNo, from the diagnosis
     * in status 2, from the default store in initStore or from the picker. Adding drugs is refused
     * while it is empty.
     */
    private String storeId;

    /**
     * Copied from fromBean in onViewCreated; addDrug ignores events when it is 1, and setContent
     * reads it to choose the template-dialog flag.
     */
    int status = 0;


    /**
     * Vertical scrolling is turned off so these lists do not scroll on their own inside the outer
     * ScrollView.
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

    /**
     * Sub-disease numbers gathered by formateData, in disease order, and sent to the presenter to
     * look up templates.
     */
    List<String> diseaseNos = new ArrayList<>();

    List<DrugStoreBean> storeLists;

    OptionsPickerView storePickerView;

    /**
     * Display names added in storeLists order by initStore; the picker shows them and its chosen
     * index reads the name from here.
     */
    private ArrayList<String> storeNames = new ArrayList<>();

    /**
     * 被展示的list
     */
    List<TemplateDetailBean> list;

    /**
     * 再次咨询时间 以天为单位
     */
    int reviewTimeValue = 0;

    /**
     * One empty entry per selected disease, added by formateData; setContent uses it to fill in
     * diseases that no template covers.
     */
    List<TemplateDetailBean> beanList = new ArrayList<>();

    /**
     * Set back to true on each next click and cleared at the first entry with an empty proposal.
     */
    boolean canSubmit = true;

    private int numIndex;

    /**
     * Set by setContent; with storeFinish it keeps initStore from running before both the template
     * and the store results are in.
     */
    private boolean templateFinish;

    /**
     * Set by setDrugStore, even when the store list is empty.
     */
    private boolean storeFinish;

    /**
     * The bean is stored under the key "fromBean", which onCreate reads back; onViewCreated calls
     * fromBean.getStatus() with no null check, so the fragment needs this argument.
     */
    public static BDetailFragment newInstance(ConsultFromBean bean) {
        BDetailFragment bDetailFragment = new BDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("fromBean", bean);
        bDetailFragment.setArguments(args);
        return bDetailFragment;
    }

    /**
     * Unpacks the detail bean, the disease list and the originating event; each field stays null
     * when the arguments or the bean are missing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            fromBean = args.getParcelable("fromBean");
            if (fromBean != null) {
                bean = fromBean.getDetailBean();
                diseaseBeanList = fromBean.getDiseaswList();
                fromEvent = fromBean.getFromEvent();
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
        // The binding is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getPresenter().start();
        setReConsTime();
        // Limits the review-time field to values from 0 to 365 as it is typed.
        tvInputAgain.setFilters(new InputFilter[]{new InputFilterMinMax(0.0F, 365.0F)});
        flexAdapter = new FlexAdapter(R.layout.item_flex_disease_text, null);
        recyclerViewDiseases.setAdapter(flexAdapter);
        setFlexLayoutManager(recyclerViewDiseases);
        status = fromBean.getStatus();
        getPresenter().setStatus(status);
        switch (status) {
            // Fetches stores, builds the disease tags and empty entries, then asks for templates;
            // setContent and setDrugStore later meet in initStore.
            case 0:
                getPresenter().getDrugStore();
                initAdapter(status);
                formateData(diseaseBeanList);
                if (diseaseNos != null && diseaseNos.size() > 0) {
                    getPresenter().geTemplateById(diseaseNos);
                } else {
                    // With no disease numbers there is nothing to look up, so the empty entries
                    // are shown as they are.
                    adapter.setNewData(beanList);
                    itemAdapter.setNewData(beanList);
                }
                break;
            // The submitted diagnosis is only shown here, so the store row, the review tips and
            // the next button are hidden.
            case 1:
                layoutStoreRoot.setVisibility(View.GONE);
                layoutAgainTips.setVisibility(View.GONE);
                tvNext.setVisibility(View.GONE);
                initAdapter(status);
                if (bean != null) {
                    tvStatus.setVisibility(View.VISIBLE);
                    // Status 0 shows "expired" in red, 1 shows the expiry time, 2 shows "drugs
                    // bought"; any other value leaves the text unset.
                    int consultationStatus = bean.getConsultationStatus();
                    switch (consultationStatus) {
                        case 0:
                            tvStatus.setText("已失效");
                            tvStatus.setTextColor(getResources().getColor(R.color.red));
                            break;
                        case 1:
                            tvStatus.setText(StringUtils.joinString("有效期至：",
                                    DateUtils.formarDataByLong("yyyy-MM-dd HH:mm", bean.getReportExpireDate())));
                            break;
                        case 2:
                            tvStatus.setText("已购药");
                            break;
                        default:
                            break;
                    }

                    DiagnosisInfo diagnosisInfo = bean.getDiagnosisInfo();
                    if (diagnosisInfo != null) {
                        line.setVisibility(View.VISIBLE);
                        tvSubmitTime.setVisibility(View.VISIBLE);
                        tvSubmitTime.setText(StringUtils.joinString("提交解决方案时间：",
                                DateUtils.formarDataByLong("yyyy-MM-dd HH:mm", diagnosisInfo.getDiagnosisDate())));
                        List<TemplateDetailBean> diagnosisDetails = diagnosisInfo.getDiagnosisDetails();
                        if (diagnosisDetails != null && diagnosisDetails.size() > 0) {
                            setContent(diagnosisDetails);
                            // The review line is shown only for a non-zero number of days, for
                            // example 7 becomes "7天".
                            if (diagnosisInfo.getReviewTime() != 0) {
                                layoutAgain.setVisibility(View.VISIBLE);
                                tvAgainTime.setText(StringUtils.joinString(String.valueOf(diagnosisInfo.getReviewTime()), "天"));
                            }
                        } else {
                            // A diagnosis with no details has its reason and time shown in the
                            // no-data view instead of the scroll view.
                            scrollView.setVisibility(View.GONE);
                            layoutNodata.setVisibility(View.VISIBLE);
                            tvReason.setText(StringUtils.joinString("原因：", diagnosisInfo.getNoDiagnosisTips()));
                            tvSubmitTime1.setText(StringUtils.joinString("提交解决方案时间：",
                                    DateUtils.formarDataByLong("yyyy-MM-dd HH:mm", diagnosisInfo.getDiagnosisDate())));
                        }
                    }


                    DoctorInfoBean doctorInfoRes = bean.getDoctorInfoRes();
                    if (doctorInfoRes != null) {
                        List<EsignBean> signatures = doctorInfoRes.getSignatures();
                        // When the signature list is empty but a single signature URL exists, a
                        // one-item list is built from that URL and the doctor's name.
                        if (signatures == null || signatures.size() == 0) {
                            if (!TextUtils.isEmpty(doctorInfoRes.getSignatureUrl())) {
                                signatures = new ArrayList<>();
                                EsignBean esignBean = new EsignBean();
                                esignBean.setImgUrl(doctorInfoRes.getSignatureUrl());
                                esignBean.setText(doctorInfoRes.getDoctorName());
                                signatures.add(esignBean);
                            }
                        }

                        // The signature block is hidden when neither source gives any signature.
                        layoutEsign.setVisibility(signatures == null || signatures.size() == 0 ? View.GONE : View.VISIBLE);
                        adapterEsign.setNewData(signatures);
                    }
                }
                break;
            // Loads the saved diagnosis into the adapters before the store list is fetched, so
            // initStore can match the saved pharmacy.
            case 2:
                tvModify.setVisibility(View.VISIBLE);
                initAdapter(status);
                if (bean != null) {
                    DiagnosisInfo diagnosisInfo = bean.getDiagnosisInfo();
                    if (diagnosisInfo != null) {
                        setContent(diagnosisInfo.getDiagnosisDetails());
                        // Runs after setContent, so the diagnosis's drugstoreNo replaces any store
                        // number that setContent took from the first detail.
                        storeId = diagnosisInfo.getDrugstoreNo();
                        tvInputAgain.setText(String.valueOf(diagnosisInfo.getReviewTime()));
                    }
                }
                getPresenter().getDrugStore();
                break;
        }
    }

    /**
     * Runs from both setContent and setDrugStore and returns early until both have reported and a
     * store list exists; whichever callback arrives second fills the names and builds the picker.
     */
    public void initStore() {
        if (!templateFinish || !storeFinish || storeLists == null) {
            return;
        }
        // With no store chosen yet, the store flagged with isDefaultCheck 1 is selected; if
        // several are flagged, the last one wins.
        if (TextUtils.isEmpty(storeId)) {
            for (DrugStoreBean storeBean : storeLists) {
                if (storeBean != null) {
                    String drugstoreName = storeBean.getDrugstoreName();
                    storeNames.add(drugstoreName);
                    if (1 == storeBean.getIsDefaultCheck()) {
                        this.storeBean = storeBean;
                        storeId = this.storeBean.getDrugstoreNo();
                        tvPharmacy.setText(drugstoreName);
                    }
                }
            }
        } else {
            // A store number is already known, so the store with the same drugstoreNo is selected
            // and its name shown.
            for (DrugStoreBean storeBean : storeLists) {
                if (storeBean != null) {
                    String drugstoreName = storeBean.getDrugstoreName();
                    storeNames.add(drugstoreName);
                    if (storeId.equals(storeBean.getDrugstoreNo())) {
                        this.storeBean = storeBean;
                        storeId = this.storeBean.getDrugstoreNo();
                        tvPharmacy.setText(drugstoreName);
                    }
                }
            }
        }
        initStoreCircle();
    }

    /**
     * Creates the drug, suggestion and signature adapters for the given status and wires each to
     * its RecyclerView; the signatures are laid out through WrapContentNocanScroll with 2 passed
     * as its column count.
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
        // One list reused for every add click; it is cleared and refilled with the clicked entry's
        // sub-disease number each time.
        List<String> diseaseDrug = new ArrayList<>();

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                TemplateDetailBean item = (TemplateDetailBean) adapter.getItem(position);
                if (item == null) return;
                if (R.id.layout_add == view.getId()) {
                    // Drugs depend on the pharmacy, so the drug list only opens after a store is
                    // selected.
                    if (TextUtils.isEmpty(storeId)) {
                        ToastUtil.showToast("请您先选择药房");
                        return;
                    }
                    Teemo.trackEvent("c_diagnose_add");
                    diseaseDrug.clear();
                    List<DrugBean> list = item.getList();
                    diseaseDrug.add(item.getDiseaseSubNo());
                    // The adapter position is passed along so the returning drug events update
                    // this same entry.
                    AppRouter.toDrugListActivity(provideContext(), list, diseaseDrug, storeBean
                            , position);
                }
            }
        });
    }

    /**
     * Adds one empty entry per disease to beanList and one title to the tag list, both in the
     * order of the given list.
     */
    private void formateData(List<DiseaseBean> list) {
        List<String> titleList = new ArrayList<>();
        diseaseNos.clear();
        for (DiseaseBean bean : list) {
            titleList.add(bean.getDiseaseSubName());
            diseaseNos.add(bean.getDiseaseSubNo());
            TemplateDetailBean beans = new TemplateDetailBean(bean.getDiseaseSubName(), bean.getDiseaseSubNo(), new ArrayList<>());
            beanList.add(beans);
        }
        //刷新顶部ui
        flexAdapter.setNewData(titleList);
    }

    /**
     * Opens the image viewer at the tapped position with the adapter's data, which must be an
     * ArrayList of strings for the cast to work.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        List<String> data = adapter.getData();
        AppRouter.toShowImageActivity(provideContext(), (ArrayList<String>) data, position);
    }


    /**
     * 模板的显示

     * @param list   显示模板信息
     */
    @Override
    public void setContent(List<TemplateDetailBean> list) {
        // Marks the template result as received whether or not it holds any entries.
        templateFinish = true;
        // Templates were found, so they become the shown list and the save-as-template dialog is
        // turned off.
        if (list != null && list.size() > 0) {
            isShowSaveTemplate = false;
            this.list = list;
            // The first entry supplies the store number when it has one and the review days when
            // they are non-zero.
            TemplateDetailBean detailBean = list.get(0);
            if (detailBean != null) {
                if (!TextUtils.isEmpty(detailBean.getDrugstoreNo())) {
                    storeId = detailBean.getDrugstoreNo();
                }
                if (detailBean.getReviewTime() != 0)
                    tvInputAgain.setText(String.valueOf(detailBean.getReviewTime()));
            }
            //判断有没有模板中没有模板数据的list
            for (TemplateDetailBean beans : beanList) {
                // Set when a returned entry already has this disease's title; titles are matched
                // with equals.
                boolean flag = false;

                for (TemplateDetailBean bean : list) {
                    if (bean.getTitle().equals(beans.getTitle())) {
                        flag = true;
                    }

                }
                // Diseases with no template get an empty entry at the end; for chosen A, B, C and
                // templates for A and C, the list becomes A, C, B.
                if (!flag) {
                    TemplateDetailBean detailBean1 = new TemplateDetailBean(beans.getTitle(), beans.getDiseaseSubNo(), new ArrayList<>());
                    this.list.add(detailBean1);
                }
            }

            // Both adapters get the same list object, so a proposal typed in one is the same data
            // the other holds.
            adapter.setNewData(list);
            itemAdapter.setNewData(list);
            // Called after the list is set, so the store number taken from the template is in
            // place when the stores are matched.
            initStore();

            //刷新顶部ui

            List<String> titleList = new ArrayList<>();
            for (TemplateDetailBean bean : list) {
                if (null != bean) {
                    titleList.add(bean.getTitle());
                }
            }
            // The tags are rebuilt from the final list, so they follow the template order and not
            // the original selection order.
            flexAdapter.setNewData(titleList);

        } else {
            // No templates: the empty disease entries from beanList are shown, and the dialog is
            // offered only when creating a new solution.
            if (status == 0) {
                isShowSaveTemplate = true;
            } else {
                isShowSaveTemplate = false;
            }
            initStore();
            if (list == null) {
                list = new ArrayList<>();
            }
            this.list = list;
            list.addAll(beanList);
            adapter.setNewData(list);
            itemAdapter.setNewData(list);
        }


    }

    /**
     * Handles one drug coming back from the drug list for the entry at the event's position;
     * status 1 ignores it.
     */
    @Override
    public void addDrug(DrugBeanEvent event) {
        if (1 != status) {
            if (event != null) {
                int position = event.getPosition();
                DrugBean drugBean = event.getDrugBean();
                List<TemplateDetailBean> data = adapter.getData();
                List<DrugBean> list1 = data.get(position).getList();
                if (list1 != null) {
                    // A drug already marked as selected replaces each entry with the same drugNo
                    // at the same index, so the order stays the same.
                    if (drugBean.isSelect()) {
                        int size = list1.size();
                        for (int i = 0; i < size; i++) {
                            DrugBean bean = list1.get(i);
                            if (bean.getDrugNo().equals(drugBean.getDrugNo())) {
                                list1.remove(i);
                                list1.add(i, drugBean);
                            }
                        }
                    } else {
                        // A drug not yet selected is appended to the entry's list.
                        list1.add(drugBean);
                    }
                }
                // The entry's list is changed in place, so the whole adapter is refreshed.
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Replaces all drugs of the entry at the event's position with the event's list; status 1
     * ignores it.
     */
    @Override
    public void addDrug(AddDrugsEvent event) {
        if (1 != status) {
            int position = event.getPosition();
            List<DrugBean> drugs = event.getDrugs();

            List<TemplateDetailBean> data = adapter.getData();
            List<DrugBean> list1 = data.get(position).getList();
            if (list1 != null) {
                list1.clear();
            } else {
                // An item that had no list gets the new one, so the drugs are kept.
                list1 = new ArrayList<>();
                data.get(position).setList(list1);
            }
            list1.addAll(drugs);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps the store list only when it has entries; with an empty result storeLists stays null
     * and initStore returns without building the picker.
     */
    @Override
    public void setDrugStore(List<DrugStoreBean> drugStoreLists) {
        storeFinish = true;
        if (drugStoreLists != null && drugStoreLists.size() > 0) {
            this.storeLists = drugStoreLists;
            initStore();
        }
    }

    /**
     * Rebuilds the entries after the diseases were changed, keeping the drugs and proposals of
     * diseases that stay selected.
     */
    @Override
    public void modifyDisease(List<DiseaseBean> list, int currentStatus) {
        if (list != null) {
            //这部分代码是 修改病症的后使用的 切换的是修改页面的病症
            List<String> titles = new ArrayList<>();
            List<TemplateDetailBean> contentList = adapter.getData();
            List<TemplateDetailBean> detailBeanList = new ArrayList<>();
            for (DiseaseBean bean : list) {
                String diseaseSubName = bean.getDiseaseSubName();
                titles.add(diseaseSubName);
                TemplateDetailBean templateDetailBean = new TemplateDetailBean(bean.getDiseaseSubName(), bean.getDiseaseSubNo(), new ArrayList<>());
                templateDetailBean.setDiseaseSubNo(bean.getDiseaseSubNo());
                templateDetailBean.setTitle(bean.getDiseaseSubName());
                detailBeanList.add(templateDetailBean);
            }

            //刷新顶部病症
            flexAdapter.setNewData(titles);

            //比较修改前后数据 保留公共部分的数据
            for (TemplateDetailBean bean : contentList) {
                // Old entries are matched to new diseases by title; for old A, B and new B, C, B
                // is found at index 0 and its old entry replaces the new empty one, giving B (with
                // its drugs) and C, while A is dropped.
                String title = bean.getTitle();
                int i = titles.indexOf(title);
                if (i >= 0) {
                    detailBeanList.remove(i);
                    detailBeanList.add(i, bean);
                }
            }
            adapter.setNewData(detailBeanList);
            itemAdapter.setNewData(detailBeanList);

        }
    }

    /**
     * After the solution is created: the source event is re-posted when it came from source 1, the
     * chat is told to refresh, and the consultation screens are closed.
     */
    @Override
    public void createOk() {
        if (fromEvent != null && 1 == fromEvent.getFrom()) {
            Rxbus1.getInstance().post(fromEvent);
        }
        Rxbus1.getInstance().post(new RefreshChatEvent());
        AppManager.getInstance().finishActivity(DiseasesActivity.class);
        AppManager.getInstance().finishActivity(DiseaseCaseDetailActivity.class);
        AppManager.getInstance().finishActivity(ConsultSubmitActivity.class);
        AppManager.getInstance().finishActivity(ConsultDetailActivity.class);
        AppManager.getInstance().finishActivity(ShowDiagnoseImageActivity.class);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * The store row opens the picker only once initStore has built it.
     */
    @OnClick({R.id.layout_store, R.id.tv_modify, R.id.tv_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_store:
                //切换药房
                if (storePickerView != null) {
                    storePickerView.show();
                }
                break;
            case R.id.tv_modify:
                //修改病症
                List<String> data = flexAdapter.getData();
                // The current tag titles are handed to the disease picker so it opens with them
                // selected.
                fromBean.setDiseases(data);
                AppRouter.toDiseasesActivity(provideContext(), fromBean);
                break;
            case R.id.tv_next:
                // Each next click validates again from scratch.
                canSubmit = true;
                List<TemplateDetailBean> data1 = adapter.getData();
                List<TemplateDetailBean> detailBeans = itemAdapter.getData();
                if (data1 != null && data1.size() > 0) {
                    // Copies each proposal from the suggestion adapter by index and stops at the
                    // first empty one, which blocks the submit.
                    for (int i = 0; i < data1.size(); i++) {
                        data1.get(i).setDoctorProposal(detailBeans.get(i).getDoctorProposal());
                        if (TextUtils.isEmpty(detailBeans.get(i).getDoctorProposal())) {
                            ToastUtil.showToast("您需要给用户一些建议哦~");
                            canSubmit = false;
                            break;
                        }
                    }
                }

                // Empty text keeps the earlier reviewTimeValue, which starts at 0; a value such as
                // 400 stops here with a toast.
                String s = tvInputAgain.getText().toString().trim();
                if (!TextUtils.isEmpty(s)) {
                    reviewTimeValue = Integer.parseInt(s);
                    if (reviewTimeValue > 365) {
                        ToastUtil.showToast("再次咨询时间不能大于365天");
                        return;
                    }
                }
                if (reviewTimeValue > 365) {
                    ToastUtil.showToast("再次咨询时间最大值不能超过365天");
                    return;
                }
                // Called even when validation failed; in that case nothing is sent and no dialog
                // is shown.
                isShowSaveTemplate(canSubmit, isShowSaveTemplate, data1);
                break;
        }
    }

    /**
     * Asks whether to save as a template only when the input is valid and the flag is on;
     * otherwise it goes straight to submitData.
     */
    public void isShowSaveTemplate(boolean canSubmit, boolean isShow, List<TemplateDetailBean> data1) {
        if (canSubmit && isShow) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("温馨提示");
            // The dialog cannot be dismissed, so a submit only happens through "yes" (isSaveTemp
            // 1) or "no" (isSaveTemp 0).
            builder.setCancelable(false);
            builder.setMessage("是否将此解决方案保存为模板？");
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isSaveTemp = 1;
                    submitData(canSubmit, reviewTimeValue, data1);
                }
            }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isSaveTemp = 0;
                    submitData(canSubmit, reviewTimeValue, data1);
                }
            });
            builder.create().show();
        } else {
            submitData(canSubmit, reviewTimeValue, data1);
        }
    }

    /**
     * Sends the consultation number, the chosen store, the review days, the entries and the
     * template flag to the presenter; createOk is the success callback.
     */
    public void submitData(boolean canSubmit, int reviewTimeValue, List<TemplateDetailBean> data1) {
        if (canSubmit) {
            Teemo.trackEvent("c_diagnose_diagnose");
            //提交解决方案
            getPresenter().create(fromBean.getConsultationNo(), storeId, reviewTimeValue, data1, isSaveTemp);
        }
    }

    /**
     * Lays the tags out in rows that wrap to new lines, starting from the left.
     */
    public void setFlexLayoutManager(RecyclerView recyclerView) {
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getActivity());
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Builds the store picker from storeNames; the chosen index reads both the name and the store
     * from the two lists by the same position.
     */
    private void initStoreCircle() {
        storePickerView = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String s = storeNames.get(options1);
                storeBean = storeLists.get(options1);
                // Only a change to a different store clears the drug adapter and updates storeId;
                // choosing the current store just refreshes the name.
                if (!storeBean.getDrugstoreNo().equals(storeId) && adapter != null) {
                    adapter.clearData();
                    storeId = storeBean.getDrugstoreNo();
                }
                tvPharmacy.setText(s);
            }
        })
                .setSubmitColor(getResources().getColor(R.color.basics_bright))
                .setCancelColor(getResources().getColor(R.color.basics_bright))
                .build();
        storePickerView.setPicker(storeNames);//添加数据源
        storePickerView.setSelectOptions(numIndex);
    }

    /**
     * Shows the re-consultation tips from the cached config in both hint views; without a cached
     * config they keep their layout text.
     */
    public void setReConsTime() {
        ConfigBean configBean = ConsultCacheManager.getConfig();
        if (configBean != null) {
            tvAgainContent.setText(configBean.getReConsTips());
            tvHintContent_2.setText(configBean.getReConsTips());
        }
    }
}
