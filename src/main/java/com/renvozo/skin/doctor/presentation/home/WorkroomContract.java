/*
 * Contract for the workroom home page: the presenter loads page content by type, and the view
 * shows it or hides the authentication area.
 */
package com.renvozo.skin.doctor.presentation.home;

import com.renvozo.skin.doctor.base.BaseView;
import com.renvozo.skin.doctor.base.IPresenter;
import com.renvozo.skin.doctor.data.model.HomePageBean;

public interface WorkroomContract {

    interface Presenter extends IPresenter<View> {

        void getHomepage(int type);
    }

    interface View extends BaseView {
        void setHomePageContent(HomePageBean homePageBean);
        void setAuthHide();
    }


}
