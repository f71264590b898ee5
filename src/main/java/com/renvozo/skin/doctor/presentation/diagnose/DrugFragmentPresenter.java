/*
 * Drives a paged drug list. The base list presenter calls doLoadData and doLoadMoreData, which
 * query by disease numbers, search name and drugstore id, and map a missing response or list to an
 * empty list. start() listens on the Rxbus1 bus for two event types. Search events of type 1
 * replace drugName and reload the list. Selection-change events push the new selected drugs into
 * the adapter. Tapping an item logs an analytics event and opens either the detail screen or the
 * choose screen, depending on the drugstore's isNeedShow flag and on whether the drug is already
 * selected.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvozo.library.analytics.Teemo;
import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.base.BaseListContract;
import com.renvozo.skin.doctor.base.BaseListPresenter;
import com.renvozo.skin.doctor.data.event.DrugSearchEvent;
import com.renvozo.skin.doctor.data.event.DrugSelectChangeEvent;
import com.renvozo.skin.doctor.data.model.DrugBean;
import com.renvozo.skin.doctor.data.model.DrugListResponseBean;
import com.renvozo.skin.doctor.data.model.DrugStoreBean;
import com.renvozo.skin.doctor.data.net.DataManager;
import com.renvozo.skin.doctor.rx.Rxbus1;
import com.renvozo.skin.doctor.utils.SDLogUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class DrugFragmentPresenter extends BaseListPresenter<BaseListContract.View, DrugBean> implements BaseListContract.Presenter<BaseListContract.View>, BaseQuickAdapter.OnItemClickListener {


    @Override
    public void start() {
        super.start();
        addDisposable(Rxbus1.getInstance().toObservable(DrugSearchEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DrugSearchEvent>() {
                    @Override
                    public void accept(DrugSearchEvent drugClickEvent) throws Exception {
                        if (!isViewAttached())
                            return;
                        // Search events of any type other than 1 are ignored. The new drugName
                        // feeds every later query and also the analytics choice in onItemClick.
                        if (drugClickEvent != null && drugClickEvent.getType() == 1) {
                            drugName = drugClickEvent.getDrugName();
                            loadData(true);
                        }
                    }
                }));

        addDisposable(Rxbus1.getInstance().toObservable(DrugSelectChangeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DrugSelectChangeEvent>() {
                    @Override
                    public void accept(DrugSelectChangeEvent drugClickEvent) throws Exception {
                        if (!isViewAttached())
                            return;
                        // If createAdapter has not run yet, refreshAddStatus ignores this update
                        // and selectDrugs keeps its constructor value.
                        refreshAddStatus(drugClickEvent.getSelectDrugs());
                    }
                }));
    }

    DrugsAdapter adapter;

    List<DrugBean> selectDrugs;
    DrugStoreBean drugStoreBean;
    List<String> diseaseNos;
    /**
     * A null or empty drugName means the unfiltered suggested list; a search event can change it
     * at any time.
     */
    public String drugName;
    /**
     * Taken once from drugStoreBean in the constructor; it stays null when no drugstore is given,
     * and that null goes into every list query.
     */
    private String drugStoreId;

    public DrugFragmentPresenter(List<String> diseaseNos, List<DrugBean> selectDrugs, String drugName, DrugStoreBean drugStoreBean) {
        this.selectDrugs = selectDrugs;
        this.drugStoreBean = drugStoreBean;
        this.diseaseNos = diseaseNos;
        this.drugName = drugName;
        if (drugStoreBean != null)
            drugStoreId = drugStoreBean.getDrugstoreNo();
    }

    @Override
    protected Observable<List<DrugBean>> doLoadData(boolean refresh, int pageOffset, int pageSize) {
        return DataManager.getInstance()
                .getDrugList(diseaseNos, drugName, drugStoreId, pageOffset, pageSize)
                .map(new Function<DrugListResponseBean, List<DrugBean>>() {
                    @Override
                    public List<DrugBean> apply(DrugListResponseBean source) throws Exception {
                        if (source != null) {
                            if (source.getList() != null)
                                return source.getList();
                            else
                                return new ArrayList<>();
                        } else {
                            return new ArrayList<>();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    protected Observable<List<DrugBean>> doLoadMoreData(int pageOffset, int pageSize) {
        // Builds the same request as doLoadData, which ignores its refresh flag, so only
        // pageOffset and pageSize tell a reload apart from a next page.
        return DataManager.getInstance()
                .getDrugList(diseaseNos, drugName, drugStoreId, pageOffset, pageSize)
                .map(new Function<DrugListResponseBean, List<DrugBean>>() {
                    @Override
                    public List<DrugBean> apply(DrugListResponseBean source) throws Exception {
                        if (source != null) {
                            if (source.getList() != null)
                                return source.getList();
                            else
                                return new ArrayList<>();
                        } else {
                            return new ArrayList<>();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    protected BaseQuickAdapter createAdapter(List<DrugBean> list) {
        // The adapter is given the current selectDrugs, and keeping it in this field lets
        // refreshAddStatus pass later selections to it.
        adapter = new DrugsAdapter(list, selectDrugs);
        adapter.setOnItemClickListener(this);
        return adapter;
    }


    public void refreshAddStatus(List<DrugBean> selectDrugs) {
        if (adapter != null) {
            this.selectDrugs = selectDrugs;
            adapter.setSelectDrugs(selectDrugs);
            // Redraws every row, since the selected state of any row may have changed.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // selectDrugs is searched by drugNo only when the row's own isSelect() is true.
        DrugBean item = (DrugBean) adapter.getItem(position);
        // stays true unless the clicked drug is already among the selected ones
        boolean hasSelect=true;
        if (item.isSelect() && selectDrugs != null && selectDrugs.size() > 0) {
            for (DrugBean drug : selectDrugs) {
                if (item.getDrugNo().equals(drug.getDrugNo())) {
                    SDLogUtil.i("=====================id" + drug.toString());
                    // Replaces the row with the matching selected entry, so the next screen
                    // receives that object. Clearing hasSelect also rules out the detail screen
                    // below.
                    item = drug;
                    hasSelect=false;
                    break;
                }
            }
        }
        // Which analytics event is sent depends only on drugName: null or empty sends the
        // suggested event, anything else sends the search event.
        if(TextUtils.isEmpty(drugName)){
            Teemo.trackEvent("c_suggested_addM");
        }else {
            Teemo.trackEvent("c_search_addM");
        }
        if (item != null) {
            // The detail screen opens only if a drugstore is present, its isNeedShow is 1, and the
            // drug was not found in selectDrugs. For example, with isNeedShow 1 and a drug that is
            // already selected, the choose screen opens with -1 instead.
            if (drugStoreBean != null && 1 == drugStoreBean.getIsNeedShow() && hasSelect) {
                AppRouter.toDrugDetailActivity(getView().provideContext(), drugStoreBean, item,drugName);
            } else {
                AppRouter.toDrugChooseActivity(getView().provideContext(), item, -1,drugName);
            }
        }
    }
}
