/*
 * Runs a paged name search on the IO scheduler and delivers the result list to the view on the
 * main thread, or shows the error message as a toast. The subscription is registered through
 * addDisposable. Both callbacks check that the view is still attached before using it.
 */
package com.renvozo.skin.doctor.presentation.cyclopedia;

import com.renvozo.skin.doctor.base.BasePresenter;
import com.renvozo.skin.doctor.data.exception.AppException;
import com.renvozo.skin.doctor.data.net.DataManager;
import com.renvozo.skin.doctor.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class CyclopediaSearchPresenter extends BasePresenter<CyclopediaSearchContract.View> implements CyclopediaSearchContract.Presenter {

    @Override
    public void getDiseaseByName(String name,int page, int pageSize) {
        addDisposable(DataManager.getInstance().queryEncyclopediasByName(name, pageSize, page).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CyclopediaResponseBean>() {
                    @Override
                    public void accept(CyclopediaResponseBean bean) throws Exception {
                        if (isViewAttached()) {
                            // A null response is passed on as a null list, so setDisease must
                            // accept null.
                            getView().setDisease(bean == null ? null : bean.getList());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        if (isViewAttached()) {
                            ToastUtil.showToast(AppException.getExceptionMessage(e));
                        }
                    }
                }));
    }
}
