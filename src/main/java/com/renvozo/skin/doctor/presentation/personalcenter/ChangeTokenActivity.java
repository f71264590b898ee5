/*
 * Waits for a session. The button starts the account login, and both onResume and each UpdateEvent
 * check UserManager, moving on to the main screen once it reports a login. The bus subscription
 * lives from onCreate to onDestroy, and no presenter is used.
 */
package com.renvozo.skin.doctor.presentation.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renvozo.library.account.open.MTAccount;
import com.renvozo.skin.doctor.MainActivity;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseActivity;
import com.renvozo.skin.doctor.base.IPresenter;
import com.renvozo.skin.doctor.data.domain.UserManager;
import com.renvozo.skin.doctor.data.event.UpdateEvent;
import com.renvozo.skin.doctor.rx.Rxbus1;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Shown when the session is missing or has expired: the button opens the account login; once the
 * app holds a session again (the main screen exchanges the account token and saves the doctor), it
 * goes on to the main screen.
 */
public class ChangeTokenActivity extends BaseActivity {
    private Disposable mSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_token);
        findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only starts the login; the session itself is recorded elsewhere, and this screen
                // detects it through the checks below.
                MTAccount.login(ChangeTokenActivity.this);
            }
        });
        // The main screen posts this once it has saved the doctor of the new session.
        mSession = Rxbus1.getInstance().toObservable(UpdateEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<UpdateEvent>() {
            @Override
            public void accept(UpdateEvent event) throws Exception {
                goOnIfLoggedIn();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers a login completed while this screen was in the background, and a session that
        // already exists when it opens.
        goOnIfLoggedIn();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the bus subscription so later events no longer reach this destroyed activity.
        mSession.dispose();
    }

    private void goOnIfLoggedIn() {
        // isFinishing prevents a second start when an event and onResume both see the login.
        if (UserManager.getInstance().isLogin() && !isFinishing()) {
            // The main screen that exchanged the token comes to the front rather than a second one.
            startActivity(MainActivity.newIntent(provideContext(), null)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            finish();
        }
    }

    @Override
    public IPresenter createPresenter() {
        // Returns null; this screen uses no presenter.
        return null;
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, ChangeTokenActivity.class);
    }
}
