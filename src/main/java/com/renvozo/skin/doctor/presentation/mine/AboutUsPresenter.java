/*
 * Sends a logout request for the given token and drives the About Us view's progress dialog around
 * it. The request runs on the io scheduler and its result is observed on the Android main thread.
 * The subscription is registered through addDisposable so the base presenter holds it. Failures
 * surface as a toast.
 */
package com.renvozo.skin.doctor.presentation.mine;

import com.renvozo.skin.doctor.base.BasePresenter;
import com.renvozo.skin.doctor.data.exception.AppException;
import com.renvozo.skin.doctor.data.model.ResponseData;
import com.renvozo.skin.doctor.data.net.DataManager;
import com.renvozo.skin.doctor.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class AboutUsPresenter extends BasePresenter<AboutUsContract.View> implements AboutUsContract.Presenter {
    @Override
    public void start() {
        super.start();
    }

    @Override
    public void loginOut(String token) {
        // The dialog is shown before subscribing. doFinally hides it after success, error or
        // disposal alike, but only while a view is still attached.
        getView().showDialog();
        addDisposable(DataManager.getInstance().loginOut(token).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isViewAttached())
                            getView().cancelDialog();
                    }
                }).subscribe(new Consumer<ResponseData>() {
                    @Override
                    public void accept(ResponseData responseData) throws Exception {
                        isViewAttached();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if(isViewAttached()){
                            // AppException.getExceptionMessage turns the throwable into the text
                            // shown to the user.
                            ToastUtil.showToast(AppException.getExceptionMessage(throwable));
                        }
                    }
                }));
    }
}
