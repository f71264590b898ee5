/*
 * Declares the search screen's MVP pair: the presenter looks up diseases by name with paging, and
 * the view receives the resulting list.
 */
package com.renvozo.skin.doctor.presentation.cyclopedia;

import com.renvozo.skin.doctor.base.BaseView;
import com.renvozo.skin.doctor.base.IPresenter;

import java.util.List;

public interface CyclopediaSearchContract {
    interface View extends BaseView {

        void setDisease(List<CyclopediaDiseaseBean> list);
    }

    interface Presenter extends IPresenter<CyclopediaSearchContract.View> {
        void getDiseaseByName(String name, int page, int pageSize);
    }
}
