/*
 * Loads the hospital list for a view that follows HospitalContract. It shows a loading dialog,
 * runs the request on the io scheduler and delivers the result on the Android main thread.
 * doFinally hides the dialog after success or failure. A result or an error toast reaches the view
 * only while it is still attached, so a view that detached during the request is left alone.
 */
package com.renvozo.skin.doctor.presentation.personalcenter;

import com.renvozo.skin.doctor.base.BasePresenter;
import com.renvozo.skin.doctor.data.exception.AppException;
import com.renvozo.skin.doctor.data.model.HospitalBean;
import com.renvozo.skin.doctor.data.net.DataManager;
import com.renvozo.skin.doctor.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class HospitalPresenter extends BasePresenter<HospitalContract.View> implements HospitalContract.Presenter{
    @Override
    public void start() {
        super.start();
    }
    @Override
    public void loadData() {
        // The dialog is shown before any attachment check, so loadData must be called while a view
        // is attached.
        getView().showDialog();
        DataManager.getInstance().getHospitals().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).doFinally(new Action() {
            @Override
            public void run() throws Exception {
                // This runs after either the success or the error consumer, so the dialog is
                // dismissed on both paths.
                if (isViewAttached()) {
                    getView().cancelDialog();
                }
            }
        }).subscribe(new Consumer<List<HospitalBean>>() {
            @Override
            public void accept(List<HospitalBean> hospitalBeans) throws Exception {
                if (isViewAttached())
                    getView().setData(hospitalBeans);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                if (isViewAttached()){
                    ToastUtil.showToast(AppException.getExceptionMessage(e));
                }
            }
        });

    }
}
