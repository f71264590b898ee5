/*
 * Drives the workroom tab for a HomeView: each list load requests the home page header and then
 * the asked-for page of articles, while the pop-up ad and user-info updates arrive on their own
 * streams. Every request runs on the IO scheduler and is observed on the main thread, and each
 * callback checks isViewAttached before touching the view, so results that arrive after the view
 * is gone are dropped. All subscriptions are registered through addDisposable.
 */
package com.renvozo.skin.doctor.presentation.article;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvozo.skin.doctor.base.BaseListPresenter;
import com.renvozo.skin.doctor.data.exception.AppException;
import com.renvozo.skin.doctor.data.model.ArticleBean;
import com.renvozo.skin.doctor.data.model.BannerBeanPush;
import com.renvozo.skin.doctor.data.model.HomePageBean;
import com.renvozo.skin.doctor.data.model.UserInfoBean;
import com.renvozo.skin.doctor.data.net.DataManager;
import com.renvozo.skin.doctor.presentation.home.HomeView;
import com.renvozo.skin.doctor.rx.Rxbus1;
import com.renvozo.skin.doctor.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Presenter of the workroom tab: the home page header (getHomepage), the pop-up ad (otherLoad) and
 * the article list below, page by page.
 */
public class ArticleFragmentPresenter extends BaseListPresenter<HomeView, ArticleBean> {

    /**
     * Non-null once start has subscribed, which stops later starts from subscribing again and
     * delivering each UserInfoBean twice.
     */
    private Disposable userInfoDisposable;

    /**
     * Called on every show of the tab; the user-info subscription is made once.
     */
    @Override
    public void start() {
        super.start();
        if (userInfoDisposable == null) {
            // Any UserInfoBean posted on Rxbus1 updates the view, switched to the main thread
            // first so the view is touched there whatever thread posted it.
            userInfoDisposable = Rxbus1.getInstance().toObservable(UserInfoBean.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<UserInfoBean>() {
                        @Override
                        public void accept(UserInfoBean bean) throws Exception {
                            if (isViewAttached()) {
                                getView().updateUserInfo(bean);
                            }
                        }
                    });
            addDisposable(userInfoDisposable);
        }
    }

    /**
     * Asks for the pop-up ad; requestNum tells the server how often it was asked in this session.
     */
    @Override
    public void otherLoad(int requestNum) {
        addDisposable(DataManager.getInstance().getPopupWindow(requestNum).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BannerBeanPush>() {
                    @Override
                    public void accept(BannerBeanPush bean) throws Exception {
                        if (isViewAttached()) {
                            getView().showAdv(bean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // The empty handler swallows failures: without it RxJava 2 would send the
                    // error to its global handler, so a failed ad request simply shows nothing.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }));
    }

    /**
     * Loads the header content for the given status and passes isRefresh to the view unchanged; a
     * failure shows a toast with AppException's message, only while the view is attached.
     */
    public void getHomepage(int status, final boolean isRefresh) {
        addDisposable(DataManager.getInstance().getHomepage(status).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HomePageBean>() {
                    @Override
                    public void accept(HomePageBean bean) throws Exception {
                        if (isViewAttached()) {
                            getView().setHomePageContent(bean, isRefresh);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        if (isViewAttached()) {
                            ToastUtil.showToast(AppException.getExceptionMessage(e));
                        }
                    }
                }));
    }

    /**
     * The first page reloads the header too; the "find" title shows only when there are articles.
     */
    @Override
    protected Observable<List<ArticleBean>> doLoadData(boolean isRefresh, int pageSize, int page) {
        // Runs as its own request beside the article query, so header and list can arrive in
        // either order and a header failure does not stop the list.
        getHomepage(1, isRefresh);
        return DataManager.getInstance().queryArticle(pageSize, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<List<ArticleBean>>() {
                    @Override
                    public void accept(List<ArticleBean> list) throws Exception {
                        if (isViewAttached()) {
                            // A null or empty page hides the find title (GONE); one or more
                            // articles show it.
                            getView().findDataStatus(list != null && list.size() > 0 ? View.VISIBLE : View.GONE);
                        }
                    }
                });
    }

    @Override
    protected Observable<List<ArticleBean>> doLoadMoreData(int pageSize, int page) {
        // Further pages skip the header and the find-title update, so the title keeps the state
        // set by the first page.
        return DataManager.getInstance().queryArticle(pageSize, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    protected BaseQuickAdapter createAdapter(List<ArticleBean> data) {
        return new ArticleAdapter(data);
    }
}
