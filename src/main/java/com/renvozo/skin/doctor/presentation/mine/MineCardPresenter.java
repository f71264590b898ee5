/*
 * Loads the QR code and the user info for the card screen. Each is a DataManager request
 * subscribed on the io scheduler and observed on the main thread. Both calls show a dialog first
 * and hide it in doFinally. Every callback checks isViewAttached, so results that arrive after the
 * view detaches are dropped. Subscriptions go through addDisposable so the base presenter can
 * dispose of them.
 */
package com.renvozo.skin.doctor.presentation.mine;

import com.renvozo.skin.doctor.base.BasePresenter;
import com.renvozo.skin.doctor.data.exception.AppException;
import com.renvozo.skin.doctor.data.model.MineQrCodeBean;
import com.renvozo.skin.doctor.data.model.UserInfoBean;
import com.renvozo.skin.doctor.data.net.DataManager;
import com.renvozo.skin.doctor.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class MineCardPresenter extends BasePresenter<MineCardContract.View>
    implements MineCardContract.Presenter {

  @Override
  public void myQrCode() {
    // Called with no attach check, so myQrCode must be invoked while a view is attached; the same
    // holds for getUserInfo.
    getView().showDialog();
    addDisposable(DataManager.getInstance()
        .myQrCode()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doFinally(new Action() {
          @Override
          public void run() throws Exception {
            if (isViewAttached()) {
              getView().cancelDialog();
            }
          }
        })
        .subscribe(new Consumer<MineQrCodeBean>() {
          @Override
          public void accept(MineQrCodeBean mineQrCodeBean) throws Exception {
            if (isViewAttached()) {
              getView().setQrCode(mineQrCodeBean);
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable t) throws Exception {
            // A failure only shows a toast with the message derived from the throwable; setQrCode
            // is not called.
            if (isViewAttached()) {
              ToastUtil.showToast(AppException.getExceptionMessage(t));
            }
          }
        }));
  }

  @Override
  public void getUserInfo() {
    getView().showDialog();
    addDisposable(DataManager.getInstance()
        .getUserInfo()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doFinally(new Action() {
          @Override
          public void run() throws Exception {
            if (isViewAttached()) {
              getView().cancelDialog();
            }
          }
        }).subscribe(new Consumer<UserInfoBean>() {
          @Override
          public void accept(UserInfoBean bean) throws Exception {
            if (isViewAttached()) {
              getView().setUserInfo(bean);
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable t) throws Exception {
            // Unlike myQrCode, a failure here reaches the view as setUserInfo(null), so the view
            // must accept null.
            if (isViewAttached()) {
              getView().setUserInfo(null);
            }
          }
        }));
  }
}
