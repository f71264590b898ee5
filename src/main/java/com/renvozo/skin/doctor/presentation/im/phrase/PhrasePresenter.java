/*
 * Implements the phrase presenter contract: start defers to BasePresenter, and the load and delete
 * methods have empty bodies.
 */
package com.renvozo.skin.doctor.presentation.im.phrase;

import com.renvozo.skin.doctor.base.BasePresenter;

public class PhrasePresenter extends BasePresenter<PhraseContract.View> implements PhraseContract.Presenter{


    @Override
    public void start() {
        super.start();
    }

    @Override
    public void queryPhraseList() {

    }

    @Override
    public void delPhrase(String phraseNo,int postion) {

    }


}
