/*
 * Declares the MVP pair for adding a sub-disease: the presenter sends the entered name with the
 * chosen parent category's number, and the view receives the server's result bean.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import com.renvozo.skin.doctor.base.BaseView;
import com.renvozo.skin.doctor.base.IPresenter;
import com.renvozo.skin.doctor.data.model.AddDiseaseBean;

public interface AddDiseaseContract {
    interface View extends BaseView {
        void addDisease(AddDiseaseBean bean);
    }
    interface Presenter extends IPresenter<AddDiseaseContract.View> {
        void addDisease(String eseaseName, String diseaseNo);
    }
}
