/*
 * Loads pages of income detail and turns each response into one flat row list for AccountAdapter.
 * Every month in the response becomes a type 1 summary row followed by that month's detail rows.
 * An empty result posts a NoPointsBean on Rxbus1, which AccountPresenter turns into showNodata,
 * and tells the view to drop its footer. First-page and next-page loads use the same request and
 * mapping, with work on the io scheduler and results delivered on the main thread.
 */
package com.renvozo.skin.doctor.presentation.mine;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvozo.skin.doctor.base.BaseListContract;
import com.renvozo.skin.doctor.base.BaseListPresenter;
import com.renvozo.skin.doctor.data.model.IncomeBean;
import com.renvozo.skin.doctor.data.model.IncomeContentBean;
import com.renvozo.skin.doctor.data.model.MonthIncomeBean;
import com.renvozo.skin.doctor.data.model.NoPointsBean;
import com.renvozo.skin.doctor.data.net.DataManager;
import com.renvozo.skin.doctor.rx.Rxbus1;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AccountFragmentPresenter extends BaseListPresenter<AccountView, IncomeBean> implements BaseListContract.Presenter<AccountView> {

    @Override
    public void start() {
        super.start();
    }

    @Override
    protected Observable<List<IncomeBean>> doLoadData(final boolean isRefresh, int offset, int pageSize) {
        // isRefresh is not used; only offset and pageSize shape the request.
        return DataManager.getInstance().getIncomeDetail(offset,pageSize)
                .map(new Function<IncomeContentBean, List<IncomeBean>>() {
                    @Override
                    public List<IncomeBean> apply(IncomeContentBean bean) throws Exception {
                        return getLists(bean);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    protected Observable<List<IncomeBean>> doLoadMoreData(int offset, int pageSize) {
        return DataManager.getInstance().getIncomeDetail(offset,pageSize)
                .map(new Function<IncomeContentBean, List<IncomeBean>>() {
                    @Override
                    public List<IncomeBean> apply(IncomeContentBean bean) throws Exception {
                        return getLists(bean);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    protected void onLoadDataSucceed(boolean isRefresh, List<IncomeBean> datas) {
        super.onLoadDataSucceed(isRefresh, datas);
        // A null or empty page counts as no data.
        if(datas == null || datas.size() == 0){
            Rxbus1.getInstance().post(new NoPointsBean());
            getView().removeFoot();
        }
    }

    /**
     * Example: two months, the first with two entries and the second with one, give five rows in
     * this order: month, entry, entry, month, entry. A null bean or an empty month list gives an
     * empty list. Each month's detail list goes to addAll, so it must not be null.
     */
    public List<IncomeBean> getLists(IncomeContentBean bean) {
        List<IncomeBean> list = new ArrayList<>();
        if (bean != null) {
            List<MonthIncomeBean> monthBeanList = bean.getList();
            if (monthBeanList != null && monthBeanList.size() > 0) {
                for (MonthIncomeBean monthBean : monthBeanList) {
                    list.add(new IncomeBean(monthBean.getMonthTime(),monthBean.getMonthMoney(),1));
                    list.addAll(monthBean.getDetailList());
                }
            }
        }
        return list;
    }

    @Override
    protected BaseQuickAdapter createAdapter(List<IncomeBean> data) {
        return new AccountAdapter(data);
    }
}
