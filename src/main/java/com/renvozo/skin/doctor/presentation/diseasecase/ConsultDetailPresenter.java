/*
 * Fetches one consultation's detail for the detail screen: loadData shows a dialog and requests
 * the record on an io thread. On the main thread it passes the result to setContent or toasts the
 * error, and doFinally dismisses the dialog on every path.
 */
package com.renvozo.skin.doctor.presentation.diseasecase;

import com.renvozo.skin.doctor.base.BasePresenter;
import com.renvozo.skin.doctor.data.exception.AppException;
import com.renvozo.skin.doctor.data.model.ConsultationDetailBean;
import com.renvozo.skin.doctor.data.net.DataManager;
import com.renvozo.skin.doctor.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ConsultDetailPresenter extends BasePresenter<ConsultDetailContract.View> implements ConsultDetailContract.Presenter {

    @Override
    public void start() {
        // start adds nothing beyond the superclass call, because this screen listens to no bus
        // events.
        super.start();

    }

    @Override
    public void loadData(String id) {
        // The view must be attached at this point; the later callbacks check again because the
        // request may finish after the view detaches.
        getView().showDialog();
        addDisposable(DataManager.getInstance().getConsultDetail(id)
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
                .subscribe(new Consumer<ConsultationDetailBean>() {
                    @Override
                    public void accept(ConsultationDetailBean consultDetailBean) throws Exception {
                        if (isViewAttached()) {
                            // A result that arrives after the view detaches is dropped rather than
                            // kept.
                            getView().setContent(consultDetailBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isViewAttached()) {
                            ToastUtil.showToast(AppException.getExceptionMessage(throwable));
                        }
                    }
                }));
    }
}
