/*
 * Fetches the department list for the picker. It shows a dialog, runs the request on the io
 * scheduler and observes on the main thread. doFinally hides the dialog after success or error.
 * The whole DepartmentBean goes to the view, which checks its list for null itself. Errors become
 * a toast through AppException. Each step after the request checks that the view is still
 * attached.
 */
package com.renvozo.skin.doctor.presentation.personalcenter;

import com.renvozo.skin.doctor.base.BasePresenter;
import com.renvozo.skin.doctor.data.exception.AppException;
import com.renvozo.skin.doctor.data.model.DepartmentBean;
import com.renvozo.skin.doctor.data.net.DataManager;
import com.renvozo.skin.doctor.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class OfficePresenter extends BasePresenter<OfficeContract.View> implements OfficeContract.Presenter {
  @Override public void start() {
    super.start();
  }

  @Override public void loadData() {
    getView().showDialog();
    DataManager.getInstance().getDepartmentList().subscribeOn(Schedulers.io()).observeOn(
        AndroidSchedulers.mainThread()).doFinally(new Action() {
      @Override public void run() throws Exception {
        if (isViewAttached()) {
          getView().cancelDialog();
        }
      }
    }).subscribe(new Consumer<DepartmentBean>() {
      @Override public void accept(DepartmentBean beans) throws Exception {
        // A null result is still passed on, and OfficeActivity.setData ignores it.
        if (isViewAttached()) getView().setData(beans);
      }
    }, new Consumer<Throwable>() {
      @Override public void accept(Throwable e) throws Exception {
        if (isViewAttached()) {
          ToastUtil.showToast(AppException.getExceptionMessage(e));
        }
      }
    });
  }
}
