/*
 * Backs the personal-information screen in two ways. start subscribes to seven Rxbus1 event types
 * and passes each event to the matching View setter. saveDoctor, updateDcotorInfo, getUserInfo and
 * getNiuToken each run one DataManager request on the io scheduler and report back on the main
 * thread. Every subscription is registered through addDisposable, and every callback checks
 * isViewAttached first, so an event or result that arrives while no view is attached is dropped.
 * The request methods call showDialog without that check, so the view must be attached when they
 * are called.
 */
package com.renvozo.skin.doctor.presentation.personalcenter;

import com.renvozo.skin.doctor.base.BasePresenter;
import com.renvozo.skin.doctor.data.event.EsignEvent;
import com.renvozo.skin.doctor.data.event.IdentityEvent;
import com.renvozo.skin.doctor.data.event.JobEvent;
import com.renvozo.skin.doctor.data.event.SkillContentEvent;
import com.renvozo.skin.doctor.data.event.UploadHeaderEvent;
import com.renvozo.skin.doctor.data.exception.AppException;
import com.renvozo.skin.doctor.data.model.HospitalBean;
import com.renvozo.skin.doctor.data.model.NiuTokenBean;
import com.renvozo.skin.doctor.data.model.OfficeBean;
import com.renvozo.skin.doctor.data.model.ResponseData;
import com.renvozo.skin.doctor.data.model.SaveDoctorBean;
import com.renvozo.skin.doctor.data.model.UserInfoBean;
import com.renvozo.skin.doctor.data.net.DataManager;
import com.renvozo.skin.doctor.rx.Rxbus1;
import com.renvozo.skin.doctor.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class PersonalInformationPresenter extends BasePresenter<PersonalInformationContract.View> implements PersonalInformationContract.Presenter {


    @Override
    public void start() {
        // Runs the base start before adding subscriptions. Each toObservable call filters the bus
        // by class, so a posted HospitalBean reaches only setHospital.
        super.start();
        addDisposable(Rxbus1.getInstance()
                .toObservable(IdentityEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<IdentityEvent>() {
                    @Override
                    public void accept(IdentityEvent identityEvent) throws Exception {
                        // The subscription can outlive the view, so each delivery rechecks
                        // attachment instead of assuming it.
                        if (isViewAttached()) {
                            getView().setidentityStatus(identityEvent);
                        }
                    }
                }));

        addDisposable(Rxbus1.getInstance()
                .toObservable(UploadHeaderEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UploadHeaderEvent>() {
                    @Override
                    public void accept(UploadHeaderEvent uploadHeaderEvent) throws Exception {
                        if (isViewAttached()) {
                            getView().setHeader(uploadHeaderEvent);
                        }
                    }
                }));

        // HospitalBean and OfficeBean travel on the bus as plain model objects and are handed to
        // the view unchanged.
        addDisposable(Rxbus1.getInstance()
                .toObservable(HospitalBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HospitalBean>() {
                               @Override
                               public void accept(HospitalBean hospitalBean) throws Exception {
                                   if (isViewAttached()) {
                                       getView().setHospital(hospitalBean);
                                   }
                               }
                           }
                ));
        addDisposable(Rxbus1.getInstance()
                .toObservable(OfficeBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OfficeBean>() {
                               @Override
                               public void accept(OfficeBean bean) throws Exception {
                                   if (isViewAttached()) {
                                       getView().setOffice(bean);
                                   }
                               }
                           }
                ));
        // The JobEvent and SkillContentEvent streams have no observeOn here. setJob and setSkill
        // therefore run on whatever thread the Rxbus1 observable emits on.
        addDisposable(Rxbus1.getInstance()
                .toObservable(JobEvent.class)
                .subscribe(new Consumer<JobEvent>() {
                               @Override
                               public void accept(JobEvent jobEvent) throws Exception {
                                   if (isViewAttached()) {
                                       getView().setJob(jobEvent);
                                   }
                               }
                           }
                ));
        addDisposable(Rxbus1.getInstance()
                .toObservable(SkillContentEvent.class)
                .subscribe(new Consumer<SkillContentEvent>() {
                               @Override
                               public void accept(SkillContentEvent skillContentEvent) throws Exception {
                                   if (isViewAttached()) {
                                       getView().setSkill(skillContentEvent);
                                   }
                               }
                           }
                ));
        addDisposable(Rxbus1.getInstance()
                .toObservable(EsignEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<EsignEvent>() {
                               @Override
                               public void accept(EsignEvent bean) throws Exception {
                                   if (isViewAttached()) {
                                       getView().setEsign(bean);
                                   }
                               }
                           }
                ));
    }


    @Override
    public void saveDoctor(SaveDoctorBean bean) {
        // The dialog opens before the request is even subscribed. With no attached view, getView()
        // here is not guarded the way the callbacks are.
        getView().showDialog();
        addDisposable(DataManager
                .getInstance()
                .saveDoctor(bean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseData>() {
                               // This chain has no doFinally, so the dialog is closed only by this
                               // success callback and by the error callback below.
                               @Override
                               public void accept(ResponseData bean) throws Exception {
                                   if (isViewAttached()) {
                                       getView().createDoctorOk(bean);
                                       getView().cancelDialog();
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                if (isViewAttached()) {
                                    // Shows the raw Throwable message, which can be null, instead
                                    // of the AppException.getExceptionMessage text that
                                    // getUserInfo and getNiuToken show.
                                    ToastUtil.showToast(e.getMessage());
                                    getView().cancelDialog();
                                }
                            }
                        }
                ));
    }

    /**
     * Follows the same request, dialog and result path as saveDoctor, but closes the dialog in
     * doFinally instead of in each callback.
     */
    @Override
    public void updateDcotorInfo(SaveDoctorBean bean) {
        getView().showDialog();
        addDisposable(DataManager
                .getInstance()
                .updateDcotorInfo(bean)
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
                               public void accept(ResponseData bean) throws Exception {
                                   if (isViewAttached()) {
                                       // Reuses createDoctorOk, so the view handles an update
                                       // result exactly like a create result.
                                       getView().createDoctorOk(bean);
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                if (isViewAttached()) {
                                    // A failed update shows a toast, and the view is not notified
                                    // in any other way.
                                    ToastUtil.showToast(e.getMessage());
                                }
                            }
                        }
                ));
    }

    /**
     * 获取个人信息
     */
    @Override
    public void getUserInfo() {
        // Shows the dialog while the profile is loading. doFinally below closes it on every
        // outcome.
        getView().showDialog();
        addDisposable(DataManager
                .getInstance()
                .getUserInfo()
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
                .subscribe(new Consumer<UserInfoBean>() {
                               @Override
                               public void accept(UserInfoBean bean) throws Exception {
                                   if (isViewAttached()) {
                                       // Both branches reach setUserInfo, and the else branch
                                       // passes null, so the view must cope with a null profile.
                                       if (bean != null) {
                                           getView().setUserInfo(bean);
                                       } else {
                                           getView().setUserInfo(null);
                                       }
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                if (isViewAttached()) {
                                    // AppException.getExceptionMessage turns the Throwable into
                                    // the toast text, instead of using the raw message.
                                    ToastUtil.showToast(AppException.getExceptionMessage(e));
                                }
                            }
                        }
                ));
    }

    @Override
    public void getNiuToken() {
        // Fetches a token through getImageUploadToken and passes it to setNiuToken. The dialog,
        // threading and error handling match getUserInfo.
        getView().showDialog();
        addDisposable(DataManager
                .getInstance()
                .getImageUploadToken()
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
                .subscribe(new Consumer<NiuTokenBean>() {
                               @Override
                               public void accept(NiuTokenBean bean) throws Exception {
                                   if (isViewAttached()) {
                                       // The token goes to the view as received, and any use of it
                                       // happens on the view side.
                                       getView().setNiuToken(bean);
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                if (isViewAttached()) {
                                    ToastUtil.showToast(AppException.getExceptionMessage(e));
                                }
                            }
                        }
                ));
    }
}
