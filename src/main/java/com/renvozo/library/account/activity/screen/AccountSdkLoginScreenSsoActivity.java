/*
 * Hosts the single sign-on screen in a dialog-themed activity. start carries the LoginSession in
 * the launch intent. onCreate restores the session, loads its view model and places
 * ScreenSsoFragment in the R.id.body container as the first stack entry. Google sign-in results
 * under RC_SIGN_IN and all other activity results go to the platform login listener registered
 * with MTAccount.
 */
package com.renvozo.library.account.activity.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.DialogTheme;
import com.renvozo.library.account.activity.screen.fragment.ScreenSsoFragment;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.OnPlatformLoginListener;
import com.renvozo.library.account.util.login.LoginSession;

@DialogTheme
public class AccountSdkLoginScreenSsoActivity extends AccountSdkFragmentTransactionActivity {

    /**
     * Request code under which Google sign-in results come back to onActivityResult.
     */
    public static final int RC_SIGN_IN = 9001;

    @Override
    protected int exitPage() {
        return 0;
    }

    public static void start(Context context, LoginSession session) {
        Intent data = new Intent(context, AccountSdkLoginScreenSsoActivity.class);
        if (!(context instanceof Activity)) {
            // addFlags keeps any flags already on the intent while adding FLAG_ACTIVITY_NEW_TASK,
            // which a non-Activity context needs to start an activity.
            data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        session.serialize(data);
        context.startActivity(data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_platform_login_screen_activity);
        LoginSession loginSession = LoginSession.deSerialize(getIntent());
        // No session means nothing to show, so the activity finishes before creating a fragment.
        if (loginSession == null) {
            finish();
            return;
        }
        loginSession.loadViewModel(this);
        ScreenSsoFragment fragment = ScreenSsoFragment.newFragment();
        // Pushed first so getTop matches the fragment committed into the container.
        push(fragment);
        getSupportFragmentManager().beginTransaction().replace(getReplaceResId(), fragment).commitNowAllowingStateLoss();
    }

    @Override
    protected int getReplaceResId() {
        return R.id.body;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null listener means the result of every request code is discarded.
        OnPlatformLoginListener onPlatformLoginListener = MTAccount.getPlatformLoginCallBack();
        if (requestCode == RC_SIGN_IN) {
            if (onPlatformLoginListener != null) {
                // RC_SIGN_IN results go only to the Google handler, with a null second argument
                // and 0.
                onPlatformLoginListener.onGoogleActivityResult(this, null, AccountSdkPlatform.GOOGLE, 0, data);
                return;
            }
            return;
        }
        if (onPlatformLoginListener != null) {
            // Remaining request codes are forwarded with their result code and data.
            onPlatformLoginListener.onPlatformActivityResult(requestCode, resultCode, data);
        }
    }
}
