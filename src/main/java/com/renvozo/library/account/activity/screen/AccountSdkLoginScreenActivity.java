/*
 * Hosts the quick-login screen in a dialog-themed activity. start serializes the LoginSession into
 * the launch intent. onCreate restores it, loads its view model and puts QuickLoginFragment at the
 * bottom of the fragment stack. Activity results are handed to the platform login listener
 * registered with MTAccount.
 */
package com.renvozo.library.account.activity.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.DialogTheme;
import com.renvozo.library.account.activity.screen.fragment.QuickLoginFragment;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.OnPlatformLoginListener;
import com.renvozo.library.account.util.login.LoginSession;

@DialogTheme
public class AccountSdkLoginScreenActivity extends AccountSdkFragmentTransactionActivity {
    @Override
    protected int exitPage() {
        return 0;
    }

    public static void start(Context context, LoginSession session) {
        Intent data = new Intent(context, AccountSdkLoginScreenActivity.class);
        session.serialize(data);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_login_screen_activity);
        LoginSession loginSession = LoginSession.deSerialize(getIntent());
        // Without a session in the intent, the screen closes before any layout state or fragment
        // is set up.
        if (loginSession == null) {
            finish();
            return;
        }
        loginSession.loadViewModel(this);
        QuickLoginFragment fragment = QuickLoginFragment.newFragment();
        // Pushed before the commit so the stack and the container agree on the top fragment.
        push(fragment);
        getSupportFragmentManager().beginTransaction().replace(getReplaceResId(), fragment).commitNowAllowingStateLoss();
    }

    @Override
    protected int getReplaceResId() {
        return R.id.ll_login;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no listener registered, every result is dropped.
        OnPlatformLoginListener onPlatformLoginListener = MTAccount.getPlatformLoginCallBack();
        // 9001 is the Google sign-in request code
        if (requestCode == 9001) {
            if (onPlatformLoginListener != null) {
                // Google results are forwarded with a null second argument and 0, and never reach
                // onPlatformActivityResult.
                onPlatformLoginListener.onGoogleActivityResult(this, null, AccountSdkPlatform.GOOGLE, 0, data);
                return;
            }
            return;
        }
        if (onPlatformLoginListener != null) {
            // Any other request code goes to the generic platform handler with its own result code
            // and data.
            onPlatformLoginListener.onPlatformActivityResult(requestCode, resultCode, data);
        }
    }
}
