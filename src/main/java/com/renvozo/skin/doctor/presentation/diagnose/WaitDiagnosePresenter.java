/*
 * Forwards each WaitCountEvent posted on Rxbus1 to the view's updateTitle on the main thread.
 * Every refresh of a WaitDiagnoseFragmentPresenter, which posts its category and total, therefore
 * reaches the title.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import com.renvozo.skin.doctor.base.BasePresenter;
import com.renvozo.skin.doctor.data.event.WaitCountEvent;
import com.renvozo.skin.doctor.rx.Rxbus1;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class WaitDiagnosePresenter extends BasePresenter<WaitDiagnoseContract.View> implements WaitDiagnoseContract.Presenter {
    @Override
    public void start() {
        super.start();
        addDisposable(Rxbus1.getInstance().toObservable(WaitCountEvent.class)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<WaitCountEvent>() {
            @Override
            public void accept(WaitCountEvent waitCountEvent) throws Exception {
                // Events from every category arrive here, each carrying its category code
                // alongside the total.
                getView().updateTitle(waitCountEvent);
            }
        }));
    }
}
