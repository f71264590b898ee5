/*
 * Pairs a paged-list screen with its presenter: the presenter runs loadData and loadMoreData and
 * reports back through the View callbacks for full-screen, refresh and footer states.
 */
package com.renvozo.skin.doctor.base;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Map;

public interface BaseListContract {
    interface View extends BaseView {
        void showLoading(boolean isRefresh);

        void showError(String  msg, boolean isRefresh);


        void setAdapter(BaseQuickAdapter adapter);

        void showContent(boolean isRefresh);

        void showMoreLoading();

        void showMoreError();

        void showTheEnd();

        void showMore();

        void hideMore();

        void showOnlyOne();

        void showMoreFrom();

        /**
         * No-op by default, so only screens that show a hint override it.
         */
        default void setHint(String hint){}

    }

    interface Presenter<V extends View> extends IPresenter<V> {

        void loadData(boolean isRefresh);

        void loadMoreData();

        default void otherLoad(int type) {
        }

        default void otherLoad(Map<String, Object> map) {
        }
    }
}
