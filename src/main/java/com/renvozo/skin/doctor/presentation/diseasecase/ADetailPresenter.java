/*
 * Runs the two network calls of the consultation detail screen through DataManager: fetching a
 * detail and accepting the consultation. Each request runs on the io scheduler, delivers on the
 * main thread, is registered with addDisposable and touches the view only while isViewAttached is
 * true. loadData shows and hides its own loading dialog, whereas receptEmergency only hides the
 * one the fragment showed before calling it.
 */
package com.renvozo.skin.doctor.presentation.diseasecase;

import com.renvozo.skin.doctor.base.BasePresenter;
import com.renvozo.skin.doctor.data.event.ConusltEvent;
import com.renvozo.skin.doctor.data.exception.AppException;
import com.renvozo.skin.doctor.data.model.ConsultationDetailBean;
import com.renvozo.skin.doctor.data.model.ResponseData;
import com.renvozo.skin.doctor.data.net.DataManager;
import com.renvozo.skin.doctor.rx.Rxbus1;
import com.renvozo.skin.doctor.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ADetailPresenter extends BasePresenter<ADetailContract.View> implements ADetailContract.Presenter {

    /**
     * On success the bean goes to setContent, and on failure the throwable's raw message is
     * toasted. doFinally hides the dialog whether the call succeeds, fails or is disposed.
     */
    @Override
    public void loadData(String consultationNo) {
        getView().showDialog();
        addDisposable(DataManager.getInstance().getConsultDetail(consultationNo)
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
                    public void accept(ConsultationDetailBean bean) throws Exception {
                        if (isViewAttached()) {
                            getView().setContent(bean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isViewAttached()) {
                            ToastUtil.showToast(throwable.getMessage());
                        }
                    }
                })
        );

    }

    /**
     * On success it toasts the server's message, posts ConusltEvent(0, position) on Rxbus1 with
     * the list position it was given and then calls reload on the view. Failures are toasted
     * through AppException.getExceptionMessage, and the dialog is hidden in either case.
     */
    @Override
    public void receptEmergency(String consultationNo, int position) {
        addDisposable(DataManager.getInstance().receptEmergency(consultationNo)
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isViewAttached()) {
                            getView().cancelDialog();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseData>() {
                    @Override
                    public void accept(ResponseData responseData) throws Exception {
                        if (isViewAttached()) {
                            ToastUtil.showToast(responseData.getMsg());
                            Rxbus1.getInstance().post(new ConusltEvent(0, position));
                            getView().reload();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isViewAttached()) {
                            ToastUtil.showToast(AppException.getExceptionMessage(throwable));

                        }
                    }
                })
        );
    }
}
