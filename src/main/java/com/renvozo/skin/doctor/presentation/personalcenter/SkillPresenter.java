/*
 * Fetches the disease and face lists through DataManager and hands the result to the attached
 * view. Each call to loadData shows a dialog first and hides it when the request ends.
 */
package com.renvozo.skin.doctor.presentation.personalcenter;

import com.renvozo.skin.doctor.base.BasePresenter;
import com.renvozo.skin.doctor.data.exception.AppException;
import com.renvozo.skin.doctor.data.model.SkillContentBean;
import com.renvozo.skin.doctor.data.net.DataManager;
import com.renvozo.skin.doctor.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SkillPresenter extends BasePresenter<SkillContract.View> implements SkillContract.Presenter {

    @Override
    public void start() {
        super.start();

    }

    @Override
    public void loadData() {
        // A dialog is shown before the request, and doFinally hides it whether the request
        // succeeds or fails.
        getView().showDialog();
        DataManager.getInstance()
                .getDiseaseList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // The view may have detached while the request was running, so every
                        // callback checks isViewAttached first.
                        if (isViewAttached()) {
                            getView().cancelDialog();
                        }
                    }
                })
                .subscribe(new Consumer<SkillContentBean>() {
                    @Override
                    public void accept(SkillContentBean contentBeans) throws Exception {
                        if (isViewAttached()) {
                            getView().setContent(contentBeans);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isViewAttached()) {
                            // AppException turns the throwable into the message shown in the
                            // toast.
                            ToastUtil.showToast(AppException.getExceptionMessage(throwable));
                        }
                    }
                });
    }
}
