/*
 * Pairs the title page's view, which receives the loaded JobContentBean through setData, with a
 * presenter whose loadData fetches it.
 */
package com.renvozo.skin.doctor.presentation.personalcenter;

import com.renvozo.skin.doctor.base.BaseView;
import com.renvozo.skin.doctor.base.IPresenter;
import com.renvozo.skin.doctor.data.model.JobContentBean;

/**
 * 选择职称页面
 */
public interface TitleContract {

    interface View extends BaseView{

        void setData(JobContentBean dataBean);

    }
    interface Presenter extends IPresenter<View> {

        void loadData();
    }
}
