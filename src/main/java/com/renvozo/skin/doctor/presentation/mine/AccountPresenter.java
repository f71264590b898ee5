/*
 * Fetches account info for the account view and shows the view's empty state when the income list
 * reports no data. start subscribes to NoPointsBean events on Rxbus1, which
 * AccountFragmentPresenter posts after an empty load. getAccountInfo performs one request with a
 * progress dialog. Both subscriptions are kept through addDisposable.
 */
package com.renvozo.skin.doctor.presentation.mine;

import com.renvozo.skin.doctor.base.BasePresenter;
import com.renvozo.skin.doctor.data.model.AccountInfoBean;
import com.renvozo.skin.doctor.data.model.NoPointsBean;
import com.renvozo.skin.doctor.data.net.DataManager;
import com.renvozo.skin.doctor.rx.Rxbus1;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class AccountPresenter extends BasePresenter<AccountContract.View> implements AccountContract.Presenter {

    @Override
    public void start() {
        super.start();
        // Events are observed on the main thread because showNodata touches views. Nothing is
        // received until start has run.
        addDisposable(Rxbus1.getInstance().toObservable(NoPointsBean.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NoPointsBean>() {
                    @Override
                    public void accept(NoPointsBean bean) throws Exception {
                        if(isViewAttached()){
                            getView().showNodata();
                        }
                    }
                }));
    }

    @Override
    public void getAccountInfo() {
        // The dialog is shown before subscribing and hidden in doFinally, whatever the outcome,
        // while a view is attached.
        getView().showDialog();
        addDisposable(DataManager.getInstance().getAccountInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isViewAttached())
                            getView().cancelDialog();
                    }
                })
                .subscribe(new Consumer<AccountInfoBean>() {
                               @Override
                               public void accept(AccountInfoBean dataBean) throws Exception {
                                   if (isViewAttached()) {
                                       getView().setContent(dataBean);
                                   }
                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (isViewAttached()) {
                                    // On failure the view receives null, so setContent must treat
                                    // null as a failed load.
                                    getView().setContent(null);
                                }
                            }
                        }));
    }

}
