/*
 * Loads the hospital, school and academic title lists through DataManager and delivers them to the
 * title page, showing a progress dialog for the duration.
 */
package com.renvozo.skin.doctor.presentation.personalcenter;

import com.renvozo.skin.doctor.base.BasePresenter;
import com.renvozo.skin.doctor.data.exception.AppException;
import com.renvozo.skin.doctor.data.model.JobContentBean;
import com.renvozo.skin.doctor.data.net.DataManager;
import com.renvozo.skin.doctor.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 选择职称页面
 */
public class TitlePresenter extends BasePresenter<TitleContract.View> implements TitleContract.Presenter{

    @Override
    public void start() {
        super.start();

    }

    @Override
    public void loadData() {
        // The dialog shown here is closed in doFinally, which runs after either success or error.
        getView().showDialog();
        // The fetch runs on the io scheduler and results are observed on the main thread, so
        // setData and the toast run on the UI thread.
        DataManager.getInstance().getJobTitleList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Every callback checks isViewAttached, so a result that arrives after the
                        // view detaches is dropped.
                        if(isViewAttached()){
                            getView().cancelDialog();
                        }
                    }
                })
                .subscribe(new Consumer<JobContentBean>() {
                    @Override
                    public void accept(JobContentBean dataBean) throws Exception {
                        if(isViewAttached()){
                            getView().setData(dataBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if(isViewAttached()){
                            // An error becomes a toast with the message from AppException, and the
                            // view gets no setData call.
                            ToastUtil.showToast(AppException.getExceptionMessage(throwable));
                        }
                    }
                });
    }
}
