/*
 * Subscribes to InputContentEvent once start runs and forwards each event on the main thread while
 * the view is attached. It does no filtering, so every screen using this presenter sees every
 * input event, including those meant for others.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import com.renvozo.skin.doctor.base.BasePresenter;
import com.renvozo.skin.doctor.data.event.InputContentEvent;
import com.renvozo.skin.doctor.rx.Rxbus1;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * Hands the text the input dialog posts on the bus to the view.
 */
public class InputContentPresenter extends BasePresenter<InputContentContract.View> implements InputContentContract.Presenter {

    @Override
    public void start() {
        super.start();
        // The subscription is registered with addDisposable, and calling start again adds a second
        // subscription, so each event would then arrive twice.
        addDisposable(Rxbus1.getInstance().toObservable(InputContentEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<InputContentEvent>() {
                    @Override
                    public void accept(InputContentEvent event) throws Exception {
                        // An event posted while the view is detached is dropped, not queued.
                        if (isViewAttached()) {
                            getView().setContent(event);
                        }
                    }
                }));
    }
}
