/*
 * Declares empty View and Presenter roles that tie the pending-consultations host screen to its
 * presenter through the shared base types.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import com.renvozo.skin.doctor.base.BaseView;
import com.renvozo.skin.doctor.base.IPresenter;

/**
 * Contract of the pending-consultations host screen; the list itself has its own presenter.
 */
public interface UndealConsultContract {
    interface View extends BaseView {
    }

    interface Presenter extends IPresenter<View> {
    }
}
