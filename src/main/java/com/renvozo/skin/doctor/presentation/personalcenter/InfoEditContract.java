/*
 * Contract between the text-edit screen and its presenter for saving a new phrase or updating a
 * numbered one.
 */
package com.renvozo.skin.doctor.presentation.personalcenter;

import com.renvozo.skin.doctor.base.BaseView;
import com.renvozo.skin.doctor.base.IPresenter;

/**
 * 个人中心-详细资料编辑
 * 包括简介，个别资料
 * 保存常用语
 */

public interface InfoEditContract {
    interface View extends BaseView{
        void savePhraseOk();

        void updatePhraseOk();
    }

    interface Presenter extends IPresenter<View>{
        void savePhrase(String phrase);

        void updatePhrase(String no, String phrase);
    }
}
