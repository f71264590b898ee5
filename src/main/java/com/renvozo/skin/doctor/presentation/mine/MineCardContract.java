/*
 * Pairs the card screen with its presenter: the presenter's myQrCode and getUserInfo requests
 * deliver their results through the view's setQrCode and setUserInfo.
 */
package com.renvozo.skin.doctor.presentation.mine;

import com.renvozo.skin.doctor.base.BaseView;
import com.renvozo.skin.doctor.base.IPresenter;
import com.renvozo.skin.doctor.data.model.MineQrCodeBean;
import com.renvozo.skin.doctor.data.model.UserInfoBean;

public interface MineCardContract {

  interface View extends BaseView {
    void setQrCode(MineQrCodeBean bean);

    void setUserInfo(UserInfoBean bean);
  }

  interface Presenter extends IPresenter<View> {
    void myQrCode();

    void getUserInfo();
  }
}
