/*
 * Feeds the activity's count: start subscribes to DiseaseCaseEvent on Rxbus1 and passes each
 * event's number to setNum, handing the subscription to addDisposable.
 */
package com.renvozo.skin.doctor.presentation.diseasecase;

import com.renvozo.skin.doctor.base.BasePresenter;
import com.renvozo.skin.doctor.data.event.DiseaseCaseEvent;
import com.renvozo.skin.doctor.rx.Rxbus1;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class DiseaseCasesPresenter extends BasePresenter<DiseaseCasesContract.View> implements DiseaseCasesContract.Presenter {

    @Override
    public void start() {
        super.start();
        addDisposable(Rxbus1.getInstance().toObservable(DiseaseCaseEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DiseaseCaseEvent>() {
                    @Override
                    public void accept(DiseaseCaseEvent event) throws Exception {
                        // Events that arrive while no view is attached are dropped.
                        if (isViewAttached()){
                            getView().setNum(event.getNum());
                        }
                    }
                }));
    }
}
