/*
 * Declares the about screen's view and presenter pair; the presenter's only extra call ends the
 * server session for a token.
 */
package com.renvozo.skin.doctor.presentation.mine;

import com.renvozo.skin.doctor.base.BaseView;
import com.renvozo.skin.doctor.base.IPresenter;

/**
 * Contract of the about screen, which can also log the doctor out.
 */
public interface AboutUsContract {
    interface View extends BaseView {
    }

    interface Presenter extends IPresenter<View> {
        void loginOut(String token);
    }
}
