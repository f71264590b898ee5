/*
 * Presenter for the UndealConsultContract view that adds nothing to what BasePresenter's start
 * already does.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import com.renvozo.skin.doctor.base.BasePresenter;

public class UndealConsultPresenter extends BasePresenter<UndealConsultContract.View> implements UndealConsultContract.Presenter {

    @Override
    public void start() {
        super.start();
    }
}
