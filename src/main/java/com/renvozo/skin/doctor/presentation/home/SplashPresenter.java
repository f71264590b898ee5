/*
 * Network side of the splash screen. Each request runs on the io scheduler and answers on the main
 * thread through a SplashContract.View callback. Every error path still calls the view with a
 * fallback, so the splash gate is not left waiting on a failed device or config request. Festival
 * banners are filtered to those active now before they are passed to toMain.
 */
package com.renvozo.skin.doctor.presentation.home;

import com.google.gson.Gson;
import com.renvozo.skin.doctor.base.BasePresenter;
import com.renvozo.skin.doctor.data.exception.AppException;
import com.renvozo.skin.doctor.data.model.BannerBeanApi;
import com.renvozo.skin.doctor.data.model.CommonBean;
import com.renvozo.skin.doctor.data.model.ConfigBean;
import com.renvozo.skin.doctor.data.model.RegisterDeviceBean;
import com.renvozo.skin.doctor.data.net.DataManager;
import com.renvozo.skin.doctor.utils.ConsultCacheManager;
import com.renvozo.skin.doctor.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SplashPresenter extends BasePresenter<SplashContract.View> implements SplashContract.Presenter {


    @Override
    public void registerDevice(RegisterDeviceBean registerDeviceBean) {
        addDisposable(DataManager.getInstance().registerDevice(registerDeviceBean).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CommonBean>() {
                    @Override
                    public void accept(CommonBean commonBean) throws Exception {
                        if (isViewAttached()){
                            getView().saveDevice(commonBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        if (isViewAttached()) {
                            // Reports failure as a null bean, which the view still treats as the
                            // device step finishing.
                            getView().saveDevice(null);
                        }

                    }
                }));
    }



    @Override
    public void getConfig() {
        addDisposable(DataManager.getInstance().getConfig().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ConfigBean>() {
                    @Override
                    public void accept(ConfigBean configBean) throws Exception {
                        // setConfig is called here only for a non-null response, after the config
                        // has been cached as JSON through ConsultCacheManager.
                        if (configBean != null){
                            Gson gson = new Gson();
                            ConsultCacheManager.setConfig(gson.toJson(configBean));
                            getView().setConfig();
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        if (isViewAttached()) {
                            // On failure the view is told config is done anyway, so the gate can
                            // still open, and the error is shown as a toast.
                            getView().setConfig();
                            ToastUtil.showToast(AppException.getExceptionMessage(t));
                        }
                    }
                })
        );
    }

    @Override
    public void getFestivalSplash(String optimal) {
        addDisposable(DataManager.getInstance().getFestivalSplash(optimal)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<BannerBeanApi>>() {
                    @Override
                    public void accept(List<BannerBeanApi> lists) throws Exception {
                        // Only banners active at this moment are passed on; the filtered list may
                        // be empty.
                        getView().toMain(getList(lists));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure toMain gets null, which sends the user straight to the main
                        // screen.
                        getView().toMain(null);
                    }
                }));
    }

    /**
     * Keeps the non-null banners whose start and end times (compared with current epoch
     * milliseconds) include now, both ends inclusive. For start 1000, end 2000: now 1500 is kept,
     * now 2001 is dropped. Null or empty input gives an empty list, never null.
     */
    public List<BannerBeanApi> getList(List<BannerBeanApi> beans) {
        List<BannerBeanApi> list = new ArrayList<>();
        if (beans != null && beans.size() > 0) {
            long date = new Date().getTime();
            for (BannerBeanApi bean : beans) {
                if (bean != null ) {
                    if(bean.getStartTime() <= date && bean.getEndTime() >= date){
                        list.add(bean);
                    }
                }
            }
        }
        return list;
    }
}
