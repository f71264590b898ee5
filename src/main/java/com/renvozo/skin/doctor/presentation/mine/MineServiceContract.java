/*
 * Declares the requests a service-screen presenter accepts and the callbacks through which it
 * updates its view. MineServiceActivity implements this view, but only setContent and
 * setContentApply do anything there.
 */
package com.renvozo.skin.doctor.presentation.mine;

import com.renvozo.skin.doctor.base.BaseView;
import com.renvozo.skin.doctor.base.IPresenter;
import com.renvozo.skin.doctor.data.model.BannerBeanApi;
import com.renvozo.skin.doctor.data.model.ServiceInfoBean;
import com.renvozo.skin.doctor.data.model.ServicePriceBean;

import java.util.List;

public interface MineServiceContract {

  interface View extends BaseView {
    void setBanners(List<BannerBeanApi> bannerBeans);

    void modifyDoctorPrice(Boolean modify);

    void setContent(List<ServiceInfoBean> list);

    void setContentApply(List<ServiceInfoBean> list);

    void setPriceDetail(ServicePriceBean priceBean);
  }

  interface Presenter extends IPresenter<View> {
    void queryBannerByPosition(int pos);

    void queryStyleText(String serviceType);

    void modifyDoctorPrice(String serviceType, String price);

    void serviceQuerylist();

    void applyConsultAuthList();

    /**
     * Takes an item's consultAuthNo; MineServiceActivity passes it after the user confirms the
     * dialog.
     */
    void applyConsultAuth(String type);
  }
}
