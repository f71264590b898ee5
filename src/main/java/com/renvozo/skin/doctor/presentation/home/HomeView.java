/*
 * Lists the calls a home screen presenter makes on its view: user info, setAuthHide, page content
 * with a refresh flag, a data status code and an ad to show. It extends the base list view
 * contract.
 */
package com.renvozo.skin.doctor.presentation.home;

import com.renvozo.skin.doctor.base.BaseListContract;
import com.renvozo.skin.doctor.data.model.BannerBeanPush;
import com.renvozo.skin.doctor.data.model.HomePageBean;
import com.renvozo.skin.doctor.data.model.UserInfoBean;

public interface HomeView extends BaseListContract.View{


    void updateUserInfo(UserInfoBean bean);

    void setAuthHide();

    void setHomePageContent(HomePageBean bean,boolean isRefesh);

    void findDataStatus(int status);

    void showAdv(BannerBeanPush b);
}
