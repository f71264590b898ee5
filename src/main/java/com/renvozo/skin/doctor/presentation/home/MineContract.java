/*
 * Defines the calls between the "mine" tab and its presenter. The view receives audit status, the
 * doctor identification list, a header image file, an authentication-status refresh and user info.
 * The presenter checks doctor registration by token and looks up audit text by an integer type.
 */
package com.renvozo.skin.doctor.presentation.home;

import com.renvozo.skin.doctor.base.BaseView;
import com.renvozo.skin.doctor.base.IPresenter;
import com.renvozo.skin.doctor.data.model.AuditStatusBean;
import com.renvozo.skin.doctor.data.model.DoctorIdentificationBean;
import com.renvozo.skin.doctor.data.model.UserInfoBean;

import java.io.File;
import java.util.List;

/**
 * Contract between the "mine" tab and its presenter.
 */
public interface MineContract {
    interface View extends BaseView {
        void setData(AuditStatusBean bean);

        void checkDoctor(List<DoctorIdentificationBean> list);

        void setHeader(File file);

        void updateAuthenticationStatus();

        void updateUserInfo(UserInfoBean userInfo);
    }

    interface Presenter extends IPresenter<View> {
        /**
         * Checks whether the account behind this token has registered as a doctor.
         */
        void checkDoctor(String token);

        void findAuditText(int type);
    }
}
