/*
 * Declares the view and presenter pair for this screen: the presenter loads the data, and the view
 * receives it through setContent.
 */
package com.renvozo.skin.doctor.presentation.personalcenter;

import com.renvozo.skin.doctor.base.BaseView;
import com.renvozo.skin.doctor.base.IPresenter;
import com.renvozo.skin.doctor.data.model.SkillContentBean;

public interface SkillContract {
    interface View extends BaseView {
        void setContent(SkillContentBean bean);
    }

    interface Presenter extends IPresenter<View> {
        void loadData();
    }

}
