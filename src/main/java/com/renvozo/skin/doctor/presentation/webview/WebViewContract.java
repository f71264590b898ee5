/*
 * Pairs a presenter that is bound to a view through IPresenter with view callbacks for cancelling
 * login, taking a refreshed user and pushing a token to the page.
 */
package com.renvozo.skin.doctor.presentation.webview;

import com.renvozo.skin.doctor.base.BaseView;
import com.renvozo.skin.doctor.base.IPresenter;
import com.renvozo.skin.doctor.data.domain.entity.User;

public interface WebViewContract {

    interface Presenter extends IPresenter<View> {
        /**
         * The presenter receives both the old and the new token.
         */
        void refreshToken(String old_token, String new_token);
    }

    interface View extends BaseView {
        /**
         * 取消登录
         */
        void cancelLogin();

        /**
         * 刷新用户信息
         */
        void refreshToken(User user);
        /**
         * 上传token到Web
         */
        void upLoadToken(String token);
    }
}
