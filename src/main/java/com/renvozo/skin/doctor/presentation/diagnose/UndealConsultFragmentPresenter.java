/*
 * Supplies pages of pending consultations to the list fragment and drops rows from the list when
 * told to over the bus. Both load methods request DataManager's pending list for the given page
 * size and index and unwrap its list. The request runs on the io scheduler and the result is
 * delivered on the main thread. createAdapter keeps the adapter it builds in a field, so the
 * subscription made in start can remove the row that a source-1 ConusltEvent names. That
 * subscription goes through addDisposable, so its lifetime is whatever the base presenter gives
 * its disposables.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvozo.skin.doctor.AppContext;
import com.renvozo.skin.doctor.base.BaseListContract;
import com.renvozo.skin.doctor.base.BaseListPresenter;
import com.renvozo.skin.doctor.data.event.ConusltEvent;
import com.renvozo.skin.doctor.data.model.UndealConsultBean;
import com.renvozo.skin.doctor.data.model.UndealConsultContentBean;
import com.renvozo.skin.doctor.data.net.DataManager;
import com.renvozo.skin.doctor.rx.Rxbus1;
import com.renvozo.skin.doctor.ui.widget.LoadingDialog;
import com.renvozo.skin.doctor.utils.ScreenUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class UndealConsultFragmentPresenter extends BaseListPresenter<BaseListContract.View,UndealConsultBean> implements BaseListContract.Presenter<BaseListContract.View> {

    /**
     * Set by createAdapter and read by the bus handler in start. createAdapter must have run
     * before any source-1 event arrives.
     */
    UndealConsultAdapter adapter;
    LoadingDialog dialog;

    @Override
    public void start() {
        super.start();
        // Events are observed on the main thread, because remove changes the adapter's data and
        // notifies the RecyclerView.
        addDisposable(Rxbus1.getInstance().toObservable(ConusltEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ConusltEvent>() {
                    public void accept( ConusltEvent event ) throws Exception {
                        if (event != null && 1 ==  event.getFrom()) {
                            //从待处理订单发出
                            if (event.getPosition() >= 0 && event.getPosition() < adapter.getItemCount() )
                                adapter.remove(event.getPosition());
                        }
                    }
                }));

    }

    @Override
    protected Observable<List<UndealConsultBean>> doLoadData( boolean pullToRefresh, int pageSize, int pageIndex ) {
        // The pullToRefresh flag is ignored, so a refresh and a first load send the same request
        // as doLoadMoreData.
        return DataManager.getInstance().undealList(pageSize, pageIndex).map(new Function<UndealConsultContentBean, List<UndealConsultBean>>() {
            @Override
            public List<UndealConsultBean> apply( UndealConsultContentBean undealConsultContentBean ) throws Exception {
                return undealConsultContentBean.getList();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    @Override
    protected Observable<List<UndealConsultBean>> doLoadMoreData( int pageSize, int pageIndex ) {
        return DataManager.getInstance().undealList(pageSize, pageIndex).map(new Function<UndealConsultContentBean, List<UndealConsultBean>>() {
            @Override
            public List<UndealConsultBean> apply( UndealConsultContentBean undealConsultContentBean ) throws Exception {
                return undealConsultContentBean.getList();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    protected BaseQuickAdapter createAdapter( List<UndealConsultBean> data ) {
        // Splits the screen width minus 44 dp into three equal slots. For example, on a 1080 px
        // wide screen where 44 dp converts to 132 px, each slot is (1080 - 132) / 3 = 316 px. That
        // slot width is passed to the adapter.
        int itemWidth = (ScreenUtil.getScreenWidth(getView().provideContext()) - ScreenUtil.dip2px(getView().provideContext(), 44)) / 3;
        adapter = new UndealConsultAdapter(data, itemWidth);
        dialog = new LoadingDialog(AppContext.context());
        return adapter;
    }
}
