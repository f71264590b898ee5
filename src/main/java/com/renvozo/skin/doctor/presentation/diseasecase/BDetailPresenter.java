/*
 * Drives the solution-editing view: start subscribes to three event types on the app's Rx bus and
 * forwards each to the view on the main thread, while four request methods call DataManager on an
 * io thread and report back. Each request shows a progress dialog, runs the call, dismisses the
 * dialog in doFinally, then hands the result to the view or toasts the error text. The view must
 * be attached when a request begins, since showDialog is called unguarded; later callbacks check
 * isViewAttached because the view may detach before the reply. The status field is shared between
 * setStatus and the disease-modify subscription.
 */
package com.renvozo.skin.doctor.presentation.diseasecase;

import com.renvozo.skin.doctor.base.BasePresenter;
import com.renvozo.skin.doctor.data.event.AddDrugsEvent;
import com.renvozo.skin.doctor.data.event.DrugBeanEvent;
import com.renvozo.skin.doctor.data.event.ModifyDiseaseEvent;
import com.renvozo.skin.doctor.data.exception.AppException;
import com.renvozo.skin.doctor.data.model.DrugBean;
import com.renvozo.skin.doctor.data.model.DrugStoreBean;
import com.renvozo.skin.doctor.data.model.ResponseData;
import com.renvozo.skin.doctor.data.model.TemplateDetailBean;
import com.renvozo.skin.doctor.data.net.DataManager;
import com.renvozo.skin.doctor.rx.Rxbus1;
import com.renvozo.skin.doctor.utils.SDLogUtil;
import com.renvozo.skin.doctor.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class BDetailPresenter extends BasePresenter<BDetailContract.View> implements BDetailContract.Presenter {


    /**
     * Defaults to 0 until setStatus runs, so a ModifyDiseaseEvent received before then passes 0 to
     * modifyDisease.
     */
    int status;

    @Override
    public void start() {
        super.start();

        // Each subscription goes through addDisposable, so the presenter holds it with its
        // requests; observeOn moves delivery to the main thread because the view methods touch the
        // UI.
        addDisposable(Rxbus1.getInstance()
                .toObservable(AddDrugsEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AddDrugsEvent>() {
                    @Override
                    public void accept(AddDrugsEvent event) throws Exception {
                        if (isViewAttached()) {
                            getView().addDrug(event);
                        }
                    }
                }));

        addDisposable(Rxbus1.getInstance()
                .toObservable(DrugBeanEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DrugBeanEvent>() {
                    @Override
                    public void accept(DrugBeanEvent event) throws Exception {

                        // A position of -1 is ignored, so only events that carry a real list
                        // position reach the view.
                        if (isViewAttached() && -1 != event.getPosition()) {
                            getView().addDrug(event);
                        }


                    }
                }));
        addDisposable(Rxbus1.getInstance()
                .toObservable(ModifyDiseaseEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ModifyDiseaseEvent>() {
                    @Override
                    public void accept(ModifyDiseaseEvent event) throws Exception {
                        SDLogUtil.i("-------------------------------status----");
                        if (isViewAttached()) {
                            SDLogUtil.i("-------------------------------status"+status);
                            // The status passed here is the one from the latest setStatus call,
                            // not a value carried by the event.
                            getView().modifyDisease(event.getList(),status);
                        }
                    }
                }));
    }


    @Override
    public void geTemplateById(List<String> id) {
        // Not guarded by isViewAttached: calling this with no view attached fails here, before any
        // request is made.
        getView().showDialog();
        addDisposable(DataManager.getInstance().getTemplateDetails(id)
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
                .subscribe(new Consumer<List<TemplateDetailBean>>() {
                    @Override
                    public void accept(List<TemplateDetailBean> list) throws Exception {
                        if (isViewAttached()) {
                            getView().setContent(list);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isViewAttached()) {
                            // Handling the error here keeps the stream from raising an unhandled
                            // error; the user sees only the message AppException derives from the
                            // throwable.
                            ToastUtil.showToast(AppException.getExceptionMessage(throwable));
                        }
                    }
                }));

    }

    @Override
    public void getDrugStore() {
        getView().showDialog();
        addDisposable(DataManager.getInstance().getDrugStore()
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
                .subscribe(new Consumer<List<DrugStoreBean>>() {
                    @Override
                    public void accept(List<DrugStoreBean> list) throws Exception {
                        if (isViewAttached()) {
                            getView().setDrugStore(list);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isViewAttached()) {
                            ToastUtil.showToast(AppException.getExceptionMessage(throwable));
                        }
                    }
                }));
    }

    @Override
    public void setStatus(int status)
    {
        // Stored for the ModifyDiseaseEvent subscription in start; create does not read it and
        // takes its own status argument.
        this.status=status;
    }

    @Override
    public void create(String consultationNo, String diagnosisNo, int advicePeriod, List<TemplateDetailBean> templateList,int status) {
        getView().showDialog();
        addDisposable(DataManager.getInstance().create(consultationNo, diagnosisNo, advicePeriod, templateList,status)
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
                        // A null response skips both the success callback and the toast.
                        if (isViewAttached() && responseData != null) {
                            // The server's message is toasted whether or not the call succeeded,
                            // while createOk runs only when getOk() is true; a failed save shows
                            // the message and leaves the view as it is.
                            if (responseData.getOk()) {
                                getView().createOk();
                            }
                            ToastUtil.showToast(responseData.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isViewAttached()) {
                            ToastUtil.showToast(AppException.getExceptionMessage(throwable));
                        }
                    }
                }));
    }

    @Override
    public void createDiagnosisTemplate(String title, String advice, String buyAdvice, int advicePeriod, String diagnosis, String disease, List<DrugBean> drugBeans) {
        getView().showDialog();
        addDisposable(DataManager.getInstance().createDiagnosisTemplate(title,advice,buyAdvice,advicePeriod,diagnosis,disease,drugBeans)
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
                        // Like create, this path calls createOk only when getOk() is true, but it
                        // does not check the response for null.
                        if(isViewAttached()){
                            // Unlike create, the toast here is shown before createOk is called.
                            ToastUtil.showToast(responseData.getMsg());
                            if (responseData.getOk()) {
                                getView().createOk();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if(isViewAttached()){
                            ToastUtil.showToast(AppException.getExceptionMessage(throwable));
                        }
                    }
                }));
    }
}
