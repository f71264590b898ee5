/*
 * Shows one consultation case to a doctor: the patient's name, sex, age, illness duration,
 * affected sites, allergy and past-drug history, message, photos and submit time, plus an action
 * button. onCreate reads a ConsultFromBean from the arguments. onViewCreated then either renders
 * the detail that bean carries or asks the presenter to fetch it, and the presenter calls back
 * setContent or reload. The event's from value steers the screen: 0 offers to accept the order
 * behind a confirm dialog, 2 hides the action area and opens photos in a plain viewer, and other
 * values lead to the chat.
 */
package com.renvozo.skin.doctor.presentation.diseasecase;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.renvozo.library.analytics.Teemo;
import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseFragment;
import com.renvozo.skin.doctor.data.event.ConusltEvent;
import com.renvozo.skin.doctor.data.model.ConsultFromBean;
import com.renvozo.skin.doctor.data.model.ConsultationDetailBean;
import com.renvozo.skin.doctor.data.model.DrugBean;
import com.renvozo.skin.doctor.data.model.EnumPointKeyValue;
import com.renvozo.skin.doctor.data.model.EnumSexKeyValue;
import com.renvozo.skin.doctor.data.model.ShowImageSourceBean;
import com.renvozo.skin.doctor.data.model.SymptomInfoBean;
import com.renvozo.skin.doctor.presentation.common.ShowImageAdapter;
import com.renvozo.skin.doctor.presentation.diagnose.UserDrugAdapter;
import com.renvozo.skin.doctor.ui.widget.WrapContentNocanScroll;
import com.renvozo.skin.doctor.utils.DateUtils;
import com.renvozo.skin.doctor.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's view and as the click listener of the photo grid. Each bound view
 * field is filled when onCreateView binds through ButterKnife and is nulled again in
 * onDestroyView.
 */
public class ADetailFragment extends BaseFragment<ADetailContract.Presenter> implements ADetailContract.View, BaseQuickAdapter.OnItemClickListener {

