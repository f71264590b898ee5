/*
 * Runs the two network calls the signature screen needs: fetching an upload token and saving the
 * signature URL to the doctor profile. Both subscribe on the io scheduler and deliver on the main
 * thread. Each shows a dialog before the request and closes it in doFinally. Results and errors
 * reach the view only while it is attached, and each subscription is handed to addDisposable.
 */
package com.renvozo.skin.doctor.presentation.personalcenter;

import com.renvozo.skin.doctor.base.BasePresenter;
import com.renvozo.skin.doctor.data.exception.AppException;
import com.renvozo.skin.doctor.data.model.NiuTokenBean;
import com.renvozo.skin.doctor.data.model.ResponseData;
import com.renvozo.skin.doctor.data.model.SaveDoctorBean;
import com.renvozo.skin.doctor.data.net.DataManager;
import com.renvozo.skin.doctor.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class EsignaturePresenter extends BasePresenter<EsignaturenContract.View> implements EsignaturenContract.Presenter {
    @Override
    public void start() {
        super.start();
    }

    @Override
    public void getNiuToken() {
        // getView is used here without an attachment check, so these methods must be called while
        // the view is attached, as onCreate and the upload callback do.
        getView().showDialog();
        addDisposable(DataManager.getInstance().getImageUploadToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if(isViewAttached()){
                            getView().cancelDialog();
                        }
                    }
                })
                .subscribe(new Consumer<NiuTokenBean>() {
                    @Override
                    public void accept(NiuTokenBean niuTokenBean) throws Exception {
                        if (isViewAttached()) {
                            getView().setNiuToken(niuTokenBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isViewAttached()) {
                            // Token errors go through AppException.getExceptionMessage, while
                            // profile-save errors below show throwable.getMessage directly.
                            ToastUtil.showToast(AppException.getExceptionMessage(throwable));
                        }
                    }
                }));
    }

    @Override
    public void updateDcotorInfo(SaveDoctorBean bean) {
        getView().showDialog();
        // The activity sets only the signature URL on the bean before this call.
        addDisposable(DataManager.getInstance().updateDcotorInfo(bean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if(isViewAttached()){
                            getView().cancelDialog();
                        }
                    }
                })
                .subscribe(new Consumer<ResponseData>() {
                    @Override
                    public void accept(ResponseData responseData) throws Exception {
                        if (isViewAttached()) {
                            // The response body is not read. Any success tells the view to post
                            // the signature event and close.
                            getView().updateUserInfo();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isViewAttached()) {
                            ToastUtil.showToast(throwable.getMessage());
                        }
                    }
                }));
    }
}
