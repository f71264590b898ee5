/*
 * Drives the "mine" screen's view from two sources: app-wide bus events and two network requests.
 * start() subscribes to four bus event types, but only for a logged-in account, and forwards each
 * event to a matching view update. findAuditText() and checkDoctor() run their requests on the io
 * scheduler and deliver results on the Android main thread. Each subscription goes through
 * addDisposable, so the BasePresenter holds every one of them. Each callback checks
 * isViewAttached() before touching the view, because results can arrive after the view has gone.
 */
package com.renvozo.skin.doctor.presentation.home;

import com.renvozo.library.account.open.MTAccount;
import com.renvozo.skin.doctor.base.BasePresenter;
import com.renvozo.skin.doctor.data.event.EsignEvent;
import com.renvozo.skin.doctor.data.event.IdentityEvent;
import com.renvozo.skin.doctor.data.event.UpHeaderEvent;
import com.renvozo.skin.doctor.data.exception.AppException;
import com.renvozo.skin.doctor.data.model.AuditStatusBean;
import com.renvozo.skin.doctor.data.model.DoctorIdentificationBean;
import com.renvozo.skin.doctor.data.model.UserInfoBean;
import com.renvozo.skin.doctor.data.net.DataManager;
import com.renvozo.skin.doctor.rx.Rxbus1;
import com.renvozo.skin.doctor.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MinePresenter extends BasePresenter<MineContract.View> implements MineContract.Presenter {
    @Override
    public void start() {
        super.start();
        // With no logged-in account no subscriptions are made, so bus events posted later are not
        // seen until start() runs again while logged in.
        if (!MTAccount.isLogin()) {
            return;
        }
        // Any UserInfoBean posted on the bus is switched to the main thread and handed to the view
        // as the new user info.
        addDisposable(Rxbus1.getInstance().toObservable(UserInfoBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UserInfoBean>() {
                    @Override
                    public void accept(UserInfoBean bannerBeanApi) throws Exception {
                        if (isViewAttached()) {
                            getView().updateUserInfo(bannerBeanApi);
                        }
                    }
                })
        );
        // Identity and e-sign events carry no data the view uses here; both only trigger the same
        // authentication-status refresh.
        addDisposable(Rxbus1.getInstance().toObservable(IdentityEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<IdentityEvent>() {
                    @Override
                    public void accept(IdentityEvent register) throws Exception {
                        if (isViewAttached()) {
                            getView().updateAuthenticationStatus();
                        }
                    }
                })
        );
        addDisposable(Rxbus1.getInstance().toObservable(EsignEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<EsignEvent>() {
                    @Override
                    public void accept(EsignEvent esignEvent) throws Exception {
                        if (isViewAttached()) {
                            getView().updateAuthenticationStatus();
                        }
                    }
                })
        );
        // Unlike the three subscriptions above, this one has no observeOn, so setHeader runs on
        // the thread that delivered the event, with the file taken from it.
        addDisposable(Rxbus1.getInstance().toObservable(UpHeaderEvent.class).subscribe(new Consumer<UpHeaderEvent>() {
            @Override
            public void accept(UpHeaderEvent upLoadHeaderUtils) throws Exception {
                if (isViewAttached()) {
                    getView().setHeader(upLoadHeaderUtils.getFile());
                }

            }
        }));

    }

    @Override
    public void findAuditText(int id) {
        // The dialog is shown before the request starts; the doFinally below is what hides it.
        getView().showDialog();
        addDisposable(DataManager.getInstance().findAuditText(id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isViewAttached()) {
                            getView().cancelDialog();
                        }
                    }
                })
                .subscribe(new Consumer<AuditStatusBean>() {
                    @Override
                    public void accept(AuditStatusBean banner) throws Exception {
                        if (isViewAttached()) {
                            getView().setData(banner);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        // Failures reach the user only as a toast, with text taken from
                        // AppException.getExceptionMessage.
                        if (isViewAttached()) {
                            ToastUtil.showToast(AppException.getExceptionMessage(t));
                        }

                    }
                }));
    }

    @Override
    public void checkDoctor(String doctorId) {
        // Gets the identification records for doctorId and passes the whole list to the view
        // unchanged.
        addDisposable(DataManager.getInstance().checkDoctor(doctorId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<DoctorIdentificationBean>>() {
                    @Override
                    public void accept(List<DoctorIdentificationBean> doctorIdentificationBean) throws Exception {
                        if (isViewAttached()) {
                            getView().checkDoctor(doctorIdentificationBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        // The error path makes no view call, so a failed check leaves the view
                        // unchanged.
                        isViewAttached();
                    }
                }));
    }
}
