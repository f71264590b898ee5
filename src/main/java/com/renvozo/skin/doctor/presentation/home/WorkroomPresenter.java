/*
 * Loads the workroom home page for a given type in the background. On the main thread it hands the
 * result to the view, or shows the error as a toast.
 */
package com.renvozo.skin.doctor.presentation.home;

import com.renvozo.skin.doctor.base.BasePresenter;
import com.renvozo.skin.doctor.data.exception.AppException;
import com.renvozo.skin.doctor.data.model.HomePageBean;
import com.renvozo.skin.doctor.data.net.DataManager;
import com.renvozo.skin.doctor.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class WorkroomPresenter extends BasePresenter<WorkroomContract.View> implements WorkroomContract.Presenter {

    @Override
    public void getHomepage(int type) {
        // The request runs on the io scheduler, and both callbacks run on the main thread.
        addDisposable(DataManager.getInstance().getHomepage(type).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HomePageBean>() {
                    @Override
                    public void accept(HomePageBean bean) throws Exception {
                        if (isViewAttached()) {
                            // The bean is passed on unchecked, so the view must accept a null or
                            // partial home page.
                            getView().setHomePageContent(bean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        if (isViewAttached()) {
                            // Errors are only shown as a toast; the view's current content is left
                            // unchanged.
                            ToastUtil.showToast(AppException.getExceptionMessage(e));
                        }
                    }
                }));
    }
}
