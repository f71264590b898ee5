/*
 * Pairs the history activity with its presenter; the view adds only setNum, which receives the
 * total count.
 */
package com.renvozo.skin.doctor.presentation.diseasecase;

import com.renvozo.skin.doctor.base.BaseView;
import com.renvozo.skin.doctor.base.IPresenter;

public interface DiseaseCasesContract  {
    interface Presenter extends IPresenter<View> {

    }

    interface View extends BaseView {
        void setNum(int num);
    }
}
