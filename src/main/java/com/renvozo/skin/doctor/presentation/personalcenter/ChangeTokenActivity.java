package com.renvozo.skin.doctor.presentation.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renvozo.library.account.open.MTAccount;
import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseActivity;
import com.renvozo.skin.doctor.base.IPresenter;
import com.renvozo.skin.doctor.data.domain.UserManager;

/**
 * Shown when the session is missing or has expired: the button opens the account login; once the
 * app holds a session again (the main screen exchanges the account token), it goes on to the main
 * screen.
 */
public class ChangeTokenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_token);
        findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MTAccount.login(ChangeTokenActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (UserManager.getInstance().isLogin()) {
            AppRouter.toMainActivity(provideContext(), null);
            finish();
        }
    }

    @Override
    public IPresenter createPresenter() {
        return null;
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, ChangeTokenActivity.class);
    }
}
