/*
 * Sends a new sub-disease name and parent number to the server and shows the view's progress
 * dialog for the whole request. The request runs on the IO scheduler, and results come back on the
 * main thread. doFinally closes the dialog on success, error or disposal, and each callback checks
 * that the view is still attached.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import com.renvozo.skin.doctor.base.BasePresenter;
import com.renvozo.skin.doctor.data.model.AddDiseaseBean;
import com.renvozo.skin.doctor.data.net.DataManager;
import com.renvozo.skin.doctor.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 添加疾病
 */
public class AddDiseasePresenter extends BasePresenter<AddDiseaseContract.View> implements AddDiseaseContract.Presenter {
    @Override
    public void addDisease(String eseaseName, String diseaseNo) {
        // The dialog is shown on the calling thread before subscribing, and the view is used
        // without an attached check. This method must therefore be called while the view is
        // attached.
        getView().showDialog();
        addDisposable(DataManager.getInstance().addDisease(eseaseName, diseaseNo)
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
                .subscribe(
                        new Consumer<AddDiseaseBean>() {
                            @Override
                            public void accept(AddDiseaseBean bean) throws Exception {
                                if (isViewAttached()) {
                                    getView().addDisease(bean);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (isViewAttached()) {
                                    // Shows the raw exception message, whereas the search
                                    // presenter passes its error through AppException first.
                                    ToastUtil.showToast(throwable.getMessage());
                                }
                            }
                        }));

    }
}
