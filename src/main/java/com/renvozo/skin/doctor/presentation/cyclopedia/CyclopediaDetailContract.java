/*
 * Pairs the article screen with its presenter: the view asks for an article by number and may send
 * a like, and the presenter answers through setDetail or addLikeOk.
 */
package com.renvozo.skin.doctor.presentation.cyclopedia;

import com.renvozo.skin.doctor.base.BaseView;
import com.renvozo.skin.doctor.base.IPresenter;

/**
 * View/presenter contract for the encyclopedia article screen.
 */
public interface CyclopediaDetailContract {
    interface View extends BaseView {
        /**
         * Called on the main thread with the fetched article.
         */
        void setDetail(CyclopediaDetailBean bean);

        /**
         * Called only when the server accepts the like, so the view can update its count or flag
         * there.
         */
        void addLikeOk();
    }

    interface Presenter extends IPresenter<View> {
        void loadDetail(String contNo);

        /**
         * type is the kind of content liked; the article screen passes 4.
         */
        void addLike(String contNo, int type);
    }
}
