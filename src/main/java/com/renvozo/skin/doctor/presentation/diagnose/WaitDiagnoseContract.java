/*
 * Pairs the order-pool view, which takes a WaitCountEvent to update one tab's title count, with a
 * presenter that adds nothing to IPresenter.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import com.renvozo.skin.doctor.base.BaseView;
import com.renvozo.skin.doctor.base.IPresenter;
import com.renvozo.skin.doctor.data.event.WaitCountEvent;

public interface WaitDiagnoseContract {


    interface View extends BaseView {

        void updateTitle(WaitCountEvent waitCountEvent);

    }

    interface Presenter extends IPresenter<View> {

    }
}
