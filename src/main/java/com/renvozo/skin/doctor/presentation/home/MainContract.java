/*
 * Pairs the main screen's presenter and view. The presenter covers tab switching, user info,
 * update checks, logout, token change, and splash and popup fetches. It reports back through view
 * callbacks such as setUserInfo, showUpdate, setBadge and setUser.
 */
package com.renvozo.skin.doctor.presentation.home;

import androidx.fragment.app.FragmentManager;

import com.renvozo.skin.doctor.base.BaseView;
import com.renvozo.skin.doctor.base.IPresenter;
import com.renvozo.skin.doctor.data.domain.entity.User;
import com.renvozo.skin.doctor.data.event.UserEvent;
import com.renvozo.skin.doctor.data.model.UserInfoBean;
import com.renvozo.skin.doctor.data.model.VersionInfoBean;

public interface MainContract {
    interface Presenter extends IPresenter<View> {
        /**
         * Must be called before selectTab, which uses the stored fragment manager and container
         * id.
         */
        void initContentContainer(FragmentManager fragmentManager, int containerId);
        void selectTab(int id);
        void getUserInfo();
        void checkUpdate(String num);
        void loginOut(String token);
        void getFestivalSplash(String deviceSize);
        void changeToken(String token);
        void getPopupWindow(int type);
    }
    interface View extends BaseView{
        void setNavPosition(int id);
        void setUserInfo(UserInfoBean bean);
        void waiting(int status);
        void showUpdate(VersionInfoBean data);

        void UserEvent(UserEvent event);

        void setBadge(int count);
        void setUser(User user);
    }
}
