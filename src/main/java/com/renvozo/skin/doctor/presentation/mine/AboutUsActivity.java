/*
 * Shows the app version and, for a logged-in doctor, a logout action. Logout ends the server
 * session through the presenter, logs out of the account library and the local user store, and
 * clears the cached doctor. It then opens the token-change screen through AppRouter in place of
 * this one.
 */
package com.renvozo.skin.doctor.presentation.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvozo.library.account.open.MTAccount;
import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.domain.UserManager;
import com.renvozo.skin.doctor.data.domain.entity.User;
import com.renvozo.skin.doctor.base.BaseActivity;
import com.renvozo.skin.doctor.ui.helper.ToolbarHelper;
import com.renvozo.skin.doctor.utils.ApplicationUtils;
import com.renvozo.skin.doctor.utils.ConsultCacheManager;

/**
 * About the app: the version, and logging out (server session, account and local user), after
 * which the login screen opens.
 */
public class AboutUsActivity extends BaseActivity<AboutUsContract.Presenter> implements AboutUsContract.View {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        new ToolbarHelper(this).title("关于我们").canBack(true).build();
        ((TextView) findViewById(R.id.tv_version)).setText("版本 " + ApplicationUtils.getVersionName(provideContext()));
        View logout = findViewById(R.id.tv_logout);
        // The button is hidden when nobody is logged in, so the handler below normally runs only
        // with a session.
        logout.setVisibility(UserManager.getInstance().isLogin() ? View.VISIBLE : View.GONE);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = UserManager.getInstance().getUser();
                // The server logout needs the access token, so the token is taken before the local
                // logout below, and the server call is skipped when no user is stored; the local
                // steps run either way.
                if (user != null) {
                    getPresenter().loginOut(user.getAccessToken());
                }
                MTAccount.logout();
                UserManager.getInstance().logout();
                ConsultCacheManager.deleteDoctor();
                // finish removes this screen, so going back from the next screen does not return
                // here.
                AppRouter.toChangeTokenActivity(provideContext());
                finish();
            }
        });
        getPresenter().start();
    }

    @Override
    public AboutUsContract.Presenter createPresenter() {
        return new AboutUsPresenter();
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, AboutUsActivity.class);
    }
}
