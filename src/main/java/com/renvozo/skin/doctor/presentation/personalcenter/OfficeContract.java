/*
 * Contract for the department picker, in which the presenter loads data and the view receives a
 * DepartmentBean.
 */
package com.renvozo.skin.doctor.presentation.personalcenter;

import com.renvozo.skin.doctor.base.BaseView;
import com.renvozo.skin.doctor.base.IPresenter;
import com.renvozo.skin.doctor.data.model.DepartmentBean;

public interface OfficeContract {
  interface View extends BaseView {
    void setData(DepartmentBean bean);
  }

  interface Presenter extends IPresenter<View> {
    void loadData();
  }
}
