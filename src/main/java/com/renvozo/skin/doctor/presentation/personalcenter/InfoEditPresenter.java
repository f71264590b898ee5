/*
 * Sends a new phrase or a changed one to the server and reports back to the edit screen. Both
 * methods share one pattern. They show a dialog, run the request on the io scheduler and observe
 * on the main thread. They hide the dialog in doFinally, and on an ok response they call the
 * view's success method, which finishes the screen. The server's message is toasted whether or not
 * the response is ok. Errors are toasted with a message from AppException. Each step that touches
 * the view checks that it is still attached.
 */
package com.renvozo.skin.doctor.presentation.personalcenter;

import com.renvozo.skin.doctor.base.BasePresenter;
import com.renvozo.skin.doctor.data.exception.AppException;
import com.renvozo.skin.doctor.data.model.ResponseData;
import com.renvozo.skin.doctor.data.net.DataManager;
import com.renvozo.skin.doctor.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class InfoEditPresenter extends BasePresenter<InfoEditContract.View>
    implements InfoEditContract.Presenter {

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void savePhrase(String phrase) {
        // The dialog is shown without an attachment check, so the view must be attached when this
        // is called.
        getView().showDialog();
        DataManager.getInstance().savePhrase(phrase).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).doFinally(new Action() {
            @Override
            public void run() throws Exception {
                if (isViewAttached()) {
                    getView().cancelDialog();
                }
            }
        }).subscribe(new Consumer<ResponseData>() {
            @Override
            public void accept(ResponseData responseData) throws Exception {
                // A null response skips both the callback and the toast. The dialog is still
                // hidden by doFinally.
                if (isViewAttached() && responseData != null) {
                    if (responseData.getOk())
                        getView().savePhraseOk();
                    // Shown after savePhraseOk has already called finish, and also when getOk is
                    // false. This way a rejected phrase still shows the server's reason while the
                    // screen stays open.
                    ToastUtil.showToast(responseData.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                if (isViewAttached()){
                    ToastUtil.showToast(AppException.getExceptionMessage(e));
                }
            }
        });
    }

    @Override
    public void updatePhrase(String no, String phrase) {
        getView().showDialog();
        DataManager.getInstance().updatePhrase(no, phrase).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).doFinally(new Action() {
            @Override
            public void run() throws Exception {
                if (isViewAttached()) {
                    getView().cancelDialog();
                }
            }
        }).subscribe(new Consumer<ResponseData>() {
            @Override
            public void accept(ResponseData responseData) throws Exception {
                // Mirrors savePhrase, except that on success the view is told the update finished,
                // so it posts the edited phrase with its number.
                if (isViewAttached() && responseData != null) {
                    if (responseData.getOk()) {
                        getView().updatePhraseOk();
                    }
                    ToastUtil.showToast(responseData.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                if (isViewAttached()){
                    ToastUtil.showToast(AppException.getExceptionMessage(e));
                }
            }
        });

    }
}
