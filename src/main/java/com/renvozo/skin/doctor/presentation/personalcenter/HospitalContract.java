/*
 * MVP pair for the hospital picker: the presenter's loadData fetches hospitals, and the view's
 * setData receives the list.
 */
package com.renvozo.skin.doctor.presentation.personalcenter;

import com.renvozo.skin.doctor.base.BaseView;
import com.renvozo.skin.doctor.base.IPresenter;
import com.renvozo.skin.doctor.data.model.HospitalBean;

import java.util.List;

public interface HospitalContract {
    interface View extends BaseView{
        void setData(List<HospitalBean> list);
    }

    interface Presenter extends IPresenter<View>{
        void loadData();
    }

}
