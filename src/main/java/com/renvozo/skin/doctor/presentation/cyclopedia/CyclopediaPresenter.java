/*
 * Loads the two parts of the encyclopedia home screen, the banner and the letter-grouped index, on
 * the io scheduler and delivers them on the main thread. Both subscriptions go through
 * addDisposable, and each callback checks that the view is still attached. The two calls are
 * independent, so they can arrive in either order.
 */
package com.renvozo.skin.doctor.presentation.cyclopedia;

import com.renvozo.skin.doctor.base.BasePresenter;
import com.renvozo.skin.doctor.data.exception.AppException;
import com.renvozo.skin.doctor.data.model.BannerBeanApi;
import com.renvozo.skin.doctor.data.net.DataManager;
import com.renvozo.skin.doctor.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CyclopediaPresenter extends BasePresenter<CyclopediaContract.View> implements CyclopediaContract.Presenter {

    @Override
    public void queryBannerByPosition(int type) {
        // A failed banner request hides the banner, the same as an empty list.
        addDisposable(DataManager.getInstance().queryBannerByPosition(type).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<BannerBeanApi>>() {
                    @Override
                    public void accept(List<BannerBeanApi> list) throws Exception {
                        // The list goes to the view as received, possibly empty or null, so
                        // setBanners must handle both.
                        if (isViewAttached()) {
                            getView().setBanners(list);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isViewAttached()) {
                            // The error is not shown; passing null lets the view treat it the same
                            // as no banners.
                            getView().setBanners(null);
                        }
                    }
                }));
    }

    @Override
    public void getEncyclopediasList() {
        // Takes no paging arguments; the whole index arrives in one response.
        addDisposable(DataManager.getInstance().getEncyclopediasList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<CyclopediaDiseaseBean>>() {
                    @Override
                    public void accept(List<CyclopediaDiseaseBean> list) throws Exception {
                        if (isViewAttached()) {
                            getView().setContent(list);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        if (isViewAttached()) {
                            // Unlike a banner failure, an index failure leaves the previous
                            // content in place and only shows a toast.
                            ToastUtil.showToast(AppException.getExceptionMessage(e));
                        }
                    }
                }));
    }
}
