/*
 * Fetches audit text for a doctor status on the io scheduler and gives the resulting
 * AuditStatusBean to the view on the main thread. A progress dialog stays open while the request
 * runs. The subscription goes to addDisposable so the base presenter can dispose it. Both
 * callbacks check isViewAttached before they touch the view, because the screen may have gone by
 * the time the response arrives.
 */
package com.renvozo.skin.doctor.presentation.personalcenter;

import com.renvozo.skin.doctor.base.BasePresenter;
import com.renvozo.skin.doctor.data.model.AuditStatusBean;
import com.renvozo.skin.doctor.data.net.DataManager;
import com.renvozo.skin.doctor.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ConsultDetailPresenter extends BasePresenter<AuthenticationResultContract.View>
        implements AuthenticationResultContract.Presenter {
    @Override
    public void start() {
        super.start();
    }

    @Override
    public void loadData(int doctorStatus) {
        // The dialog opens before subscribing, and each outcome closes it, but only while the view
        // is still attached.
        getView().showDialog();
        addDisposable(DataManager.getInstance().findAuditText(doctorStatus)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AuditStatusBean>() {
                    @Override
                    public void accept(AuditStatusBean detailBean) throws Exception {
                        if(isViewAttached()){
                            getView().setData(detailBean);
                            getView().cancelDialog();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if(isViewAttached()){
                            // The raw throwable message is shown to the user as is.
                            ToastUtil.showToast(throwable.getMessage());
                            getView().cancelDialog();
                        }
                    }
                }));
    }
}
