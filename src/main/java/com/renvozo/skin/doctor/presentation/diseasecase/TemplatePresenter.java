/*
 * Loads the paged template list for TemplateView, refreshes the banner on each first-page load and
 * deletes templates on request. BaseListPresenter drives paging through doLoadData and
 * doLoadMoreData. Both map the server's TemplateExtBean to its list, run the request on the io
 * scheduler and deliver on the main thread. A ReloadTemplateEvent on Rxbus1 or a successful delete
 * calls loadData(true) to reload. The delete and banner callbacks check isViewAttached before
 * touching the view.
 */
package com.renvozo.skin.doctor.presentation.diseasecase;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvozo.skin.doctor.base.BaseListContract;
import com.renvozo.skin.doctor.base.BaseListPresenter;
import com.renvozo.skin.doctor.data.event.ReloadTemplateEvent;
import com.renvozo.skin.doctor.data.exception.AppException;
import com.renvozo.skin.doctor.data.model.BannerBeanApi;
import com.renvozo.skin.doctor.data.model.ResponseData;
import com.renvozo.skin.doctor.data.model.TemplateBean;
import com.renvozo.skin.doctor.data.model.TemplateExtBean;
import com.renvozo.skin.doctor.data.net.DataManager;
import com.renvozo.skin.doctor.presentation.home.TemplateView;
import com.renvozo.skin.doctor.rx.Rxbus1;
import com.renvozo.skin.doctor.utils.ScreenUtil;
import com.renvozo.skin.doctor.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

public class TemplatePresenter extends BaseListPresenter<TemplateView, TemplateBean> implements
        BaseListContract.Presenter<TemplateView>
{

    @Override
    public void start()
    {
        super.start();
        // Other screens can post ReloadTemplateEvent to refresh this list. The subscription goes
        // through addDisposable, which holds it with the presenter's other subscriptions.
        addDisposable(Rxbus1.getInstance().toObservable(ReloadTemplateEvent.class)
            .subscribe(new Consumer<ReloadTemplateEvent>()
            {
                @Override
                public void accept(ReloadTemplateEvent reloadTemplateEvent) throws Exception
                {
                    loadData(true);
                }
            }));
    }

    @Override
    protected Observable<List<TemplateBean>> doLoadData(boolean isPull, int pageNo, int pageSize)
    {
        // The banner request is subscribed here on its own, alongside the list request returned
        // below; position 7 is passed through as it is.
        queryBannerByPosition(7);
        return DataManager.getInstance()
            .getTemplateList(pageNo, pageSize)
            .map(new Function<TemplateExtBean, List<TemplateBean>>()
            {
                @Override
                public List<TemplateBean> apply(TemplateExtBean templateExtBean) throws Exception
                {
                    // Only the list is kept; any other fields of TemplateExtBean are dropped.
                    return templateExtBean.getList();
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    protected Observable<List<TemplateBean>> doLoadMoreData(int pageNo, int pageSize)
    {
        // Same request as doLoadData but for later pages, and without reloading the banner.
        return DataManager.getInstance()
            .getTemplateList(pageNo, pageSize)
            .map(new Function<TemplateExtBean, List<TemplateBean>>()
            {
                @Override
                public List<TemplateBean> apply(TemplateExtBean templateExtBean) throws Exception
                {
                    return templateExtBean.getList();
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    protected BaseQuickAdapter createAdapter(List<TemplateBean> datas)
    {
        int w = ScreenUtil.getScreenWidth(getView().provideContext());
        // Width of one of three columns after removing 44dp. For example, a 1080 px screen where
        // dip2px returns 132 gives (1080 - 132) / 3 = 316 px, and integer division drops any
        // remainder.
        int width = (w - ScreenUtil.dip2px(getView().provideContext(), 44)) / 3;
        adapter = new TemplateAdapter(datas, width);
        return adapter;
    }

    TemplateAdapter adapter;

    @Override
    public void otherLoad(Map<String, Object> params)
    {
        // The dialog opened here is closed in doFinally, which runs after success or error.
        getView().showDialog();
        addDisposable(DataManager.getInstance()
            .deleteDiagnosisTemplate(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(new Action()
            {
                @Override
                public void run() throws Exception
                {
                    if (isViewAttached())
                    {
                        getView().cancelDialog();
                    }
                }
            })
            .subscribe(new Consumer<ResponseData>()
            {
                @Override
                public void accept(ResponseData responseData) throws Exception
                {
                    if (isViewAttached() && responseData != null)
                    {
                        // On success the server's message is shown and the list reloads from the
                        // first page, so the deleted template disappears.
                        ToastUtil.showToast(responseData.getMsg());
                        loadData(true);
                    }
                }
            }, new Consumer<Throwable>()
            {
                @Override
                public void accept(Throwable throwable) throws Exception
                {
                    if (isViewAttached())
                    {
                        // A failure only shows a message; the list is left as it was.
                        ToastUtil.showToast(AppException.getExceptionMessage(throwable));
                    }
                }
            }));
    }

    /**
     * Fetches banners for the given position and passes the result to setBanners, which hides the
     * banner when the list is null or empty.
     */
    public void queryBannerByPosition(int position)
    {
        addDisposable(DataManager.getInstance()
            .queryBannerByPosition(position)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(new Action()
            {
                @Override
                public void run() throws Exception
                {
                    if (isViewAttached())
                    {
                        // cancelDialog runs here as well, so finishing this request also closes
                        // any dialog the view has open.
                        getView().cancelDialog();
                    }
                }
            })
            .subscribe(new Consumer<List<BannerBeanApi>>()
            {
                @Override
                public void accept(List<BannerBeanApi> list) throws Exception
                {
                    if (isViewAttached())
                    {
                        getView().setBanners(list);
                    }
                }
            }, new Consumer<Throwable>()
            {
                @Override
                public void accept(Throwable throwable) throws Exception
                {
                    if (isViewAttached())
                    {
                        ToastUtil.showToast(AppException.getExceptionMessage(throwable));
                    }
                }
            }));
    }
}
