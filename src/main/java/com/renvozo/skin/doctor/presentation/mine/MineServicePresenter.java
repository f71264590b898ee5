/*
 * Fetches doctor-service data through the DataManager singleton and hands each result to the
 * attached MineServiceContract.View. Every request has the same shape: the call runs on the RxJava
 * io scheduler, results come back on the Android main thread, a doFinally action closes the
 * loading dialog, success goes to one view callback, and any error becomes a toast built by
 * AppException.getExceptionMessage. Each subscription is passed to addDisposable from
 * BasePresenter, so its lifetime follows whatever that base class does with it. applyConsultAuth
 * chains into applyConsultAuthList after a successful apply, so the view receives a refreshed
 * list.
 */
package com.renvozo.skin.doctor.presentation.mine;

import com.renvozo.skin.doctor.base.BasePresenter;
import com.renvozo.skin.doctor.data.exception.AppException;
import com.renvozo.skin.doctor.data.model.BannerBeanApi;
import com.renvozo.skin.doctor.data.model.ResponseData;
import com.renvozo.skin.doctor.data.model.ServiceInfoBean;
import com.renvozo.skin.doctor.data.model.ServicePriceBean;
import com.renvozo.skin.doctor.data.net.DataManager;
import com.renvozo.skin.doctor.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Result callbacks check isViewAttached because a response can arrive after the view has gone. The
 * methods that open the dialog call getView().showDialog() without that check, so they need an
 * attached view at call time.
 */
public class MineServicePresenter extends BasePresenter<MineServiceContract.View>
        implements MineServiceContract.Presenter {
    @Override
    public void start() {
        // Adds nothing beyond the base presenter's start.
        super.start();
    }

    @Override
    public void serviceQuerylist() {
        // The dialog opened here is closed by the doFinally below, which runs after success, after
        // error, or when the subscription is disposed.
        getView().showDialog();
        addDisposable(DataManager.getInstance()
                .serviceQuerylist()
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
                .subscribe(new Consumer<List<ServiceInfoBean>>() {
                               @Override
                               public void accept(List<ServiceInfoBean> serviceInfoBeanList) throws Exception {
                                   if (isViewAttached()) {
                                       // The list is passed to setContent exactly as received,
                                       // with no filtering or null check.
                                       getView().setContent(serviceInfoBeanList);
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (isViewAttached()) {
                                    // The error path only shows a toast. The view gets no content
                                    // callback, so whatever it already shows stays in place.
                                    ToastUtil.showToast(AppException.getExceptionMessage(throwable));
                                }
                            }
                        }));
    }

    @Override
    public void applyConsultAuthList() {
        // Unlike the other list request, this one opens no dialog, yet its doFinally still calls
        // cancelDialog when the request ends.
        addDisposable(DataManager.getInstance()
                .applyConsultAuthList()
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
                .subscribe(new Consumer<List<ServiceInfoBean>>() {
                               @Override
                               public void accept(List<ServiceInfoBean> serviceInfoBeanList) throws Exception {
                                   if (isViewAttached()) {
                                       getView().setContentApply(serviceInfoBeanList);
                                   }

                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (isViewAttached()) {
                                    ToastUtil.showToast(AppException.getExceptionMessage(throwable));
                                }

                            }
                        }));
    }

    @Override
    public void queryStyleText(String consultAuthNo) {
        getView().showDialog();
        // The consultAuthNo is passed through unchanged. The ServicePriceBean result goes to
        // setPriceDetail, which fills the price screen.
        addDisposable(DataManager.getInstance()
                .queryStyleText(consultAuthNo)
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
                .subscribe(new Consumer<ServicePriceBean>() {
                               @Override
                               public void accept(ServicePriceBean servicePriceBean) throws Exception {
                                   if (isViewAttached()) {
                                       getView().setPriceDetail(servicePriceBean);
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (isViewAttached()) {
                                    ToastUtil.showToast(AppException.getExceptionMessage(throwable));
                                }
                            }
                        }));
    }

    @Override
    public void modifyDoctorPrice(String price, String consultAuthNo) {
        getView().showDialog();
        // The price string is sent exactly as the caller formatted it, and the server's Boolean is
        // forwarded to the view unchanged.
        addDisposable(DataManager.getInstance()
                .modifyDoctorPrice(price, consultAuthNo)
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
                .subscribe(new Consumer<Boolean>() {
                               @Override
                               public void accept(Boolean aBoolean) throws Exception {
                                   if (isViewAttached()) {
                                       getView().modifyDoctorPrice(aBoolean);
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (isViewAttached()) {
                                    ToastUtil.showToast(AppException.getExceptionMessage(throwable));
                                }
                            }
                        }));
    }

    @Override
    public void queryBannerByPosition(int code) {
        // The banner position code is passed through unchanged, and the resulting list goes to
        // setBanners.
        addDisposable(DataManager.getInstance()
                .queryBannerByPosition(code)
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
                .subscribe(new Consumer<List<BannerBeanApi>>() {
                               @Override
                               public void accept(List<BannerBeanApi> list) throws Exception {
                                   if (isViewAttached()) {
                                       getView().setBanners(list);
                                   }

                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (isViewAttached()) {
                                    ToastUtil.showToast(AppException.getExceptionMessage(throwable));
                                }

                            }
                        }));
    }

    @Override
    public void applyConsultAuth(String consultAuthNo) {
        getView().showDialog();
        // Uses the same dialog pattern as serviceQuerylist. The success handler may start a second
        // request before this request's doFinally runs.
        addDisposable(DataManager.getInstance()
                .applyConsultAuth(consultAuthNo)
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
                .subscribe(new Consumer<ResponseData>() {
                               @Override
                               public void accept(ResponseData responseData) throws Exception {
                                   // A null response is ignored entirely. Otherwise the server
                                   // message is toasted whether or not getOk is true, and only a
                                   // true getOk triggers the list refresh.
                                   if (isViewAttached() && responseData != null) {
                                       if (responseData.getOk()) {
                                           // Re-queries the apply list so the view gets a fresh
                                           // setContentApply. The nested request is registered
                                           // through addDisposable like every other request here.
                                           applyConsultAuthList();
                                       }
                                       ToastUtil.showToast(responseData.getMsg());
                                   }

                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                                if (isViewAttached()) {
                                    ToastUtil.showToast(AppException.getExceptionMessage(throwable));
                                }
                            }
                        }));
    }
}
