/*
 * Loads and deletes phrases on the IO scheduler and delivers the results on the main thread,
 * showing a progress dialog for the length of each request. start subscribes to InfoEditEvent on
 * the app bus so that events of type 3 or 4 trigger a fresh load. Every callback returns early
 * once the view is gone, so results that arrive after detach are dropped.
 */
package com.renvozo.skin.doctor.presentation.im.phrase;

import com.renvozo.skin.doctor.base.BasePresenter;
import com.renvozo.skin.doctor.data.event.InfoEditEvent;
import com.renvozo.skin.doctor.data.exception.AppException;
import com.renvozo.skin.doctor.data.model.PhraseBean;
import com.renvozo.skin.doctor.data.model.ResponseData;
import com.renvozo.skin.doctor.data.net.DataManager;
import com.renvozo.skin.doctor.rx.Rxbus1;
import com.renvozo.skin.doctor.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class PhraseFragmentPresenter extends BasePresenter<PhraseContract.View> implements PhraseContract.Presenter{
    @Override
    public void start() {
        super.start();
        //订阅事件
        addDisposable(Rxbus1.getInstance().toObservable(InfoEditEvent.class).subscribe(new Consumer<InfoEditEvent>() {
            @Override
            public void accept(InfoEditEvent event) throws Exception {
                if(!isViewAttached())return;
                if (4==event.getType()||3==event.getType()) {
                    queryPhraseList();
                }
            }
        }));

    }

    @Override
    public void queryPhraseList() {
        // Called before subscribing, so the view must be attached when a load starts.
        getView().showDialog();

        addDisposable(DataManager.getInstance().queryPhraseList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if(!isViewAttached())return;
                        getView().cancelDialog();
                    }
                })
                .subscribe(new Consumer<List<PhraseBean>>() {
                    @Override
                    public void accept( List<PhraseBean> list) throws Exception {
                        if(!isViewAttached())return;
                        getView().seContent(list);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable)  {
                        if(!isViewAttached())return;
                        // On failure the list already shown stays as it was; only a toast with the
                        // mapped message appears.
                        String str = AppException.getExceptionMessage(throwable);
                       ToastUtil.showToast(str);

                    }
                })
        );
    }

    @Override
    public void delPhrase(final String phraseNo,final int postion) {
        getView().showDialog();
        DataManager.getInstance().delPhrase(phraseNo).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if(!isViewAttached())return;
                        getView().cancelDialog();
                    }
                })
                .subscribe(new Consumer<ResponseData>() {
                    @Override
                    public void accept( ResponseData data) throws Exception {
                        // Like the other callbacks this one checks isViewAttached before calling
                        // the view.
                        if(!isViewAttached())return;
                        // Only a response with ok set removes the row; the server's message is
                        // toasted in either case.
                        if(data.getOk()){
                            //成功后删除item
                            getView().deletePhraseOk(phraseNo,postion);
                        }

                        // phraseNo and postion are captured from the call, so the view removes the
                        // row that was tapped and announces which phrase went away.
                        ToastUtil.showToast(data.getMsg());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept( Throwable throwable) throws Exception {
                        if(!isViewAttached())return;
                        String response= AppException.getExceptionMessage(throwable);
                        ToastUtil.showToast(response);
                    }
                });
    }


}
