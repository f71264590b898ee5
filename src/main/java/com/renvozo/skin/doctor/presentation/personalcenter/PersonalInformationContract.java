/*
 * Defines the contract between the personal-information screen and its presenter. View lists the
 * callbacks the presenter drives from bus events and request results, and Presenter lists the
 * requests the screen can start.
 */
package com.renvozo.skin.doctor.presentation.personalcenter;

import com.renvozo.skin.doctor.base.BaseView;
import com.renvozo.skin.doctor.base.IPresenter;
import com.renvozo.skin.doctor.data.event.EsignEvent;
import com.renvozo.skin.doctor.data.event.IdentityEvent;
import com.renvozo.skin.doctor.data.event.JobEvent;
import com.renvozo.skin.doctor.data.event.SkillContentEvent;
import com.renvozo.skin.doctor.data.event.UploadHeaderEvent;
import com.renvozo.skin.doctor.data.model.HospitalBean;
import com.renvozo.skin.doctor.data.model.NiuTokenBean;
import com.renvozo.skin.doctor.data.model.OfficeBean;
import com.renvozo.skin.doctor.data.model.ResponseData;
import com.renvozo.skin.doctor.data.model.SaveDoctorBean;
import com.renvozo.skin.doctor.data.model.UserInfoBean;

public interface PersonalInformationContract {

    interface View extends BaseView {

        /**
         * Receives the response of both saveDoctor and updateDcotorInfo, so from this callback
         * alone the view cannot tell which request finished.
         */
        void createDoctorOk(ResponseData bean);//创建医生提交信息

        /**
         * Called with each IdentityEvent posted on Rxbus1 once the presenter has started.
         */
        void setidentityStatus(IdentityEvent e);

        void setHeader(UploadHeaderEvent e);

        void setHospital(HospitalBean bean);

        void setOffice(OfficeBean bean);

        void setJob(JobEvent e);

        void setSkill(SkillContentEvent e);

        void setEsign(EsignEvent e);

        /**
         * Must accept null, because getUserInfo's else branch passes null through.
         */
        void setUserInfo(UserInfoBean bean);

        void setNiuToken(NiuTokenBean bean);

    }

    interface Presenter extends IPresenter<View> {

        void saveDoctor(SaveDoctorBean bean);

        /**
         * Reports through createDoctorOk, just as saveDoctor does.
         */
        void updateDcotorInfo(SaveDoctorBean bean);

        void getUserInfo();

        void getNiuToken();

    }

}
