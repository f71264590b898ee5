/*
 * Once started, listens on Rxbus1 for User events and passes each non-empty access token to the
 * view's upLoadToken.
 */
package com.renvozo.skin.doctor.presentation.webview;

import android.text.TextUtils;

import com.renvozo.skin.doctor.base.BasePresenter;
import com.renvozo.skin.doctor.data.domain.entity.User;
import com.renvozo.skin.doctor.rx.Rxbus1;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class WebViewPresenter extends BasePresenter<WebViewContract.View> implements WebViewContract.Presenter {

    @Override
    public void start() {
        super.start();
        // Rxbus1 is a publish subject, so only User objects posted after start reach this. The
        // subscription is handed to addDisposable, and callbacks run on the main thread.
        addDisposable(Rxbus1.getInstance().toObservable(User.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<User>() {
                    @Override
                    public void accept(User user) throws Exception {
                        // A null user or an empty token is skipped, so the view only ever receives
                        // a non-empty token.
                        if (null != user && !TextUtils.isEmpty(user.getAccessToken())){
                            getView().upLoadToken(user.getAccessToken());
                        }
                    }
                }));
    }

    @Override
    public void refreshToken(String old, String token) {

    }
}
