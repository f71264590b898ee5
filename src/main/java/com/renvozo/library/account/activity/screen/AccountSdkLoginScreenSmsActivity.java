/*
 * Hosts the SMS login screen in a dialog-themed activity. start places the serialized LoginSession
 * in the launch intent. onCreate restores it, loads its view model and makes SmsLoginFragment the
 * first entry of the fragment stack. Activity results are passed to the platform login listener
 * registered with MTAccount.
 */
package com.renvozo.library.account.activity.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.DialogTheme;
import com.renvozo.library.account.activity.screen.fragment.SmsLoginFragment;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.OnPlatformLoginListener;
import com.renvozo.library.account.util.login.LoginSession;

@DialogTheme
public class AccountSdkLoginScreenSmsActivity extends AccountSdkFragmentTransactionActivity {
    @Override
    protected int exitPage() {
        return 0;
    }

    public static void start(Context context, LoginSession session) {
        Intent data = new Intent(context, AccountSdkLoginScreenSmsActivity.class);
        // A non-Activity context has no task to start into, so FLAG_ACTIVITY_NEW_TASK is set;
        // setFlags replaces any flags already on the intent.
        if (!(context instanceof Activity)) {
            data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        session.serialize(data);
        context.startActivity(data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_login_screen_sms_activity);
        LoginSession loginSession = LoginSession.deSerialize(getIntent());
        // A missing or unreadable session ends the screen at once.
        if (loginSession == null) {
            finish();
            return;
        }
        loginSession.loadViewModel(this);
        SmsLoginFragment fragment = SmsLoginFragment.newInstance();
        // The fragment enters the stack before it is committed into R.id.ll_login, the same
        // container getReplaceResId returns.
        push(fragment);
        getSupportFragmentManager().beginTransaction().replace(R.id.ll_login, fragment).commitNowAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When no listener is registered, results of every request code are ignored.
        OnPlatformLoginListener onPlatformLoginListener = MTAccount.getPlatformLoginCallBack();
        // 9001 is the Google sign-in request code
        if (requestCode == 9001) {
            if (onPlatformLoginListener != null) {
                // Google results pass a null second argument and 0 and return without reaching
                // onPlatformActivityResult.
                onPlatformLoginListener.onGoogleActivityResult(this, null, AccountSdkPlatform.GOOGLE, 0, data);
                return;
            }
            return;
        }
        if (onPlatformLoginListener != null) {
            // All other request codes reach the generic handler with the original result code and
            // data.
            onPlatformLoginListener.onPlatformActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected int getReplaceResId() {
        return R.id.ll_login;
    }
}
