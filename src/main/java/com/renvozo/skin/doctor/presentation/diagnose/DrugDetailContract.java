/*
 * Pairs the drug detail screen's presenter, which fetches one drug by id, with its view, which
 * receives the resulting DrugDetailBean.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import com.renvozo.skin.doctor.base.BaseView;
import com.renvozo.skin.doctor.base.IPresenter;
import com.renvozo.skin.doctor.data.model.DrugDetailBean;

public interface DrugDetailContract {

    interface Presenter extends IPresenter<View> {

        void getDrugInfoById(String drugId);
    }

    interface View extends BaseView {

        void setContent(DrugDetailBean drugDetailBean);
    }
}
