/*
 * Shows a paged list of pending consultations and turns taps on a row or its buttons into
 * navigation. createPresenter builds an UndealConsultFragmentPresenter and keeps it in a field, so
 * reload can reach it later. setAdapter installs the empty-state view on whatever adapter the base
 * class passes in and registers this fragment as both its row and child click listener. Each route
 * that starts from a row carries a ConusltEvent with source 1 and the row's adapter position. When
 * an event with source 1 arrives on the bus, the presenter removes the row at that position.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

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
import com.renvozo.skin.doctor.data.model.UndealConsultBean;
import com.renvozo.skin.doctor.utils.StringUtils;

public class UndealConsultFragment extends BaseListFragment<BaseListContract.Presenter> implements BaseListContract.View, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Set only by createPresenter and null until then, which is why reload checks it.
     */
    UndealConsultFragmentPresenter presenter;

    public static UndealConsultFragment newInstance() {
        return new UndealConsultFragment();
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Calls the presenter's first-page loader with pull-to-refresh on, a page size of 20 and page
     * index 0, and does nothing while the presenter is still null.
     */
    private void reload() {
        if (presenter != null)
            presenter.doLoadData(true, 20, 0);
    }

    @Override
    public void setAdapter(BaseQuickAdapter adapter) {
        super.setAdapter(adapter);

        // Inflated with no parent, so the layout's root layout params are not applied against any
        // container. Only the hint text is changed, to this screen's empty-list message.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_data, null);
        TextView textView = view.findViewById(R.id.tv_hint_content);
        textView.setText("暂无订单");
        adapter.setEmptyView(view);
        // Child clicks fire only for views that the adapter registers as clickable children of a
        // row.
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemClickListener(this);

    }

    @Override
    public BaseListContract.Presenter createPresenter() {
        presenter = new UndealConsultFragmentPresenter();

        return presenter;
    }

    @Override
    public void showContent( boolean showAnim ) {
        contentView.setVisibility(View.VISIBLE);
        loadErrorView.setVisibility(View.GONE);
        // Ending the refresh spinner is posted to the view's message queue, so it runs on a later
        // main-thread pass after the visibility changes above.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                contentView.setRefreshing(false);
            }
        });
    }


    @Override
    public void setRecyclerView( RecyclerView recyclerView ) {
        super.setRecyclerView(recyclerView);
        // Adds spacing of 10 between rows through the shared StringUtils helper, after the base
        // class has set up the RecyclerView.
        StringUtils.addItemDecorationSpace(getActivity(), recyclerView, 10);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The null check skips positions that have no item.
        UndealConsultBean bean = (UndealConsultBean) adapter.getItem(position);
        if (bean != null)
        switch (view.getId()) {
            // Builds the same payload as a whole-row tap in onItemClick, including the patient
            // name, and opens consult detail.
            case R.id.tv_other: {
                //跳转到问诊详情

                ConsultFromBean consultFromBean = new ConsultFromBean();
                consultFromBean.setConsultationNo( bean.getConsultationNo() );
                consultFromBean.setImUserNo( bean.getImUserNo() );
                consultFromBean.setPatientName(bean.getFamName());
                consultFromBean.setFromEvent(new ConusltEvent(1,position));
                AppRouter.toConsultDetailActivity(getActivity(), consultFromBean);
                break;
            }
            // The diagnosis route gets the same payload as the detail route except the patient
            // name, which is not set here.
            case R.id.tv_toDeal: {
              //跳转到诊断
                Teemo.trackEvent("c_handle_diagnose");
                ConsultFromBean consultFromBean = new ConsultFromBean();

                consultFromBean.setConsultationNo( bean.getConsultationNo() );
                consultFromBean.setImUserNo( bean.getImUserNo() );
                consultFromBean.setFromEvent(new ConusltEvent(1,position));
                AppRouter.toDiseasesActivity(getActivity(), consultFromBean);
                break;
            }
            // No ConusltEvent travels with the chat route, so this row is not removed because of
            // it.
            case R.id.tv_toAsk: {
                //跳转到问诊聊天界面

                Teemo.trackEvent("c_handle_asking");
                // imUserNo must parse as a decimal long, or Long.parseLong throws
                // NumberFormatException inside the click handler.
                AppRouter.toChatActivity(getActivity(), Long.parseLong( bean.getImUserNo() ), bean.getFamName() );
                break;
            }
            default:
                break;
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A row tap does the same thing as the tv_other button: it opens consult detail, tagged
        // with source 1 and this position.
        UndealConsultBean bean = (UndealConsultBean) adapter.getItem(position);
        if (bean != null) {
            ConsultFromBean consultFromBean = new ConsultFromBean();
            consultFromBean.setConsultationNo( bean.getConsultationNo() );
            consultFromBean.setImUserNo( bean.getImUserNo() );
            consultFromBean.setPatientName(bean.getFamName());
            consultFromBean.setFromEvent(new ConusltEvent(1,position));
            AppRouter.toConsultDetailActivity(getActivity(), consultFromBean);
        }
    }
}
