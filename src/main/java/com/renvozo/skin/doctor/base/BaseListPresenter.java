/*
 * Drives a paged list. loadData fetches page one through doLoadData, builds or refills the adapter
 * and hands it to the view; loadMoreData fetches the page in mPage through doLoadMoreData and
 * appends it. mPage, mHasMore and mAdapter are shared state: each success advances mPage, and
 * mHasMore is true only when a page came back full. loadMoreData needs a successful loadData
 * first, since appending uses mAdapter. Subscriptions go to addDisposable, so detachView cancels
 * them.
 */
package com.renvozo.skin.doctor.base;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvozo.skin.doctor.data.exception.AppException;
import com.renvozo.skin.doctor.utils.C;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.List;

public abstract class BaseListPresenter<V extends BaseListContract.View, M> extends
        BasePresenter<V> implements BaseListContract.Presenter<V> {

    /**
     * 页码
     */
    protected int mPage;

    protected BaseQuickAdapter mAdapter;

    protected int mPageSize = C.PAGESIZE;

    protected boolean mHasMore;

    public BaseListPresenter() {
    }

    public BaseListPresenter(int pageSize) {
        this.mPageSize = pageSize;
    }

    @Override
    public void loadData(final boolean isRefresh) {
        // Every full load, refresh or not, restarts at page one.
        mPage = 1;
        Observable<List<M>> models = doLoadData(isRefresh, mPageSize, mPage);
        // A null Observable means the subclass has nothing to load, so no loading state is shown.
        if (models == null) {
            return;
        }
        if (isViewAttached()) {
            getView().showLoading(isRefresh);
        }
        addDisposable(models.subscribe(new Consumer<List<M>>() {
            @Override
            public void accept(List<M> data) throws Exception {
                onLoadDataSucceed(isRefresh, data);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onLoadDataError(isRefresh, throwable);
            }
        }));
    }

    protected abstract Observable<List<M>> doLoadData(boolean isRefresh, int pageSize, int page);

    protected abstract Observable<List<M>> doLoadMoreData(int pageSize, int page);

    protected abstract BaseQuickAdapter createAdapter(List<M> data);

    @Override
    public void loadMoreData() {
        Observable<List<M>> models = doLoadMoreData(mPageSize, mPage);
        if (models == null) {
            return;
        }
        if (isViewAttached()) {
            // Once the last page has been reached, the footer shows the end and no request is
            // subscribed; this check runs only while a view is attached.
            if (!mHasMore) {
                getView().showTheEnd();
                return;
            }
            getView().showMoreLoading();
        }
        addDisposable(models.subscribe(new Consumer<List<M>>() {
            @Override
            public void accept(List<M> data) throws Exception {
                onLoadMoreDataSucceed(data);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onLoadMoreDataError(throwable);
            }
        }));
    }

    protected void onLoadDataError(boolean isRefresh, Throwable e) {
        if (isViewAttached()) {
            getView().showError(AppException.getExceptionMessage(e), isRefresh);
        }
    }

    protected void onLoadDataSucceed(boolean isRefresh, List<M> data) {
        if (isViewAttached()) {
            // A refresh with an existing adapter swaps its data in place; otherwise a new adapter
            // is created and passed to the view.
            if (isRefresh && mAdapter != null) {
                mAdapter.setNewData(data);
                getView().showContent(true);
            } else {
                mAdapter = createAdapter(data);
                getView().setAdapter(mAdapter);
                getView().showContent(isRefresh);
            }
            // With a page size of 10, a page of 10 items sets mHasMore true and a page of 7 sets
            // it false.
            mHasMore = data.size() == mPageSize;
            mAdapter.setHeaderAndEmpty(true);
            // An empty list, or a single short first page, hides the footer; otherwise the footer
            // shows either the ready state or the end.
            if (mAdapter.getData().size() == 0 || (1 == mPage &&
                    !mHasMore)) {
                getView().hideMore();
            } else {
                if (mHasMore) {
                    getView().showMoreFrom();
                    getView().showMore();
                } else {
                    getView().showTheEnd();
                    getView().showMore();
                }
            }
            // Advances to the page loadMoreData asks for next, which is 2 after a first load;
            // without a view, nothing advances.
            mPage++;
        }
    }

    protected void onLoadMoreDataError(Throwable e) {
        if (isViewAttached()) {
            getView().showMoreError();
            getView().showToast(AppException.getExceptionMessage(e));
        }
    }

    protected void onLoadMoreDataSucceed(List<M> data) {
        if (isViewAttached()) {
            // With a page size of 10, a first page of 10 leaves mPage at 2; a second page of 4 is
            // appended, sets mHasMore false and mPage to 3, so the next loadMoreData shows the
            // end.
            mAdapter.addData(data);
            getView().showMoreFrom();
            mHasMore = data.size() == mPageSize;
            mPage++;
        }

    }
}
