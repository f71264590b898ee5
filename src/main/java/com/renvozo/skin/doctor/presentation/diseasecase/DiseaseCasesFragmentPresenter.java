/*
 * Supplies pages of consultation history to the list fragment and opens the detail screen when a
 * row is tapped. Both load methods fetch a page from DataManager, unwrap the DiseaseCaseBean into
 * its list, subscribe on the io scheduler and deliver on the main thread. The first or refreshed
 * load also posts the bean's total on Rxbus1 as a DiseaseCaseEvent, which DiseaseCasesPresenter
 * passes on to the activity's count.
 */
package com.renvozo.skin.doctor.presentation.diseasecase;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.base.BaseListContract;
import com.renvozo.skin.doctor.base.BaseListPresenter;
import com.renvozo.skin.doctor.data.event.DiseaseCaseEvent;
import com.renvozo.skin.doctor.data.model.ConsultFromBean;
import com.renvozo.skin.doctor.data.model.DiseaseCaseBean;
import com.renvozo.skin.doctor.data.model.HistoryConsultBean;
import com.renvozo.skin.doctor.data.net.DataManager;
import com.renvozo.skin.doctor.rx.Rxbus1;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DiseaseCasesFragmentPresenter extends BaseListPresenter<BaseListContract.View,HistoryConsultBean > implements BaseListContract.Presenter<BaseListContract.View>, BaseQuickAdapter.OnItemClickListener{

    DiseaseCasesAdapter adapter;

    @Override
    public void start() {
        super.start();
    }

    @Override
    protected Observable<List<HistoryConsultBean>> doLoadData(boolean isRefresh, int page, int pageSize) {
        return DataManager.getInstance().getDiseaseCases(page,pageSize)
                .map(new Function<DiseaseCaseBean, List<HistoryConsultBean>>() {
                    @Override
                    public List<HistoryConsultBean> apply(DiseaseCaseBean bean) throws Exception {
                        // The total is posted only here and not in doLoadMoreData, so the shown
                        // count changes on initial and refresh loads only. This runs upstream of
                        // observeOn, so subscribers cannot rely on its thread.
                        Rxbus1.getInstance().post(new DiseaseCaseEvent(bean.getTotal()));
                        return bean.getList();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    protected Observable<List<HistoryConsultBean>> doLoadMoreData(int page, int pageSize) {
        return DataManager.getInstance().getDiseaseCases(page,pageSize)
                .map(new Function<DiseaseCaseBean, List<HistoryConsultBean>>() {
                    @Override
                    public List<HistoryConsultBean> apply(DiseaseCaseBean bean) throws Exception {
                        return bean.getList();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    protected BaseQuickAdapter createAdapter(List<HistoryConsultBean> data) {
        adapter = new DiseaseCasesAdapter(data);
        // Registering this presenter here is what routes row taps to onItemClick.
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        HistoryConsultBean study = (HistoryConsultBean)adapter.getItem(position);
        // getItem can yield null for a position outside the data, and then the tap does nothing.
        if (study!=null){
            ConsultFromBean consultFromBean = new ConsultFromBean();
            consultFromBean.setConsultationNo(study.getConsultationNo());
            // The detail screen receives the consultation number, the sub-disease names and a
            // fixed status of 1.
            consultFromBean.setStatus(1);
            consultFromBean.setDiseases(study.getDiseaseSubNames());
            AppRouter.toDiseaseCaseDetailActivity(getView().provideContext(),consultFromBean);
        }
    }
}
