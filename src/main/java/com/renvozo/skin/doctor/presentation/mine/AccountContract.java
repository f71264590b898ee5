/*
 * Declares the account screen's view, which shows account info or an empty state, and the
 * presenter that fetches that info.
 */
package com.renvozo.skin.doctor.presentation.mine;

import com.renvozo.skin.doctor.base.BaseView;
import com.renvozo.skin.doctor.base.IPresenter;
import com.renvozo.skin.doctor.data.model.AccountInfoBean;

public interface AccountContract {

    interface View extends BaseView {
        void setContent(AccountInfoBean bean);

        void showNodata();

    }

    interface Presenter extends IPresenter<AccountContract.View> {
        void getAccountInfo();

    }

}
