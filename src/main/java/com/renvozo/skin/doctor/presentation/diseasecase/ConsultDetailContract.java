/*
 * Pairs the consultation-detail screen with a presenter that loads one consultation by id and
 * returns it through setContent.
 */
package com.renvozo.skin.doctor.presentation.diseasecase;

import com.renvozo.skin.doctor.base.BaseView;
import com.renvozo.skin.doctor.base.IPresenter;
import com.renvozo.skin.doctor.data.model.ConsultationDetailBean;

public interface ConsultDetailContract {
    interface View extends BaseView {
        void setContent(ConsultationDetailBean bean);
    }

    interface Presenter extends IPresenter<ConsultDetailContract.View> {
        void loadData(String id);
    }
}
