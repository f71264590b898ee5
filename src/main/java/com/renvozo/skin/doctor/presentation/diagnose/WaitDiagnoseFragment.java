/*
 * Shows one category of waiting consultations as a paged list and lets the doctor open or accept
 * one. The category code comes in through the newInstance arguments and is read in onCreate.
 * createPresenter then hands it to WaitDiagnoseFragmentPresenter, which does the loading, while
 * this fragment wires up the adapter's empty view and click listeners. A row tap opens the detail
 * screen. The accept button asks for confirmation, shows a progress dialog and leaves the
 * presenter to accept the order and close that dialog.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvozo.library.analytics.Teemo;
import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseListContract;
import com.renvozo.skin.doctor.base.BaseListFragment;
import com.renvozo.skin.doctor.data.event.ConusltEvent;
import com.renvozo.skin.doctor.data.model.ConsultFromBean;
import com.renvozo.skin.doctor.data.model.ConsultationBean;

// 待诊断
public class WaitDiagnoseFragment extends BaseListFragment<BaseListContract.Presenter> implements BaseListContract.View,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Bundle key shared by newInstance and onCreate; both must use it for the category to reach
     * the fragment.
     */
    private static final String ARG_CONSULT_AUTH_NO = "param1";

    /**
     * Kept with its concrete type because onItemChildClick calls receptEmergency on it; it is set
     * only in createPresenter.
     */
    WaitDiagnoseFragmentPresenter presenter;
    String consultAuthNo;

    /**
     * Stores the category in the arguments bundle rather than in a field, so onCreate can read it
     * back.
     */
    public static WaitDiagnoseFragment newInstance(String consultAuthNo) {
        WaitDiagnoseFragment fragment = new WaitDiagnoseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CONSULT_AUTH_NO, consultAuthNo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments consultAuthNo stays null, and the presenter then requests pages with a
        // null category.
        if (getArguments() != null) {
            consultAuthNo = getArguments().getString(ARG_CONSULT_AUTH_NO);
        }
    }

    @Override
    public void reLoadData() {
        super.reLoadData();
        loadData(true);
    }

    @Override
    public void setRecyclerView(RecyclerView recyclerView) {
        super.setRecyclerView(recyclerView);
    }

    @Override
    public void setAdapter(BaseQuickAdapter adapter) {
        super.setAdapter(adapter);
        // Inflated without a parent; the adapter shows it, with the text set below, whenever the
        // list is empty.
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_data, null);
        TextView empoytText = emptyView.findViewById(R.id.tv_hint_content);
        empoytText.setText("暂无订单");
        adapter.setEmptyView(emptyView);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 001 分类在创建时直接触发首次加载
        if ("001".equals(consultAuthNo)) {
            // isViewCreated is set before onShow(true) runs and isFirstShow is cleared after it;
            // the other categories skip this immediate call.
            isViewCreated = true;
            onShow(true);
            isFirstShow = false;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public BaseListContract.Presenter createPresenter() {
        // Reads consultAuthNo, so the presenter only gets the category if this runs after
        // onCreate.
        presenter = new WaitDiagnoseFragmentPresenter(consultAuthNo);
        return presenter;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        // position is also captured for the dialog callback and passed on to the presenter; a
        // position with no item ends the handler.
        final ConsultationBean bean = (ConsultationBean) adapter.getItem(position);
        if (bean == null) {
            return;
        }
        switch (view.getId()) {
            // Opens the detail screen like onItemClick, but without the IM user number.
            case R.id.tv_other:// 查看图片
                Teemo.trackEvent("c_orderPool_ImageBrowsing_share");
                ConsultFromBean fromBean = new ConsultFromBean();
                fromBean.setConsultationNo(bean.getConsultationNo());
                // From value 0 is the one WaitDiagnoseFragmentPresenter.start reacts to, so if
                // this event is posted on Rxbus1 the list reloads.
                fromBean.setFromEvent(new ConusltEvent(0, position));
                AppRouter.toConsultDetailActivity(getActivity(), fromBean);

                break;
            case R.id.layout_receive:// 接单
                Teemo.trackEvent("c_orderPool_shareList_share");
                final AlertDialog.Builder builder = new AlertDialog.Builder(provideContext());
                builder.setTitle("确认接单");
                builder.setCancelable(false);
                builder.setMessage("您确认接该用户的咨询订单吗？");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The progress dialog shown here is closed by the presenter's doFinally,
                        // whether the request succeeds or fails.
                        showDialog();
                        presenter.receptEmergency(bean.getConsultationNo(), position);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        builder.create().dismiss();
                    }
                });
                builder.create().show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ConsultationBean bean = (ConsultationBean) adapter.getItem(position);
        if (bean == null) {
            return;
        }
        ConsultFromBean fromBean = new ConsultFromBean();
        fromBean.setConsultationNo(bean.getConsultationNo());
        fromBean.setImUserNo(bean.getImUserNo());
        fromBean.setFromEvent(new ConusltEvent(0, position));
        AppRouter.toConsultDetailActivity(getActivity(), fromBean);
    }
}
