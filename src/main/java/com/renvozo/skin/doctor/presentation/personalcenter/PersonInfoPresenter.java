/*
 * Drives the profile screen: start subscribes to the bus for each picker result and loads the
 * audit text, and the three calls from the view each run one network request through request. All
 * results are observed on the main thread and are dropped if the view has gone away, and every
 * subscription is handed to addDisposable. The view has to be attached when a request starts,
 * because request calls showDialog first.
 */
package com.renvozo.skin.doctor.presentation.personalcenter;

import android.text.TextUtils;

import com.renvozo.skin.doctor.base.BasePresenter;
import com.renvozo.skin.doctor.data.event.EsignEvent;
import com.renvozo.skin.doctor.data.event.InfoEditEvent;
import com.renvozo.skin.doctor.data.event.JobEvent;
import com.renvozo.skin.doctor.data.event.SkillContentEvent;
import com.renvozo.skin.doctor.data.exception.AppException;
import com.renvozo.skin.doctor.data.model.AuditStatusBean;
import com.renvozo.skin.doctor.data.model.HospitalBean;
import com.renvozo.skin.doctor.data.model.NiuTokenBean;
import com.renvozo.skin.doctor.data.model.OfficeBean;
import com.renvozo.skin.doctor.data.model.ResponseData;
import com.renvozo.skin.doctor.data.model.SaveDoctorBean;
import com.renvozo.skin.doctor.data.model.UserInfoBean;
import com.renvozo.skin.doctor.data.net.DataManager;
import com.renvozo.skin.doctor.rx.Rxbus1;
import com.renvozo.skin.doctor.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class PersonInfoPresenter extends BasePresenter<PersonInfoContract.View> implements PersonInfoContract.Presenter {

    @Override
    public void start() {
        super.start();
        // There is one subscription per posted type, and each relays the object unchanged to its
        // view method.
        listen(HospitalBean.class, new Consumer<HospitalBean>() {
            @Override
            public void accept(HospitalBean bean) throws Exception {
                getView().setHospital(bean);
            }
        });
        listen(OfficeBean.class, new Consumer<OfficeBean>() {
            @Override
            public void accept(OfficeBean bean) throws Exception {
                getView().setOffice(bean);
            }
        });
        listen(JobEvent.class, new Consumer<JobEvent>() {
            @Override
            public void accept(JobEvent event) throws Exception {
                getView().setJob(event);
            }
        });
        listen(SkillContentEvent.class, new Consumer<SkillContentEvent>() {
            @Override
            public void accept(SkillContentEvent event) throws Exception {
                getView().setSkill(event);
            }
        });
        listen(EsignEvent.class, new Consumer<EsignEvent>() {
            @Override
            public void accept(EsignEvent event) throws Exception {
                getView().setEsign(event);
            }
        });
        listen(InfoEditEvent.class, new Consumer<InfoEditEvent>() {
            @Override
            public void accept(InfoEditEvent event) throws Exception {
                getView().setInfo(event);
            }
        });
        // The service phone and WeChat shown at the bottom come with the audit text.
        addDisposable(DataManager.getInstance().findAuditText(0).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AuditStatusBean>() {
                    @Override
                    public void accept(AuditStatusBean bean) throws Exception {
                        // This guards against a response that lands after the view has detached.
                        if (isViewAttached()) {
                            getView().setData(bean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // A failure only ends this load; no toast or dialog appears, unlike the calls
                    // made through request.
                    @Override
                    public void accept(Throwable e) throws Exception {
                    }
                }));
    }

    /**
     * Results of the picker screens arrive on the bus while this screen is open.
     */
    private <T> void listen(Class<T> type, final Consumer<T> consumer) {
        // Switched to the main thread because the consumers touch views.
        addDisposable(Rxbus1.getInstance().toObservable(type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<T>() {
                    @Override
                    public void accept(T t) throws Exception {
                        // Events posted while the view is detached are dropped here, not kept for
                        // later.
                        if (isViewAttached()) {
                            consumer.accept(t);
                        }
                    }
                }));
    }

    private <T> void request(Observable<T> observable, Consumer<T> consumer) {
        // The dialog is shown before subscribing, so it is up even if the response comes back at
        // once.
        getView().showDialog();
        addDisposable(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isViewAttached()) {
                            getView().cancelDialog();
                        }
                    }
                })
                .subscribe(consumer, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        if (isViewAttached()) {
                            ToastUtil.showToast(AppException.getExceptionMessage(e));
                        }
                    }
                }));
    }

    @Override
    public void getNiuToken() {
        // The dialog stays up until the token arrives or the request fails.
        request(DataManager.getInstance().getImageUploadToken(), new Consumer<NiuTokenBean>() {
            @Override
            public void accept(NiuTokenBean bean) throws Exception {
                if (isViewAttached()) {
                    getView().setNiuToken(bean);
                }
            }
        });
    }

    @Override
    public void getUserInfo() {
        request(DataManager.getInstance().getUserInfo(), new Consumer<UserInfoBean>() {
            @Override
            public void accept(UserInfoBean bean) throws Exception {
                if (isViewAttached()) {
                    getView().setUserInfo(bean);
                }
            }
        });
    }

    @Override
    public void updateDcotorInfo(final SaveDoctorBean bean) {
        // The flag is decided before the request, from the bean the caller passed: a figure URL of
        // "a.png" makes it true, so success ends in upLoadImageOk, while null or "" makes it
        // false, so success ends in updateInfo.
        final boolean avatarOnly = !TextUtils.isEmpty(bean.getFigureUrl());
        request(DataManager.getInstance().updateDcotorInfo(bean), new Consumer<ResponseData>() {
            @Override
            public void accept(ResponseData data) throws Exception {
                // A detached view or a null body ends here silently; doFinally still dismisses the
                // dialog afterwards.
                if (!isViewAttached() || data == null) {
                    return;
                }
                if (data.getOk()) {
                    if (avatarOnly) {
                        getView().upLoadImageOk();
                    } else {
                        getView().updateInfo();
                    }
                } else {
                    // A rejected save shows the response's message, and neither view callback
                    // runs.
                    ToastUtil.showToast(data.getMsg());
                }
            }
        });
    }
}
