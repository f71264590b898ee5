/*
 * Loads one drug's details for the detail screen. getDrugInfoById shows a dialog, fetches the drug
 * on an IO thread, and delivers either the bean or an error message on the main thread. Every
 * callback first checks that a view is still attached, because the request can finish after the
 * screen has gone. The subscription is registered through addDisposable.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import com.renvozo.skin.doctor.base.BasePresenter;
import com.renvozo.skin.doctor.data.exception.AppException;
import com.renvozo.skin.doctor.data.model.DrugDetailBean;
import com.renvozo.skin.doctor.data.net.DataManager;
import com.renvozo.skin.doctor.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class DrugDetailPresenter extends BasePresenter<DrugDetailContract.View>
        implements DrugDetailContract.Presenter {


    @Override
    public void start() {
        super.start();
    }

    @Override
    public void getDrugInfoById(String drugId) {
        // Must be called while a view is attached, because getView() is used here without the
        // check that the callbacks below make.
        getView().showDialog();

        addDisposable(DataManager.getInstance()
                .getDrugInfoById(drugId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isViewAttached()) {
                            getView().cancelDialog();
                        }
                    }
                })
                .subscribe(new Consumer<DrugDetailBean>() {
                    @Override
                    public void accept(DrugDetailBean result) throws Exception {
                        if (isViewAttached()) {
                            getView().setContent(result);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isViewAttached()) {
                            // An error only produces a toast; the view's content is left
                            // unchanged.
                            ToastUtil.showToast(AppException.getExceptionMessage(throwable));
                        }
                    }
                }));
    }
}
