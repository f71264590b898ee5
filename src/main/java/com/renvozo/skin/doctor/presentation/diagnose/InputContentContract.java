/*
 * Defines a view that receives every text-input result posted on the bus; the presenter adds no
 * methods of its own.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import com.renvozo.skin.doctor.base.BaseView;
import com.renvozo.skin.doctor.base.IPresenter;
import com.renvozo.skin.doctor.data.event.InputContentEvent;

/**
 * Contract of a screen that opens the text-input dialog and takes its result back from the bus.
 */
public interface InputContentContract {
    interface View extends BaseView {
        /**
         * Called with every InputContentEvent; the view picks the replies whose type it asked for.
         */
        void setContent(InputContentEvent event);
    }

    /**
     * Empty: the presenter's only job is its bus subscription, which starts from IPresenter's
     * lifecycle.
     */
    interface Presenter extends IPresenter<View> {
    }
}
