/*
 * Splits the profile screen into a presenter that fetches and saves data and a view that only
 * displays it. Every View callback is reached on the main thread, and only after
 * PersonInfoPresenter has checked isViewAttached.
 */
package com.renvozo.skin.doctor.presentation.personalcenter;

import com.renvozo.skin.doctor.base.BaseView;
import com.renvozo.skin.doctor.base.IPresenter;
import com.renvozo.skin.doctor.data.event.EsignEvent;
import com.renvozo.skin.doctor.data.event.InfoEditEvent;
import com.renvozo.skin.doctor.data.event.JobEvent;
import com.renvozo.skin.doctor.data.event.SkillContentEvent;
import com.renvozo.skin.doctor.data.model.AuditStatusBean;
import com.renvozo.skin.doctor.data.model.HospitalBean;
import com.renvozo.skin.doctor.data.model.NiuTokenBean;
import com.renvozo.skin.doctor.data.model.OfficeBean;
import com.renvozo.skin.doctor.data.model.SaveDoctorBean;
import com.renvozo.skin.doctor.data.model.UserInfoBean;

/**
 * Contract of the certified profile screen: the profile, the service contacts, the choices the
 * picker screens send back on the bus, and saving.
 */
public interface PersonInfoContract {
    interface View extends BaseView {
        void setUserInfo(UserInfoBean userInfo);

        void setData(AuditStatusBean bean);

        /**
         * Receives the result of getNiuToken, which is the token returned by getImageUploadToken.
         */
        void setNiuToken(NiuTokenBean bean);

        void setEsign(EsignEvent event);

        /**
         * setHospital and setOffice take the bean posted on the bus as it is, while setEsign,
         * setJob, setSkill and setInfo take event objects.
         */
        void setHospital(HospitalBean bean);

        void setOffice(OfficeBean bean);

        void setJob(JobEvent event);

        void setSkill(SkillContentEvent event);

        void setInfo(InfoEditEvent event);

        /**
         * The profile was saved.
         */
        void updateInfo();

        /**
         * The new avatar was saved.
         */
        void upLoadImageOk();
    }

    interface Presenter extends IPresenter<View> {
        /**
         * Each of these calls shows the view's dialog while it runs and shows a toast with the
         * error message if it fails.
         */
        void getNiuToken();

        void getUserInfo();

        /**
         * A bean carrying a figure URL is an avatar change and ends in upLoadImageOk; any
         * other ends in updateInfo.
         */
        void updateDcotorInfo(SaveDoctorBean bean);
    }
}
