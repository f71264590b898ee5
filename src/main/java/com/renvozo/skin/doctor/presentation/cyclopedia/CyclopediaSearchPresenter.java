package com.renvozo.skin.doctor.presentation.cyclopedia;

import com.renvozo.skin.doctor.base.BasePresenter;

public class CyclopediaSearchPresenter extends BasePresenter<CyclopediaSearchContract.View> implements CyclopediaSearchContract.Presenter {

    /**
     * Currently does nothing, so the view's setDisease is never called from here.
     */
    @Override
    public void getDiseaseByName(String name,int page, int pageSize) {
    }
}
