/*
 * Contract between the splash screen and its presenter. The presenter asks for config, device
 * registration and splash banners. The view takes each result back as a callback that advances its
 * start-up gate.
 */
package com.renvozo.skin.doctor.presentation.home;

import com.renvozo.skin.doctor.base.BaseView;
import com.renvozo.skin.doctor.base.IPresenter;
import com.renvozo.skin.doctor.data.model.BannerBeanApi;
import com.renvozo.skin.doctor.data.model.CommonBean;
import com.renvozo.skin.doctor.data.model.RegisterDeviceBean;

import java.util.List;

public interface SplashContract {

    interface Presenter extends IPresenter<View> {

        void getConfig();
        void registerDevice(RegisterDeviceBean registerDeviceBean);
        /**
         * optimal is the screen size string "width,height" built by the view.
         */
        void getFestivalSplash(String optimal);
    }

    interface View extends BaseView {
        void saveDevice(CommonBean commonBean);
        void toMain(List<BannerBeanApi> listBanner);
        void setConfig();

    }


}