    /**
     * Returned by ButterKnife.bind in onCreateView; onDestroyView unbinds it once, and a second
     * unbind would throw.
     */
    Unbinder unbinder;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.recycleView_drug)
    RecyclerView recycleViewDrug;
    UserDrugAdapter userDrugAdapter;
    @BindView(R.id.layout_history)
    LinearLayout layoutHistory;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.recycleView_image)
    RecyclerView recycleViewImage;
    ShowImageAdapter adapter;
    @BindView(R.id.tv_toAsk)
    TextView tvToAsk;
    @BindView(R.id.layout_feature)
    LinearLayout layoutFeature;
    @BindView(R.id.tv_submittime)
    TextView tvSubmittime;
    /**
     * Consultation key passed to the presenter for loading and for accepting, and copied into the
     * image-viewer payload.
     */
    private String consultationNo;
    /**
     * Event read from fromBean in onCreate; its position decides whether the ask button finishes
     * the activity, and its from value is copied into the image payload.
     */
    ConusltEvent from;
    ConsultFromBean fromBean;
    /**
     * Detail carried in the arguments; it is rendered directly only when fromBean's status is 1.
     */
    ConsultationDetailBean bean;
    /**
     * Chat id and patient name taken from the rendered detail. Both stay null until setContent
     * sees non-null details, and the chat opens only when imUserNo is non-empty.
     */
    private String imUserNo;
    private String patientName;
    @BindView(R.id.recycler_view_position)
    RecyclerView recyclerViewPosition;
    @BindView(R.id.recycler_view_allergy)
    RecyclerView recyclerViewAllergy;
    SymptomInfoBean consultBean;
    @BindView(R.id.layout_name_tips)
    RelativeLayout layoutNameTips;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.tv_diseasetime)
    TextView tvDiseasetime;
    @BindView(R.id.tv_position)
    TextView tvPosition;
    @BindView(R.id.tv_allergydrug)
    TextView tvAllergydrug;
    @BindView(R.id.tv_olddrug)
    TextView tvOlddrug;
    FlexAdapter adapterPosition;
    FlexAdapter adapterAllery;
    @BindView(R.id.tv_special)
    TextView tvSpecial;
    @BindView(R.id.layout_special)
    LinearLayout layoutSpecial;
    @BindView(R.id.layout_position)
    LinearLayout layout_position;
    @BindView(R.id.layout_allergydrug)
    LinearLayout layout_allergydrug;
    @BindView(R.id.layout_olddrug)
    LinearLayout layout_olddrug;
    @BindView(R.id.tv_other)
    TextView tv_other;

    /**
     * Created on the first photo tap and reused after that, so each tap overwrites its fields
     * instead of starting fresh.
     */
    ShowImageSourceBean imageSourceBean;

    /**
     * Stores the bean under the "fromBean" key that onCreate reads back; onViewCreated needs it to
     * be non-null.
     */
    public static ADetailFragment newInstance(ConsultFromBean consultFromBean) {
        ADetailFragment fragment = new ADetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("fromBean", consultFromBean);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the arguments or the bean are missing, the fields stay null, and onViewCreated then
        // dereferences fromBean without a check.
        if (getArguments() != null) {
            fromBean = getArguments().getParcelable("fromBean");
            if (fromBean != null) {
                bean = fromBean.getDetailBean();
                consultationNo = fromBean.getConsultationNo();
                from = fromBean.getFromEvent();
            }
        }
    }

    @Override
    public void onShow(boolean isSHow) {
        super.onShow(isSHow);
    }

    @Override
    public ADetailContract.Presenter createPresenter() {
        return new ADetailPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_consult_detail, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Photos are laid out three per row.
        recycleViewImage.setLayoutManager(new WrapContentNocanScroll(provideContext(), 3));
        recycleViewDrug.setLayoutManager(new LinearLayoutManager(provideContext()));
        // The adapters start empty; setContent later fills the photo adapter through setNewData.
        adapter = new ShowImageAdapter(null);
        userDrugAdapter = new UserDrugAdapter(null);
        adapterPosition = new FlexAdapter(R.layout.item_flex_text, null);
        adapterAllery = new FlexAdapter(R.layout.item_flex_text, null);
        recyclerViewPosition.setAdapter(adapterPosition);
        recyclerViewAllergy.setAdapter(adapterAllery);
        recycleViewImage.setAdapter(adapter);
        recycleViewDrug.setAdapter(userDrugAdapter);
        adapter.setOnItemClickListener(this);
        // With status 1 the detail is already in hand, so the action area is hidden and no request
        // is made. Any other status fetches by consultation number, and the presenter calls
        // setContent on success.
        if (1 == fromBean.getStatus()) {
            layoutFeature.setVisibility(View.GONE);
            setContent(bean);
        } else {
            getPresenter().loadData(consultationNo);
        }
        setFlexLayoutManager(recyclerViewPosition);
        setFlexLayoutManager(recyclerViewAllergy);
    }


    /**
     * Gives a RecyclerView a flexbox manager that places items left to right, starts at the
     * leading edge and wraps to a new line when a row is full.
     */
    public void setFlexLayoutManager(RecyclerView recyclerView) {
        FlexboxLayoutManager fm = new FlexboxLayoutManager(getActivity());
        fm.setFlexDirection(FlexDirection.ROW);
        fm.setFlexWrap(FlexWrap.WRAP);
        fm.setJustifyContent(JustifyContent.FLEX_START);
        recyclerView.setLayoutManager(fm);
    }

    /**
     * Does nothing for a null bean or for null inner details, apart from the button handling. For
     * from 2 the action area is hidden. For from 0 the button shows the fee from feeToYuan
     * together with the accept label, or only the label when the details are null. Each optional
     * row is hidden when its data is empty.
     */
    @Override
    public void setContent(ConsultationDetailBean bean) {
        if (null != bean) {
            consultBean = bean.getConsultationDetails();
            if (fromBean.getFromEvent() != null && 2 == fromBean.getFromEvent().getFrom()) {
                layoutFeature.setVisibility(View.GONE);
            } else if (fromBean.getFromEvent() != null && fromBean.getFromEvent().getFrom() == 0) {
                tvToAsk.setText(null == consultBean ? "接单" : StringUtils.joinString("收入：¥", StringUtils.feeToYuan(String.valueOf(consultBean.getTotalFee())), "，接单"));
            }
            if (null != consultBean) {
                imUserNo = consultBean.getImUserNo();
                patientName = consultBean.getFamName();
                if (!TextUtils.isEmpty(consultBean.getFamName())) {
                    tvName.setText(consultBean.getFamName());
                }
                if (!TextUtils.isEmpty(consultBean.getGender())) {
                    tvSex.setText(EnumSexKeyValue.getValueByKey(consultBean.getGender()));
                    // The special row shows only when the gender key is "2". With an empty gender,
                    // neither the sex text nor this row is touched.
                    layoutSpecial.setVisibility("2".equals(consultBean.getGender()) ? View.VISIBLE : View.GONE);
                }
                // Example: an age of 35 shows the number followed by the age suffix, while 0 or a
                // negative age shows "--".
                tvAge.setText(consultBean.getAge() > 0 ? StringUtils.joinString(String.valueOf(consultBean.getAge()), "岁") : "--");
                if (!TextUtils.isEmpty(consultBean.getSickTimeText())) {
                    tvDiseasetime.setText(consultBean.getSickTimeText());
                }
                if (!TextUtils.isEmpty(consultBean.getProcreationStatusText())) {
                    tvSpecial.setText(consultBean.getProcreationStatusText());
                }
                // Each non-empty site key is mapped to its label and followed by the separator,
                // and the joined string goes through StringUtils.replace with that separator. If
                // every key is empty the buffer stays empty and the row is hidden, just as for a
                // null or empty list.
                List<String> sites = consultBean.getPointList();
                if (sites != null && sites.size() > 0) {
                    StringBuffer sb = new StringBuffer();
                    for (String site : sites) {
                        if (!TextUtils.isEmpty(site)) {
                            sb.append(EnumPointKeyValue.getValueByKey(site));
                            sb.append("，");
                        }
                    }
                    String sites1 = sb.toString();
                    if (!TextUtils.isEmpty(sites1)) {
                        tvPosition.setText(StringUtils.replace(sites1, "，"));
                    } else {
                        layout_position.setVisibility(View.GONE);
                    }
                } else {
                    layout_position.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(consultBean.getDrugAllergyHistory())) {
                    tvAllergydrug.setText(consultBean.getDrugAllergyHistory());
                } else {
                    layout_allergydrug.setVisibility(View.GONE);
                }
                // Joins the same way as the sites, using drug names and skipping null entries.
                List<DrugBean> olddrugs = consultBean.getUsedMedicineList();
                if (olddrugs != null && olddrugs.size() > 0) {
                    StringBuffer sb = new StringBuffer();
                    for (DrugBean olddrug : olddrugs) {
                        if (olddrug != null) {
                            sb.append(olddrug.getDrugName());
                            sb.append("，");
                        }
                    }
                    String olds = sb.toString();
                    if (!TextUtils.isEmpty(olds)) {
                        tvOlddrug.setText(StringUtils.replace(olds, "，"));
                    } else {
                        layout_olddrug.setVisibility(View.GONE);
                    }
                } else {
                    layout_olddrug.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(consultBean.getMessage())) {
                    tvContent.setVisibility(View.GONE);
                } else {
                    tvContent.setText(consultBean.getMessage());
                }
                // The photo field is parsed by StringUtils.getImages, and the result replaces the
                // adapter's data.
                List<String> images = StringUtils.getImages(consultBean.getImageList());
                adapter.setNewData(images);

                // The consultation time is a long, formatted as year-month-day hour:minute.
                tvSubmittime.setText(StringUtils.joinString("提交咨询订单时间：", DateUtils.formarDataByLong("yyyy-MM-dd HH:mm", consultBean.getConsultationTime())));
                // Runs last so it sees all three rows after each has had its chance to be hidden;
                // the heading goes only when all three are gone.
                if (layout_position.getVisibility() == View.GONE && layout_allergydrug.getVisibility() == View.GONE && layout_olddrug.getVisibility() == View.GONE) {
                    tv_other.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Called by the presenter after the order is accepted. It sets the event's from to 1, so later
     * clicks take the ask path, resets the button label and fetches the detail again. It needs
     * fromBean to hold a non-null event.
     */
    @Override
    public void reload() {
        fromBean.getFromEvent().setFrom(1);
        tvToAsk.setText("去询问");
        getPresenter().loadData(consultationNo);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the views bound in onCreateView and removes the button listener.
        unbinder.unbind();
    }

    /**
     * With from 0 it logs an event and asks for confirmation before accepting. Otherwise it logs a
     * different event and either closes the activity or opens the chat with the patient.
     */
    @OnClick(R.id.tv_toAsk)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_toAsk) {
            if (fromBean.getFromEvent() != null && fromBean.getFromEvent().getFrom() == 0) {
                Teemo.trackEvent("c_consult_orderCompete");
                AlertDialog.Builder builder = new AlertDialog.Builder(provideContext());
                builder.setTitle("确认接单");
                // Back presses and outside taps can't close the dialog, so the doctor must pick a
                // button.
                builder.setCancelable(false);
                builder.setMessage("您确认抢该用户的咨询订单吗？");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The loading dialog shown here is closed by the presenter's doFinally
                        // when the accept request ends.
                        showDialog();
                        getPresenter().receptEmergency(consultationNo, fromBean.getFromEvent().getPosition());
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.create().dismiss();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } else {
                Teemo.trackEvent("c_consult_asking");
                // An event position of -1 finishes the host activity instead of opening a chat.
                if (from != null && -1 == from.getPosition()) {
                    getActivity().finish();
                } else if (!TextUtils.isEmpty(imUserNo)) {
                    // imUserNo must be a numeric string; non-numeric values throw here.
                    AppRouter.toChatActivity(getActivity(), Long.parseLong(imUserNo), patientName);
                }
            }
        }
    }

    /**
     * With no event, or with from 2, the plain viewer gets the photo list and the tapped index.
     * Otherwise a ShowImageSourceBean with name, time, chat id, list, index and a new
     * ConsultFromBean goes to the diagnose viewer. In both cases the adapter's data is cast to
     * ArrayList.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (fromBean.getFromEvent() != null) {
            if (2 == fromBean.getFromEvent().getFrom()) {
                AppRouter.toShowImageActivity(provideContext(), (ArrayList<String>) adapter.getData(), position);
            } else {
                if (imageSourceBean == null) {
                    imageSourceBean = new ShowImageSourceBean();
                }
                imageSourceBean.setContent(tvName.getText().toString().trim());
                if (null != consultBean) {
                    // A receipt time of 0 makes the viewer show the submit time instead; a
                    // non-zero receipt time is formatted by getMsgListTime.
                    if (0L != consultBean.getReceptTime()) {
                        imageSourceBean.setTimes(DateUtils.getMsgListTime(consultBean.getReceptTime()));
                    } else {
                        imageSourceBean.setTimes(DateUtils.formarDataByLong("yyyy-MM-dd HH:mm", consultBean.getConsultationTime()));
                    }
                    imageSourceBean.setName(consultBean != null ? consultBean.getFamName() : "");
                    imageSourceBean.setImId(consultBean.getImUserNo());
                }
                imageSourceBean.setImages((ArrayList<String>) adapter.getData());
                // Reads the from field rather than fromBean's event, so it relies on onCreate
                // having set from.
                imageSourceBean.setFrom(from.getFrom());
                imageSourceBean.setConsultationNo(consultationNo);
                // This local shadows the fromBean field; it carries only the number, the event and
                // the chat id to the viewer.
                ConsultFromBean fromBean = new ConsultFromBean();
                fromBean.setConsultationNo(consultationNo);
                fromBean.setFromEvent(from);
                fromBean.setImUserNo(imUserNo);
                imageSourceBean.setFromBean(fromBean);
                imageSourceBean.setPosition(position);
                AppRouter.toShowDiagnoseImageActivity(provideContext(), imageSourceBean);
            }
        } else {
            AppRouter.toShowImageActivity(provideContext(), (ArrayList<String>) adapter.getData(), position);
        }
    }
}
