/*
 * Defines the view and presenter pair for the phrase list: the presenter loads phrases and deletes
 * one by number and row position, and the view receives the list and the deletion result.
 */
package com.renvozo.skin.doctor.presentation.im.phrase;

import com.renvozo.skin.doctor.base.BaseView;
import com.renvozo.skin.doctor.base.IPresenter;
import com.renvozo.skin.doctor.data.model.PhraseBean;

import java.util.List;

public interface PhraseContract {
    interface View extends BaseView {
        void seContent(List<PhraseBean> list);


        void deletePhraseOk(String phraseNo,int postion);




    }

    interface Presenter extends IPresenter<View> {

        void queryPhraseList();
        //删除常用语
        void delPhrase(final String phraseNo,final int postion);


    }
}
