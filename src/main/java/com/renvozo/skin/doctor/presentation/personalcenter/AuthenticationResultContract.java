/*
 * Declares the certification result pair: the presenter loads the audit text for a doctor status,
 * and the view receives it through setData.
 */
package com.renvozo.skin.doctor.presentation.personalcenter;

import com.renvozo.skin.doctor.base.BaseView;
import com.renvozo.skin.doctor.base.IPresenter;
import com.renvozo.skin.doctor.data.model.AuditStatusBean;

/**
 * Contract of the certification result screen: the audit text and service contacts for a status.
 */
public interface AuthenticationResultContract {
    interface View extends BaseView {
        void setData(AuditStatusBean bean);
    }

    interface Presenter extends IPresenter<View> {
        void loadData(int doctorStatus);
    }
}
