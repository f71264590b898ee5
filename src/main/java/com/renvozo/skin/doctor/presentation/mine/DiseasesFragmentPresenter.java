/*
 * Searches diseases by drug name page by page and shows them with DiseaseSearchAdapter, which also
 * receives the list of names passed in. A ChooseDiseaseEvent on Rxbus1 replaces that name list and
 * the drug name, then reloads from the first page. Tapping a row that is not yet selected posts
 * the DiseaseBean itself on Rxbus1 for other listeners. First and later pages use the same search
 * and mapping, run on the io scheduler and delivered on the main thread.
 */
package com.renvozo.skin.doctor.presentation.mine;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvozo.skin.doctor.base.BaseListContract;
import com.renvozo.skin.doctor.base.BaseListPresenter;
import com.renvozo.skin.doctor.data.event.ChooseDiseaseEvent;
import com.renvozo.skin.doctor.data.model.DiseaseBean;
import com.renvozo.skin.doctor.data.model.DiseaseSearchBean;
import com.renvozo.skin.doctor.data.net.DataManager;
import com.renvozo.skin.doctor.presentation.diagnose.DiseaseSearchAdapter;
import com.renvozo.skin.doctor.rx.Rxbus1;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class DiseasesFragmentPresenter extends BaseListPresenter<BaseListContract.View, DiseaseBean> implements BaseListContract.Presenter<BaseListContract.View>, BaseQuickAdapter.OnItemClickListener {
    List<String> strings;
    /**
     * Set in createAdapter and kept so event handling can update the adapter's name list.
     */
    DiseaseSearchAdapter adapter;
    String drugName;

    public DiseasesFragmentPresenter(List<String> strings,String drugName) {
        super(20);
        this.strings = strings;
        this.drugName = drugName;
    }

    @Override
    public void start() {
        super.start();
        addDisposable(Rxbus1.getInstance().toObservable(ChooseDiseaseEvent.class).subscribe(new Consumer<ChooseDiseaseEvent>() {
            @Override
            public void accept(ChooseDiseaseEvent chooseDiseaseEvent) throws Exception {
                // The handler uses adapter, so an event must not arrive before createAdapter has
                // run.
                if(isViewAttached()){
                    adapter.setList(chooseDiseaseEvent.getStrings());
                    adapter.notifyDataSetChanged();
                    // drugName is replaced before loadData(true), so the refresh queries with the
                    // new name.
                    drugName = chooseDiseaseEvent.getDrugname();
                    loadData(true);
                }
            }
        }));
    }

    @Override
    protected Observable<List<DiseaseBean>> doLoadData(boolean isRefresh, int offset, int pageSize) {
        return DataManager.getInstance().getDiseaseByName(drugName,offset,pageSize)
                .map(new Function<DiseaseSearchBean, List<DiseaseBean>>() {
                    @Override
                    public List<DiseaseBean> apply(DiseaseSearchBean bean) throws Exception {
                        // A null response maps to an empty list instead of failing the stream; a
                        // non-null bean's list is passed on as it is.
                        if(bean != null){
                            return bean.getList();
                        }else{
                            return new ArrayList<>();
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    protected Observable<List<DiseaseBean>> doLoadMoreData(int offset, int pageSize) {
        return DataManager.getInstance().getDiseaseByName(drugName,offset,pageSize)
                .map(new Function<DiseaseSearchBean, List<DiseaseBean>>() {
                    @Override
                    public List<DiseaseBean> apply(DiseaseSearchBean bean) throws Exception {
                        if(bean != null){
                            return bean.getList();
                        }else{
                            return new ArrayList<>();
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    protected BaseQuickAdapter createAdapter(List<DiseaseBean> data) {
        // The adapter starts with the name list given to the constructor. Later events replace the
        // list on the adapter, not in this field.
        adapter = new DiseaseSearchAdapter(data,strings);
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        DiseaseBean item = (DiseaseBean) adapter.getItem(position);
        // Rows already marked selected are ignored, so tapping a chosen disease again posts
        // nothing.
        if(item != null && !item.isSelect()){
            Rxbus1.getInstance().post(item);
        }
    }
}
