/*
 * Fetches an article and sends likes for the article screen. Each request runs on the io
 * scheduler, and its result is delivered on the main thread. The subscription is registered
 * through addDisposable, and every callback first checks that the view is still attached, so a
 * reply that arrives after the screen is gone is dropped. Failures become a toast built from
 * AppException's message and never reach the view.
 */
package com.renvozo.skin.doctor.presentation.cyclopedia;

import com.renvozo.skin.doctor.base.BasePresenter;
import com.renvozo.skin.doctor.data.exception.AppException;
import com.renvozo.skin.doctor.data.model.ResponseData;
import com.renvozo.skin.doctor.data.net.DataManager;
import com.renvozo.skin.doctor.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class CyclopediaDetailPresenter extends BasePresenter<CyclopediaDetailContract.View> implements CyclopediaDetailContract.Presenter {

    @Override
    public void loadDetail(String contNo) {
        // contNo is passed through unchanged, so a null or unknown number is left for the server
        // to answer, and its error ends up in the toast below.
        addDisposable(DataManager.getInstance().getCyclopediaDetail(contNo).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CyclopediaDetailBean>() {
                    @Override
                    public void accept(CyclopediaDetailBean bean) throws Exception {
                        // The reply can arrive after the view detached, for example when the user
                        // leaves during the request, and getView would then have nothing to
                        // update.
                        if (isViewAttached()) {
                            getView().setDetail(bean);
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

    @Override
    public void addLike(String contNo, int type) {
        // The like counts only when the server answers ok; the raw envelope is not unwrapped.
        addDisposable(DataManager.getInstance().addLike(contNo, type).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseData>() {
                    @Override
                    public void accept(ResponseData responseData) throws Exception {
                        if (isViewAttached()) {
                            // Three outcomes: ok calls addLikeOk; a non-ok envelope toasts its
                            // msg, for instance a repeated like the server refuses; a null
                            // envelope shows nothing at all.
                            if (responseData != null && responseData.getOk()) {
                                getView().addLikeOk();
                            } else if (responseData != null) {
                                ToastUtil.showToast(responseData.getMsg());
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        if (isViewAttached()) {
                            // A network or parse failure gets the same toast path as a failed
                            // load, and the like state on screen stays unchanged.
                            ToastUtil.showToast(AppException.getExceptionMessage(e));
                        }
                    }
                }));
    }
}
