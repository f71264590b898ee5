/*
 * Loads one category of waiting consultations page by page from DataManager and delivers them on
 * the main thread to the list base class. A refresh also posts the category's total on Rxbus1 as a
 * WaitCountEvent. Any ConusltEvent with from 0 seen after start triggers a refresh.
 * receptEmergency accepts an order, closes the progress dialog, broadcasts a from-0 event so
 * subscribed lists reload, and then opens the detail screen.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.base.BaseListContract;
import com.renvozo.skin.doctor.base.BaseListPresenter;
import com.renvozo.skin.doctor.data.event.ConusltEvent;
import com.renvozo.skin.doctor.data.event.WaitCountEvent;
import com.renvozo.skin.doctor.data.model.ConsultFromBean;
import com.renvozo.skin.doctor.data.model.ConsultationBean;
import com.renvozo.skin.doctor.data.model.ConsultationContentBean;
import com.renvozo.skin.doctor.data.model.ResponseData;
import com.renvozo.skin.doctor.data.net.DataManager;
import com.renvozo.skin.doctor.rx.Rxbus1;
import com.renvozo.skin.doctor.utils.ScreenUtil;
import com.renvozo.skin.doctor.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class WaitDiagnoseFragmentPresenter extends BaseListPresenter<BaseListContract.View, ConsultationBean>
        implements BaseListContract.Presenter<BaseListContract.View> {

    /**
     * Category code sent with every page request and every count event.
     */
    String consultAuthNo;
    WaitDiagnoseAdapter adapter;
    public WaitDiagnoseFragmentPresenter(String consultAuthNo) {
        super();
        this.consultAuthNo = consultAuthNo;
    }

    @Override
    public void start() {
        super.start();
        // Each started presenter subscribes, so one from-0 event reloads every category list whose
        // presenter is started.
        addDisposable(Rxbus1.getInstance().toObservable(ConusltEvent.class).subscribe(new Consumer<ConusltEvent>() {
            @Override
            public void accept(ConusltEvent conusltEvent) throws Exception {
                // Events with another from value, such as the ConusltEvent(1, -2) built in
                // receptEmergency, are ignored here.
                if (conusltEvent != null && conusltEvent.getFrom() == 0) {
                    loadData(true);
                }
            }
        }));
    }

    @Override
    protected Observable<List<ConsultationBean>> doLoadData(boolean isRefresh, int pageNumber, int pageSize) {
        // The request runs on io and the mapped page arrives on the main thread. Only this refresh
        // path posts the total, because doLoadMoreData does not, so the title count changes on
        // refresh only.
        return DataManager.getInstance().getWaitConsultatios(consultAuthNo, pageNumber, pageSize)
                .map(new Function<ConsultationContentBean, List<ConsultationBean>>() {
                    @Override
                    public List<ConsultationBean> apply(ConsultationContentBean consultationContentBean) throws Exception {
                        if (consultationContentBean != null) {
                            Rxbus1.getInstance().post(new WaitCountEvent(consultAuthNo, consultationContentBean.getTotal()));
                            return consultationContentBean.getList();
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    protected Observable<List<ConsultationBean>> doLoadMoreData(int pageNumber, int pageSize) {
        // Same request and mapping as doLoadData, minus the count event.
        return DataManager.getInstance().getWaitConsultatios(consultAuthNo, pageNumber, pageSize)
                .map(new Function<ConsultationContentBean, List<ConsultationBean>>() {
                    @Override
                    public List<ConsultationBean> apply(ConsultationContentBean consultationContentBean) throws Exception {
                        if (consultationContentBean != null) {
                            return consultationContentBean.getList();
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    protected BaseQuickAdapter createAdapter(List<ConsultationBean> dataList) {
        // Needs an attached view, since the context is read through getView().
        int screenWidth = ScreenUtil.getScreenWidth(getView().provideContext());
        // Fits three images in a row after 44 dp of horizontal space is taken off. For example, if
        // dip2px gives 132 px for 44 dp on a 1080 px screen, each image is (1080 - 132) / 3 = 316
        // px, and integer division drops any remainder.
        int imgWidth = (screenWidth - ScreenUtil.dip2px(getView().provideContext(), 44f)) / 3;
        adapter = new WaitDiagnoseAdapter(dataList, imgWidth);
        return adapter;
    }

    public void receptEmergency(final String consultationNo, final int position) {
        // The caller shows a progress dialog first; doFinally closes it after success or error,
        // but only while the view is attached.
        addDisposable(DataManager.getInstance().receptEmergency(consultationNo)
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isViewAttached()) {
                            getView().cancelDialog();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseData>() {
                    @Override
                    public void accept(ResponseData responseData) throws Exception {
                        // Every step is skipped if the view detached before the response arrived.
                        if (isViewAttached()) {
                            ToastUtil.showToast(responseData.getMsg());
                            // From 0 with position 0 makes every started presenter of this type
                            // reload its list, this one included.
                            Rxbus1.getInstance().post(new ConusltEvent(0, 0));

                            //跳入详情
                            ConsultFromBean fromBean = new ConsultFromBean();
                            // From 1 keeps this event out of the reload filter in start; the
                            // consultation number identifies the order for the detail screen.
                            fromBean.setFromEvent(new ConusltEvent(1, -2));
                            fromBean.setConsultationNo(consultationNo);
                            fromBean.setStatus(0);
                            AppRouter.toConsultDetailActivity(getView().provideContext(), fromBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isViewAttached()) {
                            // On failure only the throwable's message is shown, and no list is
                            // reloaded.
                            ToastUtil.showToast(throwable.getMessage());
                        }
                    }
                }));
    }
}
