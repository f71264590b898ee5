/*
 * Paged data source for the system-message list. BaseListPresenter asks for pages through
 * doLoadData on a first load or refresh and through doLoadMoreData for the next page. Both call
 * DataManager.getSystemInfos with the offset and size the base supplies, then unwrap the list from
 * the response bean. They do the network work on io and deliver on the main thread. createAdapter
 * gives the base a SystemInfoAdapter over its data list.
 */
package com.renvozo.skin.doctor.presentation.im;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvozo.skin.doctor.base.BaseListContract;
import com.renvozo.skin.doctor.base.BaseListPresenter;
import com.renvozo.skin.doctor.data.model.SystemInfoBean;
import com.renvozo.skin.doctor.data.model.SystemMessageContentBean;
import com.renvozo.skin.doctor.data.net.DataManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SystemInfoFragmentPresenter extends BaseListPresenter<BaseListContract.View,SystemInfoBean>
                                         implements BaseListContract.Presenter<BaseListContract.View> {

    /**
     * Keeps the adapter made in createAdapter.
     */
    SystemInfoAdapter adapter;
    @Override
    public void start() {
        super.start();
    }

    @Override
    protected Observable<List<SystemInfoBean>> doLoadData(boolean pullToRefresh, int pageOffset, int pageSize) {
        return DataManager.getInstance().getSystemInfos(pageOffset,pageSize)
                .map(new Function<SystemMessageContentBean, List<SystemInfoBean>>() {
                    @Override
                    public List<SystemInfoBean> apply(SystemMessageContentBean bean) throws Exception {
                        // A null response bean maps to null, which RxJava 2's map does not emit as
                        // an item and instead signals as an error.
                        if(null!=bean) {
                            return bean.getList();
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    protected Observable<List<SystemInfoBean>> doLoadMoreData(int pageOffset, int pageSize) {
        return DataManager.getInstance().getSystemInfos(pageOffset,pageSize)
                .map(new Function<SystemMessageContentBean, List<SystemInfoBean>>() {
                    @Override
                    public List<SystemInfoBean> apply(SystemMessageContentBean bean) throws Exception {
                        if(null!=bean) {
                            return bean.getList();
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    protected BaseQuickAdapter createAdapter(List<SystemInfoBean> datas) {
        adapter=new SystemInfoAdapter(datas);
        return adapter;
    }


}
