/*
 * Defines the signature screen's MVP pair. The presenter fetches an upload token and saves the
 * doctor profile; the view receives the token and is told when the profile save has succeeded.
 */
package com.renvozo.skin.doctor.presentation.personalcenter;

import com.renvozo.skin.doctor.base.BaseView;
import com.renvozo.skin.doctor.base.IPresenter;
import com.renvozo.skin.doctor.data.model.NiuTokenBean;
import com.renvozo.skin.doctor.data.model.SaveDoctorBean;

public interface EsignaturenContract {
    interface View extends BaseView {
        void setNiuToken(NiuTokenBean niuTokenBean);

        void updateUserInfo();
    }

    interface Presenter extends IPresenter<View> {
        void getNiuToken();

        void updateDcotorInfo(SaveDoctorBean bean);
    }
}
