/*
 * Declares the contract between a consultation detail screen and its presenter: the presenter
 * loads a consultation by number or accepts it, and the view shows or reloads the content.
 */
package com.renvozo.skin.doctor.presentation.diseasecase;

import com.renvozo.skin.doctor.base.BaseView;
import com.renvozo.skin.doctor.base.IPresenter;
import com.renvozo.skin.doctor.data.model.ConsultationDetailBean;

public interface ADetailContract {

    interface View extends BaseView {
        public void setContent(ConsultationDetailBean bean);
        public void reload();
    }

    interface Presenter extends IPresenter<View> {
        public void loadData(String consultationNo);
        public void receptEmergency(String consultationNo, final int postion);
    }
}
